/*
 * Draws the progress panel shown while a new version downloads: the app icon and name, a SeekBar,
 * and a "new package" label followed by a percentage text. Progress and percentage text are
 * separate: setSeekProgress moves the bar, and setChatTitle replaces the percentage string.
 * Neither derives the other, so a caller updates both. setTitleInfo replaces the label before the
 * percentage.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.util.ResolutionUtil;

/**
 * 版本更新进度条显示
 */
public class UpdateProgressView extends RelativeLayout{

    /**
     * UI 适配工具
     */
    private ResolutionUtil scaler;
    
    private RelativeLayout container;
    
    private SeekBar seekBar;
    
    private TextView titleText;
    
    private TextView textPercent;

    public UpdateProgressView(Context context) {
        super(context);
        initView();
    }

    public UpdateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        scaler = new ResolutionUtil(getContext());
        container = new RelativeLayout(getContext());
        // The outer box is 1046 by 345 design units, and every other piece is placed inside it.
        LayoutParams params = new LayoutParams(scaler.toPxByWidth(1046), scaler.toPxByHeight(345));
        container.setLayoutParams(params);
        this.addView(container);
        
        RelativeLayout bottomLayout = new RelativeLayout(getContext()); // 背景图层
        bottomLayout.setBackgroundResource(R.drawable.icon_update_progress_bottom_bg);
        // The background is 306 units tall and pinned to the bottom, so the top 39 units of the
        // 345-unit box (345 - 306) are left bare. The 144-unit icon pinned to the top therefore
        // overlaps the background by 105 units.
        LayoutParams bLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(306));
        bLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bLayoutParams);
        container.addView(bottomLayout);
        
        ImageView iconView = new ImageView(getContext()); // 应用的icon
        iconView.setId(R.id.update_icon_photo);
        iconView.setBackgroundResource(R.drawable.icon);
        LayoutParams iconParam = new LayoutParams(scaler.toPxByWidth(144), scaler.toPxByHeight(144));
        iconParam.addRule(ALIGN_PARENT_TOP);
        iconParam.addRule(ALIGN_PARENT_LEFT);
        iconParam.leftMargin = scaler.toPxByWidth(46);
        iconView.setLayoutParams(iconParam);
        container.addView(iconView);
        
        TextView packageName = new TextView(getContext());
        packageName.setTextColor(Color.WHITE);
        packageName.setTextSize(scaler.spToPx(45));
        packageName.setText(getContext().getString(R.string.app_name));
        LayoutParams pnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pnParams.addRule(ALIGN_PARENT_TOP);
        // The 212-unit left margin clears the icon: 46 margin plus 144 width is 190, which leaves
        // a 22-unit gap before the app name.
        pnParams.leftMargin = scaler.toPxByWidth(212);
        pnParams.topMargin = scaler.toPxByHeight(20);
        packageName.setLayoutParams(pnParams);
        bottomLayout.addView(packageName);
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The SeekBar takes its look from the update_seekbar_bg layout. It is given a new id
        // because the percentage row below refers to that id.
        View seekLayout = inflater.inflate(R.layout.update_seekbar_bg, null);

        
        seekBar = (SeekBar) seekLayout.findViewById(R.id.progress_seek);
        seekBar.setId(R.id.update_update_seekbar);
        seekBar.setMinimumHeight(scaler.toPxByHeight(13)); // 设置进度条的高度
        seekBar.setThumbOffset(scaler.toPxByWidth(0)); // 设置滑块的偏移

        LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, scaler.toPxByHeight(13));
        seekParams.addRule(CENTER_VERTICAL);
        seekParams.leftMargin = scaler.toPxByWidth(40);
        seekParams.rightMargin = scaler.toPxByWidth(40);
        seekBar.setLayoutParams(seekParams);
        bottomLayout.addView(seekBar);
        
        LinearLayout pLayout = new LinearLayout(getContext());
        pLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout rules only resolve siblings. This works because the SeekBar and this row
        // are both children of bottomLayout. The row sits under the bar and against its right
        // edge.
        pLayoutParams.addRule(RelativeLayout.BELOW, R.id.update_update_seekbar);
        pLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        pLayoutParams.topMargin = scaler.toPxByWidth(35);
        pLayoutParams.rightMargin = scaler.toPxByWidth(40);
        pLayout.setLayoutParams(pLayoutParams);
        bottomLayout.addView(pLayout);
        
        titleText = new TextView(getContext());
        titleText.setTextSize(scaler.spToPx(30));
        titleText.setText(getContext().getString(R.string.update_package_new));
        titleText.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams texPParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(texPParams);
        pLayout.addView(titleText);
        
        textPercent = new TextView(getContext());
        textPercent.setTextSize(scaler.spToPx(30));
        textPercent.setText("0%");
        textPercent.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams texTParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        texTParams.leftMargin = scaler.toPxByWidth(5);
        textPercent.setLayoutParams(texTParams);
        pLayout.addView(textPercent);
        
        // With max 100 the progress value reads as a percentage. For example, setSeekProgress(45)
        // fills 45% of the bar.
        seekBar.setMax(100);
        seekBar.setProgress(0);
    }
    
    /**
     * 设置更新信息的标题
     */
    public void setTitleInfo(String title) {
        this.titleText.setText(title);
    }
    
    /**
     * 设置当前更新的进度
     */
    public void setSeekProgress(int pro) {
        // Expects 0 to 100 because of setMax(100). SeekBar clamps values outside that range. The
        // percentage text is not touched here.
        this.seekBar.setProgress(pro);
    }

    public void setChatTitle(String title) {
        // Replaces the percentage text, which starts as "0%". No formatting is added, so the
        // caller passes the full string, for example "45%".
        this.textPercent.setText(title);
    }
}
