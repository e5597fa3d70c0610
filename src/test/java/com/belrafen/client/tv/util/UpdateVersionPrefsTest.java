package com.belrafen.client.tv.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionPrefsTest {

    /** The update prompt counts per version: the same version adds one, a new version starts again. */
    @Test
    public void countsPromptsPerVersion() {
        UpdateVersionPrefs.getInstance(RuntimeEnvironment.getApplication());
        UpdateVersionPrefs.saveVersion("12");
        UpdateVersionPrefs.saveVersion("12");
        UpdateVersionPrefs.saveVersion("12");
        assertEquals(2, UpdateVersionPrefs.getCountForVersion("12"));
        assertEquals(0, UpdateVersionPrefs.getCountForVersion("13"));
        UpdateVersionPrefs.saveVersion("13");
        assertEquals(0, UpdateVersionPrefs.getCountForVersion("12"));
    }
}
