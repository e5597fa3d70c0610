/*
 * Lays out one poster card for a horizontal list: a loaded poster image, a badge pinned to its
 * top-right corner, an episode line laid over the poster's lower part, and a title block below it
 * holding a name and an optional slogan. The context constructor builds all children in code, with
 * sizes scaled by ResolutionUtil. Callers fill in content through the getters and set the badge
 * with setAlbumType. Focus styling runs only when the caller calls setOnFocusChanged, which swaps
 * the title background, toggles the marquee flag and scales the whole card to 1.1 through
 * ViewAnimUtil.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

public class CollectAlbumHorizonListItem extends RelativeLayout {

    private ResolutionUtil dimens;

    private ImageLoadView albumImg;
    private ImageView vipImage;
    private MarqueeText slogan;
    private MarqueeText name;
    private TextView episodeInfo;

    private GradientDrawable background;

    private LinearLayout titleContainer;

    public CollectAlbumHorizonListItem(Context context) {
        super(context);
        initViews();
    }

    public CollectAlbumHorizonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectAlbumHorizonListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RelativeLayout.LayoutParams titleParams;
    private LinearLayout.LayoutParams nameParams;

    private void initViews() {
        setFocusable(true);
        dimens = new ResolutionUtil(getContext());

        // Turns off clipping so children may draw outside this layout's own bounds and padding.
        setClipToPadding(false);
        setClipChildren(false);
        // Card width is 256 scaled by screen width. The poster uses the same width and a height of
        // 349 that is also scaled by width, so its aspect ratio stays fixed across resolutions.
        setLayoutParams(new LayoutParams(dimens.toPxByWidth(256), LayoutParams.MATCH_PARENT));

        albumImg = new ImageLoadView(getContext());
        // The badge, the title block and the episode line all anchor to this id through
        // RelativeLayout rules.
        albumImg.setId(R.id.album_img_id);
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(dimens.toPxByWidth(256), dimens.toPxByWidth(349));
        albumImg.setLayoutParams(params8);
        addView(albumImg);

        vipImage = new ImageView(getContext());
        vipImage.setVisibility(INVISIBLE);
        vipImage.setBackgroundResource(R.drawable.vip_img);
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(dimens.toPxByWidth(63), dimens.toPxByHeight(34));
        params9.addRule(ALIGN_TOP, R.id.album_img_id);
        params9.addRule(ALIGN_RIGHT, R.id.album_img_id);
        vipImage.setLayoutParams(params9);
        addView(vipImage);

        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_unfocus);
        titleParams = new RelativeLayout.LayoutParams(dimens.toPxByWidth(256), RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(BELOW, R.id.album_img_id);
        titleContainer.setLayoutParams(titleParams);
        addView(titleContainer);

        name = new MarqueeText(getContext());
        name.setBl(false);
        name.setSingleLine();
        name.setTextColor(Color.WHITE);
        name.setTextSize(dimens.spToPx(30));
        nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameParams.leftMargin = nameParams.rightMargin = dimens.toPxByWidth(5);
        nameParams.topMargin = dimens.toPxByWidth(8);
        nameParams.bottomMargin = dimens.toPxByWidth(8);
        name.setLayoutParams(nameParams);
        titleContainer.addView(name);

        slogan = new MarqueeText(getContext());
        // The slogan starts GONE, so the title block shows only the name unless a caller makes it
        // visible; hideSlogan returns it to this state.
        slogan.setVisibility(GONE);
        slogan.setBl(false);
        slogan.setSingleLine();
        slogan.setTextColor(Color.WHITE);
        slogan.setTextSize(dimens.spToPx(24));
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params6.gravity = Gravity.CENTER_HORIZONTAL;
        params6.leftMargin = params6.rightMargin = dimens.toPxByWidth(5);
        params6.bottomMargin = dimens.toPxByHeight(8);
        slogan.setLayoutParams(params6);
        titleContainer.addView(slogan);

        episodeInfo = new TextView(getContext());
        // Anchored to the poster's bottom-left with a bottom margin of 60 scaled by height, so it
        // sits over the image above its bottom edge rather than in the title block. It stays
        // invisible until a caller shows it through getEpisodeInfo.
        episodeInfo.setVisibility(INVISIBLE);
        episodeInfo.setTextColor(Color.argb(153, 255, 255, 255));
        episodeInfo.setTextSize(dimens.spToPx(25));
        episodeInfo.setSingleLine();
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_LEFT);
        params2.addRule(ALIGN_BOTTOM, R.id.album_img_id);
        params2.leftMargin = dimens.toPxByWidth(10);
        params2.bottomMargin = dimens.toPxByHeight(60);
        episodeInfo.setLayoutParams(params2);
        addView(episodeInfo);

        // The cast requires the title background resource to be a GradientDrawable. The eight
        // radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so the top
        // corners stay square where the block meets the poster and the bottom corners get a radius
        // of 12 scaled by width.
        background = (GradientDrawable) titleContainer.getBackground();
        float[] corners = new float[]{0, 0, 0, 0, dimens.toPxByWidth(12), dimens.toPxByWidth(12), dimens.toPxByWidth(12), dimens.toPxByWidth(12)};
        background.setCornerRadii(corners);
    }

    /**
     * 隐藏描述
     */
    public void hideSlogan(){
        slogan.setVisibility(View.GONE);
    }

    /**
     * 设置专辑类型 Vip类 或者 限费类  或者 免费类
     */
    public void setAlbumType(int type) {
        // Codes 1 and 2 both show the badge, each with its own image, and 0 hides it. Any other
        // code leaves the badge as it was. The visibility check only skips a redundant
        // setVisibility call.
        switch (type) {
            case 0:
                vipImage.setVisibility(INVISIBLE);
                break;
            case 1:
                vipImage.setBackgroundResource(R.drawable.vip_img);
                if (vipImage.getVisibility() != VISIBLE) {
                    vipImage.setVisibility(VISIBLE);
                }
                break;
            case 2:
                vipImage.setBackgroundResource(R.drawable.icon_limit_free_img);
                if (vipImage.getVisibility() != VISIBLE) {
                    vipImage.setVisibility(VISIBLE);
                }
                break;
        }
    }

    public TextView getEpisodeInfo() {
        return episodeInfo;
    }

    public ImageLoadView getAlbumImg() {
        return albumImg;
    }

    public MarqueeText getSlogan() {
        return slogan;
    }

    public MarqueeText getName() {
        return name;
    }

    public ImageView getVipImage() {
        return vipImage;
    }

    private void setFocusedStyle() {
        name.setBl(true);
        slogan.setBl(true);
        ViewAnimUtil.scaleView(this, 1.1f, 1.1f, 300);
        // setBackgroundResource installs a new drawable, so the field and the corner radii are
        // refreshed here; the radii set earlier belonged to the old drawable.
        titleContainer.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_focus);
        background = (GradientDrawable) titleContainer.getBackground();
        float[] corners = new float[]{0, 0, 0, 0, dimens.toPxByWidth(12), dimens.toPxByWidth(12), dimens.toPxByWidth(12), dimens.toPxByWidth(12)};
        background.setCornerRadii(corners);
    }

    private void setUnfocusedStyle() {
        slogan.setBl(false);
        name.setBl(false);
        // Scaling back to 1 undoes the focused 1.1 scale, with the same duration argument.
        ViewAnimUtil.scaleView(this, 1, 1, 300);
        titleContainer.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_unfocus);
        background = (GradientDrawable) titleContainer.getBackground();
        float[] corners = new float[]{0, 0, 0, 0, dimens.toPxByWidth(12), dimens.toPxByWidth(12), dimens.toPxByWidth(12), dimens.toPxByWidth(12)};
        background.setCornerRadii(corners);
    }

    /**
     * Callers must invoke this from their own focus handling, because the card registers no focus
     * listener of its own.
     */
    public void setOnFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            setFocusedStyle();
        } else {
            setUnfocusedStyle();
        }
    }

    public void reset(){

    }

    public void release(){

    }
}
