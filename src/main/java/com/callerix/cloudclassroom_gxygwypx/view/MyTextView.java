/*
 * Draws a TextView's text itself so that wrapped lines fill the full width. The line breaks come
 * from the view's own Layout, but super.onDraw is never called: onDraw places each line at x 0.
 * Lines that are not last and do not end in a newline are spread character by character by
 * drawJustifiedLine, and the rest are drawn as is. baselineY is the shared cursor; it starts at
 * the text size and moves down by one line spacing per line.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {
    private int viewWidth;//控件宽度
    /**
     * Baseline of the line being drawn; drawJustifiedLine reads it.
     */
    private int baselineY;


    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        final TextPaint paint = getPaint();
        // The color and drawable state must be copied by hand, since no super drawing sets up the
        // paint.
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        baselineY = 0;

        float textSize = getTextSize();
        // The first baseline sits at the text size below the top; all lines start at x 0.
        baselineY += textSize;
        /**
         * 获取TextView每行的宽度和每行显示的文字控件宽度。
         * 1、每行宽度全部等于控件的宽添加对齐方式
         */
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            //多行文字的间距
            int newLineSpace = (int) ((int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) * layout.getSpacingMultiplier() + layout.getSpacingAdd());
            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                // Natural width of the line, whose shortfall from viewWidth the justifier spreads
                // out.
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                //换行文本
                if (i < layout.getLineCount() - 1) {
                    //软换行
                    if (isSoftWrapped(line)) {
                        drawJustifiedLine(canvas, lineStart, line, width);
                    } else {
                        canvas.drawText(line, 0, baselineY, paint);
                    }
                } else {//最后一行
                    // The last line is never stretched.
                    canvas.drawText(line, 0, baselineY, paint);
                }
                baselineY += newLineSpace;
            }

        }

    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;
        // A leading pair of plain spaces is drawn as an indent and cut off before the gaps are
        // spread.
        if (hasIndent(lineStart, line)) {
            //绘制缩进
            String space = "  ";
            canvas.drawText(space, x, baselineY, getPaint());
            float indentWidth = StaticLayout.getDesiredWidth(space, getPaint());
            x += indentWidth;

            //去除缩进
            line = line.substring(2);
        }
        // Gaps are spread over length-1 slots, e.g. 20 px short over 11 characters gives 2 px per
        // gap; a one-character line divides by zero, so gap becomes infinite.
        int gapCount = line.length() - 1;
        int beginIndex = 0;
        //改正这一行2个占位符
        if (line.length() > 2) {
            String substring = line.substring(0, 2);
            if (substring.charAt(0) == '　' && substring.charAt(1) == '　') { //这里必须用单引号，占一个字符，检查是否有2个占位符
                float leadWidth = StaticLayout.getDesiredWidth(substring, getPaint());
                canvas.drawText(substring, x, baselineY, getPaint());
                x += leadWidth;
                beginIndex = 2;
            }
        }

        // width still includes any indent or leading pair, so only the space left after the whole
        // line is spread out.
        float gap = (viewWidth - width) / gapCount;
        //绘制剩余文本
        for (int i = beginIndex; i < line.length(); i++) {
            String character = String.valueOf(line.charAt(i));
            float charWidth = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, x, baselineY, getPaint());
            // Each character is drawn alone and followed by its own width plus the gap.
            x += (gap + charWidth);
        }
    }

    //检查是否有缩进位空格
    private boolean hasIndent(int lineStart, String line) {
        // More than 3 characters are needed, so text still remains after the indent is cut off.
        return line.length() > 3 && (line.charAt(0) == ' ') && (line.charAt(1) == ' ');
    }

    /**
     * 是否是软换行
     */
    private boolean isSoftWrapped(String line) {
        // A line counts as soft-wrapped when it is non-empty and its last character is not a
        // newline.
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }


}
