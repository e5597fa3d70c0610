/*
 * Static helpers that each build an explicit Intent for one screen, put the extras that screen
 * reads under fixed string keys, and start it from the given Context. The player and
 * daily-selection paths share one builder for album id, page code and category id. Login, user
 * center and pay go through ARouter by route path instead of a class. Every key string here must
 * match what the receiving activity reads.
 */
package com.belrafen.client.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrafen.client.tv.activity.AlbumListActivity;
import com.belrafen.client.tv.activity.CollectionListActivity;
import com.belrafen.client.tv.activity.DailySelectionActivity;
import com.belrafen.client.tv.activity.HistoryActivity;
import com.belrafen.client.tv.activity.HomeActivity;
import com.belrafen.client.tv.activity.PlayerActivity;
import com.belrafen.client.tv.activity.RankingListActivity;
import com.belrafen.client.tv.activity.SearchActivity;
import com.belrafen.client.tv.activity.SettingActivity;
import com.belrafen.client.tv.activity.SubjectActivity;
import com.belrafen.client.tv.service.entity.VersionEntity;

/**
 * 页面跳转，附带目标页面读取的参数
 */
public class Navigator {

    /**
     * @param loadStage 首页请求链从哪一步开始（HOME_DATA_STATE）
     */
    public static void navigateToHome(Context context, int loadStage, VersionEntity version, int videoId, int subjectId, String subjectBgUrl) {
        Intent intent = new Intent(context, HomeActivity.class);
        // VersionEntity is stored through whichever of the Serializable or Parcelable putExtra
        // overloads it implements, so it must keep implementing one of them.
        intent.putExtra("HOME_DATA_STATE", loadStage);
        intent.putExtra("VERSION", version);
        intent.putExtra("VIDEO_ID", videoId);
        intent.putExtra("SUBJECT_ID", subjectId);
        intent.putExtra("SUBJECT_BG_URL", subjectBgUrl);
        context.startActivity(intent);
    }

    /**
     * @param isDailySelection 可省略，省略时为false
     */
    public static void navigateToPlayer(Context context, int albumId, String pageCode, int categoryId, boolean... isDailySelection) {
        Intent intent = albumIntent(context, PlayerActivity.class, albumId, pageCode, categoryId);
        // The varargs flag defaults to false: navigateToPlayer(ctx, 5, code, 2) stores false, and
        // with (..., true, false) only the first value, true, is read.
        intent.putExtra("isDailySelection", isDailySelection.length > 0 && isDailySelection[0]);
        // Android refuses startActivity from a non-Activity context unless FLAG_ACTIVITY_NEW_TASK
        // is set, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            // 从服务（推送）打开时另起任务
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void navigateToDailySelection(Context context, int albumId, String pageCode, int categoryId) {
        // Same three extras as the player intent, but no isDailySelection value and no task flag.
        context.startActivity(albumIntent(context, DailySelectionActivity.class, albumId, pageCode, categoryId));
    }

    /**
     * Shared by the player and daily-selection screens so both read ALBUM_ID, PAGE_CODE and
     * CATEGORY_ID under identical keys; callers add any further extras before starting it.
     */
    private static Intent albumIntent(Context context, Class<?> target, int albumId, String pageCode, int categoryId) {
        Intent intent = new Intent(context, target);
        intent.putExtra("ALBUM_ID", albumId);
        intent.putExtra("PAGE_CODE", pageCode);
        intent.putExtra("CATEGORY_ID", categoryId);
        return intent;
    }

    public static void navigateToAlbumList(Context context, int categoryId, String pageCode, String oldPageCode) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        // The category goes under ALBUM_LIST_CATEGORY_ID, not the CATEGORY_ID key the album
        // screens use.
        intent.putExtra("ALBUM_LIST_CATEGORY_ID", categoryId);
        intent.putExtra("PAGE_CODE", pageCode);
        intent.putExtra("OLD_PAGE_CODE", oldPageCode);
        context.startActivity(intent);
    }

    public static void navigateToSearch(Context context, String pageCode, String oldPageCode) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("PAGE_CODE", pageCode);
        intent.putExtra("OLD_PAGE_CODE", oldPageCode);
        context.startActivity(intent);
    }

    public static void navigateToSubject(Context context, int subjectId, String bgUrl, int jumpType, int parentId, String pageCode,
                                         int jumpTypeValue, int rankingId, int categoryId, String categoryCode, String jumpPageCode) {
        // Each of the ten arguments after context lands in its own extra; jumpPageCode is stored
        // under the key JUPM_PAGECODE exactly as spelled, and the reading side has to use the same
        // string.
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("SUBJECT_ID", subjectId);
        intent.putExtra("SUBJECT_IMG_BG", bgUrl);
        intent.putExtra("SUBJECT_JUMP_TYPE", jumpType);
        intent.putExtra("SUBJECT_PARENT_ID", parentId);
        intent.putExtra("PAGE_CODE", pageCode);
        intent.putExtra("SUBJECT_JUMP_TYPE_VALUE", jumpTypeValue);
        intent.putExtra("SUBJECT_JUMP_RANKING_ID", rankingId);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("CATEGORY_CODE", categoryCode);
        intent.putExtra("JUPM_PAGECODE", jumpPageCode);
        context.startActivity(intent);
    }

    /**
     * 外部拉起时的专题页，只带专题id和背景图
     */
    public static void navigateToSubjectBanner(Context context, int subjectId, String bgUrl) {
        // Only two extras are set, so SubjectActivity finds none of the jump, parent, ranking or
        // category keys and falls back to whatever defaults it reads with.
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("SUBJECT_ID", subjectId);
        intent.putExtra("SUBJECT_IMG_BG", bgUrl);
        context.startActivity(intent);
    }

    /**
     * 榜单页只读取id和标题，pageCode不传递
     */
    public static void navigateToRanking(Context context, int id, String title, String pageCode) {
        Intent intent = new Intent(context, RankingListActivity.class);
        // The ranking id shares the ALBUM_ID key with the album screens.
        intent.putExtra("ALBUM_ID", id);
        intent.putExtra("RANKING_TITLE", title);
        context.startActivity(intent);
    }

    public static void navigateToHistory(Context context) {
        // No extras: the history, collection and settings screens are started bare.
        context.startActivity(new Intent(context, HistoryActivity.class));
    }

    public static void navigateToCollection(Context context) {
        context.startActivity(new Intent(context, CollectionListActivity.class));
    }

    public static void navigateToSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void navigateToLogin(Context context) {
        // ARouter resolves the target from the route path, so the string must equal the path the
        // target screen registers, and ARouter must already be initialised.
        ARouter.getInstance().build("/activity/user_login").navigation();
    }

    public static void navigateToUserCenter(Context context) {
        ARouter.getInstance().build("/activity/user_center").navigation();
    }

    public static void navigateToPay(Context context) {
        ARouter.getInstance().build("/activity/pay").navigation();
    }
}
