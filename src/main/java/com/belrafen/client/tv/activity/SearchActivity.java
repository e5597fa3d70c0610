/*
 * Builds its layout in code: a left column holding the input box and on-screen keyboard, and a
 * four-column result grid beside it. Each keyboard text change sends a search, and only the answer
 * for the newest text reaches searchCallback, which parses it and replaces the albums shown.
 * Moving right off the keyboard enters a non-empty grid, and choosing an item opens the player
 * with its album's movie id.
 */
package com.belrafen.client.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.adapter.HotAlbumAdapter2;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.HotAlbumEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.HotAlbumLikeParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.widget.HomeAlbumHorizonListItem;
import com.belrafen.client.tv.widget.KeyBoardView;
import com.belrafen.client.tv.widget.ViewEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：在屏幕键盘上输入片名首字母，输入框显示已输入的字母，匹配的影片排在可滚动的网格里，确定键播放
 */
public class SearchActivity extends BaseActivity implements KeyBoardView.KeyBoardListener {

    private VerticalGridView resultGrid;
    private HotAlbumAdapter2 adapter;
    /**
     * Replaced, not changed in place, by each result; the item listener indexes into it, so it
     * must be the list last given to the adapter.
     */
    private List<HotAlbumEntity> albums = new ArrayList<>();
    /**
     * From the PAGE_CODE extra, null if absent; passed to the player with each chosen album.
     */
    private String pageCode;
    /**
     * The newest searched text; answers for any other text are dropped.
     */
    private String latestText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = getIntent().getStringExtra("PAGE_CODE");
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundResource(R.drawable.new_home_bg);
        LinearLayout left = new LinearLayout(this);
        left.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(this);
        editText.setFocusable(false);
        editText.setBackgroundResource(R.drawable.edit_broder);
        editText.setTextColor(Color.WHITE);
        editText.setTextSize(screen.spToPx(40));
        left.addView(editText);
        KeyBoardView keyBoard = new KeyBoardView(this);
        keyBoard.setOnKeyBoardListener(this);
        keyBoard.setEditText(editText);
        left.addView(keyBoard);
        // 键盘一行 6 × 90 + 5 × 10 = 590，其余宽度留给结果
        root.addView(left, new LinearLayout.LayoutParams(screen.toPxByWidth(590.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
        resultGrid = new VerticalGridView(this);
        resultGrid.setNumColumns(4);
        resultGrid.setPadding(screen.toPxByWidth(40.0F), screen.toPxByHeight(40.0F), screen.toPxByWidth(40.0F), 0);
        resultGrid.setVerticalMargin(screen.toPxByHeight(40.0F));
        resultGrid.setHorizontalMargin(screen.toPxByWidth(50.0F));
        adapter = new HotAlbumAdapter2(this, albums);
        adapter.setListener(itemListener);
        resultGrid.setAdapter(adapter);
        // MATCH_PARENT in a horizontal LinearLayout with no weights takes the width the keyboard
        // column leaves.
        root.addView(resultGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        keyBoard.requestDefaultFocus();
        onActivityAttached(this);
    }

    @Override
    public void onTextChanged(String text) {
        // 空格按表单编码写成 "+"：request 会再 format 一次地址，"%20" 过不去
        latestText = text;
        request(String.format(UrlConfig.movieSearchLikeUrl, text.replace(' ', '+')), searchCallbackFor(text));
    }

    /**
     * Wraps searchCallback so an answer counts only while its text is still the newest: typing "a"
     * then "ab" sends two requests, and a late answer for "a" is dropped because latestText is
     * then "ab".
     */
    private HttpUtils.HttpCallback searchCallbackFor(final String text) {
        return new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(int code, String data) {
                if (text.equals(latestText)) {
                    searchCallback.onSuccess(code, data);
                }
            }

            @Override
            public void onError(VolleyError e) {
                // Errors of replaced searches are dropped too, so no toast appears for them.
                if (text.equals(latestText)) {
                    searchCallback.onError(e);
                }
            }
        };
    }

    @Override
    public void onTextCleared() {
        // Null fails every pending answer's check, so no reply refills the grid after clearing.
        latestText = null;
        adapter.clearAlbums();
    }

    @Override
    public void onBackPressed() {
        // Finishes at once without the superclass's back handling.
        finish();
    }

    @Override
    public void onRightEdge() {
        // With no results there is nothing to focus, so focus stays on the keyboard.
        if (adapter.getItemCount() > 0) {
            resultGrid.requestFocus();
        }
    }

    private void showResults(List<HotAlbumEntity> results) {
        albums = results;
        adapter.setAlbums(albums);
    }

    private ViewEventListener itemListener = new ViewEventListener() {
        @Override
        public void onViewAction(View v) {
            // Each item view's tag must be its Integer position in albums; a missing tag fails
            // when unboxed.
            Navigator.navigateToPlayer(SearchActivity.this, albums.get((int) v.getTag()).getMovieId(), pageCode, -1);
        }

        @Override
        public void onViewIndexChanged(View v, int index) {
        }

        // Every item view must be a HomeAlbumHorizonListItem for this cast.
        @Override
        public void onViewFocusChanged(View v, boolean hasFocus) {
            ((HomeAlbumHorizonListItem) v).setOnFocusChanged(hasFocus);
        }
    };

    private HttpUtils.HttpCallback searchCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String data) {
            // On a parse failure the exception message is shown and the current results stay.
            try {
                ApiResult result = new HotAlbumLikeParser().parse(data);
                showResults(CommonUtils.toDataList(result, new HotAlbumEntity()));
            } catch (ServiceRequestException e) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onError(VolleyError e) {
            showToast(getErrorMessage(e));
        }
    };
}
