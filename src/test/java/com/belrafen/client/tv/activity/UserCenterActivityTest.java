/*
 * Saves a user with a member row through UserInfoDao, then opens UserCenterActivity, which shows
 * that saved user. Each test checks the shown text with innerText and the buttons' targets with
 * the next started activity. It uses UserLoginActivityTest.savedUser to see whether sign-out
 * removed the user.
 */
package com.belrafen.client.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.service.dao.UserInfoDao;
import com.belrafen.client.tv.service.entity.UserInfoEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the account centre shows the membership; its buttons open payment and sign out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    private static UserCenterActivity open(String member) throws Exception {
        // The member fragment is spliced into the member object, so the caller sets status and end
        // date while id 7 and the phone stay fixed.
        new UserInfoDao(RuntimeEnvironment.getApplication()).insert(new UserInfoEntity().parseJson(new JSONObject(
                "{\"id\":7,\"phone\":\"13812345678\",\"member\":{\"userId\":7," + member + "}}")));
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    private static String startedActivity() {
        // Takes the next started activity off the list; if none was started this throws a
        // NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void memberSeesTheEndDateAndSignsOut() throws Exception {
        UserCenterActivity activity = open("\"status\":2,\"endDate\":\"2099-01-31\"");
        String shown = shadowOf(activity.getWindow().getDecorView()).innerText();
        // The phone is shown masked, keeping the first three and last four digits: 13812345678
        // becomes 138****5678. The shown text is the assert's message so a failure prints it.
        assertTrue(shown, shown.contains("SEAL_138****5678") && shown.contains("付费会员") && shown.contains("会员有效期至：2099-01-31"));
        // Status 2 with a future end date hides the open-VIP button.
        assertEquals(View.GONE, activity.findViewById(R.id.user_open_vip_bt).getVisibility());

        activity.findViewById(R.id.user_login_out).performClick();
        assertEquals(UserLoginActivity.class.getName(), startedActivity());
        // Sign-out must remove the saved user before the screen finishes.
        assertNull(UserLoginActivityTest.savedUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expiredMemberRenewsThroughPayment() throws Exception {
        // Status 3 with a past end date is the expired case.
        UserCenterActivity activity = open("\"status\":3,\"endDate\":\"2020-01-31\"");
        TextView renew = activity.findViewById(R.id.user_open_vip_bt);
        assertEquals(View.VISIBLE, renew.getVisibility());
        assertEquals(activity.getString(R.string.user_vip_renew), renew.getText().toString());
        assertTrue(shadowOf(activity.getWindow().getDecorView()).innerText().contains("会员已过期"));

        renew.performClick();
        assertEquals(PayActivity.class.getName(), startedActivity());
        // Going to payment keeps the saved user; only sign-out removes it.
        assertEquals(7, UserLoginActivityTest.savedUser().getId());
    }
}
