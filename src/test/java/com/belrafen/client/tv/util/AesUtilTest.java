/*
 * Checks that AesUtil round-trips a string with a 16-character key, and returns null instead of
 * throwing for keys of 15 and 17 characters.
 */
package com.belrafen.client.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {

    private static final String KEY = "0123456789abcdef";

    @Test
    public void decryptsWhatItEncrypts() throws Exception {
        String sealed = AesUtil.encrypt("{\"name\":\"user\"}", KEY);
        assertEquals("{\"name\":\"user\"}", AesUtil.decrypt(sealed, KEY));
    }

    /** Both ways refuse a key that is not 16 characters. */
    @Test
    public void refusesAKeyOfAnotherLength() throws Exception {
        assertNull(AesUtil.encrypt("text", "0123456789abcde"));
        // The text is encrypted with the valid key first, so only the decrypt key is wrong.
        assertNull(AesUtil.decrypt(AesUtil.encrypt("text", KEY), KEY + "0"));
    }
}
