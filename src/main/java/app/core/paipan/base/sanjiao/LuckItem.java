package app.core.paipan.base.sanjiao;

/** One year of a luck list: the age, that year's ganzhi, its branch number and element, and the relation text. */
public class LuckItem {
    public int age;
    public String number = "";
    public int stbr;
    public String stbrName = "";
    public String qx = "";
}
