/*
 * Stand-in for EaseMob chat 2.x (served by no registry at this API): com.easemob.util.PathUtil,
 * where chat files are kept: the images in easemob/image on the external storage.
 */
package com.easemob.util;

import java.io.File;

import android.os.Environment;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return new File(Environment.getExternalStorageDirectory(), "easemob/image");
    }
}
