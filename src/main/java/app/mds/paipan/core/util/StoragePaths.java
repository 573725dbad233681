package app.mds.paipan.core.util;

import android.os.Environment;

import java.io.File;

// The app's folders on shared storage: the old one at the storage root, the new one under Documents.
public class StoragePaths {
    public File getOldDir() {
        return new File(Environment.getExternalStorageDirectory(), "mdspaipan");
    }

    public File getNewDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "mdspaipan");
    }

    public void createDirs() {
        getNewDir().mkdirs();
    }
}
