package app.common;

/** EditableUserNote's mode: 2 a new collection of the open chart, 4 edit the open note. */
public class ListFlags {
    public static int noteMode = 0;
}
