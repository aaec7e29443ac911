/*
 * Answers questions about the shared external storage volume: whether it is mounted for writing or
 * reading, and whether it has more than five whole mebibytes free. Each method reads the current
 * state fresh and caches nothing.
 */
package com.obrivel.uptourism.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class ExternalStorageUtil {

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isDeviceHavingDownloadSpace()
    {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = 0L;
        long blockSize = 0L;
        long blocks = 0L;
        // The long-returning StatFs getters exist only from API 18, so older releases use the int
        // versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            blocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            blocks = stat.getAvailableBlocks();
        }
        if(isExternalStorageWritable()) {
            bytesAvailable = (blockSize * blocks);
        }else{
            return false;
        }
        // One binary megabyte equals 1,048,576 bytes.
        float megAvailable = bytesAvailable / 1048576f;
        // The cast truncates, so at least 6 MiB free is needed: 4096-byte blocks times 1536 free
        // blocks is 6,291,456 bytes, exactly 6.0 MiB, which returns true, while 5.9 MiB truncates
        // to 5 and returns false.
        if ((long) megAvailable > 5) {
            return true;
        }
        return false;
    }
}
