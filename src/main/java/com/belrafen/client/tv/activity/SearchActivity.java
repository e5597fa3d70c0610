package com.belrafen.client.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.belrafen.client.tv.R;
import com.belrafen.client.tv.api.UrlConfig;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.entity.HotAlbumEntity;
import com.belrafen.client.tv.service.exception.ServiceRequestException;
import com.belrafen.client.tv.service.net.HttpUtils;
import com.belrafen.client.tv.service.parser.HotAlbumLikeParser;
import com.belrafen.client.tv.util.CommonUtils;
import com.belrafen.client.tv.util.Navigator;
import com.belrafen.client.tv.widget.KeyBoardView;
import com.belrafen.client.tv.widget.SearchListItemWidget;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

import java.util.List;

/**
 * 搜索：在屏幕键盘上输入片名首字母，列出匹配的影片，确定键播放
 */
public class SearchActivity extends BaseActivity implements KeyBoardView.KeyBoardListener {

    private LinearLayout resultLayout;
    private String pageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = getIntent().getStringExtra("PAGE_CODE");
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundResource(R.drawable.new_home_bg);
        KeyBoardView keyBoard = new KeyBoardView(this);
        keyBoard.setOnKeyBoardListener(this);
        // 键盘一行 6 × 90 + 5 × 10 = 590，其余宽度留给结果
        root.addView(keyBoard, new LinearLayout.LayoutParams(screen.toPxByWidth(590.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
        resultLayout = new LinearLayout(this);
        root.addView(resultLayout);
        setContentView(root);
        keyBoard.requestDefaultFocus();
        onActivityAttached(this);
    }

    @Override
    public void onTextChanged(String text) {
        // 空格按表单编码写成 "+"：request 会再 format 一次地址，"%20" 过不去
        request(String.format(UrlConfig.movieSearchLikeUrl, text.replace(' ', '+')), searchCallback);
    }

    @Override
    public void onTextCleared() {
        resultLayout.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRightEdge() {
        if (resultLayout.getChildCount() > 0) {
            resultLayout.getChildAt(0).requestFocus();
        }
    }

    private void showResults(List<HotAlbumEntity> albums) {
        resultLayout.removeAllViews();
        for (final HotAlbumEntity album : albums) {
            final SearchListItemWidget item = new SearchListItemWidget(this);
            item.getTitleTv().setText(album.getMovieName());
            item.getRecommendTitle().setText(album.getLfadvert());
            item.getAlbumImg().loadCornered(this, album.getMovieImageUrl(), screen.toPxByWidth(256.0F),
                    screen.toPxByWidth(349.0F), screen.toPxByWidth(12.0F), ImageLoadView.ImageCategory.POSTER);
            item.setAlbumType(album.getVip_movie());
            item.setFocusable(true);
            item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    item.setOnFocusChanged(hasFocus);
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateToPlayer(SearchActivity.this, album.getMovieId(), pageCode, -1);
                }
            });
            resultLayout.addView(item);
        }
    }

    private HttpUtils.HttpCallback searchCallback = new HttpUtils.HttpCallback() {
        @Override
        public void onSuccess(int code, String data) {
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
