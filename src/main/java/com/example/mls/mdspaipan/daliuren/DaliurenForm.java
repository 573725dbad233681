/*
 * Builds and displays a Da Liu Ren style chart in an Android activity from the solar term, day
 * pillar and hour pillar held in the shared CalendarState. onCreate reads those pillars into the
 * string fields and then calls computePan. computePan rotates twelve palaces onto the screen,
 * derives the four lessons and three transmissions into the LiuRenPan held in pan, places the
 * twelve generals and fills the text views; it calls fillStemInfo and bindPanText at its end.
 * bindPanText shades any view whose branch equals yuekong0 or yuekong1, and the kw_cb checkbox
 * switches that shading on and off through refreshPanFromForm and unhighlight. collection_openform
 * and the static op* helpers open the note, editor and settings screens, and onCreate may submit
 * one ShareTask while ShareTask.done is still false.
 */
package com.example.mls.mdspaipan.daliuren;

import app.util.ScreenHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.NotePopup;
import app.calendar.CalendarUtil;
import app.calendar.LunarCalendar;
import app.common.ListFlags;
import app.common.NoteStore;
import app.common.NoteView;
import app.mds.paipan.core.util.Session;
import app.mds.paipan.core.util.ShareTask;
import app.mds.paipan.core.util.ViewFlags;
import app.data.table.IdProvider;
import app.liuren.CollectionClickListener;
import app.liuren.DialogOkListener;
import app.liuren.DpCheckListener;
import app.liuren.LiuRenPan;
import app.liuren.Palace;
import app.liuren.SsCheckListener;
import app.mds.paipan.core.state.CalendarState;
import app.record.UserNote;

import com.example.mls.mdspaipan.R;
import com.example.mls.mdspaipan.Us.EditableUserNote;
import com.example.mls.mdspaipan.Us.UserCollectionListForm;
import com.example.mls.mdspaipan.pp.SetForm;

public class DaliurenForm extends Activity {

    /**
     * Solar term name that computePan looks up in its term table. onCreate replaces this default
     * with the from_bz intent extra or with the term of the current chart, and it may become empty
     * there.
     */
    public String beforeqi = "雨水";
    /**
     * Second character of CalendarState.monthPillar when that pillar has at least two characters,
     * otherwise this default. fillStemInfo keys its yuede and tiande tables on it.
     */
    public String curr_yue_jiang = "巳";
    /**
     * Day stem and day branch, taken as the first and second characters of a day pillar that is
     * exactly two characters long. computePan copies them into pan.dayGan and pan.dayZhi.
     */
    public String curr_ri_gan = "甲";
    public String curr_ri_zhi = "巳";
    /**
     * Result of CalendarUtil.xunKong on the day pillar. It is shown in daykong_tv and split into
     * yuekong0 and yuekong1 only when it is exactly two characters long.
     */
    public String curr_ri_gan2 = "";
    /**
     * The two branch characters that highlightIfSelected and unhighlight compare against. They
     * stay empty until onCreate splits curr_ri_gan2.
     */
    public String yuekong1 = "";
    public String yuekong0 = "";
    /**
     * Branch of the hour pillar (its second character). computePan stores it as pan.hourZhi and
     * uses it to set the palace rotation.
     */
    public String c_wuxing_shu = "巳";
    /**
     * Label that collection_tv showed before the inline note panel was opened, so it can be put
     * back when the panel closes.
     */
    public String collection_last_text = "";
    /**
     * The one chart model for this screen. computePan writes every derived value into it, and
     * bindPanText, fillStemInfo, the kw_cb listener and the sijugz summary read those values back.
     */
    public LiuRenPan pan = new LiuRenPan();

    /**
     * Storage mode returned by ScreenHelper.collectStorage on the latest collection_openform call.
     * It stays -1 until the first call.
     */
    public int opcldf = -1;
    public LinearLayout ss_ll;
    /**
     * Twelve views for the rotated palaces; view n shows pan.palaceAt(n).zhi and is coloured by
     * that branch's element.
     */
    public TextView tp_zhi0_tv;
    public TextView tp_zhi1_tv;
    public TextView tp_zhi2_tv;
    public TextView tp_zhi3_tv;
    public TextView tp_zhi4_tv;
    public TextView tp_zhi5_tv;
    public TextView tp_zhi6_tv;
    public TextView tp_zhi7_tv;
    public TextView tp_zhi8_tv;
    public TextView tp_zhi9_tv;
    public TextView tp_zhi10_tv;
    public TextView tp_zhi11_tv;

    /**
     * Note shown by the popup or the inline panel. collection_openform creates it lazily or
     * replaces it with an entry from the collection list.
     */
    public UserNote userItem = null;

    public TextView collection_tv = null;

    /**
     * Container for the inline note panel. It is null until the first mode-2 call; once it is set,
     * later calls skip building and only toggle its visibility.
     */
    public LinearLayout pp_bottom_note_singlec_ll = null;

    /**
     * Twelve views showing pan.placedGenerals[0] to [11], coloured through opsetcolor.
     */
    public TextView tp_shen0_tv;
    public TextView tp_shen1_tv;
    public TextView tp_shen2_tv;
    public TextView tp_shen3_tv;
    public TextView tp_shen4_tv;
    public TextView tp_shen5_tv;
    public TextView tp_shen6_tv;
    public TextView tp_shen7_tv;
    public TextView tp_shen8_tv;
    public TextView tp_shen9_tv;
    public TextView tp_shen10_tv;
    public TextView tp_shen11_tv;

    /**
     * Replaced by a new NotePopup on every mode-1 call made from a collection.
     */
    public NotePopup note_popup;

    /**
     * Bottom ring of branches fixed by onCreate, running from 巳 at index 0 to 辰 at index 11,
     * independent of the rotation.
     */
    public TextView dp_zhi0_tv;
    public TextView dp_zhi1_tv;
    public TextView dp_zhi2_tv;
    public TextView dp_zhi3_tv;
    public TextView dp_zhi4_tv;
    public TextView dp_zhi5_tv;
    public TextView dp_zhi6_tv;
    public TextView dp_zhi7_tv;
    public TextView dp_zhi8_tv;
    public TextView dp_zhi9_tv;
    public TextView dp_zhi10_tv;
    public TextView dp_zhi11_tv;

    /**
     * Transmission views. computePan binds them only on the path where computeSanChuan runs.
     */
    public TextView chuchuan_tv;
    public TextView zhongchuan_tv;
    public TextView mochuan_tv;

    public TextView sanchuan_type_tv;

    public TextView chuchuan_gan_tv;
    public TextView zhongchuan_gan_tv;
    public TextView mochuan_gan_tv;

    /**
     * Lesson views. computePan binds them with findViewById on every call, before it writes to
     * them.
     */
    public TextView ke1_xia_tv;
    public TextView ke1_shang_tv;
    public TextView ke2_xia_tv;
    public TextView ke2_shang_tv;
    public TextView ke3_xia_tv;

    public TextView ke3_shang_tv;
    public TextView ke4_xia_tv;

    public TextView ke4_shang_tv;

    public TextView chuchuan_liuqin_tv;
    public TextView zhongchuan_liuqin_tv;
    public TextView mochuan_liuqin_tv;

    /**
     * Row that shows the question; onCreate hides it when CalendarState.question is empty.
     */
    public LinearLayout qustion_for_ll = null;

    /**
     * Chart summary built in onCreate after computePan, in the form "<day stem><day branch>日
     * <jiang>将 <hour>时". It prefixes both the share text and the note key.
     */
    public String sijugz = "";
    /**
     * Set from the from_bz intent extra. When true, the term comes from the intent and the share
     * submission in onCreate is skipped.
     */
    public boolean fromBz = false;

    /**
     * Handed to every NotePopup this activity creates. Only a click on pp_bottom_note_edit_tv
     * reacts, by opening the note editor through opnote; clicks on any other id do nothing.
     */
    public View.OnClickListener orangeBnListener = new View.OnClickListener(){
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.pp_bottom_note_edit_tv) {
                opnote(DaliurenForm.this);
            }
        }
    };

    /**
     * Picks the note UI from the storage mode. In mode 1 it shows a popup for a collection source
     * and otherwise opens EditableUserNote. In mode 2 it builds the inline panel once and toggles
     * it on every call. Any other mode shows a dialog asking the user to set the mode.
     */
    public static void collection_openform(DaliurenForm form){
        form.opcldf = ScreenHelper.collectStorage(form);
        // 1: note popup, 2: inline note panel, otherwise the storage mode is not set
        if(form.opcldf==1){
            if(CalendarState.fromCollection){
                // For a note-store source the existing userItem is reused and reloaded by id, so
                // its fields are overwritten in place rather than a new object being made each
                // time.
                if(CalendarState.fromNoteStore){
                    if(form.userItem==null){
                        form.userItem =  new UserNote();
                    }
                    // As in mode 2, an index past the end of the list loads no item.
                    if(CalendarState.selectedIndex < NoteStore.items.size()){
                        form.userItem.loadById(NoteStore.items.get(CalendarState.selectedIndex).itemId);
                    }
                }
                else{
                    // For a collection-list source the list entry itself becomes userItem. An
                    // index past the end gives a fresh UserNote, so the popup always has an item
                    // to show.
                    form.userItem = CalendarState.selectedIndex < UserCollectionListForm.collectionList.size()
                            ? UserCollectionListForm.collectionList.get(CalendarState.selectedIndex) : new UserNote();
                }
                form.note_popup = new NotePopup(form, form.orangeBnListener, form.userItem);
                form.note_popup.show();
            }
            else{
                // Outside a collection no popup is shown. Instead the editor is started with
                // noteMode set to 2 and the extra pp_type set to 4, and both are set before
                // startActivity.
                ListFlags.noteMode = 2;
                Intent intent = new Intent(form, EditableUserNote.class);
                intent.putExtra("pp_type", 4);
                form.startActivity(intent);
            }
        }
        else if (form.opcldf==2){
            // This null check and the assignment just below make the build run only once per
            // activity; later calls go straight to the toggle further down.
            if (form.pp_bottom_note_singlec_ll == null) {
                form.pp_bottom_note_singlec_ll = form.findViewById(R.id.dlr_form_pp_singlec_ll);
                // Clears whatever the layout placed in the container, so the NoteView added below
                // is its only child.
                form.pp_bottom_note_singlec_ll.removeAllViews();

                String title = "";
                String info = "";
                String content = "";
                // With a collection source the title is the question and the content comes from
                // the selected note. In every other case content stays empty.
                if(CalendarState.fromCollection){
                    title = CalendarState.question;
                    if(CalendarState.fromCollection){
                        // Stays true unless the selected index is past the end of the chosen list.
                        // When it turns false, no content is built and the panel shows only the
                        // title.
                        boolean inRange = true;
                        if(CalendarState.fromNoteStore){
                            if(form.userItem==null){
                                form.userItem =  new UserNote();
                            }

                            if(CalendarState.selectedIndex >= NoteStore.items.size()){
                                inRange = false;
                            }
                            else {
                                form.userItem.loadById(NoteStore.items.get(CalendarState.selectedIndex).itemId);
                            }
                        }
                        else {
                            if(CalendarState.selectedIndex >= UserCollectionListForm.collectionList.size()){
                                inRange = false;
                            }
                            else {
                                form.userItem = UserCollectionListForm.collectionList.get(CalendarState.selectedIndex);
                            }
                        }
                        if (inRange) {
                            UserNote userItem = form.userItem;
                            if (userItem != null) {
                                // Each non-empty field adds one labelled line ending in a newline,
                                // always in this order. Empty fields add nothing, so a note whose
                                // fields are all empty gives empty content.
                                if (userItem.verdict.length() > 0) {
                                    content = content + "实情和论断：" + userItem.verdict + "\n";
                                }

                                if (userItem.relatives.length() > 0) {
                                    content = content + "六亲：" + userItem.relatives + "\n";
                                }

                                if (userItem.education.length() > 0) {
                                    content = content + "学历：" + userItem.education + "\n";
                                }

                                if (userItem.career.length() > 0) {
                                    content = content + "职业：" + userItem.career + "\n";
                                }

                                if (userItem.marriage.length() > 0) {
                                    content = content + "婚姻：" + userItem.marriage + "\n";
                                }

                                if (userItem.wealth.length() > 0) {
                                    content = content + "富贵：" + userItem.wealth + "\n";
                                }

                                if (userItem.majorLuck.length() > 0) {
                                    content = content + "大运：" + userItem.majorLuck + "\n";
                                }

                                if (userItem.annualLuck.length() > 0) {
                                    content = content + "流年：" + userItem.annualLuck + "\n";
                                }

                                // A leading "[lr]" marker is stripped before display. For example,
                                // "[lr]abc" shows as "其他：abc", while "[lr]" alone becomes empty
                                // and adds no line. The length check keeps substring(0, 4) from
                                // throwing on strings shorter than four characters.
                                String temp = userItem.other;
                                if(temp.length()>=4) {
                                    if (temp.substring(0, 4).equals("[lr]")) {
                                        temp = temp.substring(4);
                                    }
                                }
                                if (temp.length() > 0) {
                                    content = content + "其他：" + temp + "\n";
                                }
                            } else {
                                Log.v("test", "userItem==null");
                            }
                        }
                    }

                }else if(!CalendarState.fromCustomNote){
                    // For a plain chart that is not a custom note, info carries the time text and
                    // the title is the question cut to its first 15 characters. A custom note
                    // keeps both title and info empty.
                    info = CalendarState.getTimeText();
                    title = CalendarState.question;
                    if(title.length()>15){
                        title = title.substring(0, 15);
                    }
                }
                // The key is the chart summary plus the question. Longer than 20 characters, it
                // keeps only its first 19; for example, a 25-character key is cut to 19.
                String noteKey = form.sijugz + " " + CalendarState.question;
                if(noteKey.length()>20){
                    noteKey = noteKey.substring(0, 19);
                }

                // The view is built with the key, info, title and content computed above, plus the
                // fromCustomNote and fromRemark flags and collection_tv.
                NoteView view=new NoteView(form, form.collection_tv, form.pp_bottom_note_singlec_ll, 6, CalendarState.fromCustomNote, CalendarState.fromRemark, noteKey, info,"");
                form.pp_bottom_note_singlec_ll.addView(view.createView(title, content));
                // Hidden right after it is added, so the toggle below is the only place that shows
                // the panel. On the first call that toggle normally shows it at once.
                form.pp_bottom_note_singlec_ll.setVisibility(View.GONE);

            }
            if (form.pp_bottom_note_singlec_ll != null) {
                String orgtxt = form.collection_tv.getText().toString();
                // A label of "[收藏]" or "[备注]" means the panel is closed: that label is remembered,
                // the panel is shown and the label becomes "[收起]". Any other label hides the panel
                // and restores the remembered label, which is the empty string if nothing was
                // remembered yet.
                if(orgtxt.equals("[收藏]")||orgtxt.equals("[备注]")){
                    form.collection_last_text=orgtxt;
                    form.pp_bottom_note_singlec_ll.setVisibility(View.VISIBLE);
                    form.collection_tv.setText("[收起]");
                }
                else {
                    form.pp_bottom_note_singlec_ll.setVisibility(View.GONE);
                    form.collection_tv.setText(form.collection_last_text);
                }
            }

        }
        else {
            // When the storage mode is neither 1 nor 2, the user is asked to set it.
            // DialogOkListener handles the OK button, and cancel only dismisses the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(form);
            dialog.setMessage("请设置收藏的存储方式");
            dialog.setPositiveButton("确定", new DialogOkListener(form));
            dialog.setNegativeButton("取消", null);
            dialog.create();
            dialog.show();
        }
    }

    /**
     * Clears ViewFlags.fromPaipan and passes bfrompp=false before opening SetForm. This activity
     * is not finished, so it stays on the back stack.
     */
    public static void opset(DaliurenForm form){
        ViewFlags.fromPaipan =false;
        Intent intent = new Intent(form, SetForm.class);
        intent.putExtra("bfrompp", false);
        form.startActivity(intent);
    }
    /**
     * Sets noteMode to 4 before starting the editor. The mode-1 path with no collection source
     * uses mode 2 instead.
     */
    public static void opnote(DaliurenForm form){
        ListFlags.noteMode = 4;
        Intent intent = new Intent(form, EditableUserNote.class);
        form.startActivity(intent);
    }
    /**
     * Called by the back arrow wired up in onCreate.
     */
    public static void opclose(DaliurenForm form){
        form.finish();
    }
    /**
     * Maps a general's one-character name to its element and colours the view through
     * setWuxingColor. The twelve names listed here are the only ones handled; any other text
     * returns early and leaves the colour unchanged. For example, "贵" gives 土 and so rgb(199, 97,
     * 20).
     */
    public final void opsetcolor(TextView textView, String bn){
        String opxmy="";
        if(bn.equals("虎")||bn.equals("阴")){
            opxmy="金";
        }
        if(bn.equals("玄")||bn.equals("后")){
            opxmy="水";
        }
        if(bn.equals("合")||bn.equals("龙")){
            opxmy="木";
        }
        if(bn.equals("蛇")||bn.equals("雀")){
            opxmy="火";
        }
        if(bn.equals("贵")||bn.equals("勾")||bn.equals("空")||bn.equals("常")){
            opxmy="土";
        }
        if(opxmy.length()<1){
            return;
        }
        setWuxingColor(textView,opxmy);
    }

    /**
     * Maps an element character to a text colour. An unknown element returns before setTextColor,
     * so the view keeps its earlier colour and the initial dark value is never applied. For
     * example, "火" gives rgb(230, 10, 10).
     */
    public final void setWuxingColor(TextView textView,String wuxing){

        int color= Color.rgb(8, 8, 8);
        if(wuxing.equals("木")){
            color= Color.rgb(34, 160, 54);
        }
        else  if(wuxing.equals("火")){
            color= Color.rgb(230, 10, 10);
        }
        else if(wuxing.equals("土")){
            color= Color.rgb(199, 97, 20);
        }
        else if(wuxing.equals("金")){
            color= Color.rgb(0, 0, 205);
        }
        else if(wuxing.equals("水")){
            color= Color.rgb(10, 10, 10);
        }
        else{
            return;
        }
        textView.setTextColor(color);
    }

    /**
     * Colours a branch view by its element from CalendarUtil.zhiWuxing. A null element leaves the
     * colour untouched; setGanColor below does the same for stems through ganWuxing.
     */
    public final void setZhiColor(TextView textView, String g) {

        String strwx=CalendarUtil.zhiWuxing(g);

        if(strwx==null){
            return;
        }
        setWuxingColor(textView, strwx);

    }

    public final void setGanColor(TextView textView, String g) {

        String strwx=CalendarUtil.ganWuxing(g);

        if(strwx==null){
            return;
        }
        setWuxingColor(textView, strwx);

    }
    /**
     * Order matters here. The pillars must be parsed into the fields before computePan runs,
     * because it reads beforeqi, c_wuxing_shu, curr_ri_gan and curr_ri_zhi. sijugz is built
     * afterwards from the values computePan stored in pan.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_daliuren_form);

        ImageView imageView = findViewById(R.id.dlr_form_title_back_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opclose(DaliurenForm.this);
            }
        });
        Intent intent = getIntent();
        fromBz = intent.getBooleanExtra("from_bz", false);
        // With from_bz the caller supplies the term. Otherwise it comes from the current time, and
        // a positive daysAfterQi makes currentQiName win over prevQiName. When neither count is
        // positive, beforeqi becomes empty and computePan leaves the palaces unbuilt.
        if (fromBz) {
            beforeqi = intent.getStringExtra("beforeqi");

        } else {
            // Builds a calendar for the session's current time, which is used only to choose the
            // term name.
            LunarCalendar calendar = ScreenHelper.buildChart(Session.getCurrentTime(this), 1, Session.getVariantCode(this));
            String term = "";
            if (calendar.daysAfterPrevQi > 0) {
                term = calendar.prevQiName;
            }

            if (calendar.daysAfterQi > 0) {
                term = calendar.currentQiName;
            }
            beforeqi = term;
        }
        // Each pillar is read only if it is long enough; otherwise the field keeps its default.
        // For example, an empty month pillar leaves curr_yue_jiang at "巳".
        if (CalendarState.monthPillar.length() > 1) {
            curr_yue_jiang = CalendarState.monthPillar.substring(1, 2);
        }
        // The day pillar must be exactly two characters. Its xunKong result is split into yuekong0
        // and yuekong1 only when that result is exactly two characters; otherwise both stay empty.
        if (CalendarState.dayPillar.length()==2) {
            curr_ri_gan = CalendarState.dayPillar.substring(0, 1);
            curr_ri_zhi = CalendarState.dayPillar.substring(1, 2);
            curr_ri_gan2=CalendarUtil.xunKong(CalendarState.dayPillar);
            if(curr_ri_gan2.length()==2) {
                yuekong0 = curr_ri_gan2.substring(0, 1);
                yuekong1 = curr_ri_gan2.substring(1, 2);
            }
        }
        if (CalendarState.hourPillar.length() > 1) {
            c_wuxing_shu = CalendarState.hourPillar.substring(1, 2);
        }
        // Clicks on the collection label go to CollectionClickListener, which is given this
        // activity.
        collection_tv= this.findViewById(R.id.dlr_form_collection_tv);
        collection_tv.setOnClickListener(new CollectionClickListener(this));
        ss_ll= this.findViewById(R.id.dlr_form_ss_ll);
        tp_zhi0_tv = this.findViewById(R.id.dlr_form_tp_zhi0_tv);
        tp_zhi1_tv = this.findViewById(R.id.dlr_form_tp_zhi1_tv);
        tp_zhi2_tv = this.findViewById(R.id.dlr_form_tp_zhi2_tv);
        tp_zhi3_tv = this.findViewById(R.id.dlr_form_tp_zhi3_tv);
        tp_zhi4_tv = this.findViewById(R.id.dlr_form_tp_zhi4_tv);
        tp_zhi5_tv = this.findViewById(R.id.dlr_form_tp_zhi5_tv);
        tp_zhi6_tv = this.findViewById(R.id.dlr_form_tp_zhi6_tv);
        tp_zhi7_tv = this.findViewById(R.id.dlr_form_tp_zhi7_tv);
        tp_zhi8_tv = this.findViewById(R.id.dlr_form_tp_zhi8_tv);
        tp_zhi9_tv = this.findViewById(R.id.dlr_form_tp_zhi9_tv);
        tp_zhi10_tv = this.findViewById(R.id.dlr_form_tp_zhi10_tv);
        tp_zhi11_tv = this.findViewById(R.id.dlr_form_tp_zhi11_tv);
        tp_shen0_tv = this.findViewById(R.id.dlr_form_tp_shen0_tv);
        tp_shen1_tv = this.findViewById(R.id.dlr_form_tp_shen1_tv);
        tp_shen2_tv = this.findViewById(R.id.dlr_form_tp_shen2_tv);
        tp_shen3_tv = this.findViewById(R.id.dlr_form_tp_shen3_tv);
        tp_shen4_tv = this.findViewById(R.id.dlr_form_tp_shen4_tv);
        tp_shen5_tv = this.findViewById(R.id.dlr_form_tp_shen5_tv);
        tp_shen6_tv = this.findViewById(R.id.dlr_form_tp_shen6_tv);
        tp_shen7_tv = this.findViewById(R.id.dlr_form_tp_shen7_tv);
        tp_shen8_tv = this.findViewById(R.id.dlr_form_tp_shen8_tv);
        tp_shen9_tv = this.findViewById(R.id.dlr_form_tp_shen9_tv);
        tp_shen10_tv = this.findViewById(R.id.dlr_form_tp_shen10_tv);
        tp_shen11_tv = this.findViewById(R.id.dlr_form_tp_shen11_tv);

        dp_zhi0_tv = this.findViewById(R.id.dlr_form_ddp_zhi0_tv);
        dp_zhi1_tv = this.findViewById(R.id.dlr_form_ddp_zhi1_tv);
        dp_zhi2_tv = this.findViewById(R.id.dlr_form_ddp_zhi2_tv);
        dp_zhi3_tv = this.findViewById(R.id.dlr_form_ddp_zhi3_tv);
        dp_zhi4_tv = this.findViewById(R.id.dlr_form_ddp_zhi4_tv);
        dp_zhi5_tv = this.findViewById(R.id.dlr_form_ddp_zhi5_tv);
        dp_zhi6_tv = this.findViewById(R.id.dlr_form_ddp_zhi6_tv);
        dp_zhi7_tv = this.findViewById(R.id.dlr_form_ddp_zhi7_tv);
        dp_zhi8_tv = this.findViewById(R.id.dlr_form_ddp_zhi8_tv);
        dp_zhi9_tv = this.findViewById(R.id.dlr_form_ddp_zhi9_tv);
        dp_zhi10_tv = this.findViewById(R.id.dlr_form_ddp_zhi10_tv);
        dp_zhi11_tv = this.findViewById(R.id.dlr_form_ddp_zhi11_tv);

        // The bottom ring's labels are fixed in code. INVISIBLE hides these views while keeping
        // their layout space, unlike GONE.
        dp_zhi0_tv.setText("巳");
        dp_zhi1_tv.setText("午");
        dp_zhi2_tv.setText("未");
        dp_zhi3_tv.setText("申");
        dp_zhi4_tv.setText("酉");
        dp_zhi5_tv.setText("戌");
        dp_zhi6_tv.setText("亥");
        dp_zhi7_tv.setText("子");
        dp_zhi8_tv.setText("丑");
        dp_zhi9_tv.setText("寅");
        dp_zhi10_tv.setText("卯");
        dp_zhi11_tv.setText("辰");

        dp_zhi0_tv.setVisibility(View.INVISIBLE);
        dp_zhi1_tv.setVisibility(View.INVISIBLE);
        dp_zhi2_tv.setVisibility(View.INVISIBLE);
        dp_zhi3_tv.setVisibility(View.INVISIBLE);
        dp_zhi4_tv.setVisibility(View.INVISIBLE);
        dp_zhi5_tv.setVisibility(View.INVISIBLE);
        dp_zhi6_tv.setVisibility(View.INVISIBLE);
        dp_zhi7_tv.setVisibility(View.INVISIBLE);
        dp_zhi8_tv.setVisibility(View.INVISIBLE);
        dp_zhi9_tv.setVisibility(View.INVISIBLE);
        dp_zhi10_tv.setVisibility(View.INVISIBLE);
        dp_zhi11_tv.setVisibility(View.INVISIBLE);

        // Listeners are registered before ss_cb.setChecked(true), so SsCheckListener hears the
        // change if the box started unchecked. setChecked fires no callback when the box is
        // already checked.
        CheckBox dp_cb = this.findViewById(R.id.dlr_form_dp_cb);
        CheckBox ss_cb = this.findViewById(R.id.dlr_form_ss_cb);
        dp_cb.setOnCheckedChangeListener(new DpCheckListener(this));
        ss_cb.setOnCheckedChangeListener(new SsCheckListener(this));
        ss_cb.setChecked(true);
        // Must run after all tp_* views are bound above, because computePan writes into them and
        // into the tp_shen views.
        computePan();


        qustion_for_ll = this.findViewById(R.id.dlr_form_qustion_for_ll);
        TextView qustion_for_tv = this.findViewById(R.id.dlr_form_qustion_for_tv);

        if (CalendarState.question.length() > 0) {
            qustion_for_tv.setText("占问: " + CalendarState.question);
        } else {
            qustion_for_ll.setVisibility(View.GONE);
        }

        // For example, dayGan 甲, dayZhi 子, yueJiang 亥 and hourZhi 午 give "甲子日 亥将 午时".
        StringBuilder summary = new StringBuilder();
        summary.append(pan.dayGan);
        summary.append(pan.dayZhi);
        summary.append("日 ");
        summary.append(pan.yueJiang);
        summary.append("将 ");
        summary.append(pan.hourZhi);

        sijugz =summary.toString()+"时";

        // Three early returns guard the share: recording disabled, a share already done, or the
        // screen opened with from_bz. Setting ShareTask.done after the submit stops later
        // instances from submitting again while the flag stays set.
        if(!ShareTask.recordEnabled){
            return;
        }
        if(ShareTask.done){
            return;
        }
        if(fromBz){
            return;
        }
        // Same cut as the note key: a text over 20 characters keeps its first 19.
        String format = sijugz+" "+CalendarState.question;
        if(format.length()>20){
            format=format.substring(0,19);
        }
        String time=CalendarState.getTimeText();
        String idstr= IdProvider.getId();
        new ShareTask(this,1).submit(6,format,time,idstr);
        ShareTask.done=true;
    }

    /**
     * Static entry point used by the kw_cb listener to reapply the shading.
     */
    public static void refreshPanFromForm(DaliurenForm daliurenForm) {
        daliurenForm.bindPanText();
    }


    /**
     * Shades every top-ring, bottom-ring, lesson and transmission view whose branch equals
     * yuekong0 or yuekong1. It only adds shading and never clears it; clearing is left to
     * unhighlight. ke1_xia_tv, which shows the day stem, is not included. It reads the lesson and
     * transmission view fields, so computePan must have bound them first.
     */
    public final void bindPanText() {
        LiuRenPan liuRenPan = this.pan;
        Palace palace = liuRenPan.palaceAt(0);

        Palace palace2 = liuRenPan.palaceAt(1);

        Palace palace3 = liuRenPan.palaceAt(2);

        Palace palace4 = liuRenPan.palaceAt(3);

        Palace palace5 = liuRenPan.palaceAt(4);

        Palace palace6 = liuRenPan.palaceAt(5);

        Palace palace7 = liuRenPan.palaceAt(6);

        Palace palace8 = liuRenPan.palaceAt(7);

        Palace palace9 = liuRenPan.palaceAt(8);

        Palace palace10 = liuRenPan.palaceAt(9);

        Palace palace11 = liuRenPan.palaceAt(10);

        Palace palace12 = liuRenPan.palaceAt(11);

        highlightIfSelected(tp_zhi0_tv, palace.zhi);
        highlightIfSelected(tp_zhi1_tv, palace2.zhi);
        highlightIfSelected(tp_zhi2_tv, palace3.zhi);
        highlightIfSelected(tp_zhi3_tv, palace4.zhi);
        highlightIfSelected(tp_zhi4_tv, palace5.zhi);
        highlightIfSelected(tp_zhi5_tv, palace6.zhi);
        highlightIfSelected(tp_zhi6_tv, palace7.zhi);
        highlightIfSelected(tp_zhi7_tv, palace8.zhi);
        highlightIfSelected(tp_zhi8_tv, palace9.zhi);
        highlightIfSelected(tp_zhi9_tv, palace10.zhi);
        highlightIfSelected(tp_zhi10_tv, palace11.zhi);
        highlightIfSelected(tp_zhi11_tv, palace12.zhi);
        highlightIfSelected(dp_zhi0_tv, "巳");
        highlightIfSelected(dp_zhi1_tv, "午");
        highlightIfSelected(dp_zhi2_tv, "未");
        highlightIfSelected(dp_zhi3_tv, "申");
        highlightIfSelected(dp_zhi4_tv, "酉");
        highlightIfSelected(dp_zhi5_tv, "戌");
        highlightIfSelected(dp_zhi6_tv, "亥");
        highlightIfSelected(dp_zhi7_tv, "子");
        highlightIfSelected(dp_zhi8_tv, "丑");
        highlightIfSelected(dp_zhi9_tv, "寅");
        highlightIfSelected(dp_zhi10_tv, "卯");
        highlightIfSelected(dp_zhi11_tv, "辰");

        highlightIfSelected(ke1_shang_tv, pan.ke1Upper);
        highlightIfSelected(ke2_shang_tv, pan.ke2Upper);
        highlightIfSelected(ke2_xia_tv, pan.ke2Lower);
        highlightIfSelected(ke3_shang_tv, pan.ke3Upper);
        highlightIfSelected(ke3_xia_tv, pan.ke3Lower);
        highlightIfSelected(ke4_shang_tv, pan.ke4Upper);
        highlightIfSelected(ke4_xia_tv, pan.ke4Lower);

        highlightIfSelected(chuchuan_tv, pan.chuChuan);
        highlightIfSelected(zhongchuan_tv, pan.zhongChuan);
        highlightIfSelected(mochuan_tv, pan.moChuan);
    }

    /**
     * Example: with yuekong0 = 戌 and yuekong1 = 亥, a view passed with 戌 or 亥 gets the grey
     * rgb(200, 200, 200) background, and any other view is left as it is.
     */
    public final void highlightIfSelected(TextView view, String zhi) {
        if (zhi.equals(yuekong0) || zhi.equals(yuekong1)) {
            view.setBackgroundColor(Color.rgb(200, 200, 200));
        }
    }

    /**
     * Resets the background to the same RGB with alpha 0, which is transparent. Only matching
     * views are touched, mirroring highlightIfSelected, so views that were never shaded keep their
     * background.
     */
    public final void unhighlight(TextView view, String zhi) {
        if (zhi.equals(yuekong0) || zhi.equals(yuekong1)) {
            view.setBackgroundColor(Color.argb(0, 200, 200, 200));
        }
    }

    /**
     * Fills the info views from fixed tables. ride, rigui and rilu are keyed on the day stem, and
     * yuede and tiande on curr_yue_jiang; a key missing from a table gives empty text. It shows
     * pan.dingShen, so it must run after computePan's xun checks. Example: day stem 甲 gives ride
     * 寅, rigui 申 and rilu 寅.
     */
    public final void fillStemInfo(LiuRenPan liuRenPan) {
        TextView ride_tv = (TextView) this.findViewById(R.id.dlr_form_ride_tv);
        TextView rigui_tv = (TextView) this.findViewById(R.id.dlr_form_rigui_tv);
        TextView rilu_tv = (TextView) this.findViewById(R.id.dlr_form_rilu_tv);
        TextView yuede_tv = (TextView) this.findViewById(R.id.dlr_form_yuede_tv);
        TextView tiande_tv = (TextView) this.findViewById(R.id.dlr_form_tiande_tv);
        TextView dingshen_tv = (TextView) this.findViewById(R.id.dlr_form_dingshen_tv);
        TextView yima_tv = (TextView) this.findViewById(R.id.dlr_form_yima_tv);
        TextView daykong_tv = (TextView) this.findViewById(R.id.dlr_form_daykong_tv);

        String opride;
        if(liuRenPan.dayGan.equals("甲")||liuRenPan.dayGan.equals("己")){
            opride="寅";
        }
        else if(liuRenPan.dayGan.equals("乙")||liuRenPan.dayGan.equals("庚")){
            opride="申";
        }
        else if(liuRenPan.dayGan.equals("丙")||liuRenPan.dayGan.equals("辛")){
            opride="巳";
        }
        else if(liuRenPan.dayGan.equals("丁")||liuRenPan.dayGan.equals("壬")){
            opride="亥";
        }
        else if(liuRenPan.dayGan.equals("戊")||liuRenPan.dayGan.equals("癸")){
            opride="巳";
        }else{
            opride="";
        }
        ride_tv.setText(opride);

        String oprigui="";
        if(liuRenPan.dayGan.equals("甲")){
            oprigui="申";
        }

        if(liuRenPan.dayGan.equals("乙")){
            oprigui="酉";
        }

        if(liuRenPan.dayGan.equals("丙")){
            oprigui="子";
        }
        if(liuRenPan.dayGan.equals("丁")){
            oprigui="亥";
        }

        if(liuRenPan.dayGan.equals("戊")){
            oprigui="寅";
        }

        if(liuRenPan.dayGan.equals("己")){
            oprigui="卯";
        }

        if(liuRenPan.dayGan.equals("庚")){
            oprigui="午";
        }
        if(liuRenPan.dayGan.equals("辛")){
            oprigui="巳";
        }
        if(liuRenPan.dayGan.equals("壬")){
            // 壬 and 癸 map to two-character values, so rigui_tv can show two branches at once.
            oprigui="辰戌";
        }

        if(liuRenPan.dayGan.equals("癸")){
            oprigui="丑未";
        }
        rigui_tv.setText(oprigui);

        String oprilu="";
        if(liuRenPan.dayGan.equals("甲")){
            oprilu="寅";
        }

        if(liuRenPan.dayGan.equals("乙")){
            oprilu="卯";
        }

        if(liuRenPan.dayGan.equals("丙")){
            oprilu="巳";
        }
        if(liuRenPan.dayGan.equals("丁")){
            oprilu="午";
        }

        if(liuRenPan.dayGan.equals("戊")){
            oprilu="巳";
        }

        if(liuRenPan.dayGan.equals("己")){
            oprilu="午";
        }

        if(liuRenPan.dayGan.equals("庚")){
            oprilu="申";
        }
        if(liuRenPan.dayGan.equals("辛")){
            oprilu="酉";
        }
        if(liuRenPan.dayGan.equals("壬")){
            oprilu="亥";
        }

        if(liuRenPan.dayGan.equals("癸")){
            oprilu="子";
        }
        rilu_tv.setText(oprilu);

        String opyuede="";
        // Branches are grouped in threes, and each group shares one value. For example, 申, 子 and 辰
        // all give 亥.
        if(curr_yue_jiang.equals("申")||curr_yue_jiang.equals("子")||curr_yue_jiang.equals("辰")){
            opyuede="亥";
        }
        else if(curr_yue_jiang.equals("亥")||curr_yue_jiang.equals("卯")||curr_yue_jiang.equals("未")){
            opyuede="寅";
        }
        else if(curr_yue_jiang.equals("寅")||curr_yue_jiang.equals("午")||curr_yue_jiang.equals("戌")){
            opyuede="巳";
        }
        else if(curr_yue_jiang.equals("巳")||curr_yue_jiang.equals("酉")||curr_yue_jiang.equals("丑")){
            opyuede="申";
        }
        yuede_tv.setText(opyuede);

        // One entry per branch from 寅 round to 丑, each a single character. For example, 卯 gives 申.
        String optiande="";
        if(curr_yue_jiang.equals("寅")){
            optiande="未";
        }
        else if(curr_yue_jiang.equals("卯")){
            optiande="申";
        }
        else if(curr_yue_jiang.equals("辰")){
            optiande="亥";
        }
        else if(curr_yue_jiang.equals("巳")){
            optiande="戌";
        }
        else if(curr_yue_jiang.equals("午")){
            optiande="亥";
        }
        else if(curr_yue_jiang.equals("未")){
            optiande="寅";
        }
        else if(curr_yue_jiang.equals("申")){
            optiande="丑";
        }
        else if(curr_yue_jiang.equals("酉")){
            optiande="寅";
        }
        else if(curr_yue_jiang.equals("戌")){
            optiande="巳";
        }
        else if(curr_yue_jiang.equals("亥")){
            optiande="卯";
        }
        else if(curr_yue_jiang.equals("子")){
            optiande="巳";
        }
        else if(curr_yue_jiang.equals("丑")){
            optiande="申";
        }
        tiande_tv.setText(optiande);

        dingshen_tv.setText(liuRenPan.dingShen);
        // yima comes from pan.yiMa on the day branch, and daykong shows the whole xunKong string
        // of the day pillar.
        yima_tv.setText(liuRenPan.yiMa(curr_ri_zhi));
        daykong_tv.setText(curr_ri_gan2);
    }

    /**
     * Recomputes the whole chart into pan and writes it to the views. It covers the palace
     * rotation, the four lessons, the three transmissions, the noble and the generals, the xun
     * stems, the relations and the date texts, and ends with fillStemInfo and bindPanText. It also
     * binds the lesson and transmission view fields that bindPanText and the kw_cb listener later
     * read.
     */
    public final void computePan() {
        LiuRenPan liuRenPan = this.pan;
        String curr_qi = this.beforeqi;
        String curr_shi_zhi = this.c_wuxing_shu;
        String zhi = "";
        // Twelve solar terms each map to one branch. Any other term, including an empty beforeqi,
        // leaves zhi empty and skips the rotation block. For example, 春分 gives 戌.
        if (curr_qi.equals("雨水")){
            zhi = "亥";
        }
        if (curr_qi.equals("春分")) {
            zhi = "戌";
        }
        if (curr_qi.equals("谷雨")) {
            zhi = "酉";
        }
        if (curr_qi.equals("小满")) {
            zhi = "申";
        }

        if (curr_qi.equals("夏至")) {
            zhi = "未";
        }
        if (curr_qi.equals("大暑")) {
            zhi = "午";
        }
        if (curr_qi.equals("处暑")) {
            zhi = "巳";
        }
        if (curr_qi.equals("秋分")) {
            zhi = "辰";
        }
        if (curr_qi.equals("霜降")) {
            zhi = "卯";
        }
        if (curr_qi.equals("小雪")) {
            zhi = "寅";
        }
        if (curr_qi.equals("冬至")) {
            zhi = "丑";
        }
        if (curr_qi.equals("大寒")) {
            zhi = "子";
        }
        int gz;
        // The offset is the hour index minus the term branch index, wrapped into 0..11. For
        // example, with indices 5 and 11, 5 < 11, so the offset is 5 + (12 - 11) = 6.
        if (zhi.length() >= 1) {
            liuRenPan.hourZhi = curr_shi_zhi;
            liuRenPan.yueJiang = zhi;
            int shiIndex = CalendarUtil.zhiIndex(curr_shi_zhi);
            int jiangIndex = CalendarUtil.zhiIndex(zhi);
            int offset;
            if (shiIndex >= jiangIndex) {
                offset = shiIndex - jiangIndex;
            } else {
                offset = shiIndex + (12 - jiangIndex);
            }
            // Cleared first so a repeated call rebuilds twelve palaces instead of appending twelve
            // more.
            if (liuRenPan.palaces.size() > 0) {
                liuRenPan.palaces.clear();
            }

            for (int position=0;position<12;position++) {
                // Adding 12 keeps the index non-negative before the modulo. With offset 6,
                // position 0 takes base node 6 and position 7 takes base node (12 - 6 + 7) % 12 =
                // 1. With offset 0, each position takes its own base node.
                gz = (12-offset +position)%12;
                Palace dzNode_temp=liuRenPan.baseNode(gz);
                dzNode_temp.position=position;
                // Positions 0 to 3 keep their own number as value. Positions 4 to 11 get 8, 12,
                // 16, 15, 14, 13, 9 and 5 in turn.
                int value = position;
                if(position==4){
                    value = 8;
                }
                if(position==5){
                    value = 12;
                }
                if(position==6){
                    value = 16;
                }
                if(position==7){
                    value = 15;
                }
                if(position==8){
                    value = 14;
                }
                if(position==9){
                    value = 13;
                }
                if(position==10){
                    value = 9;
                }
                if(position==11){
                    value = 5;
                }
                dzNode_temp.value=value;
                liuRenPan.palaces.add(dzNode_temp);
            }
        }

        String curr_ri_gan = this.curr_ri_gan;
        String curr_ri_zhi = this.curr_ri_zhi;
        pan.dayGan = curr_ri_gan;
        pan.dayZhi = curr_ri_zhi;
        // The first lesson's lower slot is the day stem itself; it is the only lesson slot that
        // holds a stem.
        pan.ke1Lower = curr_ri_gan;

        int palaceIndex = -1;
        int lodgeIndex = 0;

        // Takes the first lodge whose stems include the day stem. If none matches, palaceIndex stays -1
        // and the first lesson's upper branch is left empty.
        while (true) {
            if (lodgeIndex >= pan.ganLodges.size()) {
                break;
            }
            if (pan.ganLodges.get(lodgeIndex).gans[0].equals(curr_ri_gan)|| pan.ganLodges.get(lodgeIndex).gans[1].equals(curr_ri_gan)) {
                palaceIndex = pan.ganLodges.get(lodgeIndex).palaceIndex;
                break;
            }
            lodgeIndex = lodgeIndex + 1;
        }
        // Branch of the palace whose index the matching lodge gives, or empty when no lodge
        // matched.
        String curr_ri_yinliujing= "";
        if (palaceIndex >= 0) {
            curr_ri_yinliujing=pan.palaceAt(palaceIndex).zhi;
        }


        // ke1Upper is that palace's branch. The second lesson starts from it, the third from the
        // day branch, and the fourth from the third's upper; each other upper is pan.upperOf its
        // lower. Because ke1Lower is a stem, its element comes from ganWuxing, while the other
        // seven slots use zhiWuxing.
        pan.ke1Upper = curr_ri_yinliujing;
        pan.ke2Lower = curr_ri_yinliujing;
        pan.ke2Upper = pan.upperOf(curr_ri_yinliujing);
        pan.ke3Lower = curr_ri_zhi;
        pan.ke3Upper = pan.upperOf(curr_ri_zhi);
        pan.ke4Lower = pan.ke3Upper;
        pan.ke4Upper = pan.upperOf(pan.ke3Upper);
        pan.ke1LowerWuxing = CalendarUtil.ganWuxing(pan.ke1Lower);
        pan.ke1UpperWuxing = CalendarUtil.zhiWuxing(pan.ke1Upper);
        pan.ke2LowerWuxing = CalendarUtil.zhiWuxing(pan.ke2Lower);
        pan.ke2UpperWuxing = CalendarUtil.zhiWuxing(pan.ke2Upper);
        pan.ke3LowerWuxing = CalendarUtil.zhiWuxing(pan.ke3Lower);
        pan.ke3UpperWuxing = CalendarUtil.zhiWuxing(pan.ke3Upper);
        pan.ke4LowerWuxing = CalendarUtil.zhiWuxing(pan.ke4Lower);
        pan.ke4UpperWuxing = CalendarUtil.zhiWuxing(pan.ke4Upper);

        pan.dayGanWuxing = CalendarUtil.ganWuxing(pan.dayGan);
        pan.dayGanProperty = CalendarUtil.ganProperty(pan.dayGan);

        Palace palace = pan.palaceAt(0);
        Palace palace2 = pan.palaceAt(1);
        Palace palace3 = pan.palaceAt(2);
        Palace palace4 = pan.palaceAt(3);
        Palace palace5 = pan.palaceAt(4);
        Palace palace6 = pan.palaceAt(5);
        Palace palace7 = pan.palaceAt(6);
        Palace palace8 = pan.palaceAt(7);
        Palace palace9 = pan.palaceAt(8);
        Palace palace10 = pan.palaceAt(9);
        Palace palace11 = pan.palaceAt(10);
        Palace palace12 = pan.palaceAt(11);

        this.tp_zhi0_tv.setText(palace.zhi);
        this.tp_zhi1_tv.setText(palace2.zhi);
        this.tp_zhi2_tv.setText(palace3.zhi);
        this.tp_zhi3_tv.setText(palace4.zhi);
        this.tp_zhi4_tv.setText(palace5.zhi);
        this.tp_zhi5_tv.setText(palace6.zhi);
        this.tp_zhi6_tv.setText(palace7.zhi);
        this.tp_zhi7_tv.setText(palace8.zhi);
        this.tp_zhi8_tv.setText(palace9.zhi);
        this.tp_zhi9_tv.setText(palace10.zhi);
        this.tp_zhi10_tv.setText(palace11.zhi);
        this.tp_zhi11_tv.setText(palace12.zhi);

        setZhiColor(this.tp_zhi0_tv, palace.zhi);
        setZhiColor(this.tp_zhi1_tv, palace2.zhi);
        setZhiColor(this.tp_zhi2_tv, palace3.zhi);
        setZhiColor(this.tp_zhi3_tv, palace4.zhi);
        setZhiColor(this.tp_zhi4_tv, palace5.zhi);
        setZhiColor(this.tp_zhi5_tv, palace6.zhi);
        setZhiColor(this.tp_zhi6_tv, palace7.zhi);
        setZhiColor(this.tp_zhi7_tv, palace8.zhi);
        setZhiColor(this.tp_zhi8_tv, palace9.zhi);
        setZhiColor(this.tp_zhi9_tv, palace10.zhi);
        setZhiColor(this.tp_zhi10_tv, palace11.zhi);
        setZhiColor(this.tp_zhi11_tv, palace12.zhi);

        // The lesson views are looked up again on every call, just before they are written and
        // coloured.
        this.ke1_xia_tv = (TextView)this.findViewById(R.id.dlr_form_ke1_xia_tv);
        this.ke1_shang_tv = (TextView)this.findViewById(R.id.dlr_form_ke1_shang_tv);
        this.ke2_xia_tv = (TextView)this.findViewById(R.id.dlr_form_ke2_xia_tv);
        this.ke2_shang_tv = (TextView)this.findViewById(R.id.dlr_form_ke2_shang_tv);
        this.ke3_xia_tv = (TextView)this.findViewById(R.id.dlr_form_ke3_xia_tv);
        this.ke3_shang_tv = (TextView)this.findViewById(R.id.dlr_form_ke3_shang_tv);
        this.ke4_xia_tv = (TextView)this.findViewById(R.id.dlr_form_ke4_xia_tv);
        this.ke4_shang_tv = (TextView)this.findViewById(R.id.dlr_form_ke4_shang_tv);

        this.ke1_xia_tv.setText(pan.ke1Lower);
        this.ke1_shang_tv.setText(pan.ke1Upper);
        this.ke2_xia_tv.setText(pan.ke2Lower);
        this.ke2_shang_tv.setText(pan.ke2Upper);
        this.ke3_xia_tv.setText(pan.ke3Lower);
        this.ke3_shang_tv.setText(pan.ke3Upper);
        this.ke4_xia_tv.setText(pan.ke4Lower);
        this.ke4_shang_tv.setText(pan.ke4Upper);

        setGanColor(this.ke1_xia_tv, pan.ke1Lower);
        setZhiColor(this.ke1_shang_tv, pan.ke1Upper);
        setZhiColor(this.ke2_xia_tv, pan.ke2Lower);
        setZhiColor(this.ke2_shang_tv, pan.ke2Upper);
        setZhiColor(this.ke3_xia_tv, pan.ke3Lower);
        setZhiColor(this.ke3_shang_tv, pan.ke3Upper);
        setZhiColor(this.ke4_xia_tv, pan.ke4Lower);
        setZhiColor(this.ke4_shang_tv, pan.ke4Upper);



        // computeSanChuan runs only when all eight lesson slots hold exactly one character. For
        // example, an empty ke1Upper from an unmatched lodge skips both the computation and the
        // binding of the transmission views.
        if(pan.ke1Upper.length()==1&&pan.ke2Upper.length()==1&&pan.ke3Upper.length()==1&&pan.ke4Upper.length()==1) {
            if (pan.ke1Lower.length() == 1 && pan.ke2Lower.length() == 1 && pan.ke3Lower.length() == 1 && pan.ke4Lower.length() == 1) {
                this.pan.computeSanChuan();

                chuchuan_tv = this.findViewById(R.id.dlr_form_chuchuan_tv);
                zhongchuan_tv = this.findViewById(R.id.dlr_form_zhongchuan_tv);
                mochuan_tv = this.findViewById(R.id.dlr_form_mochuan_tv);

                sanchuan_type_tv = this.findViewById(R.id.dlr_form_sanchuan_type_tv);

                this.chuchuan_tv.setText(pan.chuChuan);
                this.zhongchuan_tv.setText(pan.zhongChuan);
                this.mochuan_tv.setText(pan.moChuan);
                this.sanchuan_type_tv.setText(pan.chuanType);

                setZhiColor(this.chuchuan_tv, pan.chuChuan);
                setZhiColor(this.zhongchuan_tv, pan.zhongChuan);
                setZhiColor(this.mochuan_tv, pan.moChuan);
            }
        }

        // An hourZhi from 卯 through 申 gives 日贵, one from 酉 through 寅 gives 夜贵, and anything else
        // leaves opgqx empty.
        String opgqx = "";
        if (pan.hourZhi.equals("酉")||pan.hourZhi.equals("戌")){
            opgqx="夜贵";
        }
        else if(pan.hourZhi.equals("亥")||pan.hourZhi.equals("子")){
            opgqx="夜贵";
        }
        else if(pan.hourZhi.equals("丑")||pan.hourZhi.equals("寅")){
            opgqx="夜贵";
        }
        else if(pan.hourZhi.equals("卯")||pan.hourZhi.equals("辰")){
            opgqx="日贵";
        }
        else if(pan.hourZhi.equals("巳")||pan.hourZhi.equals("午")){
            opgqx="日贵";
        }
        else if(pan.hourZhi.equals("未")||pan.hourZhi.equals("申")){
            opgqx="日贵";
        }
        // The noble branch is looked up by day stem, with a day value and a night value. An empty
        // opgqx falls through to the night value. For example, 甲 at a 午 hour gives 日贵 and 丑, and 辛
        // at a 子 hour gives 寅. A stem missing from the table leaves opkwzhi empty.
        String opkwzhi = "";
        if (pan.dayGan.equals("甲")) {
            if(opgqx.equals("日贵")){
                opkwzhi="丑";
            }
            else{
                opkwzhi="未";
            }
        }

        if (pan.dayGan.equals("戊")) {
            if(opgqx.equals("日贵")){
                opkwzhi="丑";
            }
            else{
                opkwzhi="未";
            }
        }
        if (pan.dayGan.equals("庚")) {
            if(opgqx.equals("日贵")){
                opkwzhi="丑";
            }
            else{
                opkwzhi="未";
            }
        }

        if (pan.dayGan.equals("乙")) {
            if(opgqx.equals("日贵")){
                opkwzhi="子";
            }
            else{
                opkwzhi="申";
            }
        }

        if (pan.dayGan.equals("己")) {
            if(opgqx.equals("日贵")){
                opkwzhi="子";
            }
            else{
                opkwzhi="申";
            }
        }

        if(pan.dayGan.equals("丙")){
            if(opgqx.equals("日贵")){
                opkwzhi="亥";
            }
            else{
                opkwzhi="酉";
            }
        }

        if(pan.dayGan.equals("丁")){
            if(opgqx.equals("日贵")){
                opkwzhi="亥";
            }
            else{
                opkwzhi="酉";
            }
        }

        if(pan.dayGan.equals("壬")){
            if(opgqx.equals("日贵")){
                opkwzhi="巳";
            }
            else{
                opkwzhi="卯";
            }
        }

        if(pan.dayGan.equals("癸")){
            if(opgqx.equals("日贵")){
                opkwzhi="巳";
            }
            else{
                opkwzhi="卯";
            }
        }

        if(pan.dayGan.equals("辛")){
            if(opgqx.equals("日贵")){
                opkwzhi="午";
            }
            else{
                opkwzhi="寅";
            }
        }
        pan.guiType = opgqx;
        pan.guiZhi = opkwzhi;
        // gh is read from the base node at the noble's position, not from the rotated palace, so
        // the direction depends on the base ring.
        int guiPosition = pan.positionOf(opkwzhi);
        String gh = pan.baseNode(guiPosition).zhi;

        // the generals run backwards when the noble sits on 巳..戌, forwards otherwise
        boolean is_ri = false;
        if (gh.equals("巳")||gh.equals("午")||gh.equals("未")||gh.equals("申")||gh.equals("酉")||gh.equals("戌")){
            is_ri=true;
        }
        if(is_ri){
            for(int general=0;general<12;general++) {
                // generals[0] lands on guiPosition. Backwards with it at 3: generals[1] goes to 2 and
                // generals[4] to 11. Forwards it would be 4 and 7.
                int pos=(12-general+guiPosition)%12;
                pan.placedGenerals[pos]=pan.generals[general];
            }
        }
        else{
            for(int general=0;general<12;general++) {
                int pos=(guiPosition+general)%12;
                pan.placedGenerals[pos]=pan.generals[general];
            }
        }

        // Each lesson's general is whatever placedGenerals holds at the position of that lesson's
        // upper branch.
        int position = pan.positionOf(pan.ke1Upper);
        pan.ke1Shen = pan.placedGenerals[position];
        position = pan.positionOf(pan.ke2Upper);
        pan.ke2Shen = pan.placedGenerals[position];
        position = pan.positionOf(pan.ke3Upper);
        pan.ke3Shen = pan.placedGenerals[position];
        position = pan.positionOf(pan.ke4Upper);
        pan.ke4Shen = pan.placedGenerals[position];

        // Shows the placed generals in ring order; view n shows index n.
        this.tp_shen0_tv.setText(pan.placedGenerals[0]);
        this.tp_shen1_tv.setText(pan.placedGenerals[1]);
        this.tp_shen2_tv.setText(pan.placedGenerals[2]);
        this.tp_shen3_tv.setText(pan.placedGenerals[3]);
        this.tp_shen4_tv.setText(pan.placedGenerals[4]);
        this.tp_shen5_tv.setText(pan.placedGenerals[5]);
        this.tp_shen6_tv.setText(pan.placedGenerals[6]);
        this.tp_shen7_tv.setText(pan.placedGenerals[7]);
        this.tp_shen8_tv.setText(pan.placedGenerals[8]);
        this.tp_shen9_tv.setText(pan.placedGenerals[9]);
        this.tp_shen10_tv.setText(pan.placedGenerals[10]);
        this.tp_shen11_tv.setText(pan.placedGenerals[11]);


        opsetcolor(this.tp_shen0_tv, pan.placedGenerals[0]);
        opsetcolor(this.tp_shen1_tv, pan.placedGenerals[1]);
        opsetcolor(this.tp_shen2_tv, pan.placedGenerals[2]);
        opsetcolor(this.tp_shen3_tv, pan.placedGenerals[3]);
        opsetcolor(this.tp_shen4_tv, pan.placedGenerals[4]);
        opsetcolor(this.tp_shen5_tv, pan.placedGenerals[5]);
        opsetcolor(this.tp_shen6_tv, pan.placedGenerals[6]);
        opsetcolor(this.tp_shen7_tv, pan.placedGenerals[7]);
        opsetcolor(this.tp_shen8_tv, pan.placedGenerals[8]);
        opsetcolor(this.tp_shen9_tv, pan.placedGenerals[9]);
        opsetcolor(this.tp_shen10_tv, pan.placedGenerals[10]);
        opsetcolor(this.tp_shen11_tv, pan.placedGenerals[11]);

        TextView ke1_shen_tv = (TextView)this.findViewById(R.id.dlr_form_ke1_shen_tv);
        TextView ke2_shen_tv = (TextView)this.findViewById(R.id.dlr_form_ke2_shen_tv);
        TextView ke3_shen_tv = (TextView)this.findViewById(R.id.dlr_form_ke3_shen_tv);
        TextView ke4_shen_tv = (TextView)this.findViewById(R.id.dlr_form_ke4_shen_tv);

        ke1_shen_tv.setText(pan.ke1Shen);
        ke2_shen_tv.setText(pan.ke2Shen);
        ke3_shen_tv.setText(pan.ke3Shen);
        ke4_shen_tv.setText(pan.ke4Shen);

        opsetcolor(ke1_shen_tv, pan.ke1Shen);
        opsetcolor(ke2_shen_tv, pan.ke2Shen);
        opsetcolor(ke3_shen_tv, pan.ke3Shen);
        opsetcolor(ke4_shen_tv, pan.ke4Shen);

        // The same position lookup as for the lessons, applied to the three transmission branches.
        position = pan.positionOf(pan.chuChuan);
        pan.chuShen = pan.placedGenerals[position];
        position = pan.positionOf(pan.zhongChuan);
        pan.zhongShen = pan.placedGenerals[position];
        position = pan.positionOf(pan.moChuan);
        pan.moShen = pan.placedGenerals[position];
        TextView chuchuan_shen_tv = (TextView)this.findViewById(R.id.dlr_form_chuchuan_shen_tv);
        TextView zhongchuan_shen_tv = (TextView)this.findViewById(R.id.dlr_form_zhongchuan_shen_tv);
        TextView mochuan_shen_tv = (TextView)this.findViewById(R.id.dlr_form_mochuan_shen_tv);
        chuchuan_shen_tv.setText(pan.chuShen);
        zhongchuan_shen_tv.setText(pan.zhongShen);
        mochuan_shen_tv.setText(pan.moShen);
        opsetcolor(chuchuan_shen_tv, pan.chuShen);
        opsetcolor(zhongchuan_shen_tv, pan.zhongShen);
        opsetcolor(mochuan_shen_tv, pan.moShen);

        // The day stem and branch together are tested against six xun tables in turn. A match sets
        // the three transmission stems through xunGan and sets dingShen to a fixed branch. The
        // tests are not exclusive, so a later match overwrites an earlier one. For example, a
        // match on pan.xunJiaChen sets dingShen to 未.
        String gwxzy = pan.dayGan + pan.dayZhi;
        boolean isbingb = pan.inXun(pan.xunJiaZi, gwxzy);
        if (isbingb) {
            pan.chuGan = pan.xunGan(pan.xunJiaZi, pan.chuChuan);
            pan.zhongGan = pan.xunGan(pan.xunJiaZi, pan.zhongChuan);
            pan.moGan = pan.xunGan(pan.xunJiaZi, pan.moChuan);
            pan.dingShen = "卯";
        }
        boolean isdingb = pan.inXun(pan.xunJiaChen, gwxzy);
        if (isdingb) {
            pan.chuGan = pan.xunGan(pan.xunJiaChen, pan.chuChuan);
            pan.zhongGan = pan.xunGan(pan.xunJiaChen, pan.zhongChuan);
            pan.moGan = pan.xunGan(pan.xunJiaChen, pan.moChuan);
            pan.dingShen = "未";
        }
        boolean isjiab = pan.inXun(pan.xunJiaXu, gwxzy);
        if (isjiab) {
            pan.chuGan = pan.xunGan(pan.xunJiaXu, pan.chuChuan);
            pan.zhongGan = pan.xunGan(pan.xunJiaXu, pan.zhongChuan);
            pan.moGan = pan.xunGan(pan.xunJiaXu, pan.moChuan);
            pan.dingShen = "丑";
        }
        boolean isyib = pan.inXun(pan.xunJiaYin, gwxzy);
        if (isyib) {
            pan.chuGan = pan.xunGan(pan.xunJiaYin, pan.chuChuan);
            pan.zhongGan = pan.xunGan(pan.xunJiaYin, pan.zhongChuan);
            pan.moGan = pan.xunGan(pan.xunJiaYin, pan.moChuan);
            pan.dingShen = "巳";
        }

        boolean isxinb = pan.inXun(pan.xunJiaWu, gwxzy);
        if (isxinb) {
            pan.chuGan = pan.xunGan(pan.xunJiaWu, pan.chuChuan);
            pan.zhongGan = pan.xunGan(pan.xunJiaWu, pan.zhongChuan);
            pan.moGan = pan.xunGan(pan.xunJiaWu, pan.moChuan);
            pan.dingShen = "酉";
        }

        boolean isywb = pan.inXun(pan.xunJiaShen, gwxzy);
        if (isywb) {
            pan.chuGan = pan.xunGan(pan.xunJiaShen, pan.chuChuan);
            pan.zhongGan = pan.xunGan(pan.xunJiaShen, pan.zhongChuan);
            pan.moGan = pan.xunGan(pan.xunJiaShen, pan.moChuan);
            pan.dingShen = "亥";
        }

        this.chuchuan_gan_tv = (TextView)this.findViewById(R.id.dlr_form_chuchuan_gan_tv);
        this.zhongchuan_gan_tv = (TextView)this.findViewById(R.id.dlr_form_zhongchuan_gan_tv);
        this.mochuan_gan_tv = (TextView)this.findViewById(R.id.dlr_form_mochuan_gan_tv);

        // With no stem, the view gets the placeholder "甲" and is made INVISIBLE, which keeps its
        // layout space. With a stem, the view shows and colours it, and its visibility is not
        // changed here.
        if (pan.chuGan.length() < 1) {
            this.chuchuan_gan_tv.setText("甲");
            this.chuchuan_gan_tv.setVisibility(View.INVISIBLE);
        } else {
            this.chuchuan_gan_tv.setText(pan.chuGan);
            setGanColor(this.chuchuan_gan_tv, pan.chuGan);
        }

        if (pan.zhongGan.length() < 1) {
            this.zhongchuan_gan_tv.setText("甲");
            this.zhongchuan_gan_tv.setVisibility(View.INVISIBLE);
        } else {
            this.zhongchuan_gan_tv.setText(pan.zhongGan);
            setGanColor(this.zhongchuan_gan_tv, pan.zhongGan);
        }

        if (pan.moGan.length() < 1) {
            this.mochuan_gan_tv.setText("甲");
            this.mochuan_gan_tv.setVisibility(View.INVISIBLE);
        } else {
            this.mochuan_gan_tv.setText(pan.moGan);
            setGanColor(this.mochuan_gan_tv, pan.moGan);
        }

        String dg = CalendarUtil.zhiWuxing(pan.chuChuan);
        String dg2 = CalendarUtil.zhiWuxing(pan.zhongChuan);
        String dg3 = CalendarUtil.zhiWuxing(pan.moChuan);
        // A relation is computed only when the branch's element is known. A null element keeps
        // whatever value the field already held.
        if (dg != null) {
            pan.chuLiuQin = pan.liuQin(dg, pan.dayGanWuxing);
        }
        if (dg2 != null) {
            pan.zhongLiuQin = pan.liuQin(dg2, pan.dayGanWuxing);
        }
        if (dg3 != null) {
            pan.moLiuQin = pan.liuQin(dg3, pan.dayGanWuxing);
        }
        this.chuchuan_liuqin_tv = (TextView)this.findViewById(R.id.dlr_form_chuchuan_liuqin_tv);
        this.zhongchuan_liuqin_tv = (TextView)this.findViewById(R.id.dlr_form_zhongchuan_liuqin_tv);
        this.mochuan_liuqin_tv = (TextView)this.findViewById(R.id.dlr_form_mochuan_liuqin_tv);

        this.chuchuan_liuqin_tv.setText(pan.chuLiuQin);
        this.zhongchuan_liuqin_tv.setText(pan.zhongLiuQin);
        this.mochuan_liuqin_tv.setText(pan.moLiuQin);

        TextView yaltime_tv = (TextView)this.findViewById(R.id.dlr_form_yaltime_tv);
        TextView nltime_tv = (TextView)this.findViewById(R.id.dlr_form_nltime_tv);
        TextView realtime_tv = (TextView)this.findViewById(R.id.dlr_form_realtime_tv);
        TextView sizhu_tv = (TextView)this.findViewById(R.id.dlr_form_sizhu_tv);
        TextView xk_tv = (TextView)this.findViewById(R.id.dlr_form_xk_tv);
        TextView zhongqi_tv = (TextView)this.findViewById(R.id.dlr_form_zhongqi_tv);
        TextView yuejiang_tv = (TextView)this.findViewById(R.id.dlr_form_yuejiang_tv);
        TextView rijian_tv = (TextView)this.findViewById(R.id.dlr_form_rijian_tv);
        TextView shichen_tv = (TextView)this.findViewById(R.id.dlr_form_shichen_tv);
        TextView grtype_tv = (TextView)this.findViewById(R.id.dlr_form_grtype_tv);
        TextView grzhi_tv = (TextView)this.findViewById(R.id.dlr_form_grzhi_tv);

        String yaltime = "";
        // With an unknown hour, only the date is shown. Otherwise hour and minute follow the date,
        // plus a note when summer-time correction applies.
        if(!CalendarState.unknownHour) {
            yaltime = "阳历: " + CalendarState.solarYear + "年" + CalendarState.solarMonth + "月" + CalendarState.solarDay + "日" + CalendarState.solarHour + "时";

            yaltime = yaltime + CalendarState.solarMinute + "分";
            if (CalendarState.summerTime){
                yaltime = yaltime + "(夏令时校正)";
            }
        }
        else{
            yaltime = "阳历: " + CalendarState.solarYear + "年" + CalendarState.solarMonth + "月" + CalendarState.solarDay +"日，时辰不详";
        }

        yaltime_tv.setText(yaltime);

        String oplkyf="年";
        if(CalendarState.leapMonth){
            oplkyf+="闰";
        }

        String nltime = "";
        if(!CalendarState.unknownHour) {
            nltime = "农历: " + CalendarState.lunarYear + oplkyf + CalendarState.lunarMonth + "月" + CalendarState.lunarDay + ",";
            // Takes the second character of the hour pillar, so this path relies on the pillar
            // having at least two characters whenever the hour is known.
            nltime += CalendarState.hourPillar.substring(1, 2) + "时";
        }
        else{
            nltime = "农历: " + CalendarState.lunarYear + oplkyf + CalendarState.lunarMonth + "月" + CalendarState.lunarDay;
        }
        nltime_tv.setText(nltime);
        // Hidden by default and shown again only when true solar time is in use.
        realtime_tv.setVisibility(View.GONE);

        if(CalendarState.useRealSolarTime){
            realtime_tv.setVisibility(View.VISIBLE);
            String opzt="";
            opzt ="真太阳时:"+ CalendarState.trueYear + "年"+ CalendarState.trueMonth + "月"+ CalendarState.trueDay+"日"+ CalendarState.trueHour +"时";
            opzt+= CalendarState.trueMinute +"分";

            // The true lunar date is appended only when trueYear is 1901 or later.
            if(CalendarState.trueYear >=1901){
                opzt+= ",农历"+ CalendarState.trueLunarYear+"年"+ CalendarState.trueLunarMonth+"月";
                opzt+= CalendarState.trueLunarDay+"日";
            }

            // An empty result from hourToZhi adds no hour suffix.
            String opgzst=CalendarUtil.hourToZhi(CalendarState.trueHour);
            if(opgzst.length()>0){
                opzt=opzt+" "+opgzst+"时";
            }

            // Either the longitude or the location label with the resolved location goes in the
            // brackets.
            if(CalendarState.useLongitude) {
                opzt=opzt+"(东经"+ CalendarState.longitude+")";
            }
            else{
                opzt=opzt+"("+ CalendarState.locationLabel+ CalendarState.resolvedLocation+")";

                // legacyLongitude goes on a new line only when the resolved location is empty,
                // Session.showLongitude is set and the legacy text is non-empty.
                if(CalendarState.resolvedLocation.length()<1){
                    if(Session.showLongitude) {
                        if(CalendarState.legacyLongitude.length()>0){
                            opzt=opzt+"\n东经"+ CalendarState.legacyLongitude;
                        }
                    }
                }
            }
            realtime_tv.setText(opzt);
        }
        sizhu_tv.setText("四柱: " + CalendarState.yearPillar + "  " + CalendarState.monthPillar + "  " + CalendarState.dayPillar + "  " + CalendarState.hourPillar);

        // Shows the xunKong of each of the four pillars, in year, month, day, hour order,
        // separated by two spaces.
        xk_tv.setText("旬空: "+CalendarUtil.xunKong(CalendarState.yearPillar)+"  "+CalendarUtil.xunKong(CalendarState.monthPillar)+"  "+CalendarUtil.xunKong(CalendarState.dayPillar)+"  "+CalendarUtil.xunKong(CalendarState.hourPillar));

        zhongqi_tv.setText(this.beforeqi);

        yuejiang_tv.setText(pan.yueJiang);
        rijian_tv.setText(pan.dayGan + pan.dayZhi);

        shichen_tv.setText(pan.hourZhi);
        grtype_tv.setText(pan.guiType + ":");

        grzhi_tv.setText(pan.guiZhi);

        // Runs here because it shows pan.dingShen, which the xun checks above set.
        fillStemInfo(this.pan);

        CheckBox kw_cb = this.findViewById(R.id.dlr_form_labkw_cb);
        // Checked reapplies the shading through bindPanText. Unchecked passes the same set of
        // views and branches to unhighlight, so only the views that were shaded are cleared.
        kw_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if (isChecked) {
                    refreshPanFromForm(DaliurenForm.this);

                } else {
                    Palace palace = pan.palaceAt(0);
                    Palace palace2 = pan.palaceAt(1);
                    Palace palace3 = pan.palaceAt(2);
                    Palace palace4 = pan.palaceAt(3);
                    Palace palace5 = pan.palaceAt(4);
                    Palace palace6 = pan.palaceAt(5);
                    Palace palace7 = pan.palaceAt(6);
                    Palace palace8 = pan.palaceAt(7);
                    Palace palace9 = pan.palaceAt(8);
                    Palace palace10 = pan.palaceAt(9);
                    Palace palace11 = pan.palaceAt(10);
                    Palace palace12 = pan.palaceAt(11);
                    unhighlight(tp_zhi0_tv, palace.zhi);
                    unhighlight(tp_zhi1_tv, palace2.zhi);
                    unhighlight(tp_zhi2_tv, palace3.zhi);
                    unhighlight(tp_zhi3_tv, palace4.zhi);
                    unhighlight(tp_zhi4_tv, palace5.zhi);
                    unhighlight(tp_zhi5_tv, palace6.zhi);
                    unhighlight(tp_zhi6_tv, palace7.zhi);
                    unhighlight(tp_zhi7_tv, palace8.zhi);
                    unhighlight(tp_zhi8_tv, palace9.zhi);
                    unhighlight(tp_zhi9_tv, palace10.zhi);
                    unhighlight(tp_zhi10_tv, palace11.zhi);
                    unhighlight(tp_zhi11_tv, palace12.zhi);
                    unhighlight(dp_zhi0_tv, "巳");
                    unhighlight(dp_zhi1_tv, "午");
                    unhighlight(dp_zhi2_tv, "未");
                    unhighlight(dp_zhi3_tv, "申");
                    unhighlight(dp_zhi4_tv, "酉");
                    unhighlight(dp_zhi5_tv, "戌");
                    unhighlight(dp_zhi6_tv, "亥");
                    unhighlight(dp_zhi7_tv, "子");
                    unhighlight(dp_zhi8_tv, "丑");
                    unhighlight(dp_zhi9_tv, "寅");
                    unhighlight(dp_zhi10_tv, "卯");
                    unhighlight(dp_zhi11_tv, "辰");

                    unhighlight(ke1_shang_tv, pan.ke1Upper);
                    unhighlight(ke2_shang_tv, pan.ke2Upper);
                    unhighlight(ke2_xia_tv, pan.ke2Lower);
                    unhighlight(ke3_shang_tv, pan.ke3Upper);
                    unhighlight(ke3_xia_tv, pan.ke3Lower);
                    unhighlight(ke4_shang_tv, pan.ke4Upper);
                    unhighlight(ke4_xia_tv, pan.ke4Lower);

                    unhighlight(chuchuan_tv, pan.chuChuan);
                    unhighlight(zhongchuan_tv, pan.zhongChuan);
                    unhighlight(mochuan_tv, pan.moChuan);

                }
            }
        });
        // setChecked fires the listener only when the state changes. The explicit bindPanText call
        // applies the shading even if the box was already checked, so the shading can be applied
        // twice; a second pass changes nothing.
        kw_cb.setChecked(true);
        bindPanText();
    }
}
