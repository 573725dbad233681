package app.record;

/** An entry of the old-style note list: the stored note it stands for. */
public class NoteItem {
    public int itemId;
}
