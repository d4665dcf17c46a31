/*
 * Stand-in for the TextDrawable library, written for this project from its caller
 * (CustomListAdapter): a rectangle or circle in a colour, with an optional darker border, and a
 * short white text (a letter or a number) centred on it.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class TextDrawable extends ShapeDrawable {

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    /** builder().beginConfig().withBorder(n).endConfig().rect() gives an IBuilder of bordered rectangles. */
    public static class Builder implements IBuilder {
        private int borderThickness;
        private boolean round;

        public Builder beginConfig() {
            return this;
        }

        public Builder withBorder(int thickness) {
            borderThickness = thickness;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public IBuilder rect() {
            round = false;
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(round ? new OvalShape() : new RectShape(), text, color, borderThickness);
        }

        public TextDrawable buildRound(String text, int color) {
            round = true;
            return build(text, color);
        }
    }

    private final String text;
    private final int borderThickness;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Shape shape, String text, int color, int borderThickness) {
        super(shape);
        this.text = text;
        this.borderThickness = borderThickness;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        // The text is always fake bold here. The TextDrawable library's builder leaves bold off
        // unless its bold option is set, and this builder has no such option.
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
        borderPaint.setColor(darker(color));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (borderThickness > 0) {
            RectF border = new RectF(bounds);
            border.inset(borderThickness / 2f, borderThickness / 2f);
            if (getShape() instanceof OvalShape) {
                canvas.drawOval(border, borderPaint);
            } else {
                canvas.drawRect(border, borderPaint);
            }
        }
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    /** No size of its own: it fills the bounds that its view gives it. */
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    private static int darker(int color) {
        return Color.rgb((int) (Color.red(color) * 0.9f), (int) (Color.green(color) * 0.9f),
                (int) (Color.blue(color) * 0.9f));
    }
}
