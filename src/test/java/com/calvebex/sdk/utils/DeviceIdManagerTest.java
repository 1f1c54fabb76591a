/*
 * Checks under Robolectric that DeviceIdManager keeps one device id in the "dev64" preferences and
 * in two files, and which copy it uses when it starts again. The two file paths are read from the
 * manager's own private static fields, so the test follows them if they change. startAgain clears
 * the singleton by reflection, so each getInstance afterwards rebuilds the manager from what the
 * preferences and files hold, as a new process would. setUp deletes both files first, so no
 * earlier copy decides the id.
 */
package com.calvebex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** One device id in preferences and two files. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    private Context context;
    private File androidFile;
    private File dcimFile;

    /**
     * field.get(null) works only because the named field is static.
     */
    private static Object field(String name) throws Exception {
        Field field = DeviceIdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** A new process: the manager is built again from what the device keeps. */
    private String startAgain() throws Exception {
        Field instance = DeviceIdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance makes the next getInstance build a fresh manager, which must
        // then read the id back from storage.
        instance.set(null, null);
        return DeviceIdManager.getInstance(context).getDeviceId();
    }

    private static String read(File file) throws Exception {
        // The whole file is compared with the id, so any trailing newline written by the manager
        // would fail the checks.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static void write(File file, String id) throws Exception {
        // The parent folder may not exist yet in test storage, so it is created first; the id is
        // written with no newline, to match read.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(id);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Storage is marked mounted before any manager is built, so the external file copies are
        // in play.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        androidFile = new File((String) field("ANDROID_ID_PATH"));
        dcimFile = new File((String) field("DCIM_ID_PATH"));
        androidFile.delete();
        dcimFile.delete();
    }

    @Test
    public void keepsOneIdInPreferencesAndBothFilesAndRestoresAMissingCopy() throws Exception {
        String id = startAgain();
        assertNotNull(id);
        assertEquals(id, context.getSharedPreferences("dev64", Context.MODE_PRIVATE).getString("device_id", null));
        assertEquals(id, read(androidFile));
        assertEquals(id, read(dcimFile));

        // Only the DCIM copy is removed, so restarting must write it back with the same id.
        dcimFile.delete();
        assertEquals(id, startAgain());
        assertEquals(id, read(dcimFile));
    }

    @Test
    public void withoutPreferencesTheAndroidFileWinsThenTheDcimFile() throws Exception {
        write(androidFile, "from-android");
        write(dcimFile, "from-dcim");
        // With two different files and no preference value, the Android file's id is used and then
        // copied over the DCIM file.
        assertEquals("from-android", startAgain());
        assertEquals("from-android", read(dcimFile));

        // commit writes the clear at once, so the rebuilt manager finds no preference value and
        // has to fall back to the files.
        context.getSharedPreferences("dev64", Context.MODE_PRIVATE).edit().clear().commit();
        androidFile.delete();
        write(dcimFile, "from-dcim");
        // With only the DCIM file left, its id is used and copied back into the Android file.
        assertEquals("from-dcim", startAgain());
        assertEquals("from-dcim", read(androidFile));
    }
}
