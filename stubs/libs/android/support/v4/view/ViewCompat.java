/* Stand-in for the support library's ViewCompat at the level the etsy StaggeredGridView (com.etsy.android.grid 1.0.5)
 * was built against: support-v4 r7, the newest that Maven Central serves as a jar, lacks hasTransientState and
 * postOnAnimation, which the grid calls whenever it lays out changed data. It takes r7's class's place on the class
 * path, with the members that r7's ViewPager and the grid call, each handed on to the platform's View. */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

	public static boolean canScrollHorizontally(View v, int direction) {
		return v.canScrollHorizontally(direction);
	}

	public static int getOverScrollMode(View v) {
		return v.getOverScrollMode();
	}

	public static boolean hasTransientState(View view) {
		return view.hasTransientState();
	}

	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
