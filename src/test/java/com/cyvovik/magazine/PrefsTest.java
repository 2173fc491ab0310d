/*
 * Shows that SpUtil and DefaultSpUtil keep separate SharedPreferences files: the same keys hold
 * different values in each, every supported type reads back from its own file, and clearing one
 * file leaves the other untouched.
 */
package com.cyvovik.magazine;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DefaultSpUtil;
import app.util.SpUtil;

/** SpUtil and DefaultSpUtil. */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeComesBackFromItsOwnFile() {
        assertTrue(SpUtil.putString(context, "k", "sp"));
        assertTrue(SpUtil.putInt(context, "n", 7));
        assertTrue(SpUtil.putBoolean(context, "b", true));
        DefaultSpUtil.putDefaultString(context, "k", "default");
        DefaultSpUtil.putDefaultInt(context, "n", 8);
        DefaultSpUtil.putDefaultBoolean(context, "b", false);
        DefaultSpUtil.putDefaultFloat(context, "f", 1.5f);
        // 1L << 40 is 1099511627776, above the int range, so a long cut to int would show up.
        DefaultSpUtil.putDefaultLong(context, "l", 1L << 40);

        // Joining the values lets one assertion check all three types.
        assertEquals("sp 7 true", SpUtil.getString(context, "k", null) + " " + SpUtil.getInt(context, "n", 0)
                + " " + SpUtil.getBoolean(context, "b", false));
        assertEquals("default 8 false 1.5 1099511627776", DefaultSpUtil.getDefaultString(context, "k", null)
                + " " + DefaultSpUtil.getDefaultInt(context, "n", 0) + " " + DefaultSpUtil.getDefaultBoolean(context, "b", true)
                + " " + DefaultSpUtil.getDefaultFloat(context, "f", 0) + " " + DefaultSpUtil.getDefaultLong(context, "l", 0));
        // A missing key gives the default passed in.
        assertEquals("none", SpUtil.getString(context, "missing", "none"));
    }

    @Test
    public void clearPreferencesEmptiesOnlyTheGivenFile() {
        SpUtil.putString(context, "k", "sp");
        DefaultSpUtil.putDefaultString(context, "k", "default");
        assertTrue(DefaultSpUtil.containsKey(context, "k"));
        assertFalse(DefaultSpUtil.containsKey(context, "other"));

        // The file to clear is passed in; here it is the default file, so SpUtil's "k" stays.
        DefaultSpUtil.clearPreferences(context, PreferenceManager.getDefaultSharedPreferences(context));
        assertFalse(DefaultSpUtil.containsKey(context, "k"));
        assertEquals("sp", SpUtil.getString(context, "k", null));
    }
}
