/* Stand-in for AChartEngine's PointStyle (chart library, not served by Maven Central). */
package org.achartengine.chart;

public enum PointStyle {
	SQUARE
}
