package app.mds.paipan.core.util;

import java.io.File;

// Moves the files of an old folder into a new one, keeping files already there; the emptied old folder goes.
public class FileMigrator {
    public void migrate(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                migrate(f, target);
            } else if (!target.exists()) {
                f.renameTo(target);
            }
        }
        from.delete();
    }
}
