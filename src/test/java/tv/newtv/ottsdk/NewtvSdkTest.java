package tv.newtv.ottsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.ads.api.AdApi;
import tv.ads.login.LoginApi;

/** Runs through the newtvsdk stand-in built into target/native (on java.library.path). */
@RunWith(RobolectricTestRunner.class)
public class NewtvSdkTest {

    /** SplashActivity's start: init, then device login 0 signs the device in. */
    @Test
    public void initThenDeviceLoginSignsIn() {
        NewtvSdk sdk = NewtvSdk.getInstance();
        assertEquals(0, sdk.init(RuntimeEnvironment.getApplication(), "YOUR_NEWTV_APP_KEY", "channel", "YOUR_NEWTV_APP_SECRET", ""));
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), sdk.getData("APP_FILE_PATH").toString());
        JSONObject login = JSON.parseObject(sdk.getLoginObj().deviceLogin(0));
        assertEquals("1", login.getString("status"));
        assertFalse(login.getString("deviceid").isEmpty());
    }

    /** The legacy login facade inits through NewtvSdk and keeps the login's status. */
    @Test
    public void legacyLoginFacade() {
        LoginApi api = LoginApi.getInstance();
        assertTrue(api.initSdk(0, "key", "app", "secret", RuntimeEnvironment.getApplication()));
        assertEquals("1", api.loginDevice());
        assertEquals("1", api.getStatus());
    }

    /** The legacy ad facade refuses a request without an ad type and leaves the buffer empty. */
    @Test
    public void adWithoutTypeIsRefused() {
        StringBuffer sb = new StringBuffer("old");
        assertEquals(-2, AdApi.getInstance().getAd("", "column", null, null, null, null, sb));
        assertEquals(0, sb.length());
    }
}
