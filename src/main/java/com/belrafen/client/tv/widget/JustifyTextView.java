/*
 * Draws the TextView's wrapped text itself and does not call the super onDraw. Each non-final line
 * is spread across the full view width by equal gaps between characters, and the last line stays
 * left-aligned. onDraw walks the lines of the Layout that TextView has already computed and
 * chooses, per line, plain or justified drawing. drawJustifiedLine draws a leading two-space
 * indent or two full-width spaces at natural width and spreads only the characters after them.
 */
package com.belrafen.client.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字符对齐的textview
 */
public class JustifyTextView extends TextView {

    /**
     * Shared between onDraw and drawJustifiedLine as the y of the line being drawn. It starts at
     * one text size and grows by the line step minus 2 px per line.
     */
    private int baselineY;
    private int viewWidth;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public JustifyTextView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // Measured width is the span each justified line is stretched to; padding is not
        // subtracted here.
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        // 依次逐行绘制
        baselineY = 0;
        baselineY += getTextSize();
        Layout layout = getLayout();
        if(layout == null)
        {
            return;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Line step comes from font metrics scaled by the layout's spacing. For example, ascent
        // -30 and descent 8 give 38; with multiplier 1.0 and add 0 the step stays 38, and the
        // advance below makes it 36.
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        textHeight = (int)(textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for(int index = 0; index < layout.getLineCount(); ++index) {
            // 行的文字索引
            int lineStart = layout.getLineStart(index);
            int lineEnd = layout.getLineEnd(index);

            // Natural width of the line's text before any extra spacing, used to find the slack to
            // distribute.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // An empty line ends the loop, so no later lines are drawn.
            if(TextUtils.isEmpty(line))
            {
                break;
            }else if(index < layout.getLineCount() - 1)
            {
                // Lines ending in a newline are drawn left-aligned, so a paragraph's closing line
                // is not stretched.
                if(shouldJustify(line))
                {
                    drawJustifiedLine(canvas, lineStart, line, width);
                }else
                {
                    canvas.drawText(line, 0, baselineY, paint);
                }
            }else
            {
                // 最后一行，依旧是左对齐
                canvas.drawText(line, 0, baselineY, paint);
            }
            baselineY += textHeight - 2;
        }
    }

    /**
     * 绘制对齐的行
     * @param canvas 画布
     * @param lineStart 行开始的文字索引
     * @param line 需要绘制的行
     * @param lineWidth 行的宽度
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float lineWidth)
    {
        float x = 0;
        if(startsWithIndent(lineStart, line))
        {
            // 开头两个space
            canvas.drawText("  ", 0, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }

        int totalTextWidth = line.length() - 1;
        // 空余的宽度
        float whiteSpace = viewWidth - lineWidth;
        // 判断是不是要留出2个全角空格的间距，要留出的话，不计入，计算对齐的时候就不会包含这两个字符了
        int startKeepIndex = 0;
        // Two leading full-width spaces (U+3000) are drawn at natural width and skipped by the
        // loop below, though their width still counts in lineWidth.
        if(line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000')
        {
            startKeepIndex = 2;
            String space = line.substring(0, 2);
            float spaceWidth = StaticLayout.getDesiredWidth(space, getPaint());
            canvas.drawText(space, x, baselineY, getPaint());
            x += spaceWidth;
        }

        // 留出间距
        float interval = whiteSpace / totalTextWidth;
        for(int index = startKeepIndex; index < line.length(); ++index)
        {
            String character = String.valueOf(line.charAt(index));
            float characterWidth = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, x, baselineY, getPaint());
            // Each character advances by its own width plus the same interval, so the last
            // character ends near the right edge.
            x += characterWidth + interval;
        }
    }

    private boolean startsWithIndent(int lineStart, String line) {
        // A line counts as indented only if it has more than three characters and starts with two
        // ASCII spaces.
        return (line.length() > 3) && line.charAt(0) == ' '
                && line.charAt(1) == ' ';
    }

    private boolean shouldJustify(String line) {
        // A line is justified only if it is non-empty and its last character is not a newline.
        return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }
}
