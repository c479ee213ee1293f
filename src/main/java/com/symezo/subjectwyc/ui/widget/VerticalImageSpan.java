/*
 * An ImageSpan drawn centred on the text's vertical middle: getSize widens the line's font metrics
 * so the image fits around that middle, and draw places the image at the same middle.
 */
package com.symezo.subjectwyc.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的 ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The drawable's bounds must be set before layout; the span's width is their right edge,
        // which is the image width when left is 0.
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            int center = fontFm.ascent + fontHeight / 2;
            // Ascent is negative, so the font's middle is ascent plus half the font height. With
            // ascent -20, descent 5 and an image 40 high, the centre is -8, ascent becomes -28 and
            // descent 12, so the line grows to hold the image.
            fm.ascent = Math.min(fontFm.ascent, center - rect.height() / 2);
            fm.descent = Math.max(fontFm.descent, center + rect.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 图片中心对齐文字中心
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        // Save and restore keep this translation from moving whatever is drawn after the span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
