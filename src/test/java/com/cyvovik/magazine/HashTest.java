/*
 * Checks the hashing and id helpers. All three MD5 implementations must give the same lowercase
 * hex digests and pass null and empty input through unchanged. HashUtil's upper-case, SHA-1 and
 * chained variants are checked against fixed values, UuidGenerator must give 16 hex characters,
 * and DeviceIdUtil must keep one 32-character id and restore it from its file.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import app.ads.HashUtil;
import app.ads.UuidGenerator;
import app.util.DeviceIdUtil;
import app.util.FileUtil;

/** Md5Util (both), HashUtil, UuidGenerator and DeviceIdUtil. */
@RunWith(RobolectricTestRunner.class)
public class HashTest {

    @Test
    public void md5GivesTheKnownDigestAndPassesNullAndEmpty() {
        // The three implementations must agree: lowercase hex for text, null for null, and "" for
        // "" rather than the digest of empty input.
        for (UnaryOperator<String> md5 : Arrays.<UnaryOperator<String>>asList(app.support.Md5Util::md5, app.util.Md5Util::md5, HashUtil::md5)) {
            assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.apply("abc"));
            assertEquals("758853cd8372228d5a449f4626631b41", md5.apply("名片"));
            assertNull(md5.apply(null));
            assertEquals("", md5.apply(""));
        }
    }

    @Test
    public void hashUtilUpperSha1AndMd5ThenSha1() {
        // md5Upper is the same digest in capitals, and an empty input gives "" from both md5Upper
        // and sha1.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtil.md5Upper("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtil.sha1("abc"));
        assertEquals("b349e67445488ae1fad84633400057e759a46fb3", HashUtil.md5ThenSha1("abc"));
        assertEquals("", HashUtil.md5Upper("") + HashUtil.sha1(""));
        assertNull(HashUtil.md5ThenSha1(null));
    }

    @Test
    public void uuidGeneratorGivesSixteenHexCharacters() {
        // Two calls must differ, so the generator is not fixed.
        String uuid = UuidGenerator.generateUuid();
        assertTrue(uuid, uuid.matches("[0-9a-f]{16}"));
        assertNotEquals(uuid, UuidGenerator.generateUuid());
    }

    @Test
    public void deviceIdStaysAndComesBackFromItsFile() {
        Context context = RuntimeEnvironment.getApplication();
        // The id is 32 lowercase hex characters, stays the same on a second call and is written to
        // the "geekappad" file in the storage folder.
        String id = DeviceIdUtil.getDeviceId(context);
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceIdUtil.getDeviceId(context));
        File file = new File(DeviceIdUtil.getStorageDir(context), "geekappad");
        assertEquals(id, FileUtil.readFirstLine(file.getPath()));

        // The same id comes back after the default preferences are cleared, so the file alone is
        // enough to restore it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        assertEquals(id, DeviceIdUtil.getDeviceId(context));

        // without an external files folder the id is kept in the internal one
        Context noExternal = new ContextWrapper(context) {
            @Override public File getExternalFilesDir(String type) { return null; }
        };
        // Preferences are cleared again so this call cannot reuse the earlier id; it must write a
        // new one in the internal files folder.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        String internal = DeviceIdUtil.getDeviceId(noExternal);
        assertEquals(internal, FileUtil.readFirstLine(new File(context.getFilesDir(), "geekappad").getPath()));
    }
}
