/* Stand-in for AChartEngine's SimpleSeriesRenderer (chart library, not served by Maven Central). */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {

	int color = Color.BLUE;
	float chartValuesTextSize = 10;
	boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
