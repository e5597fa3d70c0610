/*
 * Checks the favourites screen: listing stored favourites, picking up a favourite added while it
 * is stopped, and clearing favourites locally and on the server. Favourites are written straight
 * into the app's database through AlbumCollectionDao before the activity is built, so they already
 * exist when the screen is created. The signed-in test also calls server endpoints through
 * Screens.call, first to seed a server favourite and later to confirm it is gone after the clear.
 */
package com.belrafen.client.tv.activity;

import static com.belrafen.client.tv.activity.Screens.call;
import static com.belrafen.client.tv.activity.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.Wait;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.UserInfoEntity;
import com.belrafen.client.tv.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {

    /**
     * Writes a row directly, bypassing the screen; the tests pass -1 as the user id for favourites
     * kept with nobody signed in.
     */
    private static void favourite(int userId, int albumId, String name) {
        CollectionEntity favourite = new CollectionEntity();
        favourite.setId(albumId);
        favourite.setUserId(userId);
        favourite.setName(name);
        new AlbumCollectionDao(RuntimeEnvironment.getApplication()).insert(favourite);
    }

    /** This TV's favourites, newest first; DOWN from clear and OK play one from the favourites page ("K7", -6). */
    @Test
    public void listsFavouritesAndOkPlays() {
        favourite(-1, 101, "远山来信");
        favourite(-1, 202, "海岛来客");
        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        // The pattern allows one or more separators between the two names and requires album 202,
        // inserted second, to come before album 101.
        assertTrue(texts(activity.getWindow().getDecorView()).matches(".*海岛来客\\|+远山来信.*"));
        // Focus starts on the clear button, which is why a single DOWN reaches the first
        // favourite.
        assertEquals(R.id.collect_top_clear_id, activity.getWindow().getDecorView().findFocus().getId());
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Screens.assertStartedPlayer(activity, 202, "K7", -6);
    }

    /** Empty, then a favourite added while away: back on the page, clear and the grid show again. */
    @Test
    public void favouriteAddedWhileAwayShowsOnReturn() {
        ActivityController<CollectionListActivity> page = Robolectric.buildActivity(CollectionListActivity.class).setup();
        // The favourite is inserted only while the page is stopped, so seeing it afterwards proves
        // the list is read again on return.
        page.pause().stop();
        favourite(-1, 101, "远山来信");
        page.restart().start().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.collect_top_clear_id).getVisibility());
        // emptyView is a private field of the activity, so it is read by reflection.
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(page.get(), "emptyView")).getVisibility());
    }

    /** Clear all, signed in: the server's favourites go first, then this TV's, and the empty view shows. */
    @Test
    public void clearAllSignedInEmptiesServerThenLocal() throws Exception {
        UserInfoEntity user = Screens.signIn("13911000002");
        // Seeds a server favourite for movie 102 belonging to the newly signed-in user.
        call("PUT", UrlConfig.addFavoriteUrl, "userFavorite={\"userId\":" + user.getId() + ",\"movieId\":102,\"state\":1}");
        // The same formatted URL is queried before and after the clear, so both reads see the same
        // list.
        String serverFavourites = String.format(UrlConfig.favoritesUrl, user.getId(), 0, 198);
        // Precondition: without a server favourite, the later absence check would pass without
        // proving anything.
        assertTrue(call("GET", serverFavourites, null).contains("movieId"));
        favourite(user.getId(), 102, "星河夜航");
        CollectionListActivity activity = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        activity.findViewById(R.id.collect_top_clear_id).performClick();
        // Clearing asks for confirmation first; DialogUtil.alertDialog holds the dialog shown
        // last, and its affirm button starts the deletion.
        DialogUtil.alertDialog.findViewById(R.id.dialog_affirm).performClick();
        AlbumCollectionDao local = new AlbumCollectionDao(activity);
        String[] userId = {String.valueOf(user.getId())};
        // Only the local rows are polled. Because the server's favourites go first, the server
        // check on the next line needs no wait of its own.
        Wait.until("the local favourites cleared", () -> local.query(null, "userId = ?", userId, null).isEmpty());
        assertTrue(!call("GET", serverFavourites, null).contains("movieId"));
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(activity, "emptyView")).getVisibility());
    }
}
