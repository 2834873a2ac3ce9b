package com.sytenex.radio.Utils;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

public class StoragePath {

    // Directorio de la app en una tarjeta SD extraible y montada; null si no hay ninguna
    public static File getConfirmedRemovableSDCardDirectory(Context context) {
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // Entries can be null for a storage volume that is not available. The first removable,
            // mounted volume is returned, in the order given.
            if (dir != null && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                return dir;
            }
        }
        return null;
    }
}
