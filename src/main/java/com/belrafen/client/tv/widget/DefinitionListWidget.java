/*
 * Shows a horizontal row of focusable text buttons, one per DefinitionsEntity, and lets a
 * remote-control user pick a playback quality. The constructors fill it with a default list of LD,
 * SD and HD, and setDataSource can replace that list. Each button carries its entity as its plain
 * tag and its list index under R.id.definition. dispatchKeyEvent reads that index to keep focus
 * inside the row. onFocusChange and highlightSelected colour the buttons from the entity's
 * selected flag, which only focusCurrentDefinition sets from the stored quality. onClick writes
 * the chosen value into QualityPrefs and reports it through Callback.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrafen.client.tv.R;
import com.belrafen.client.tv.commom.BelrafenTvApplication;
import com.belrafen.client.tv.service.entity.DefinitionsEntity;
import com.belrafen.client.tv.util.AnalyticsUtils;
import com.belrafen.client.tv.util.DefinitionUtil;
import com.belrafen.client.tv.util.ResolutionUtil;
import com.belrafen.client.tv.util.ToastUtils;
import com.belrafen.client.tv.util.prefs.QualityPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 传入一个list，list长度是多少就显示多少个清晰度
 */

public class DefinitionListWidget extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Horizontal container for the buttons; setDataSource clears and refills it.
     */
    private LinearLayout definitionLayout;

    /**
     * Holds the same buttons as definitionLayout in the same order, so entry i is the button
     * tagged with index i; a new list replaces it on each non-empty setDataSource.
     */
    private List<View> definitionViews;

    /**
     * Converts design sizes to pixels for this screen; it must exist before setDataSource runs,
     * which is why initDefinitions creates it first.
     */
    private ResolutionUtil scaler;

    /**
     * Receives up-key and selection events; it may be null, and both places that use it check for
     * that.
     */
    private Callback callback;

    public DefinitionListWidget(Context context) {
        super(context);
        initDefinitions();
    }

    /**
     * Builds the default row. scaler, definitionLayout and definitionViews are set only through the
     * one- and two-argument constructors, and every other method here relies on them.
     */
    public DefinitionListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefinitions();
    }

    public DefinitionListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 清晰度
     */
    private void initDefinitions() {
        scaler = new ResolutionUtil(getContext());

        definitionLayout = new LinearLayout(getContext());
        definitionLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These are RelativeLayout params: a left margin of 40 width units, with the row centred
        // vertically in this widget.
        layoutParams.leftMargin = scaler.toPxByWidth(40f);
        layoutParams.addRule(CENTER_VERTICAL);

        definitionLayout.setLayoutParams(layoutParams);
        addView(definitionLayout);

        // The default entries pair the values LD, SD and HD with labels 1, 2 and 3 from
        // DefinitionUtil; onClick compares these value strings with QualityPrefs and uses them to
        // pick the analytics event.
        DefinitionsEntity ld = new DefinitionsEntity();
        ld.setValue("LD");
        ld.setName(DefinitionUtil.getDefinitionLabel(getContext(), 1));

        DefinitionsEntity sd = new DefinitionsEntity();
        sd.setValue("SD");
        sd.setName(DefinitionUtil.getDefinitionLabel(getContext(), 2));

        DefinitionsEntity hd = new DefinitionsEntity();
        hd.setValue("HD");
        hd.setName(DefinitionUtil.getDefinitionLabel(getContext(), 3));

        List<DefinitionsEntity> defaultEntities = new ArrayList<>();
        defaultEntities.add(ld);
        defaultEntities.add(sd);
        defaultEntities.add(hd);
        setDataSource(defaultEntities);
    }

    /**
     * Rebuilds the buttons from definitions in list order. A null or empty list returns early and
     * keeps the existing buttons and definitionViews, so this method never empties the row.
     */
    public void setDataSource(List<DefinitionsEntity> definitions) {
        if (definitions == null || definitions.size() == 0) {
            return;
        }

        definitionLayout.removeAllViews();
        definitionViews = new ArrayList<>();
        for (int i = 0; i < definitions.size(); i++) {
            TextView textView = new TextView(getContext());
            // Every button starts in the unselected colour, white at alpha 102 of 255, until
            // onFocusChange changes it.
            textView.setTextColor(Color.argb(102, 255, 255, 255));
            textView.setTextSize(scaler.spToPx(33f));
            textView.setFocusable(true);
            textView.setBackgroundResource(R.drawable.new_album_detail_description_bg);
            textView.setText(definitions.get(i).getName());
            // The plain tag holds the entity for click and focus handling, and the keyed tag holds
            // index i for isFirstItemFocused and isLastItemFocused; with three entries the indices
            // are 0, 1 and 2, and 2 equals size - 1.
            textView.setTag(definitions.get(i));
            textView.setTag(R.id.definition, i);
            textView.setGravity(Gravity.CENTER);
            textView.setOnFocusChangeListener(this);
            textView.setOnClickListener(this);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(scaler.toPxByWidth(368f), scaler.toPxByHeight(87f));
            params.rightMargin = scaler.toPxByWidth(10f);
            textView.setLayoutParams(params);

            definitionLayout.addView(textView);
            /*
             * 不能在上下循环
             */
            textView.setNextFocusDownId(-1);

            definitionViews.add(textView);
        }
    }

    /**
     * 设置选中的清晰度,并使其焦点在此选项上(这里的definition是string)
     */
    public void focusCurrentDefinition() {
        // The first pass clears the selected flag on every entity and dims every button except the
        // focused one, whose colour is left to onFocusChange.
        for (View view : definitionViews) {
            ((DefinitionsEntity) view.getTag()).setSelected(false);
            if (!view.isFocused()) {
                ((TextView) view).setTextColor(Color.argb(102, 255, 255, 255));
            }
        }
        // The second pass marks the first entity whose value equals the stored quality and moves
        // focus to its button; if none matches, nothing is selected and focus stays where it was.
        for (int i = 0; i < definitionViews.size(); i++) {
            TextView textView = (TextView) definitionViews.get(i);
            DefinitionsEntity definition = (DefinitionsEntity) textView.getTag();
            if (definition.getValue().equals(QualityPrefs.getInstance(getContext()).getQuality())) {
                definition.setSelected(true);
                textView.requestFocus();
                break;
            }
        }
    }

    /**
     * Acts on key-down only, and returning true consumes the key. Up goes to handleUpKey and down
     * is always consumed. Left and right are consumed only on the first or last button, so focus
     * cannot leave the row sideways. Key-up events and other keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return handleUpKey();
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return isFirstItemFocused();
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return isLastItemFocused();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Consumes the key only when a callback is set: it calls onUpPressed, then gives the selected
     * button its highlight colour again. Without a callback it returns false, and dispatchKeyEvent
     * passes that false on without the default dispatch.
     */
    public boolean handleUpKey() {
        if (callback != null) {
            callback.onUpPressed();
            highlightSelected();
            return true;
        }

        return false;
    }

    /**
     * Returns true when the focused view in this widget is the button whose index tag equals the
     * last index, and false when nothing or a non-TextView has focus.
     */
    public boolean isLastItemFocused() {
        View focusedChild = findFocus();
        if (focusedChild instanceof TextView) {
            TextView distance = (TextView) findFocus();
            int lastDefinition = (int) distance.getTag(R.id.definition);
            if (lastDefinition == definitionViews.size() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as isLastItemFocused, made against index 0.
     */
    public boolean isFirstItemFocused() {
        View focusedChild = findFocus();
        if (focusedChild instanceof TextView) {
            TextView distance = (TextView) findFocus();
            int firstDefinition = (int) distance.getTag(R.id.definition);
            if (firstDefinition == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置回调
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A focused button turns full white. When it loses focus, the selected entry takes the
     * highlight colour and any other entry goes back to dimmed white.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        TextView distance = (TextView) v;
        DefinitionsEntity definition = (DefinitionsEntity) distance.getTag();
        if (hasFocus) {
            distance.setTextColor(Color.WHITE);
        } else {
            if (definition.isSelected()) {
                distance.setTextColor(Color.parseColor("#dab741"));
            } else {
                distance.setTextColor(Color.argb(102, 255, 255, 255));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the quality that is already stored only shows a toast, built from the
        // already-set title, the label for that code up to its first '(', and the model string.
        DefinitionsEntity definition = (DefinitionsEntity) v.getTag();
        if(definition.getValue().equals(QualityPrefs.getInstance(getContext()).getQuality())){
            // 已是当前清晰度，toast提示
            ToastUtils.showPlayerToast(getContext(),
                    getContext().getString(R.string.definition_error_have_title)+DefinitionUtil.getDefinitionLabelByCode(getContext(), definition.getValue()).substring(0,DefinitionUtil.getDefinitionLabelByCode(getContext(), definition.getValue()).indexOf("("))+getContext().getString(R.string.definition_model));

        }else{
            TextView distance = (TextView) v;
            // The quality is saved before the callback runs, so the callback can read the new
            // value from QualityPrefs; the selected flags and colours are not changed here.
            QualityPrefs.getInstance(getContext()).setQuality(definition.getValue());
            if (callback != null) {
                callback.onDefinitionSelected(definition, distance.getText().toString());
            }

            // Chooses one analytics event for each known value by reading back the preference just
            // saved; any other value sends no event.
            if("LD".equals(QualityPrefs.getInstance(getContext()).getQuality())) {
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P3_480p_click");
            }else if("SD".equals(QualityPrefs.getInstance(getContext()).getQuality())) {
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P3_720p_click");
            }else if("HD".equals(QualityPrefs.getInstance(getContext()).getQuality())) {
                AnalyticsUtils.trackEvent(BelrafenTvApplication.getInstance(), "P3_1080p_click");
            }
        }

    }

    /**
     * Only colours the selected buttons and does not dim the others, so it relies on
     * focusCurrentDefinition or onFocusChange to set their colours.
     */
    private void highlightSelected() {
        for (int i = 0; i < definitionViews.size(); i++) {
            final TextView textView = (TextView) definitionViews.get(i);
            DefinitionsEntity definition = (DefinitionsEntity) textView.getTag();
            if (definition.isSelected()) {
                textView.setTextColor(Color.parseColor("#dab741"));
            }
        }
    }

    /**
     * Implemented by the owner: onUpPressed fires when up is pressed in this row, and
     * onDefinitionSelected fires with the entity and button text after a new quality is saved.
     */
    public interface Callback {
        void onUpPressed();
        void onDefinitionSelected(DefinitionsEntity definition, String definitionText);
    }
}
