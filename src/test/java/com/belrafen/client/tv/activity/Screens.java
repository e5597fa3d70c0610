package com.belrafen.client.tv.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.service.parser.UserInfoParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** What the tests share: the texts on screen, a click, and the backend stand-in as a phone sees it. */
public final class Screens {

    private Screens() {
    }

    /** The texts of the view and its children, each followed by "|". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** A click on the view with this id in the window, as OK on it does (ButterKnife lets one click through per message). */
    static void click(View window, int id) {
        window.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen started next is the player for the title, with the page code and category it is played from. */
    static void assertStartedPlayer(Activity from, int albumId, String pageCode, int categoryId) {
        Remote.assertOpens(shadowOf(from).getNextStartedActivity(), PlayerActivity.class,
                "ALBUM_ID", albumId, "PAGE_CODE", pageCode, "CATEGORY_ID", categoryId);
    }

    /** The answer's body to a call with this body (a form "key=value", a message), or none. */
    public static String call(String method, String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's user, registered with its SMS code and saved on this TV as the login screen saves it. */
    public static UserInfoEntity signIn(String phone) throws IOException {
        call("GET", String.format(UrlConfig.sendCodeUrl, phone), null);
        call("GET", String.format(UrlConfig.verifyCodeUrl, phone, BackendServer.shared().smsCodeFor(phone)), null);
        UserInfoEntity user = (UserInfoEntity) new UserInfoParser()
                .parse(call("POST", String.format(UrlConfig.registerOrLoginUrl, phone), "phone=" + phone)).getDataList().get(0);
        new UserInfoDao(RuntimeEnvironment.getApplication()).insert(user);
        return user;
    }
}
