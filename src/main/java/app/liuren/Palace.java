package app.liuren;

/** One palace of the plate: the branch it holds, its slot on the ring and its cell number. */
public class Palace {
    public String zhi = "";
    public int position;
    public int value;
}
