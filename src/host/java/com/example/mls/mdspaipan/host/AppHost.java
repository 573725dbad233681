/*
 * Drives the app under Robolectric as a scripted user. run prepares the orientation sensor, shared
 * storage and server address, launches MainActivity, then passes each step to step and calls
 * settle after it. A stack of Screen entries mirrors the activity back stack: launch pushes
 * started activities, and finishTop pops finished ones and hands their result to the screen below.
 * After each step, settle lets the main looper and background app threads finish, prints new
 * toasts and compares the rendered screen text with the last printed text held in shown. A failing
 * step is printed rather than ending the run.
 */
package com.example.mls.mdspaipan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.example.mls.mdspaipan.MainActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric, prints each screen as a user sees it and plays the user's steps
 * from -Dsteps (a file, or steps separated by ';' or new lines). Checks nothing of the app.
 * Steps: tap ID, type ID TEXT, spin ID ITEM, check ID, choose ITEM (of the open dialog's list),
 * button positive|negative|neutral|TEXT, turn DEGREES (the compass heading), back, show. ID may also be a view's text; ITEM is a text or #index.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * One live activity on the stack: its controller, which drives its lifecycle calls, and the
     * request code it was started with. The code is -1 for the first screen, and finishTop
     * delivers a result only when it is 0 or more.
     */
    static class Screen {
        final ActivityController<? extends Activity> ctl;
        final int request;

        Screen(ActivityController<? extends Activity> ctl, int request) {
            this.ctl = ctl;
            this.request = request;
        }
    }

    /**
     * Thrown when a step cannot be carried out, such as an unknown command, a missing view or a
     * missing item. run prints its message after '!' and continues, while any other throwable is
     * reported through crash as thrown by the app.
     */
    static class StepError extends RuntimeException {
        StepError(String message) {
            super(message);
        }
    }

    /**
     * The head of the deque is the current screen; peek and push both work on the head.
     */
    private final ArrayDeque<Screen> stack = new ArrayDeque<>();
    /**
     * How many of the application's shown toasts have been printed already, so toasts prints only
     * the newer ones.
     */
    private int toastsSeen;
    /**
     * The screen text printed last. The show step empties it: the first line of "" is "", so the
     * next screen cannot start with "\n" and settle prints it whole.
     */
    private String shown = "";
    /**
     * The one orientation sensor, registered in run and used by every turn step to send a heading.
     */
    private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

    @Test
    public void run() throws Exception {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // one selection event, as on a device
        ShadowEnvironment.addExternalDir("sdcard"); // the device's shared storage
        shadowOf(sensors()).addSensor(orientation); // the compass's sensor
        if (System.getProperty("mds.server") == null) { // the app's server is the stand-in in stubs/
            // start(0) is asked for any free port, and the value it returns becomes the port in
            // the URL; an mds.server given on the command line is kept.
            System.setProperty("mds.server", "http://localhost:"
                    + new mdsstub.MdsServer(new java.io.File("stubs/mdsstub/data.txt")).start(0));
        }
        // The request code is -1 because the first screen has no caller waiting for a result.
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), -1);
        // Settling before any step prints the first screen.
        settle();
        for (String step : steps()) {
            // After finishTop pops the last screen, the remaining steps are only listed.
            if (stack.isEmpty()) {
                out("(app closed; step ignored: " + step + ")");
                continue;
            }
            out("> " + step);
            try {
                step(step);
            } catch (StepError e) {
                out("! " + e.getMessage());
            } catch (Throwable t) {
                crash(t);
            }
            // settle runs after a failed step too, because the step may have changed the screen
            // before it failed.
            settle();
        }
    }

    /**
     * If -Dsteps names an existing file, its UTF-8 contents replace it. The text is split on ';'
     * and newlines and each part is trimmed, which also drops a trailing CR; blank parts and '#'
     * parts are dropped. For example "tap ok; # note\nback" gives [tap ok, back].
     */
    private static List<String> steps() throws Exception {
        String s = System.getProperty("steps", "");
        if (!s.isEmpty() && new File(s).isFile()) {
            s = new String(Files.readAllBytes(new File(s).toPath()), StandardCharsets.UTF_8);
        }
        List<String> list = new ArrayList<>();
        for (String step : s.split("[;\n]")) {
            step = step.trim();
            if (!step.isEmpty() && !step.startsWith("#")) list.add(step);
        }
        return list;
    }

    /**
     * For "type title a b c", p is [type, title, a b c], arg is "title a b c" and rest is "a b c".
     * The open dialog is looked up once, before the command acts, and every view search below goes
     * through it.
     */
    private void step(String line) {
        String[] p = line.split("\\s+", 3);
        String cmd = p[0];
        String arg = line.substring(cmd.length()).trim();
        String rest = p.length > 2 ? p[2] : "";
        Dialog d = dialog();
        switch (cmd) {
            case "tap":
            case "check":
                // tap and check both click the view; a checkable view toggles through its own
                // click handling.
                view(arg, d).performClick();
                break;
            case "type": {
                View v = view(p.length > 1 ? p[1] : "", d);
                if (!(v instanceof TextView)) throw new StepError(p[1] + " takes no text");
                // Focus is requested before setText, the order a user's typing follows.
                v.requestFocus();
                ((TextView) v).setText(rest);
                break;
            }
            case "spin": {
                View v = view(p.length > 1 ? p[1] : "", d);
                if (!(v instanceof AdapterView)) throw new StepError(p[1] + " is no spinner");
                AdapterView<?> s = (AdapterView<?>) v;
                // Because run sets robolectric.useRealSpinnerSelection, this fires the selection
                // listener once.
                s.setSelection(index(s, rest));
                break;
            }
            case "choose": {
                // An AlertDialog's own list comes first. Otherwise the first shown non-spinner
                // list is searched for in the dialog's window, or in the screen's window when no
                // dialog is open.
                AdapterView<?> lv = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : null;
                if (lv == null) lv = list(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView());
                if (lv == null) throw new StepError("no list to choose from");
                int i = index(lv, arg);
                // getChildAt counts only laid-out rows, so the first visible position is
                // subtracted. A row outside that range gives null, and a fresh row is built from
                // the adapter to pass to the click.
                View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
                if (row == null) row = lv.getAdapter().getView(i, null, lv);
                lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
                break;
            }
            case "button": {
                if (d == null) throw new StepError("no dialog open");
                // The three names map to AlertDialog's button constants; any other word gives 0,
                // which skips getButton, so "button OK" searches for a view by id or text.
                int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
                        : arg.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : 0;
                Button b = d instanceof AlertDialog && which != 0 ? ((AlertDialog) d).getButton(which) : null;
                // A named button that is missing or hidden also falls back to a view search, with
                // the name as the key.
                if (b != null && b.getVisibility() == View.VISIBLE) b.performClick();
                else view(arg, d).performClick();
                break;
            }
            case "turn":
                // The heading goes in values[0]; the other two axes are sent as 0.
                shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation,
                        new float[]{Float.parseFloat(arg), 0f, 0f}).build());
                break;
            case "back":
                // While a dialog is open, back goes to the dialog rather than the screen.
                if (d != null) d.onBackPressed();
                else top().onBackPressed();
                break;
            case "show":
                // Clearing shown makes the next settle print the whole screen.
                shown = "";
                break;
            default:
                throw new StepError("unknown step '" + cmd
                        + "' (tap, type, spin, check, choose, button, turn, back, show)");
        }
    }

    /** Runs the looper, prints toasts, follows started and finished screens, prints what changed on screen. */
    private void settle() throws InterruptedException {
        // At most 20 rounds. Each round waits for app threads, runs the main looper, then handles
        // at most one pushed or popped screen, so a chain of launches takes several rounds. The
        // loop stops early only when neither happened, no app thread is busy and the looper is
        // idle.
        for (int round = 0; round < 20 && !stack.isEmpty(); round++) {
            // Up to 150 waits of 20 ms, about 3 s, while appBusy finds app code on another thread.
            for (int i = 0; i < 150 && appBusy(); i++) Thread.sleep(20); // a server call answers, as a user waits
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                crash(t);
            }
            toasts();
            // A newly started activity is handled before the check for a finishing top, within the
            // same round.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, next.requestCode);
            } else if (top().isFinishing()) {
                finishTop();
            } else if (!appBusy() && shadowOf(Looper.getMainLooper()).isIdle()) { // nothing more to run
                break;
            }
        }
        if (stack.isEmpty()) return;
        String now = screen();
        if (now.equals(shown)) {
            out("(screen unchanged)");
        } else if (!now.startsWith(shown.split("\n", 2)[0] + "\n")) {
            out(now); // another screen: all of it
        } else {
            List<String> was = Arrays.asList(shown.split("\n"));
            List<String> is = Arrays.asList(now.split("\n"));
            for (String l : was) if (!is.contains(l)) out("- " + l);
            for (String l : is) if (!was.contains(l)) out("+ " + l);
        }
        shown = now;
    }

    /** Whether another thread runs the app's code (its server calls run off the main thread). */
    private static boolean appBusy() {
        // Every thread except the caller's is checked. A thread counts as busy if any frame in its
        // stack is from one of the listed package prefixes, even when that thread is blocked.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement f : e.getValue()) {
                String c = f.getClassName();
                if (c.startsWith("com.example.mls.") || c.startsWith("app.") || c.startsWith("a.b.")) return true;
            }
        }
        return false;
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int request) {
        // Only an intent naming a class that loads and extends Activity becomes a screen; implicit
        // intents and other targets are reported and dropped.
        ComponentName cn = intent.getComponent();
        Class<?> cls = null;
        try {
            if (cn != null) cls = Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            // not a class of the app
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            out("(the app starts " + intent + ": not a screen of the app, skipped)");
            return;
        }
        Screen prev = stack.peek();
        try {
            // The current screen is paused and stopped before the new one is created.
            if (prev != null) prev.ctl.pause().stop();
            // setup() runs create, start, postCreate, resume and visible on the new activity.
            stack.push(new Screen(Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup(), request));
        } catch (Throwable t) {
            crash(t);
            // When building fails nothing is pushed, so the previous screen is restarted and
            // resumed.
            if (prev != null && stack.peek() == prev) prev.ctl.restart().resume();
        }
    }

    private void finishTop() {
        // Popping first makes stack.peek() the caller from here on. The result code and intent are
        // read from the shadow after destroy, as the finishing activity left them.
        Screen s = stack.pop();
        ShadowActivity sa = shadowOf(s.ctl.get());
        out("(" + s.ctl.get().getClass().getSimpleName() + " closed)");
        try {
            s.ctl.pause().stop().destroy();
            Screen prev = stack.peek();
            if (prev == null) {
                out("(app closed)");
                return;
            }
            // Only a screen started with a request code of 0 or more passes its result back; the
            // first screen, pushed with -1, passes none.
            if (s.request >= 0) {
                shadowOf(prev.ctl.get()).callOnActivityResult(s.request, sa.getResultCode(), sa.getResultIntent());
            }
            prev.ctl.restart().resume();
        } catch (Throwable t) {
            crash(t);
        }
    }

    private Activity top() {
        // peek returns null on an empty stack, so this is called only while a screen remains.
        return stack.peek().ctl.get();
    }

    /** The dialog on top of the current screen, or null. */
    private Dialog dialog() {
        // Of the dialogs still showing that belong to the current screen, or to no activity, the
        // last one in getShownDialogs order wins.
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(d);
            if (d.isShowing() && (owner == null || owner == top())) top = d;
        }
        return top;
    }

    /** The screen a dialog was built on (its context wraps that Activity), or null. */
    private static Activity owner(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void toasts() {
        // The list grows over the whole run; toastsSeen is the index of the first unprinted toast.
        List<Toast> list = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < list.size(); toastsSeen++) {
            Toast t = list.get(toastsSeen);
            // The text is read from the shadow's "text" field. A toast built with a custom view
            // has no text there and is printed from its view tree.
            Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
            if (text == null && t.getView() != null) {
                StringBuilder sb = new StringBuilder();
                tree(t.getView(), sb);
                text = sb.toString().trim();
            }
            out("[toast] " + text);
        }
    }

    private String screen() {
        Activity a = top();
        // The header line holds the activity's simple name, and settle compares it to tell screens
        // apart. The window's views follow, then each showing dialog of this screen; an
        // AlertDialog prints as title, message, items, custom view and visible buttons.
        StringBuilder sb = new StringBuilder("==== " + a.getClass().getSimpleName() + " ====\n");
        tree(a.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(d);
            if (!d.isShowing() || (owner != null && owner != a)) continue;
            sb.append("---- dialog ----\n");
            if (d instanceof AlertDialog) {
                AlertDialog ad = (AlertDialog) d;
                ShadowAlertDialog sd = shadowOf(ad);
                if (sd.getTitle() != null && sd.getTitle().length() > 0) sb.append("title: ").append(sd.getTitle()).append('\n');
                if (sd.getMessage() != null && sd.getMessage().length() > 0) sb.append("message: ").append(flat(sd.getMessage())).append('\n');
                if (ad.getListView() != null) sb.append("items: ").append(items(ad.getListView())).append('\n');
                if (sd.getView() != null) tree(sd.getView(), sb);
                String[] names = {"positive", "negative", "neutral"};
                for (int w = 0; w < 3; w++) {
                    // -1 - w gives -1, -2 and -3, the values of BUTTON_POSITIVE, BUTTON_NEGATIVE
                    // and BUTTON_NEUTRAL, in the order of names.
                    Button b = ad.getButton(-1 - w);
                    if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
                        sb.append("button ").append(names[w]).append(": ").append(b.getText()).append('\n');
                    }
                }
            } else {
                tree(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString().trim();
    }

    /** Prints each shown view: id name (or class) and what it shows. */
    private void tree(View v, StringBuilder sb) {
        // A hidden view is skipped together with everything under it.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = idName(v);
        String what = null;
        // Subclasses are tested before their parents, Spinner before AdapterView and Checkable
        // before Button, because the first branch that matches decides the text.
        if (v instanceof Spinner) {
            what = "<" + text((Spinner) v, ((Spinner) v).getSelectedItemPosition()) + "> of " + items((AdapterView<?>) v);
        } else if (v instanceof AdapterView) {
            what = "list " + items((AdapterView<?>) v);
        } else if (v instanceof EditText) {
            TextView t = (TextView) v;
            what = "[edit] \"" + flat(t.getText()) + "\""
                    + (t.getText().length() == 0 && t.getHint() != null ? " (hint: " + t.getHint() + ")" : "");
        } else if (v instanceof Checkable && v instanceof TextView) {
            what = (((Checkable) v).isChecked() ? "[x] " : "[ ] ") + flat(((TextView) v).getText());
        } else if (v instanceof Button) {
            what = "[" + flat(((TextView) v).getText()) + "]";
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            what = flat(((TextView) v).getText());
        }
        // A view prints when it shows something, or when it has an app id and is either a leaf or
        // a clickable group. For example, an empty ImageView with id icon prints as "icon
        // [ImageView]".
        if (what != null || (name != null && (!(v instanceof ViewGroup) || v.isClickable()))) {
            sb.append(name != null ? name : "(" + v.getClass().getSimpleName() + ")");
            sb.append(what != null ? ": " + what : " [" + v.getClass().getSimpleName() + "]").append('\n');
        }
        // Adapter views are not descended into, since items already printed their rows.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), sb);
        }
    }

    /**
     * Framework ids such as android:id/content are dropped, so only the app's ids name views. A
     * lookup that throws, for example for an id with no resource entry, gives null.
     */
    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            if ("android".equals(v.getResources().getResourcePackageName(v.getId()))) return null;
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String flat(CharSequence s) {
        // Escaping newlines keeps each view on one line, which the line-based comparison in settle
        // relies on.
        return String.valueOf(s).replace("\n", "\\n");
    }

    /** Text of adapter item i as shown in the list. */
    private static String text(AdapterView<?> lv, int i) {
        // Strings and numbers print as they are. Other items are rendered through the adapter's
        // row view and its first non-empty TextView, with toString as the last resort.
        Adapter ad = lv.getAdapter();
        if (ad == null || i < 0 || i >= ad.getCount()) return "";
        Object o = ad.getItem(i);
        if (o instanceof CharSequence || o instanceof Number) return flat(o.toString());
        View row = ad.getView(i, null, lv);
        TextView t = row instanceof TextView ? (TextView) row : firstText(row);
        return t != null ? flat(t.getText()) : String.valueOf(o);
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                // An empty TextView child is passed over in favour of a later one, but a TextView
                // given directly is returned even when it is empty.
                if (t != null && t.getText().length() > 0) return t;
            }
        }
        return null;
    }

    private static String items(AdapterView<?> lv) {
        int n = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            // With more than 40 items, items 0 to 19 print, then " ... ", then the tail. For 50
            // items, i is set to 44 and continue still runs i++, so items 45 to 49 follow.
            if (n > 40 && i == 20) {
                sb.append(" ... ");
                i = n - 6;
                continue;
            }
            sb.append(i == 0 ? "" : " | ").append(text(lv, i));
        }
        return sb.append("]").append(n > 40 ? " (" + n + " items)" : "").toString();
    }

    /** Item by text ("1990" also matches "1990年"), or by index ("#3", or a number no item shows). */
    private static int index(AdapterView<?> lv, String arg) {
        int n = lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
        // Matching runs in this order: "#k" as an index, exact text, a prefix of the text not
        // followed by a digit, then a bare number as an index. For example "19" matches "19 x" but
        // not "190".
        if (arg.matches("#\\d+") && Integer.parseInt(arg.substring(1)) < n) return Integer.parseInt(arg.substring(1));
        for (int i = 0; i < n; i++) if (text(lv, i).equals(arg)) return i;
        for (int i = 0; i < n; i++) {
            String s = text(lv, i);
            if (!arg.isEmpty() && s.startsWith(arg) && !Character.isDigit(s.charAt(arg.length()))) return i;
        }
        if (arg.matches("\\d+") && Integer.parseInt(arg) < n) return Integer.parseInt(arg);
        throw new StepError("no item '" + arg + "' in " + items(lv));
    }

    /** The first shown list (not a spinner) under v. */
    private static AdapterView<?> list(View v) {
        // The search is depth-first in child order and skips hidden subtrees.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof AdapterView && !(v instanceof Spinner)) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> lv = list(((ViewGroup) v).getChildAt(i));
                if (lv != null) return lv;
            }
        }
        return null;
    }

    /** A shown view by id name, else by its text; an open dialog takes every touch, as on a device. */
    private View view(String key, Dialog d) {
        // There is only one root, the dialog's window whenever a dialog is open, so views behind
        // it cannot be reached. Every id match is tried before any text match, so a view with id
        // ok wins over another view showing "ok".
        List<View> roots = new ArrayList<>();
        roots.add(d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView());
        for (int byText = 0; byText < 2; byText++) {
            for (View root : roots) {
                View v = find(root, key, byText == 1);
                if (v != null) return v;
            }
        }
        throw new StepError("no view '" + key + "' shown" + (d != null ? " in the open dialog" : ""));
    }

    private static View find(View v, String key, boolean byText) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // A text match needs the view's whole text to equal the key.
        if (byText ? v instanceof TextView && key.equals(((TextView) v).getText().toString()) : key.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key, byText);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void crash(Throwable t) {
        // Prints up to 10 frames, skipping Robolectric frames and stopping at the first AppHost
        // frame, then repeats for each cause; a throwable that names itself as its cause ends the
        // chain.
        out("! the app threw " + t);
        int shown = 0;
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().startsWith(AppHost.class.getName())) break;
            if (!e.getClassName().startsWith("org.robolectric") && shown++ < 10) out("!   at " + e);
        }
        if (t.getCause() != null && t.getCause() != t) crash(t.getCause());
    }

    private static void out(String s) {
        // All output, including errors, goes to standard output.
        System.out.println(s);
    }
}
