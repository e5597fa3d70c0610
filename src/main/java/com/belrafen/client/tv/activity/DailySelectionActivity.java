/*
 * Shows one album's details on a full-screen TV page: title, terror index badge, director,
 * synopsis and rotating stills, with play and favorite buttons. onCreate builds the whole view
 * tree in code and keeps the content hidden. After the first layout pass, the album id is read
 * from the Intent and the album is requested; its callback fills the views and reveals them.
 * Favorites take one of two routes. With no user, the change goes straight into the local
 * AlbumCollectionDao. With a user, a server add or delete runs first, and the local table is
 * updated only after the server succeeds. The favorAfterDelete flag links a delete request to a
 * follow-up add.
 */
package com.belrafen.client.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.dao.AlbumCollectionDao;
import com.belrafen.client.tv.service.entity.AlbumDetailEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.CollectionEntity;
import com.belrafen.client.tv.service.entity.DailySelectionBackEntity;
import com.belrafen.client.tv.service.entity.FavoriteAlbumEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.AlbumDetailParser;
import com.belrafen.client.tv.service.parser.ErrorParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.util.SystemUtils;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.widget.DailyPlayerView;
import com.belrafen.client.tv.widget.ImgSwitchView;
import com.belrafen.client.tv.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives clicks from both buttons and tells them apart by the view ids set in initViews.
 */
public class DailySelectionActivity extends BaseActivity implements View.OnClickListener {

    private BelrafenTvApplication app3;

    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;

    private ImgSwitchView stillsView;

    /**
     * Rebuilt on every showAlbum call. It stays empty when the album has no stills, and in that
     * case it is never handed to stillsView.
     */
    private List<DailySelectionBackEntity> dramaImages;

    private TextView titleView;
    private TextView terrorIndexView;
    private TextView directorView;
    private TextView synopsisTitleView;
    private TextView synopsisView;

    private LoadingView loadingView;

    /**
     * Null until albumCallback parses a non-empty result. Every click handler and favorite helper
     * checks it before use.
     */
    private AlbumDetailEntity album;

    /**
     * 页面编码
     */
    private String pageCode;
    /**
     * Is -1 when the Intent lacks CATEGORY_ID. It is passed unchanged to the player when play is
     * clicked.
     */
    private int categoryId;   // 分类ID

    private DailyPlayerView favorButton;   // 收藏按钮
    private DailyPlayerView playButton;   // 播放按钮

    /**
     * Created lazily by whichever of isAlbumFavored, deleteLocalFavorite or saveLocalFavorite runs
     * first.
     */
    private AlbumCollectionDao collectionDao;

    /**
     * Set only in handleFavorAction when the server status is 1. It is cleared only in the success
     * branch of deleteFavoriteCallback.
     */
    private boolean favorAfterDelete = false;   // 是否要在取消收藏后再次收藏影片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app3 = (BelrafenTvApplication) getApplication();

        // 初始化主视图
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundResource(R.drawable.new_home_bg);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);
        // The root is attached before initViews, so the children join the displayed tree. The
        // layout listener registered at the end of initViews then sees a real first layout pass.
        setContentView(rootLayout);

        initViews();

        onActivityAttached(this);
    }

    /**
     * 初始化子控件
     */
    private void initViews() {
        contentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(rlp);
        rootLayout.addView(contentLayout);

        // 剧照
        stillsView = new ImgSwitchView(this);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stillsView.setLayoutParams(rlp1);
        contentLayout.addView(stillsView);

        // 影片详情
        RelativeLayout rl2 = new RelativeLayout(this);
        // A band 450 height units tall, anchored to the bottom, holds the text and buttons. It is
        // added after stillsView, so it draws on top of the full-screen stills.
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screen.toPxByHeight(450.0F));
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl2.setLayoutParams(rlp2);
        contentLayout.addView(rl2);

        LinearLayout ll3 = new LinearLayout(this);
        ll3.setOrientation(LinearLayout.VERTICAL);
        ll3.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp3.leftMargin = screen.toPxByWidth(105.0F);
        rlp3.rightMargin = screen.toPxByWidth(160.0F);
        ll3.setLayoutParams(rlp3);
        rl2.addView(ll3);

        // 片名
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(screen.spToPx(52.0F));
        titleView.setSingleLine();
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(llp4);
        ll3.addView(titleView);

        // 惊悚指数
        LinearLayout ll4 = new LinearLayout(this);
        ll4.setOrientation(LinearLayout.HORIZONTAL);
        ll4.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp5.topMargin = screen.toPxByHeight(5.0F);
        ll4.setLayoutParams(llp5);
        ll3.addView(ll4);

        TextView tv5 = new TextView(this);
        tv5.setTextColor(Color.argb(200, 160, 160, 160));
        tv5.setTextSize(screen.spToPx(33.0F));
        tv5.setText(R.string.black_source);
        LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv5.setLayoutParams(llp6);
        ll4.addView(tv5);

        // A fixed 85 x 33 badge with its own background; terrorIndexView fills it and centers the
        // index text.
        RelativeLayout rl5 = new RelativeLayout(this);
        rl5.setBackgroundResource(R.drawable.daily_source_bg);
        LinearLayout.LayoutParams llp7 = new LinearLayout.LayoutParams(screen.toPxByWidth(85.0F), screen.toPxByHeight(33.0F));
        llp7.leftMargin = screen.toPxByWidth(18.0F);
        rl5.setLayoutParams(llp7);
        ll4.addView(rl5);

        terrorIndexView = new TextView(this);
        terrorIndexView.setTextColor(Color.argb(200, 0, 0, 0));
        terrorIndexView.setTextSize(screen.spToPx(24.0F));
        terrorIndexView.setSingleLine();
        terrorIndexView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        terrorIndexView.setLayoutParams(rlp8);
        rl5.addView(terrorIndexView);

        // 导演、演员
        directorView = new TextView(this);
        directorView.setTextColor(Color.argb(200, 160, 160, 160));
        directorView.setTextSize(screen.spToPx(33.0F));
        directorView.setSingleLine();
        LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp9.leftMargin = screen.toPxByWidth(50.0F);
        directorView.setLayoutParams(llp9);
        ll4.addView(directorView);

        // 剧情简介
        synopsisTitleView = new TextView(this);
        synopsisTitleView.setTextColor(Color.WHITE);
        synopsisTitleView.setTextSize(screen.spToPx(33.0F));
        synopsisTitleView.setSingleLine();
        LinearLayout.LayoutParams llp10 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp10.topMargin = screen.toPxByHeight(15.0F);
        synopsisTitleView.setLayoutParams(llp10);
        ll3.addView(synopsisTitleView);

        // 剧情简介内容
        synopsisView = new TextView(this);
        synopsisView.setTextColor(Color.argb(200, 160, 160, 160));
        synopsisView.setTextSize(screen.spToPx(30.0F));
        // Fixing the view at five lines keeps the synopsis height constant. Longer text is cut
        // with an ellipsis at the end.
        synopsisView.setLines(5);
        synopsisView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams llp11 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp11.topMargin = screen.toPxByHeight(10.0F);
        synopsisView.setLayoutParams(llp11);
        ll3.addView(synopsisView);

        // 播放按钮
        playButton = new DailyPlayerView(this);
        playButton.setType(DailyPlayerView.TYPE_PLAYER);
        // This id lets favorButton be placed RIGHT_OF the play button, and it is the key onClick
        // switches on.
        playButton.setId(R.id.daily_player_bt);
        RelativeLayout.LayoutParams rlp12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp12.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp12.topMargin = screen.toPxByHeight(130.0F);
        rlp12.leftMargin = screen.toPxByWidth(1420.0F);
        playButton.setLayoutParams(rlp12);
        rl2.addView(playButton);

        // 收藏按钮
        favorButton = new DailyPlayerView(this);
        favorButton.setType(DailyPlayerView.TYPE_FAVOR);
        favorButton.setId(R.id.daily_favor_bt);
        RelativeLayout.LayoutParams rlp13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Depends on the play button's id already being set. The favor button sits 20 width units
        // to its right at the same top margin.
        rlp13.addRule(RelativeLayout.RIGHT_OF, R.id.daily_player_bt);
        rlp13.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp13.topMargin = screen.toPxByHeight(130.0F);
        rlp13.leftMargin = screen.toPxByWidth(20.0F);
        favorButton.setLayoutParams(rlp13);
        rl2.addView(favorButton);

        // 初始化加载组件
        loadingView = new LoadingView(this);
        RelativeLayout.LayoutParams rlp14 = new RelativeLayout.LayoutParams(screen.toPxByWidth(500.0F), screen.toPxByHeight(200.0F));
        rlp14.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(rlp14);
        // Added to rootLayout rather than contentLayout, so it stays visible while contentLayout
        // is still INVISIBLE.
        rootLayout.addView(loadingView);

        favorButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the content measured and laid out. It is only revealed
        // by showAlbum after a successful load.
        contentLayout.setVisibility(View.INVISIBLE);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 主布局layout监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Loading waits until the first layout has finished. The listener then removes itself,
            // because global layout fires repeatedly and the album must be requested only once.
            loadAlbumFromIntent();
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从 {@link android.content.Intent} 获取影片数据
     */
    private void loadAlbumFromIntent(){
        // Every extra defaults when absent. A missing ALBUM_ID returns early, so no request runs
        // and the content stays hidden.
        int albumId = getIntent().getIntExtra("ALBUM_ID", -1);
        pageCode = getIntent().getStringExtra("PAGE_CODE");
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        if(albumId == -1){
            return;
        }

        loadAlbum(albumId);
    }

    /**
     * 加载影片数据
     * @param albumId 影片id
     */
    private void loadAlbum(int albumId){
        loadingView.show();
        // Fills movieByIdUrl's three placeholders in order: the user id, the album id and the
        // fixed string "4". The loading view stays shown until one of albumCallback's branches
        // hides it.
        request(String.format(UrlConfig.movieByIdUrl, String.valueOf(getUserId()), String.valueOf(albumId), "4"), albumCallback);
    }

    /**
     * 影片数据回调
     */
    private HttpUtils.HttpCallback albumCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int statusCode, String responseString) {
            // Hiding the loading view first means it disappears whatever the parse outcome.
            loadingView.hide();
            try {
                ApiResult apiResult = new AlbumDetailParser().parse(responseString);
                // Only the first parsed entry is used. A null or empty list shows a toast and
                // leaves the content hidden.
                if (apiResult.getDataList() != null && apiResult.getDataList().size() != 0) {
                    album = CommonUtils.toDataList(apiResult, new AlbumDetailEntity()).get(0);
                    showAlbum();
                } else {
                    ToastUtils.showPlayerToast(DailySelectionActivity.this, getString(R.string.get_data_error));
                }
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
                finish();
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingView.hide();
            ToastUtils.showPlayerToast(DailySelectionActivity.this, getErrorMessage(error));
        }
    };

    /**
     * 显示影片数据
     */
    private void showAlbum() {
        // 显示影片页面
        contentLayout.setVisibility(View.VISIBLE);
        // 影片名称、英文名称
        titleView.setText(album.getName() + " " + album.getEnglishName());
        // 惊悚级数
        terrorIndexView.setText(album.getTerrorismIndex());
        // 导演、演员
        directorView.setText(getString(R.string.director_actor) + album.getDirector());
        // 剧情简介
        synopsisTitleView.setText(album.getName() + getString(R.string.synopsis));
        // 剧情简介内容
        synopsisView.setText(album.getContent());
        // 设置影片名加粗
        titleView.getPaint().setFakeBoldText(true);

        // 影片剧照列表
        setDramaImages();
        // 影片收藏状态
        refreshFavorState();
        // 播放按钮默认选择
        playButton.requestFocus();
    }

    /**
     * 刷新当前影片收藏状态
     */
    private void refreshFavorState() {
        // Reads only the local table, not the server's collect status. Local rows are written both
        // for users without an account and after a successful server add.
        boolean favored = isAlbumFavored();
        if (favored) {
            favorButton.setFavored();
        } else {
            favorButton.setUnfavored();
        }
    }

    /**
     * 根据本地缓存判断当前影片是否收藏
     * @return 收藏状态
     */
    private boolean isAlbumFavored() {
        if (collectionDao == null) {
            collectionDao = new AlbumCollectionDao(this);
        }

        if (album == null) {
            return false;
        }

        // Matches on both the album id and the current user id. For example, album 12 favored by
        // user 5 is not seen as favored when user 7 is signed in. Any non-empty result counts as
        // favored.
        ArrayList<?> favoredList = collectionDao.query(null,
                "id = ? and userId = ?", new String[] { String.valueOf(album.getId()), String.valueOf(getUserId()) }, null);
        if (favoredList != null && favoredList.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置剧照
     */
    private void setDramaImages() {
        dramaImages = new ArrayList<DailySelectionBackEntity>();
        // When there are no stills, the method returns before setDataSources, so stillsView
        // receives no data from this album.
        if (album.getMovieDramaImages() == null || album.getMovieDramaImages().size() == 0) {
            return;
        }
        dramaImages.addAll(album.getMovieDramaImages());
        stillsView.setDataSources(dramaImages);       // 设置剧照轮播数据源
    }

    /**
     * 按钮点击
     * @param view {@link View}
     */
    @Override
    public void onClick(View view) {
        // Clicks that arrive before the album has loaded are ignored by the null checks in both
        // cases.
        switch (view.getId()) {
            case R.id.daily_player_bt:
                if (album == null) {
                    return;
                }
                // Opens the player with the album id, the fixed code "A2", the category id from
                // the Intent and true.
                Navigator.navigateToPlayer(this, album.getId(), "A2", categoryId, true);
                break;
            case R.id.daily_favor_bt:
                if (album == null) {
                    return;
                }
                // The button reports 1 to cancel or 2 to add, as handleFavorAction expects.
                handleFavorAction(favorButton.getFavorType());
                break;
        }
    }

    /**
     * 点击收藏
     * @param type 收藏操作类型: 1-取消收藏, 2-添加收藏
     */
    private void handleFavorAction(int type) {
        // 未登录账号本地收藏
        if (!hasUser()) {
            // Without a user, the change is made only locally and the button toggles at once, with
            // no network involved. The toggle also runs for a type other than 1 or 2, even though
            // no database change is made then.
            switch (type) {
                case 1:   // 取消收藏
                    deleteLocalFavorite();
                    break;
                case 2:    // 添加收藏
                    saveLocalFavorite();
                    break;
            }
            favorButton.toggleFavor();
            return;
        }
        // Users with an account need the network. Without it the button state and local table are
        // left untouched.
        if (!SystemUtils.isNetworkAvailable(this)) {
            ToastUtils.showPlayerToast(this, getString(R.string.plase_check_net));
            return;
        }

        switch (type) {
            case 1:
                requestDeleteFavorite();
                break;
            case 2:
                if (album == null) {
                    return;
                }
                // getIsCollectStatus holds the value loaded with the album, and nothing in this
                // class updates it. With 0 the album is added directly. With 1 a delete runs
                // first, and its success callback issues the add. Any other value does nothing.
                switch (album.getIsCollectStatus()) {    // 状态为1时先取消收藏, 成功后再重新收藏
                    case 0:
                        requestAddFavorite();
                        break;
                    case 1:
                        this.favorAfterDelete = true;
                        requestDeleteFavorite();
                        break;
                }
                break;
        }
    }

    /**
     * 取消收藏本地影片
     */
    private void deleteLocalFavorite() {
        // Lazily creates the DAO here as well, so it works even when isAlbumFavored has not run.
        if (collectionDao == null) {
            collectionDao = new AlbumCollectionDao(this);
        }
        if (album == null) {
            return;
        }
        collectionDao.delete("id = ? and userId = ?",
                new String[] { String.valueOf(album.getId()), String.valueOf(getUserId()) });
    }

    /**
     * 收藏本地影片
     */
    private void saveLocalFavorite() {
        if (collectionDao == null) {
            collectionDao = new AlbumCollectionDao(this);
        }
        if (album == null) {
            return;
        }
        // When the conversion returns null, nothing is inserted. The button has still been toggled
        // by the caller in the no-user path.
        CollectionEntity entity = CommonUtils.toCollectionEntity(album, getUserId());
        if (entity == null) {
            return;
        }
        collectionDao.insert(entity);
    }

    /**
     * 取消收藏当前影片
     */
    private void requestDeleteFavorite() {
        if (!hasUser()) {
            return;
        }
        if (album == null) {
            return;
        }

        // The button is disabled so repeated clicks can't stack requests. Both branches of
        // deleteFavoriteCallback re-enable it.
        favorButton.setEnabled(false);
        deleteRequest(String.format(UrlConfig.deleteFavoriteByMovieUrl, String.valueOf(getUserId()), String.valueOf(album.getId())), null, null, deleteFavoriteCallback);
    }

    /**
     * 收藏当前影片
     */
    private void requestAddFavorite() {
        if (!hasUser()) {
            return;
        }
        // Returns null when album is null. The empty check then exits before the button is
        // disabled, so it is never left disabled without a request.
        String json = buildFavoriteJson();
        if (TextUtils.isEmpty(json)) {
            return;
        }

        favorButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        // The JSON is sent as the single form field userFavorite.
        params.put("userFavorite", json);

        postRequest(UrlConfig.addFavoriteUrl, params, null, addFavoriteCallback);
    }

    /**
     * 获取收藏时提交的 userFavorite JSON 字符串
     * @return JSON 字符串
     */
    private String buildFavoriteJson() {
        if (album == null) {
            return null;
        }

        FavoriteAlbumEntity entity = new FavoriteAlbumEntity();
        // The entity is built with the fixed id 0 and state 1, plus the current user id and this
        // album's id.
        entity.setId(0);
        entity.setUserId(getUserId());
        entity.setMovieId(album.getId());
        entity.setState(1);

        return entity.toJson();
    }

    /**
     * 收藏当前影片回调
     */
    private HttpUtils.HttpCallback addFavoriteCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int statusCode, String responseString) {
            // The button is re-enabled before parsing, so it works again even if the response is
            // an error.
            favorButton.setEnabled(true);
            try {
                // The parse result is discarded. The parser serves only to throw
                // ServiceRequestException on an error response, which skips the local save and
                // button update.
                new ErrorParser().parse(responseString);
                // Mirroring the server add into the local table keeps a later refreshFavorState in
                // agreement with the server.
                saveLocalFavorite();
                favorButton.setFavored();
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            favorButton.setEnabled(true);
            ToastUtils.showPlayerToast(DailySelectionActivity.this, getErrorMessage(error));
        }
    };

    /**
     * 取消收藏当前影片回调
     */
    private HttpUtils.HttpCallback deleteFavoriteCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int statusCode, String responseString) {
            favorButton.setEnabled(true);
            try {
                new ErrorParser().parse(responseString);
                // The local row is removed and the button reset before any chained add. Trace:
                // status 1 and the user presses add, so the delete succeeds, the button shows
                // unfavored, requestAddFavorite runs, and its success saves the row and shows
                // favored.
                deleteLocalFavorite();
                favorButton.setUnfavored();
                if (favorAfterDelete) {
                    // The flag is cleared only after the add is issued. addFavoriteCallback never
                    // reads it, so this order does not change the outcome.
                    requestAddFavorite();
                    favorAfterDelete = false;
                }
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError error) {
            // On a network error the flag is not cleared, and neither the local table nor the
            // button state changes.
            favorButton.setEnabled(true);
            ToastUtils.showPlayerToast(DailySelectionActivity.this, getErrorMessage(error));
        }
    };

    /**
     * 监听 back 键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is checked, so one back press calls finish once rather than again on
        // key up. The event is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
