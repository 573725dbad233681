package paipan.app.core.base.sanjiao;

/** The numbers a lunar day splits into; 0 = no such day number. */
public class DayNumbers {
    public int day;
    public int number1;
    public int number2;
    public int number3;
}
