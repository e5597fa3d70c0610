// Stand-in for the robot vendor's device id reader (a vendor library on its devices, served by no
// registry). This host is no such device, so it has no robot id, and OttLogin's robot login answers
// its own "status -1" error.
package c;

import android.content.Context;

public class a_2 {
    /** Robot id of the device: none on this host. */
    public static String a(Context context) {
        return null;
    }
}
