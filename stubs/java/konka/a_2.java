// Stand-in for Konka's device licence reader (a vendor library on Konka sets, served by no
// registry). This host is no Konka set, so the reader finds no licence, and OttLogin's Konka logins
// answer their own "status -1" error.
package konka;

import android.content.Context;

public class a_2 {
    public a_2(Context context) {
    }

    /** CNTV4 licence of the set: none on this host. */
    public String c() {
        return null;
    }

    /** CNTV5 (Migu) licence of the set: none on this host. */
    public String d() {
        return null;
    }

    /** Releases the reader; it holds nothing. */
    public void a() {
    }
}
