/*
 * An Android screen for editing three integers for each of days 11 through 30, held in 60 input
 * fields. onCreate binds the fields and the back, default and update buttons, each listener given
 * this activity, then populateFields fills the fields from a ChartCalculator. saveSanjiaoNumbers
 * checks AuthHelper, runs applyDayInputs for every day against a fresh ChartCalculator, and only
 * when no day is invalid and at least one day changed does it write clt.numbersList as a JSON
 * array to the "bzotherset" preferences under "set_sanjiaonumber" and close the screen.
 * resetSanjiaoNumbers stores an empty string under that key, refills the fields and closes the
 * screen.
 */
package com.example.mls.mdspaipan.sanjiao;

import app.util.ScreenHelper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mls.mdspaipan.R;

import paipan.app.core.base.sanjiao.BackClickListener;
import paipan.app.core.base.sanjiao.DefaultClickListener;
import paipan.app.core.base.sanjiao.UpdateClickListener;
import app.core.paipan.base.sanjiao.ChartCalculator;
import paipan.app.core.base.sanjiao.DayNumbers;
import app.mds.paipan.core.util.AuthHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity keeps no state of its own beyond the field references below; each load or save
 * builds its own ChartCalculator, so nothing carries over between calls.
 */
public class NumberSetForm extends Activity {

    /**
     * Three inputs per day, named by day then slot, for days 11 to 30. They stay null until
     * onCreate looks them up, and the static save method reaches them through the instance it is
     * given.
     */
    public EditText day11Et11 = null, day11Et22 = null, day11Et33 = null;
    public EditText day12Et11 = null, day12Et22 = null, day12Et33 = null;
    public EditText day13Et11 = null, day13Et22 = null, day13Et33 = null;
    public EditText day14Et11 = null, day14Et22 = null, day14Et33 = null;
    public EditText day15Et11 = null, day15Et22 = null, day15Et33 = null;
    public EditText day16Et11 = null, day16Et22 = null, day16Et33 = null;
    public EditText day17Et11 = null, day17Et22 = null, day17Et33 = null;
    public EditText day18Et11 = null, day18Et22 = null, day18Et33 = null;
    public EditText day19Et11 = null, day19Et22 = null, day19Et33 = null;
    public EditText day20Et11 = null, day20Et22 = null, day20Et33 = null;
    public EditText day21Et11 = null, day21Et22 = null, day21Et33 = null;
    public EditText day22Et11 = null, day22Et22 = null, day22Et33 = null;
    public EditText day23Et11 = null, day23Et22 = null, day23Et33 = null;
    public EditText day24Et11 = null, day24Et22 = null, day24Et33 = null;
    public EditText day25Et11 = null, day25Et22 = null, day25Et33 = null;
    public EditText day26Et11 = null, day26Et22 = null, day26Et33 = null;
    public EditText day27Et11 = null, day27Et22 = null, day27Et33 = null;
    public EditText day28Et11 = null, day28Et22 = null, day28Et33 = null;
    public EditText day29Et11 = null, day29Et22 = null, day29Et33 = null;
    public EditText day30Et11 = null, day30Et22 = null, day30Et33 = null;

    /**
     * 应用日期输入
     * @param clt 保存各日数字的计算器
     * @param day 日数
     * @param et11 第一个数字输入框
     * @param et22 第二个数字输入框
     * @param et33 第三个数字输入框
     * @return 1 有改动，0 无改动，-1 输入非法
     */
    public final int applyDayInputs(ChartCalculator clt, int day, EditText et11, EditText et22, EditText et33){
        // The calculator's current values for this day, used only to decide whether the typed
        // numbers differ from them.
        DayNumbers dn = clt.getDayNumbers(day);
        String et11Str = et11.getEditableText().toString();
        String et22Str = et22.getEditableText().toString();
        String et33Str = et33.getEditableText().toString();
        //判断字符串是否都是数字
        boolean isnum11 = this.isDigitsOnly(et11Str);
        // All three checks run before the test. A blank field fails, because isDigitsOnly rejects
        // the empty string, so clearing a box makes the whole day invalid rather than zero.
        boolean isnum22 = this.isDigitsOnly(et22Str);
        boolean isnum33 = this.isDigitsOnly(et33Str);
        //都是数字才继续操作
        if(isnum11 && isnum22 && isnum33){
            // Only '0'-'9' got past the check, and the fields' maxLength of 2 (style SjNumber) keeps
            // the run short enough for an int.
            int et11Int = Integer.parseInt(et11Str);
            // Parsing drops leading zeros. If 7 is stored and the user types "07", the result is
            // 7, the comparison below finds no difference, and the method returns 0.
            int et22Int = Integer.parseInt(et22Str);
            int et33Int = Integer.parseInt(et33Str);
            // One differing slot is enough to count the day as changed. For example, stored 3,5,7
            // and typed 3,5,8 goes on to update the list.
            if(dn.number1 != et11Int || dn.number2 != et22Int || dn.number3 != et33Int){
                //更新列表中该日的数字
                int i = 0;
                // Linear search by day. Only the first entry with a matching day is overwritten,
                // and break keeps i at that index, so the test below can tell a hit from a miss.
                for (; i < clt.numbersList.size(); i++) {
                    if (day == clt.numbersList.get(i).day) {
                        clt.numbersList.get(i).number1 = et11Int;
                        clt.numbersList.get(i).number2 = et22Int;
                        clt.numbersList.get(i).number3 = et33Int;
                        break;
                    }
                }
                //列表中没有该日则新增
                if (i >= clt.numbersList.size()) {
                    // Reached only when the loop ran to the end without break, i.e. i equals the
                    // list size and the day had no entry yet. The new entry is appended at the
                    // end, so list order follows the order in which days were first saved.
                    DayNumbers entry = new DayNumbers();
                    entry.day = day;
                    entry.number1 = et11Int;
                    entry.number2 = et22Int;
                    entry.number3 = et33Int;
                    clt.numbersList.add(entry);
                }
                // A changed day returns 1 whether it was updated in place or appended.
                return 1;//有改动
            }
        }else{
            // The toast names the day. Because the caller applies every day before testing
            // results, several invalid days produce several toasts in one save.
            ScreenHelper.showToast(this, day + "的分解，只能入数字，请重新输入");
            return -1;//输入非法
        }
        // All three fields are numeric and equal the stored values, so the list is left as it was.
        return 0;//与已有数字相同
    }

    /**
     * 保存三交设置
     * @param nsf 设置页面
     */
    public static void saveSanjiaoNumbers(NumberSetForm nsf){
        //校验权限
        if (AuthHelper.isAllowed(nsf)) {
            //读取各日输入
            ChartCalculator clt = new ChartCalculator(nsf);
            // Every day is applied and its result stored before any is tested, so valid days still
            // edit clt.numbersList even when another day fails. clt is local, and those edits are
            // simply discarded unless the save below goes ahead.
            int ret11 = nsf.applyDayInputs(clt, 11, nsf.day11Et11, nsf.day11Et22, nsf.day11Et33);
            int ret12 = nsf.applyDayInputs(clt, 12, nsf.day12Et11, nsf.day12Et22, nsf.day12Et33);
            int ret13 = nsf.applyDayInputs(clt, 13, nsf.day13Et11, nsf.day13Et22, nsf.day13Et33);
            int ret14 = nsf.applyDayInputs(clt, 14, nsf.day14Et11, nsf.day14Et22, nsf.day14Et33);
            int ret15 = nsf.applyDayInputs(clt, 15, nsf.day15Et11, nsf.day15Et22, nsf.day15Et33);
            int ret16 = nsf.applyDayInputs(clt, 16, nsf.day16Et11, nsf.day16Et22, nsf.day16Et33);
            int ret17 = nsf.applyDayInputs(clt, 17, nsf.day17Et11, nsf.day17Et22, nsf.day17Et33);
            int ret18 = nsf.applyDayInputs(clt, 18, nsf.day18Et11, nsf.day18Et22, nsf.day18Et33);
            int ret19 = nsf.applyDayInputs(clt, 19, nsf.day19Et11, nsf.day19Et22, nsf.day19Et33);
            int ret20 = nsf.applyDayInputs(clt, 20, nsf.day20Et11, nsf.day20Et22, nsf.day20Et33);
            int ret21 = nsf.applyDayInputs(clt, 21, nsf.day21Et11, nsf.day21Et22, nsf.day21Et33);
            int ret22 = nsf.applyDayInputs(clt, 22, nsf.day22Et11, nsf.day22Et22, nsf.day22Et33);
            int ret23 = nsf.applyDayInputs(clt, 23, nsf.day23Et11, nsf.day23Et22, nsf.day23Et33);
            int ret24 = nsf.applyDayInputs(clt, 24, nsf.day24Et11, nsf.day24Et22, nsf.day24Et33);
            int ret25 = nsf.applyDayInputs(clt, 25, nsf.day25Et11, nsf.day25Et22, nsf.day25Et33);
            int ret26 = nsf.applyDayInputs(clt, 26, nsf.day26Et11, nsf.day26Et22, nsf.day26Et33);
            int ret27 = nsf.applyDayInputs(clt, 27, nsf.day27Et11, nsf.day27Et22, nsf.day27Et33);
            int ret28 = nsf.applyDayInputs(clt, 28, nsf.day28Et11, nsf.day28Et22, nsf.day28Et33);
            int ret29 = nsf.applyDayInputs(clt, 29, nsf.day29Et11, nsf.day29Et22, nsf.day29Et33);
            int ret30 = nsf.applyDayInputs(clt, 30, nsf.day30Et11, nsf.day30Et22, nsf.day30Et33);
            if(ret11 >= 0 && ret12 >= 0 && ret13 >= 0 && ret14 >= 0 && ret15 >= 0 && ret16 >= 0 && ret17 >= 0
                    && ret18 >= 0 && ret19 >= 0 && ret20 >= 0 && ret21 >= 0 && ret22 >= 0 && ret23 >= 0 && ret24 >= 0
                    && ret25 >= 0 && ret26 >= 0 && ret27 >= 0 && ret28 >= 0 && ret29 >= 0 && ret30 >= 0) {
                //判断是否有改动
                boolean hasNumber = false;//是否有改动
                // The four blocks together mean "any day returned 1". For example, if only day 23
                // changed, ret23 == 1 trips the third block. If every day returned 0, nothing is
                // written, no toast appears and the screen stays open.
                if(ret11 == 1 || ret12 == 1 || ret13 == 1 || ret14 == 1 || ret15 == 1){
                    hasNumber = true;
                }
                if(ret16 == 1 || ret17 == 1 || ret18 == 1 || ret19 == 1 || ret20 == 1){
                    hasNumber = true;
                }
                if(ret21 == 1 || ret22 == 1 || ret23 == 1 || ret24 == 1 || ret25 == 1){
                    hasNumber = true;
                }
                if(ret26 == 1 || ret27 == 1 || ret28 == 1 || ret29 == 1 || ret30 == 1){
                    hasNumber = true;
                }
                //有改动才保存
                if(hasNumber){
                    // Whenever hasNumber is true, applyDayInputs has updated or appended an entry,
                    // so the list holds at least one element here.
                    if (clt.numbersList.size() >= 1) {
                        JSONArray sanJiaoPankArray = new JSONArray();
                        try {
                            // Every entry in the list is written, not only the changed days. A
                            // list holding day 11 with 3,5,7 becomes
                            // [{"n":11,"n1":3,"n2":5,"n3":7}].
                            for (int i = 0; i < clt.numbersList.size(); i++) {
                                DayNumbers dn = clt.numbersList.get(i);
                                //构造它的json字符串
                                JSONObject obj = new JSONObject();
                                obj.put("n", dn.day);
                                obj.put("n1", dn.number1);
                                obj.put("n2", dn.number2);
                                obj.put("n3", dn.number3);
                                sanJiaoPankArray.put(obj);

                            }
                        } catch (Exception e) {
                            // If building fails partway, the array holds only the entries added so
                            // far, and that partial array is still stored, followed by the success
                            // toast and closing the screen.
                            e.printStackTrace();
                        }
                        String sanJiaoArrStr = sanJiaoPankArray.toString();
                        //保存数字组合
                        if (sanJiaoArrStr.length() > 0) {
                            // Same preferences file and key that resetSanjiaoNumbers clears.
                            // commit writes synchronously before returning.
                            SharedPreferences sp = nsf.getSharedPreferences("bzotherset", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            //存
                            editor.putString("set_sanjiaonumber", sanJiaoArrStr);
                            //提交
                            editor.commit();
                        }
                    }
                    // Shown only after a real change, and before the activity finishes.
                    ScreenHelper.showToast(nsf, "设置成功");
                    //回退出去
                    finishForm(nsf);
                }
            }
        }
    }

    /**
     * 回退出去
     * @param form 设置页面
     */
    public static void finishForm(NumberSetForm form){
        // Ends this activity through the standard Activity.finish.
        form.finish();
    }

    /**
     * 重置三交设置
     * @param form 设置页面
     */
    public static void resetSanjiaoNumbers(NumberSetForm form){
        // Replaces the stored array with an empty string rather than removing the key.
        SharedPreferences sp = form.getSharedPreferences("bzotherset", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        //存
        editor.putString("set_sanjiaonumber", "");
        //提交
        editor.commit();
        //重新装入数据到输入框中
        form.populateFields();
        // commit has returned before populateFields runs, so the refill happens after the cleared
        // value is written. The fields are refilled even though the screen closes right after.
        ScreenHelper.showToast(form, "设置成功");
        //回退出去
        finishForm(form);
    }

    /**
     * 返回false,如果字符串为空或不全是数字。
     */
    public final boolean isDigitsOnly(String str) {
        // A field left empty reaches here as length 0 and is rejected.
        final int len = str.length();
        if (len == 0) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            // Only ASCII '0' to '9' pass. "12" returns true, while " 1", "-3" and "1.5" return
            // false at their first non-digit character.
            if ((str.charAt(i) <= '9' && str.charAt(i) >= '0')) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or the lookups find nothing.
        super.onCreate(savedInstanceState);
        //加载布局文件
        setContentView(R.layout.activity_number_set_form);
        //回退设置
        ImageView titleBack = (ImageView)this.findViewById(R.id.numberset_view_title_back_iv);
        // Each listener receives this activity, which is how the back, default and update buttons
        // reach the static methods and fields of this form.
        titleBack.setOnClickListener(new BackClickListener(this));
        //恢复默认
        TextView sortDefaultBtn = (TextView)this.findViewById(R.id.numberset_default_btn);
        sortDefaultBtn.setOnClickListener(new DefaultClickListener(this));
        //保存
        TextView sortUpdateBtn = (TextView)this.findViewById(R.id.numberset_update_btn);
        sortUpdateBtn.setOnClickListener(new UpdateClickListener(this));
        //日期输入框
        this.day11Et11 = (EditText)this.findViewById(R.id.numberset_day11_et11);
        // Resource ids follow the pattern numberset_dayNN_etXX. All 60 lookups must finish before
        // populateFields, which writes to every field.
        this.day11Et22 = (EditText)this.findViewById(R.id.numberset_day11_et22);
        this.day11Et33 = (EditText)this.findViewById(R.id.numberset_day11_et33);
        this.day12Et11 = (EditText)this.findViewById(R.id.numberset_day12_et11);
        this.day12Et22 = (EditText)this.findViewById(R.id.numberset_day12_et22);
        this.day12Et33 = (EditText)this.findViewById(R.id.numberset_day12_et33);
        this.day13Et11 = (EditText)this.findViewById(R.id.numberset_day13_et11);
        this.day13Et22 = (EditText)this.findViewById(R.id.numberset_day13_et22);
        this.day13Et33 = (EditText)this.findViewById(R.id.numberset_day13_et33);
        this.day14Et11 = (EditText)this.findViewById(R.id.numberset_day14_et11);
        this.day14Et22 = (EditText)this.findViewById(R.id.numberset_day14_et22);
        this.day14Et33 = (EditText)this.findViewById(R.id.numberset_day14_et33);
        this.day15Et11 = (EditText)this.findViewById(R.id.numberset_day15_et11);
        this.day15Et22 = (EditText)this.findViewById(R.id.numberset_day15_et22);
        this.day15Et33 = (EditText)this.findViewById(R.id.numberset_day15_et33);
        this.day16Et11 = (EditText)this.findViewById(R.id.numberset_day16_et11);
        this.day16Et22 = (EditText)this.findViewById(R.id.numberset_day16_et22);
        this.day16Et33 = (EditText)this.findViewById(R.id.numberset_day16_et33);
        this.day17Et11 = (EditText)this.findViewById(R.id.numberset_day17_et11);
        this.day17Et22 = (EditText)this.findViewById(R.id.numberset_day17_et22);
        this.day17Et33 = (EditText)this.findViewById(R.id.numberset_day17_et33);
        this.day18Et11 = (EditText)this.findViewById(R.id.numberset_day18_et11);
        this.day18Et22 = (EditText)this.findViewById(R.id.numberset_day18_et22);
        this.day18Et33 = (EditText)this.findViewById(R.id.numberset_day18_et33);
        this.day19Et11 = (EditText)this.findViewById(R.id.numberset_day19_et11);
        this.day19Et22 = (EditText)this.findViewById(R.id.numberset_day19_et22);
        this.day19Et33 = (EditText)this.findViewById(R.id.numberset_day19_et33);
        this.day20Et11 = (EditText)this.findViewById(R.id.numberset_day20_et11);
        this.day20Et22 = (EditText)this.findViewById(R.id.numberset_day20_et22);
        this.day20Et33 = (EditText)this.findViewById(R.id.numberset_day20_et33);
        this.day21Et11 = (EditText)this.findViewById(R.id.numberset_day21_et11);
        this.day21Et22 = (EditText)this.findViewById(R.id.numberset_day21_et22);
        this.day21Et33 = (EditText)this.findViewById(R.id.numberset_day21_et33);
        this.day22Et11 = (EditText)this.findViewById(R.id.numberset_day22_et11);
        this.day22Et22 = (EditText)this.findViewById(R.id.numberset_day22_et22);
        this.day22Et33 = (EditText)this.findViewById(R.id.numberset_day22_et33);
        this.day23Et11 = (EditText)this.findViewById(R.id.numberset_day23_et11);
        this.day23Et22 = (EditText)this.findViewById(R.id.numberset_day23_et22);
        this.day23Et33 = (EditText)this.findViewById(R.id.numberset_day23_et33);
        this.day24Et11 = (EditText)this.findViewById(R.id.numberset_day24_et11);
        this.day24Et22 = (EditText)this.findViewById(R.id.numberset_day24_et22);
        this.day24Et33 = (EditText)this.findViewById(R.id.numberset_day24_et33);
        this.day25Et11 = (EditText)this.findViewById(R.id.numberset_day25_et11);
        this.day25Et22 = (EditText)this.findViewById(R.id.numberset_day25_et22);
        this.day25Et33 = (EditText)this.findViewById(R.id.numberset_day25_et33);
        this.day26Et11 = (EditText)this.findViewById(R.id.numberset_day26_et11);
        this.day26Et22 = (EditText)this.findViewById(R.id.numberset_day26_et22);
        this.day26Et33 = (EditText)this.findViewById(R.id.numberset_day26_et33);
        this.day27Et11 = (EditText)this.findViewById(R.id.numberset_day27_et11);
        this.day27Et22 = (EditText)this.findViewById(R.id.numberset_day27_et22);
        this.day27Et33 = (EditText)this.findViewById(R.id.numberset_day27_et33);
        this.day28Et11 = (EditText)this.findViewById(R.id.numberset_day28_et11);
        this.day28Et22 = (EditText)this.findViewById(R.id.numberset_day28_et22);
        this.day28Et33 = (EditText)this.findViewById(R.id.numberset_day28_et33);
        this.day29Et11 = (EditText)this.findViewById(R.id.numberset_day29_et11);
        this.day29Et22 = (EditText)this.findViewById(R.id.numberset_day29_et22);
        this.day29Et33 = (EditText)this.findViewById(R.id.numberset_day29_et33);
        this.day30Et11 = (EditText)this.findViewById(R.id.numberset_day30_et11);
        this.day30Et22 = (EditText)this.findViewById(R.id.numberset_day30_et22);
        this.day30Et33 = (EditText)this.findViewById(R.id.numberset_day30_et33);
        //加载保存的数据
        this.populateFields();
    }

    //加载保存的数据
    public final void populateFields() {
        // One calculator serves all twenty days, so the screen shows the values it had when it was
        // built.
        ChartCalculator clt = new ChartCalculator(this);
        DayNumbers dn1 = clt.getDayNumbers(11);
        // "" + int gives plain decimal text, so a stored 7 shows as "7", and a typed "07" comes
        // back as "7" on the next load.
        this.day11Et11.setText("" + dn1.number1);
        this.day11Et22.setText("" + dn1.number2);
        this.day11Et33.setText("" + dn1.number3);
        DayNumbers dn2 = clt.getDayNumbers(12);
        this.day12Et11.setText("" + dn2.number1);
        this.day12Et22.setText("" + dn2.number2);
        this.day12Et33.setText("" + dn2.number3);
        DayNumbers dn3 = clt.getDayNumbers(13);
        this.day13Et11.setText("" + dn3.number1);
        this.day13Et22.setText("" + dn3.number2);
        this.day13Et33.setText("" + dn3.number3);
        DayNumbers dn4 = clt.getDayNumbers(14);
        this.day14Et11.setText("" + dn4.number1);
        this.day14Et22.setText("" + dn4.number2);
        this.day14Et33.setText("" + dn4.number3);
        DayNumbers dn5 = clt.getDayNumbers(15);
        this.day15Et11.setText("" + dn5.number1);
        this.day15Et22.setText("" + dn5.number2);
        this.day15Et33.setText("" + dn5.number3);
        DayNumbers dn6 = clt.getDayNumbers(16);
        this.day16Et11.setText("" + dn6.number1);
        this.day16Et22.setText("" + dn6.number2);
        this.day16Et33.setText("" + dn6.number3);
        DayNumbers dn7 = clt.getDayNumbers(17);
        this.day17Et11.setText("" + dn7.number1);
        this.day17Et22.setText("" + dn7.number2);
        this.day17Et33.setText("" + dn7.number3);
        DayNumbers dn8 = clt.getDayNumbers(18);
        this.day18Et11.setText("" + dn8.number1);
        this.day18Et22.setText("" + dn8.number2);
        this.day18Et33.setText("" + dn8.number3);
        DayNumbers dn9 = clt.getDayNumbers(19);
        this.day19Et11.setText("" + dn9.number1);
        this.day19Et22.setText("" + dn9.number2);
        this.day19Et33.setText("" + dn9.number3);
        DayNumbers dn10 = clt.getDayNumbers(20);
        this.day20Et11.setText("" + dn10.number1);
        this.day20Et22.setText("" + dn10.number2);
        this.day20Et33.setText("" + dn10.number3);
        DayNumbers dn11 = clt.getDayNumbers(21);
        this.day21Et11.setText("" + dn11.number1);
        this.day21Et22.setText("" + dn11.number2);
        this.day21Et33.setText("" + dn11.number3);
        DayNumbers dn12 = clt.getDayNumbers(22);
        this.day22Et11.setText("" + dn12.number1);
        this.day22Et22.setText("" + dn12.number2);
        this.day22Et33.setText("" + dn12.number3);
        DayNumbers dn13 = clt.getDayNumbers(23);
        this.day23Et11.setText("" + dn13.number1);
        this.day23Et22.setText("" + dn13.number2);
        this.day23Et33.setText("" + dn13.number3);
        DayNumbers dn14 = clt.getDayNumbers(24);
        this.day24Et11.setText("" + dn14.number1);
        this.day24Et22.setText("" + dn14.number2);
        this.day24Et33.setText("" + dn14.number3);
        DayNumbers dn15 = clt.getDayNumbers(25);
        this.day25Et11.setText("" + dn15.number1);
        this.day25Et22.setText("" + dn15.number2);
        this.day25Et33.setText("" + dn15.number3);
        DayNumbers dn16 = clt.getDayNumbers(26);
        this.day26Et11.setText("" + dn16.number1);
        this.day26Et22.setText("" + dn16.number2);
        this.day26Et33.setText("" + dn16.number3);
        DayNumbers dn17 = clt.getDayNumbers(27);
        this.day27Et11.setText("" + dn17.number1);
        this.day27Et22.setText("" + dn17.number2);
        this.day27Et33.setText("" + dn17.number3);
        DayNumbers dn18 = clt.getDayNumbers(28);
        this.day28Et11.setText("" + dn18.number1);
        this.day28Et22.setText("" + dn18.number2);
        this.day28Et33.setText("" + dn18.number3);
        DayNumbers dn19 = clt.getDayNumbers(29);
        this.day29Et11.setText("" + dn19.number1);
        this.day29Et22.setText("" + dn19.number2);
        this.day29Et33.setText("" + dn19.number3);
        DayNumbers dn20 = clt.getDayNumbers(30);
        // Day 30 is the last row. Adding a day means a new field trio, a lookup in onCreate, a
        // block here and a call in saveSanjiaoNumbers.
        this.day30Et11.setText("" + dn20.number1);
        this.day30Et22.setText("" + dn20.number2);
        this.day30Et33.setText("" + dn20.number3);
    }
}
