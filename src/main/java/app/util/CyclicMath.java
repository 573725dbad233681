package app.util;

import android.util.Log;
import android.widget.TextView;
import java.util.Calendar;
import java.util.TimeZone;

/** String, number and cycle helpers shared by the charts. */
public class CyclicMath {
    private static final String[] GANZHI = {
            "甲子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申", "癸酉",
            "甲戌", "乙亥", "丙子", "丁丑", "戊寅", "己卯", "庚辰", "辛巳", "壬午", "癸未",
            "甲申", "乙酉", "丙戌", "丁亥", "戊子", "己丑", "庚寅", "辛卯", "壬辰", "癸巳",
            "甲午", "乙未", "丙申", "丁酉", "戊戌", "己亥", "庚子", "辛丑", "壬寅", "癸卯",
            "甲辰", "乙巳", "丙午", "丁未", "戊申", "己酉", "庚戌", "辛亥", "壬子", "癸丑",
            "甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申", "辛酉", "壬戌", "癸亥"};

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builder(String s) {
        return newBuilder(s);
    }

    public static StringBuilder startWith(String s) {
        return newBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return newBuilder(s);
    }

    public static StringBuilder builderOf(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder builderWith(String a, String b) {
        return builderOf(a, b);
    }

    public static String finish(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendTwoAndFinish(StringBuilder sb, String a, String b) {
        return finish(sb, a, b);
    }

    public static String finishWithStrings(StringBuilder sb, String a, String b) {
        return finish(sb, a, b);
    }

    public static String appendPair(StringBuilder sb, String a, String b) {
        return finish(sb, a, b);
    }

    public static String finishWithInt(StringBuilder sb, int n, String s) {
        return sb.append(n).append(s).toString();
    }

    public static String appendIntAndFinish(StringBuilder sb, int n, String s) {
        return finishWithInt(sb, n, s);
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b) {
        return concatTwo(a, b);
    }

    public static String join2(String a, String b) {
        return concatTwo(a, b);
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String join3(String a, String b, String c) {
        return concatThree(a, b, c);
    }

    public static String join4(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static StringBuilder concatFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static String concatInt(String s, int n) {
        return s + n;
    }

    public static String concatWithInt(String a, int n, String b) {
        return a + n + b;
    }

    public static int cycleForward(int a, int b, int c, int m) {
        return (a + b + c) % m;
    }

    public static int cyclicIndex(int a, int b, int c, int m) {
        return cycleForward(a, b, c, m);
    }

    public static int cycleBackward(int a, int b, int c, int m) {
        return (a - b + c) % m;
    }

    /** The 60-cycle name for that age, counted from index idx standing for age k (age k + 1 is idx + 1). */
    public static String cyclicName(int idx, int age, int k) {
        int i = ((idx + age - k) % 60 + 60) % 60;
        return GANZHI[i];
    }

    /** ScoreCalculator's weighted score: s·(one − weight), rounded to whole points (the four s are the same score). */
    public static double applyWeight(double one, double weight, int s, int s2, int s3, int s4) {
        return Math.round(s * (one - weight));
    }

    public static int getCalendarField(String zone, Calendar c, long ms, int field) {
        c.setTimeZone(TimeZone.getTimeZone(zone));
        c.setTimeInMillis(ms);
        return c.get(field);
    }

    public static int getInZone(String zone, Calendar c, long ms, int field) {
        return getCalendarField(zone, c, ms, field);
    }

    public static void logWithInt(String msg, int n, String tag) {
        Log.v(tag, msg + n);
    }

    public static void logValue(String msg, int n, String tag) {
        logWithInt(msg, n, tag);
    }

    public static void logInt(StringBuilder sb, int n, String tag) {
        Log.v(tag, sb.append(n).toString());
    }

    public static String trimmedText(TextView tv) {
        return tv.getText().toString().trim();
    }

    public static String textOf(TextView tv) {
        return tv.getText().toString();
    }

    public static boolean textEquals(TextView tv, String s) {
        return tv.getText().toString().equals(s);
    }

    public static void setIntText(StringBuilder sb, int n, TextView tv) {
        tv.setText(sb.append(n));
    }

    public static void appendAndSetText(StringBuilder sb, int n, String s, TextView tv) {
        tv.setText(sb.append(n).append(s));
    }

    public static void setJoinedText(StringBuilder sb, String a, String b, TextView tv) {
        tv.setText(sb.append(a).append(b));
    }

    public static void appendAndShow(StringBuilder sb, String s, TextView tv) {
        tv.setText(sb.append(s));
    }

    public static void appendPart(String src, int from, int to, StringBuilder sb, String tail) {
        sb.append(src.substring(from, to)).append(tail);
    }

    public static void appendIntPair(StringBuilder sb, int a, String s1, int b, String s2) {
        sb.append(a).append(s1).append(b).append(s2);
    }
}
