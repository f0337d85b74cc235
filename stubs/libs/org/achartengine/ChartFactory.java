/* Stand-in for AChartEngine's ChartFactory (chart library, not served by Maven Central): hands the chart to
 * GraphicalActivity. */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	static final String DATASET = "dataset";
	static final String RENDERER = "renderer";
	static final String FORMAT = "format";

	/** format: the SimpleDateFormat pattern of the x labels. */
	public static Intent getTimeChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		return new Intent(context, GraphicalActivity.class).putExtra(DATASET, dataset).putExtra(RENDERER, renderer)
				.putExtra(FORMAT, format);
	}
}
