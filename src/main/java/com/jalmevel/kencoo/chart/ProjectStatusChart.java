/*
 * Builds an achartengine time-chart intent for one series of dated totals. Callers set dates,
 * values, an x-axis date pattern and a title, then call execute. execute sizes the axes from the
 * data and styles the renderer made by buildRenderer. It then hands the renderer to ChartFactory
 * with the dataset built from dates and values as parallel arrays.
 */
package com.jalmevel.kencoo.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 时间统计图
 */
public class ProjectStatusChart extends AbstractDemoChart {

    private Date[] dates = null;
    private String title;
    private double[] values = null;
    /**
     * Date pattern for the x-axis labels, such as MM or dd; null until setXRule is called.
     */
    private String XRule;

    /**
     * Returns the chart name.
     *
     * @return the chart name
     */
    public String getName() {
        return "Project tickets status";
    }

    /**
     * Returns the chart description.
     *
     * @return the chart description
     */
    public String getDesc() {
        return "The opened tickets and the fixed tickets (time chart)";
    }

    public void setDates(Date[] das) {
        dates = das;
    }

    public void setValues(double[] valus) {
        values = valus;
    }

    public void setXRule(String xrule) {
        XRule = xrule;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Executes the chart demo.
     *
     * @param context the context
     * @return the built intent
     */
    public Intent execute(Context context) {

        String[] titles = new String[]{"相册出货总数"};
        // The x range runs from dates[0] to the last element, so dates must be non-empty and in
        // ascending order for every point to fall inside it.
        Long maxTime = dates[dates.length -1].getTime();

        XYMultipleSeriesRenderer renderer = buildRenderer(Color.GREEN, PointStyle.SQUARE, true);
        // The y axis runs from 0 to one and a half times the largest value, truncated to int, e.g.
        // a maximum of 8 gives 12 and a maximum of 1 gives 1.
        setChartSettings(renderer, title, "日期", "出货量",
                dates[0].getTime(),
                maxTime.longValue(),
                0, (int) (getMax(values) * 1.5),
                Color.BLACK, Color.BLACK);
        renderer.setChartTitleTextSize(40);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setLegendTextSize(30);
        renderer.setLabelsTextSize(20);
        renderer.setXLabels(20);
        renderer.setXLabelsColor(Color.BLACK);
        // Overrides the 30 set above, so legend text is drawn at size 20.
        renderer.setLegendTextSize(20);
        renderer.setYLabels(20);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setApplyBackgroundColor(true);
        renderer.setShowGrid(true);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setGridColor(Color.argb(255,229,229,229));
        renderer.setAxesColor(Color.BLACK);
        // Index 0 is the one series renderer buildRenderer added.
        SimpleSeriesRenderer r = renderer.getSeriesRendererAt(0);
        r.setDisplayChartValues(true);
        renderer.setXRoundedLabels(false);

        return ChartFactory.getTimeChartIntent(context, buildDateDataset(titles, dates, values),
                renderer, XRule);
    }

    /**
     * Builds an XY multiple series renderer.
     *
     * @param color the series rendering color
     * @param style the series point style
     * @param fill whether the points are filled
     * @return the XY multiple series renderers
     */
    protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style, boolean fill) {
        // One XYSeriesRenderer is added, matching the single title in execute.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setChartValuesTextSize(30);
        r.setPointStyle(style);
        r.setFillPoints(fill);
        r.setLineWidth(3);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    public double getMax(double[] arr) {
        // Starts from arr[0] rather than 0, so an all-negative array returns its largest negative
        // value; an empty array throws ArrayIndexOutOfBoundsException.
        double max = arr[0];
        for (int i = 0; i < arr.length; i++) {
            if (max < arr[i]) {
                max = arr[i];
            }
        }
        return max;
    }
}
