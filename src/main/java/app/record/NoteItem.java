package app.record;

/** An entry of the old-style note list: the stored note it stands for, and what its row shows. */
public class NoteItem {
    public int itemId;
    public int chartType;
    public String title = "";
    public String info = "";
}
