/* Stand-in for AChartEngine's XYSeriesRenderer (chart library, not served by Maven Central). */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	PointStyle pointStyle;
	boolean fillPoints;
	float lineWidth = 1;

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}
}
