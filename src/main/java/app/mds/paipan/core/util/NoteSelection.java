package app.mds.paipan.core.util;

/** The help note NoteForm shows: "summertime", "pp_zwz" or "type_xlrgua". */
public class NoteSelection {
    public static String noteType = "";
}
