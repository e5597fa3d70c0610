/*
 * Signs in two ways: by the QR code drawn on the screen, which the backend completes through
 * signInFromPhone, and by a phone number typed on PhoneLoginView's keypad with the SMS code the
 * backend keeps. Private views are read by field name with ReflectionHelpers, so renaming
 * qrImageView or phoneLoginView breaks these tests. scan and savedUser are package-visible, and
 * savedUser is also used by UserCenterActivityTest.
 */
package com.belrafen.client.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.dao.AlbumPlayRecordDao;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.prefs.QueuePrefs;
import com.belrafen.client.tv.widget.user.PhoneLoginView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Job 12: QR sign-in through the phone side, and phone sign-in on the on-screen keypad. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    /**
     * The shared backend, kept in a static field so the tests can ask it for SMS codes and
     * phone-side sign-ins.
     */
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Fetched once before any test; the same shared instance is returned each time.
        server = BackendServer.shared();
    }

    /** What the phone reads from the QR code drawn on the screen (empty while none is drawn or readable). */
    static String scan(Drawable drawable) {
        // Before a code is drawn the view may hold no bitmap, and this returns "" so callers keep
        // waiting.
        if (!(drawable instanceof BitmapDrawable)) {
            return "";
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the pixels row by row with the bitmap's width as stride, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // The drawn code is a pure barcode: without the hint the finder patterns are missed for some texts.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                    Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        } catch (Exception e) {
            // An undecodable image also gives "", so a partly drawn code just means another poll.
            return "";
        }
    }

    static UserInfoEntity savedUser() {
        // Null arguments select all rows; the first row, or null when the table is empty, stands
        // for the signed-in user.
        List<?> users = new UserInfoDao(RuntimeEnvironment.getApplication()).query(null, null, null, null);
        return users.isEmpty() ? null : (UserInfoEntity) users.get(0);
    }

    @Test
    public void qrSignInThroughThePhoneSavesTheUserAndTheRecords() throws Exception {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ImageView qr = ReflectionHelpers.getField(activity, "qrImageView");
        Wait.until("the login QR code", () -> !scan(qr.getDrawable()).isEmpty());
        // nanoTime % 9000 + 1000 gives four digits from 1000 to 9999 for a non-negative nanoTime,
        // making an 11-digit number. The returned id is the new user's.
        int id = server.signInFromPhone(scan(qr.getDrawable()), "1370000" + (System.nanoTime() % 9000 + 1000)).getIntValue("id");
        // A favourite for 101 and a play record for 102 are made on the server, so the app must
        // download them after sign-in.
        Screens.call("POST", UrlConfig.addFavoriteUrl, "userFavorite={\"id\":0,\"userId\":" + id + ",\"movieId\":101,\"state\":1}");
        Screens.call("POST", UrlConfig.addPlayRecordUrl, "userPlayRecord={\"userId\":" + id + ",\"movieId\":102,\"playLength\":5000}");

        // the clock runs a second at a time, so the queue is polled
        Wait.until("the user centre", 1000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(UserCenterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(id, savedUser().getId());
        // A freshly signed-in user is expected to have member status 1.
        assertEquals(1, savedUser().getMember().getStatus());
        String[] user = {String.valueOf(id)};
        // The records arrive after the user centre opens, so the wait polls both tables for this
        // user.
        Wait.until("the records", () -> !new AlbumPlayRecordDao(activity).query(null, "userId = ?", user, null).isEmpty()
                && !new AlbumCollectionDao(activity).query(null, "userId = ?", user, null).isEmpty());
        assertEquals(101, new AlbumCollectionDao(activity).query(null, "userId = ?", user, null).get(0).getId());
        assertEquals(102, new AlbumPlayRecordDao(activity).query(null, "userId = ?", user, null).get(0).getId());
        // The queue name is expected to be empty after the QR sign-in.
        assertEquals("", QueuePrefs.getInstance(activity).getQueueName());
    }

    /** Presses the on-screen keys of these digits (key tags: 0-8 are 1-9, 10 is 0). */
    private static void type(PhoneLoginView keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            // Maps '1'..'9' to tags 0..8 and '0' to 10, e.g. "139" presses tags 0, 2 and 8.
            keypad.findViewWithTag(digit == '0' ? 10 : digit - '1').performClick();
        }
    }

    @Test
    public void phoneSignInRefusesAWrongCodeAndTakesTheSmsCode() throws Exception {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        PhoneLoginView keypad = ReflectionHelpers.getField(activity, "phoneLoginView");
        // A fresh 11-digit number per run, so the backend has no code for it yet.
        String phone = "1390000" + (System.nanoTime() % 9000 + 1000);
        type(keypad, phone);
        Screens.click(keypad, R.id.get_code_btn);
        Wait.until("the SMS code", () -> server.smsCodeFor(phone) != null);
        // Types six zeros unless that is the real code, in which case it types six ones, so the
        // code entered is always wrong.
        type(keypad, "000000".equals(server.smsCodeFor(phone)) ? "111111" : "000000");
        Screens.click(keypad, R.id.verify_code_btn);
        Wait.until("the error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码错误"));
        // A refused code must not save any user.
        assertEquals(null, savedUser());

        // Tag 9 is the one key tag not mapped to a digit; it is pressed once before the right code
        // is typed.
        keypad.findViewWithTag(9).performClick();
        type(keypad, server.smsCodeFor(phone));
        Screens.click(keypad, R.id.verify_code_btn);
        Wait.until("signed in", () -> savedUser() != null);
        assertEquals(phone, savedUser().getPhone());
    }

    @Test
    public void keypadRefusesAnEmptyOrShortPhoneNumber() {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        PhoneLoginView keypad = ReflectionHelpers.getField(activity, "phoneLoginView");
        // Both inputs are shorter than 11 digits: the empty one and a 7-digit one.
        for (String digits : new String[]{"", "1380013"}) {
            // Typing "" presses nothing.
            type(keypad, digits);
            Screens.click(keypad, R.id.get_code_btn);
            assertEquals("请输入11位手机号", ((android.widget.TextView) keypad.findViewById(R.id.login_error_tip)).getText().toString());
            assertEquals(View.GONE, keypad.findViewById(R.id.complete_btn_layout).getVisibility());
        }
        // The short number never reached the backend, so no code exists for it.
        assertEquals(null, server.smsCodeFor("1380013"));
    }
}
