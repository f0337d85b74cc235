/*
 * Custom-drawn toggle built on CompoundButton. The parent class keeps the checked state and flips
 * it on click, while onDraw paints a rounded track and a white knob from that state.
 */
package com.jalmevel.kencoo.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import org.apache.log4j.Logger;

/**
 * 开关按钮：点击在开、关两种状态间切换，开为绿色，关为灰色，不可用时变淡
 */
public class SwitchButton extends CompoundButton {

	private static final Logger log = Logger.getLogger(SwitchButton.class);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Forces a redraw so the new color and knob position show at once.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52×30 dp, for example 104×60 px at density 2. resolveSize lets an exact or
		// smaller size from the parent win.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		int alpha = isEnabled() ? 255 : 100;
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(190, 190, 190));
		paint.setAlpha(alpha);
		track.set(0, 0, w, h);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		// The knob sits at the left end when off and the right end when on. With w=104 and h=60 it
		// is centered at x=30 or x=74, with radius 25.5.
		canvas.drawCircle(isChecked() ? w - r : r, r, r * 0.85f, paint);
	}
}
