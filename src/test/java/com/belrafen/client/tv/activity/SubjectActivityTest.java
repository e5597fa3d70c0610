/*
 * Opens SubjectActivity for subject 31 with the extras the home screen passes, waits for its
 * titles, and moves focus with remote key presses through Remote. The jump type decides what the
 * last "more" tile does: with 3 it opens the category list, and with 4 it closes the screen.
 */
package com.belrafen.client.tv.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.belrafen.client.tv.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    /** Subject 31 as the home screen's subject row opens it, with the given jump type. */
    private static SubjectActivity open(int jumpType) {
        Intent intent = new Intent();
        // Subject 31 is the one the backend fills with the two titles waited for below.
        intent.putExtra("SUBJECT_ID", 31);
        intent.putExtra("SUBJECT_JUMP_TYPE", jumpType);
        intent.putExtra("SUBJECT_JUMP_TYPE_VALUE", 2);
        intent.putExtra("SUBJECT_PARENT_ID", 3);
        // The page code and category id are expected to reach the player unchanged.
        intent.putExtra("PAGE_CODE", "C1");
        intent.putExtra("CATEGORY_ID", 3);
        // The category code becomes the album list's page code.
        intent.putExtra("CATEGORY_CODE", "B3");
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        // Both titles come from the backend, so open returns only after they are shown.
        Wait.until("the subject's titles", () -> Remote.shows(subject, "远山来信") && Remote.shows(subject, "春江茶事"));
        // The tests depend on the focus this press leaves: a single OK afterwards plays album 101.
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_RIGHT);
        return subject;
    }

    /** OK plays a title; the "more" tile opens the subject's category. */
    @Test
    public void titlesPlayAndMoreOpensTheCategory() {
        SubjectActivity subject = open(3);
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_CENTER);
        // The player gets album 101 with the page code "C1" and category 3 from open's extras.
        Remote.assertOpens(Remote.started(subject), PlayerActivity.class, "ALBUM_ID", 101, "PAGE_CODE", "C1", "CATEGORY_ID", 3);

        // Two more right presses move focus from the first title to the "more" tile.
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_CENTER);
        // The list opens category 3 with page code "B3", the CATEGORY_CODE extra.
        Remote.assertOpens(Remote.started(subject), AlbumListActivity.class, "ALBUM_LIST_CATEGORY_ID", 3, "PAGE_CODE", "B3");
    }

    /** Opened from the category screen (jump type 4), the "more" tile goes back to it. */
    @Test
    public void moreGoesBackToTheCategoryScreen() {
        SubjectActivity subject = open(4);
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(subject, KeyEvent.KEYCODE_DPAD_CENTER);
        // With jump type 4 nothing is started; the screen only finishes.
        assertNull(Remote.started(subject));
        assertTrue(subject.isFinishing());
    }
}
