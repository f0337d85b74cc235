/*
 * Draws a filled inner circle inside a full outer ring, centred and sized to fit the view. Callers
 * set each colour by RGB, which triggers a redraw. onDraw reuses one Paint and one RectF,
 * switching the style between fill and stroke.
 */
package com.jalmevel.kencoo.sharecenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.apache.log4j.Logger;

/**
 * 分享进度圆环：内部实心圆加外圈圆弧，颜色表示任务状态（灰/绿/红）
 */
public class RingView extends View {

	private static final Logger log = Logger.getLogger(RingView.class);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int innerCircleColor = Color.rgb(133, 133, 133);
	private int ringColor = Color.rgb(191, 191, 191);

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInnerCircleRGB(int r, int g, int b) {
		innerCircleColor = Color.rgb(r, g, b);
		invalidate();
	}

	public void setRingRGB(int r, int g, int b) {
		ringColor = Color.rgb(r, g, b);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// For a 200×100 view: centre (100, 50), radius 45, ring width 6.75, inner circle radius
		// 38.25.
		float radius = Math.min(cx, cy) * 0.9f;
		float ringWidth = radius * 0.15f;
		// 内圆
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(innerCircleColor);
		canvas.drawCircle(cx, cy, radius - ringWidth, paint);
		// 外圈
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(ringColor);
		float half = ringWidth / 2f;
		// The stroke is centred on the oval's edge, so the oval is inset by half the stroke to
		// keep the ring's outer edge at radius.
		oval.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
		canvas.drawArc(oval, 0, 360, false, paint);
	}
}
