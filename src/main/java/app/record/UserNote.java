package app.record;

/** A note or collection record. Loading from the store is filled by the collections issue. */
public class UserNote {
    public String verdict = "";
    public String relatives = "";
    public String education = "";
    public String career = "";
    public String marriage = "";
    public String wealth = "";
    public String majorLuck = "";
    public String annualLuck = "";
    public String other = "";

    public void loadById(int itemId) {
    }

    public void setData(int itemId) {
        loadById(itemId);
    }
}
