/*
 * Keeps a device id stable for this app across data clears. It stores the id in SharedPreferences
 * and mirrors it into two hidden files on shared external storage. The constructor takes the
 * preference value if present, otherwise the Android-folder file, otherwise the DCIM file,
 * otherwise a new random UUID. It then restores any missing copy. getInstance builds one instance
 * lazily, and the request classes read its id through getDeviceId.
 */
package com.calvebex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

/**
 * 设备ID管理
 * <p>
 */
public final class DeviceIdManager {

    /**
     * The field is volatile so that a thread seeing a non-null instance also sees its assigned
     * deviceId.
     */
    private static volatile DeviceIdManager instance;
    /**
     * Both paths are computed once, at class load, from the external storage public directories.
     */
    private static final String ANDROID_ID_PATH = Environment.getExternalStoragePublicDirectory("Android") + File.separator + ".dev64";
    private static final String DCIM_ID_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + ".dev64";
    private String deviceId;

    private DeviceIdManager(Context context) {
        SharedPreferences sp = context.getSharedPreferences("dev64", Context.MODE_PRIVATE);
        deviceId = sp.getString("device_id", null);
        // With no stored preference, the id is recovered from the files or created.
        if (deviceId == null) {
            String androidId = readIdFile(ANDROID_ID_PATH);
            String dcimId = readIdFile(DCIM_ID_PATH);
            // Neither file is readable, e.g. on a fresh device or with storage unmounted. A new
            // UUID is made and both files are written.
            if (androidId == null && dcimId == null) {
                deviceId = UUID.randomUUID().toString();
                writeIdFile(ANDROID_ID_PATH, deviceId);
                writeIdFile(DCIM_ID_PATH, deviceId);
            } else if (androidId == null) {
                deviceId = dcimId;
                writeIdFile(ANDROID_ID_PATH, deviceId);
            } else {
                deviceId = androidId;
                writeIdFile(DCIM_ID_PATH, deviceId);
            }
            // apply saves the preference asynchronously. deviceId is already set, so callers don't
            // wait for the save.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("device_id", deviceId);
            editor.apply();
        } else {
            // The preference already holds the id, so only missing file copies are restored. A
            // file holding a different id is left as it is.
            if (readIdFile(ANDROID_ID_PATH) == null) {
                writeIdFile(ANDROID_ID_PATH, deviceId);
            }
            if (readIdFile(DCIM_ID_PATH) == null) {
                writeIdFile(DCIM_ID_PATH, deviceId);
            }
        }
    }

    public static DeviceIdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    // The Context of the first caller is the one used. Contexts passed later are
                    // ignored.
                    instance = new DeviceIdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first line of the file. It returns null when storage is not mounted, the file is
     * absent or empty, or reading fails.
     */
    private String readIdFile(String file) {
        String idStr = null;
        String state = Environment.getExternalStorageState();
        // A read-only mount is enough for reading, while writeIdFile needs a full mount.
        if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            File path = new File(file);
            if (path.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(path));
                    String idLine = reader.readLine();
                    if (idLine != null) {
                        idStr = idLine;
                    }
                } catch (Exception ignored) {

                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return idStr;
    }

    /**
     * Writes the id, replacing any content. Failures are silent, so the id may live only in
     * preferences.
     */
    private void writeIdFile(String file, String deviceId) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(file);
            File parent = path.getParentFile();
            // The parent directory is created when missing. If that fails, nothing is written.
            if (parent.exists() || parent.mkdirs()) {
                FileWriter writer = null;
                try {
                    writer = new FileWriter(path);
                    writer.write(deviceId);
                    writer.flush();
                } catch (Exception ignored) {

                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }
}
