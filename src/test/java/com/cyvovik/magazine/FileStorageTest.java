/*
 * Checks file, storage and database helpers: Base64 to and from files, whole-file text writes with
 * first-line reads, storage sizes from StatFs, and the SQLite-backed RecordDatabase. Storage sizes
 * are faked by registering block counts with ShadowStatFs, and mount state is switched with
 * ShadowEnvironment.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.support.RecordDatabase;
import app.util.FileUtil;
import app.util.StorageUtil;

/** The two FileUtils, StorageUtil and RecordDatabase. */
@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void base64GoesThroughFilesBothWays() throws Exception {
        // The folders a/b do not exist yet, so decodeBase64ToFile has to create them. The bytes
        // read back and the re-encoded text must both match.
        String path = new File(context.getCacheDir(), "a/b/pic.bin").getPath();
        app.support.FileUtil.decodeBase64ToFile(path, "AP8QgAc=");
        assertArrayEquals(new byte[]{0, -1, 16, -128, 7}, app.support.FileUtil.readFileBytes(path));
        assertEquals("AP8QgAc=", app.support.FileUtil.encodeFileToBase64(path));
    }

    @Test
    public void writeTextReplacesTheFileAndReadFirstLineTrimsIt() {
        String path = new File(context.getCacheDir(), "id.txt").getPath();
        // writeText replaces the file, and readFirstLine trims and returns only the first line; a
        // missing file gives an empty string.
        FileUtil.writeText(path, "  first \nsecond");
        assertEquals("first", FileUtil.readFirstLine(path));
        FileUtil.writeText(path, "again");
        assertEquals("again", FileUtil.readFirstLine(path));
        assertEquals("", FileUtil.readFirstLine(path + ".none"));
    }

    @Test
    public void storageSizesOrMinusOneWhenNothingIsMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // registerStats takes total, free and available block counts. Sizes are those counts times
        // BLOCK_SIZE, and "available" uses the available count (20 and 150), not the free one (50
        // and 200).
        ShadowStatFs.registerStats(sd, 100, 50, 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 300, 200, 150);
        long block = ShadowStatFs.BLOCK_SIZE;
        assertEquals(sd.getAbsolutePath(), StorageUtil.getSdCardPath());
        assertEquals(block * 100 + " " + block * 20 + " " + block * 300 + " " + block * 150 + " " + block * 20,
                StorageUtil.getSdCardTotalSize() + " " + StorageUtil.getSdCardAvailableSize() + " " + StorageUtil.getDataTotalSize()
                        + " " + StorageUtil.getDataAvailableSize() + " " + StorageUtil.getAvailableSize(sd.getPath()));

        // With external storage unmounted, the card path is empty and both card sizes are -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(" -1 -1", StorageUtil.getSdCardPath() + " " + StorageUtil.getSdCardTotalSize() + " " + StorageUtil.getSdCardAvailableSize());
    }

    /**
     * Joins the name column of every row in cursor order and closes the cursor.
     */
    private static String names(Cursor cursor) {
        String names = "";
        while (cursor.moveToNext()) {
            names += cursor.getString(cursor.getColumnIndex(RecordDatabase.KEY_NAME));
        }
        cursor.close();
        return names;
    }

    @Test
    public void recordDatabaseKeepsRecordsNewestFirst() {
        // open() returns the same database object, and insert returns the new row's id.
        RecordDatabase db = new RecordDatabase(context).open();
        long old = db.insert("旧", "2020-01-01 08:00:00");
        long newest = db.insert("新", "2022-01-01 08:00:00");
        db.insert("中", "2021-01-01 08:00:00");
        // Column 2 of a fetched row holds the time string.
        assertEquals("2020-01-01 08:00:00", db.fetchById(old).getString(2));
        // fetchAll sorts by time, newest first: 2022, 2021, 2020.
        assertEquals("新中旧", names(db.fetchAll()));

        assertTrue(db.updateName((int) old, "改"));
        assertTrue(db.deleteById(newest));
        // A second delete of the same id finds no row and returns false.
        assertFalse(db.deleteById(newest));
        assertEquals("中改", names(db.fetchAll()));
        assertTrue(db.deleteAll());
        assertEquals("", names(db.fetchAll()));
        db.close();
    }
}
