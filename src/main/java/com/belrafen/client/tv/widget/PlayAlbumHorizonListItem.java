/*
 * Builds a focusable poster tile entirely in code: an album image with a corner badge on it, a
 * title strip underneath holding a name and a slogan, and episode text laid over the image's lower
 * left. Callers fill the child views through the getters, pick the badge with setAlbumType and
 * pass focus changes to setOnFocusChanged. On focus the slogan appears, both marquee texts get
 * setBl(true), the strip switches to its focused background and the whole tile scales to 1.1;
 * losing focus reverses each of these steps.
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
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ViewAnimUtil;
import com.belrafen.client.tv.widget.imageloader.ImageLoadView;

public class PlayAlbumHorizonListItem extends RelativeLayout {
    private ImageLoadView albumImg;
    private TextView episodeInfo;
    private ImageView vipImage;
    private MarqueeText name;
    private MarqueeText slogan;

    private ResolutionUtil scaler;
    private LinearLayout titleContainer;
    private LayoutParams containerParams;
    /**
     * The title strip's current background. It is fetched again after every setBackgroundResource
     * call, because that call installs a new drawable whose corner radii must be set again.
     */
    private GradientDrawable focusBackground;

    public PlayAlbumHorizonListItem(Context context) {
        super(context);
        // Only this constructor builds the child views; the two attribute-set constructors do not
        // call initViews, so the fields stay null.
        initViews();
    }

    public PlayAlbumHorizonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayAlbumHorizonListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        setFocusable(true);
        scaler = new ResolutionUtil(getContext());
        albumImg = new ImageLoadView(getContext());
        // The id lets the badge, title strip and episode text position themselves against the
        // image with RelativeLayout rules.
        albumImg.setId(R.id.album_img_id);
        // The width of 220 is the same as the title strip's width set below, so the strip lines up
        // with the image's edges.
        LayoutParams imagParams = new LayoutParams(scaler.toPxByWidth(220), LayoutParams.WRAP_CONTENT);
        albumImg.setLayoutParams(imagParams);
        addView(albumImg);

        // vip图片
        vipImage = new ImageView(getContext());
        // The badge stays hidden until setAlbumType is called with 1 or 2.
        vipImage.setVisibility(View.INVISIBLE);
        vipImage.setBackgroundResource(R.drawable.vip_img);
        LayoutParams vipParams = new LayoutParams(scaler.toPxByWidth(63), scaler.toPxByHeight(34));
        // Aligning top and right edges with the image puts the badge in the image's top-right
        // corner.
        vipParams.addRule(RelativeLayout.ALIGN_TOP, R.id.album_img_id);
        vipParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.album_img_id);
        vipImage.setLayoutParams(vipParams);
        addView(vipImage);

        // 下面的半透明title
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        // This background must inflate to a GradientDrawable, because the cast at the end of
        // initViews depends on it.
        titleContainer.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_unfocus);
        containerParams = new LayoutParams(scaler.toPxByWidth(220), LayoutParams.WRAP_CONTENT);
        containerParams.addRule(BELOW, R.id.album_img_id);
        titleContainer.setLayoutParams(containerParams);
        addView(titleContainer);

        name = new MarqueeText(getContext());
        // The unfocused starting state; showFocusedState switches it to true.
        name.setBl(false);
        name.setPadding(scaler.toPxByWidth(5), scaler.toPxByWidth(5), scaler.toPxByWidth(5), scaler.toPxByWidth(5));
        name.setSingleLine();
        name.setTextColor(0xffffffff);
        name.setTextSize(scaler.spToPx(28));
        LinearLayout.LayoutParams nameparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameparams.topMargin = scaler.toPxByHeight(3);
        nameparams.gravity = Gravity.CENTER_HORIZONTAL;
        name.setLayoutParams(nameparams);
        titleContainer.addView(name);

        slogan = new MarqueeText(getContext());
        // GONE takes the slogan out of the layout, so the unfocused strip is only as tall as the
        // name.
        slogan.setVisibility(View.GONE);
        slogan.setBl(false);
        slogan.setPadding(scaler.toPxByWidth(5), 0, scaler.toPxByWidth(5), scaler.toPxByWidth(5));
        slogan.setSingleLine();
        slogan.setTextColor(0xffffffff);
        slogan.setTextSize(scaler.spToPx(22));
        LinearLayout.LayoutParams sloganParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sloganParams.gravity = Gravity.CENTER_HORIZONTAL;
        slogan.setLayoutParams(sloganParams);
        titleContainer.addView(slogan);

        // 集信息
        episodeInfo = new TextView(getContext());
        episodeInfo.setVisibility(View.INVISIBLE);
        // An alpha of 153 out of 255 gives white at 60% opacity.
        episodeInfo.setTextColor(Color.argb(153, 255, 255, 255));
        episodeInfo.setTextSize(scaler.spToPx(25));
        episodeInfo.setSingleLine();
        RelativeLayout.LayoutParams episodeLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        episodeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        episodeLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.album_img_id);
        episodeLp.leftMargin=scaler.toPxByWidth(10);
        // The text sits 10 scaled units in from the left and 60 above the image's bottom edge.
        episodeLp.bottomMargin=scaler.toPxByHeight(60);
        episodeInfo.setLayoutParams(episodeLp);
        addView(episodeInfo);


        focusBackground = (GradientDrawable) titleContainer.getBackground();
        // setCornerRadii takes x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. Here the top two stay square and the bottom two are rounded by 12 scaled units.
        float[] focusOutlineRadius = new float[]{0,0,0,0,scaler.toPxByWidth(12),scaler.toPxByWidth(12),scaler.toPxByWidth(12),scaler.toPxByWidth(12)};
        focusBackground.setCornerRadii(focusOutlineRadius);
    }

    /**
     * 隐藏slogan
     */
    public void hideSlogan() {
        slogan.setVisibility(GONE);
    }

    /**
     * 设置专辑类型
     */
    public void setAlbumType(int type) {
        // 0 hides the badge, 1 shows the vip drawable and 2 shows the limit-free drawable. Any
        // other value leaves the badge as it is.
        switch (type) {
            case 0:
                vipImage.setVisibility(View.INVISIBLE);
                break;
            case 1:
                vipImage.setBackgroundResource(R.drawable.vip_img);
                if (vipImage.getVisibility() != View.VISIBLE)
                    vipImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                vipImage.setBackgroundResource(R.drawable.icon_limit_free_img);
                if (vipImage.getVisibility() != View.VISIBLE)
                    vipImage.setVisibility(View.VISIBLE);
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

    private void showFocusedState() {
        slogan.setVisibility(VISIBLE);
        name.setBl(true);
        slogan.setBl(true);
        // The bottom padding is removed while the slogan is visible beneath the name, which joins
        // the two lines. showUnfocusedState restores the padding to 5.
        name.setPadding(scaler.toPxByWidth(5), scaler.toPxByWidth(5), scaler.toPxByWidth(5), 0);
        // Scales this whole tile, strip included, through ViewAnimUtil, with 300 as the duration
        // argument.
        ViewAnimUtil.scaleView(this, 1.1f, 1.1f, 300);
        // Swapping the resource replaces the drawable, so the next two lines fetch it again and
        // reapply the bottom-only rounding.
        titleContainer.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_focus);
        focusBackground = (GradientDrawable) titleContainer.getBackground();
        float[] focusOutlineRadius = new float[]{0,0,0,0,scaler.toPxByWidth(12),scaler.toPxByWidth(12),scaler.toPxByWidth(12),scaler.toPxByWidth(12)};
        focusBackground.setCornerRadii(focusOutlineRadius);
    }

    private void showUnfocusedState() {
        slogan.setVisibility(GONE);
        slogan.setBl(false);
        name.setBl(false);
        name.setPadding(scaler.toPxByWidth(5), scaler.toPxByWidth(5), scaler.toPxByWidth(5), scaler.toPxByWidth(5));
        // Scales back to 1.0 with the same helper, undoing the 1.1 scale applied on focus.
        ViewAnimUtil.scaleView(this, 1.0f, 1.0f, 300);
        titleContainer.setBackgroundResource(R.drawable.bg_for_poster_bottom_title_unfocus);
        focusBackground = (GradientDrawable) titleContainer.getBackground();
        float[] focusOutlineRadius = new float[]{0,0,0,0,scaler.toPxByWidth(12),scaler.toPxByWidth(12),scaler.toPxByWidth(12),scaler.toPxByWidth(12)};
        focusBackground.setCornerRadii(focusOutlineRadius);
    }

    public void setOnFocusChanged(boolean hasFocus) {
        if (hasFocus) showFocusedState();
        else showUnfocusedState();
    }

    public void clearState() {
    }

    public void recycle() {
    }
}
