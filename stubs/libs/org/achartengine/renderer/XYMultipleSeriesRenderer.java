/* Stand-in for AChartEngine's XYMultipleSeriesRenderer (chart library, not served by Maven Central): draws the
 * series plainly as lines between their points, scaled to the view, with title, axes, values and date labels;
 * no legend, grid or axis scales. */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

public class XYMultipleSeriesRenderer implements Serializable {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private int axesColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	// NaN: the range of the data
	private double xMin = Double.NaN;
	private double xMax = Double.NaN;
	private double yMin = Double.NaN;
	private double yMax = Double.NaN;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	// Not drawn by this stand-in.
	public void setLegendTextSize(float size) {
	}

	public void setXLabels(int count) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabels(int count) {
	}

	public void setYLabelsColor(int axis, int color) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setMarginsColor(int color) {
	}

	public void setGridColor(int color) {
	}

	public void setXRoundedLabels(boolean rounded) {
	}

	/** Draws series i with series renderer i; format is the SimpleDateFormat pattern of the x labels. */
	public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset, String format) {
		if (applyBackgroundColor) {
			canvas.drawColor(backgroundColor);
		}
		float left = labelsTextSize * 2;
		float top = chartTitleTextSize * 2 + labelsTextSize;
		float right = width - labelsTextSize * 2;
		float bottom = height - labelsTextSize * 3.5f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(labelsColor);
		paint.setTextSize(chartTitleTextSize);
		canvas.drawText(chartTitle, width / 2f, chartTitleTextSize * 1.5f, paint);
		paint.setTextSize(labelsTextSize);
		canvas.drawText(xTitle, (left + right) / 2, height - labelsTextSize / 2, paint);
		// The y title is drawn level, centred above the top of the axis; AChartEngine draws it
		// rotated along the y axis.
		canvas.drawText(yTitle, left, top - labelsTextSize, paint);
		paint.setColor(axesColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				range[0] = Math.min(range[0], series.getX(i));
				range[1] = Math.max(range[1], series.getX(i));
				range[2] = Math.min(range[2], series.getY(i));
				range[3] = Math.max(range[3], series.getY(i));
			}
		}
		double x0 = Double.isNaN(xMin) ? range[0] : xMin;
		double y0 = Double.isNaN(yMin) ? range[2] : yMin;
		double xSpan = (Double.isNaN(xMax) ? range[1] : xMax) - x0;
		double ySpan = (Double.isNaN(yMax) ? range[3] : yMax) - y0;
		// Each point gets its own date label under the x axis. AChartEngine spaces about as many
		// labels as setXLabels asks for, but setXLabels is ignored here.
		SimpleDateFormat dates = new SimpleDateFormat(format);
		DecimalFormat values = new DecimalFormat("#.##");
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			// Series s is drawn with renderer s, and nothing checks the counts first.
			// AChartEngine's ChartFactory rejects a dataset and renderer whose series counts
			// differ with IllegalArgumentException. Here a missing renderer throws
			// IndexOutOfBoundsException only once the chart draws, and extra renderers are
			// ignored.
			XYSeriesRenderer r = renderers.get(s);
			float lastX = 0;
			float lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) (xSpan == 0 ? 0 : (series.getX(i) - x0) / xSpan * (right - left));
				float y = bottom - (float) (ySpan == 0 ? 0 : (series.getY(i) - y0) / ySpan * (bottom - top));
				paint.setColor(r.color);
				paint.setStrokeWidth(r.lineWidth);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				if (r.pointStyle != null) {
					float half = r.lineWidth + 3;
					paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawRect(x - half, y - half, x + half, y + half, paint);
					paint.setStyle(Paint.Style.FILL);
				}
				if (r.displayChartValues) {
					paint.setTextSize(r.chartValuesTextSize);
					canvas.drawText(values.format(series.getY(i)), x, y - r.lineWidth - 6, paint);
				}
				paint.setColor(labelsColor);
				paint.setTextSize(labelsTextSize);
				canvas.drawText(dates.format(new Date((long) series.getX(i))), x, bottom + labelsTextSize * 1.5f, paint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
