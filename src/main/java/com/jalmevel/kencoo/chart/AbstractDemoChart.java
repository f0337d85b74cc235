/*
 * Helpers for AChartEngine charts. One builds a dataset of time series from parallel arrays; the
 * other copies the chart and axis titles, axis ranges and colors onto a renderer.
 */
package com.jalmevel.kencoo.chart;

import java.util.Date;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.apache.log4j.Logger;

/**
 * 统计图的基类：生成时间序列数据集和设置图表的标题、坐标范围与颜色
 */
public abstract class AbstractDemoChart {

	private static final Logger log = Logger.getLogger(AbstractDemoChart.class);

	/**
	 * 每个标题一条时间序列，日期和数值按下标配对
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, Date[] xValues, double[] yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (String title : titles) {
			TimeSeries series = new TimeSeries(title);
			// Every series gets the same date and value points, whichever title it belongs to.
			// yValues must be at least as long as xValues: for example, three dates need three
			// values.
			for (int k = 0; k < xValues.length; k++) {
				series.add(xValues[k], yValues[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
