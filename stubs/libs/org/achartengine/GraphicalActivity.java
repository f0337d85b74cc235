/* Stand-in for AChartEngine's chart screen (chart library, not served by Maven Central): shows the chart that
 * ChartFactory hands on, drawn plainly by its renderer. */
package org.achartengine;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent()
				.getSerializableExtra(ChartFactory.DATASET);
		final XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent()
				.getSerializableExtra(ChartFactory.RENDERER);
		final String format = getIntent().getStringExtra(ChartFactory.FORMAT);
		setContentView(new View(this) {
			@Override
			protected void onDraw(Canvas canvas) {
				renderer.draw(canvas, getWidth(), getHeight(), dataset, format);
			}
		});
	}
}
