/*
 * Holds fixed integer resource identifiers for two string entries under StringIds.
 */
package tv.danmaku.ijk.media.resources;

public final class ResourceIds {
    public static final class StringIds {
        public static final int app_name = 0x7f0b005b;
        public static final int ijkplayer_dummy = 0x7f0b0092;
    }
}
