/*
 * Stand-in for the SwitchButton library's switch, written for this project from its callers
 * (ListViewCheckboxesActivity's category rows and fr_search): a CompoundButton drawn as a track and
 * thumb. A click runs the OnClickListener first and only then flips the state, as
 * ListViewCheckboxesActivity's handler reads isChecked() before the change and stores its negation.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(new SwitchDrawable(getResources().getDisplayMetrics().density));
    }

    @Override
    public boolean performClick() {
        boolean handled = callOnClick();
        toggle();
        return handled;
    }

    /** The track and thumb, drawn from the button's checked state. */
    private class SwitchDrawable extends Drawable {
        private static final int ON_COLOR = 0xff009688;
        private static final int OFF_COLOR = 0xffbdbdbd;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;
        private final int height;

        SwitchDrawable(float density) {
            width = (int) (44 * density);
            height = (int) (24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF track = new RectF(getBounds());
            float radius = track.height() / 2;
            paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
            paint.setAlpha(128);
            canvas.drawRoundRect(track, radius, radius, paint);
            paint.setAlpha(255);
            float cx = isChecked() ? track.right - radius : track.left + radius;
            canvas.drawCircle(cx, track.centerY(), radius * 0.9f, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
