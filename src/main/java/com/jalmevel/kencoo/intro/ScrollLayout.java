/*
 * Pages children horizontally, one per screen width, and follows the finger while dragging.
 * onMeasure gives every child the layout's own exact size, and onLayout places child i at x = i ×
 * width. A drag scrolls the layout directly. On release, snapToScreen animates through the
 * Scroller, and computeScroll moves the content each frame. curScreen is the state shared by touch
 * handling, layout and snapping, and the listener fires only when it changes.
 */
package com.jalmevel.kencoo.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import org.apache.log4j.Logger;

/**
 * 横向分页布局：子视图各占一屏，左右滑动切换，切换后通知OnViewChangeListener
 */
public class ScrollLayout extends ViewGroup {

	private static final Logger log = Logger.getLogger(ScrollLayout.class);
	private final Scroller scroller;
	private int curScreen = 0;
	private float downX;
	private OnViewChangeListener onViewChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		onViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is forced to exactly the parent's measured size, so every page fills one
		// screen whatever the child asked for.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit side by side, so child i starts at scroll x i × width; this is what
			// lets curScreen × width select a page.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Jumping to the page is skipped while an animation runs, so a relayout mid-snap does not
		// cut the animation short.
		if (scroller.isFinished()) {
			scrollTo(curScreen * width, 0);
		}
	}

	/**
	 * 滑动到指定页
	 */
	public void snapToScreen(int screen) {
		// Clamps to a valid page; with no children min gives -1 and max turns it back into 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// Duration equals the distance in milliseconds, e.g. 540 px of travel takes 540 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The animation always runs, even for the same page, so a short drag springs back; the
		// listener fires only on a real page change.
		if (screen != curScreen) {
			curScreen = screen;
			if (onViewChangeListener != null) {
				onViewChangeListener.OnViewChange(curScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Returns false once the animation ends, which stops the chain of postInvalidate calls.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Scroll is the page origin plus the finger's offset from the down point; dragging
			// left gives a positive offset and reveals the next page.
			scrollTo(curScreen * getWidth() + (int) (downX - event.getX()), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑动超过四分之一屏宽则翻页
			float dx = downX - event.getX();
			// With width 1080 the threshold is 270: dx 300 goes to the next page, -300 to the
			// previous, and 100 snaps back.
			if (dx > getWidth() / 4f) {
				snapToScreen(curScreen + 1);
			} else if (dx < -getWidth() / 4f) {
				snapToScreen(curScreen - 1);
			} else {
				snapToScreen(curScreen);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
