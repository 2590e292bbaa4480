/*
 * Exports the graph as GIF by copying it into a fresh view, optionally wrapping the exporter for
 * tiling and lending the current background painter, then running the base export. The finally
 * block restores the original exporter and active label model on every path out of the try, the
 * early return included.
 */
package app.graph.io;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.Painter;
import app.diagram.ViewerBinding;
import app.editor.OptionHandler;
import app.export.GifGraphExporter;
import app.export.GraphFormat;
import app.export.TiledImageExporter;

public class GifGraphExport extends AbstractGraphFormat {
	
	private static final String FORMAT_KEY = "GIF_OUTPUT";
	private static final String FORMAT_NAME = "GIF";
	
	private static final String TRANSPARENT_BACKGROUND_KEY =
		"TRANSPARENT_BACKGROUND";
	
	public static boolean exportFlag;
	
	public GifGraphExport() {
		super(FORMAT_KEY, "[AB]", "GIF Export");
		setMode(MODE_OUTPUT);
		setEnabled(false);
	}
	
	/**
	 * Options fall into viewport, GIF and tiling groups, and transparency defaults to off.
	 */
	protected OptionHandler createOptions() {
		OptionHandler options = new OptionHandler(FORMAT_KEY);
		options.beginGroup(VIEWPORT_KEY);
		addViewportOptions(options);
		options.beginGroup(FORMAT_NAME);
		options.addBool(TRANSPARENT_BACKGROUND_KEY, false);
		options.beginGroup(TILING_KEY);
		addTilingOptions(options);
		return options;
	}
	
	protected GraphFormat createExporter() {
		return new GifGraphExporter();
	}
	
	protected void doExport() {
		// With flip set, tiling and transparency are ignored, and with tiling off nothing is
		// exported.
		boolean flip = toggleFlag;
		
		GifGraphExporter exporter = (GifGraphExporter) getExporter();
		DiagramGraph graph = getGraph();
		GraphView newView = exporter.createView(graph);
		GraphView oldView = getView();
		graph.setActiveLabelModel(newView);
		applyGraph(newView, oldView);
		newView.setRenderer(oldView.getRenderer());
		
		try {
		OptionHandler opts = getOptionHandler();
		boolean tilingActive = opts.getBool(TILING_ACTIVE_KEY);
		if (!flip) {
			if (tilingActive) {
				TiledImageExporter tiledExporter = new TiledImageExporter(
						getExporter());
				tiledExporter.setTileColumns(opts.getInt(TILE_COLUMN_COUNT_KEY));
				tiledExporter.setTileRows(opts.getInt(TILE_ROW_COUNT_KEY));
				tiledExporter.setPreserveScale(opts
						.getBool(GENERATE_HTML_TABLE_KEY));
				setExporter(tiledExporter);
			}
			// From here the variable holds the transparency choice, and when it is on the new view
			// gets no background painter.
			tilingActive = opts.getBool(TRANSPARENT_BACKGROUND_KEY);
		}
		
		if (!tilingActive) {
			Painter painter = oldView.getBackgroundPainter();
			if (flip) {
				return;
			}
			// The binding serves the new view only during the export, and the finally reattaches
			// it to the old view even if the export throws.
			if (painter instanceof ViewerBinding) {
				ViewerBinding binding = (ViewerBinding) painter;
				binding.attach(newView);
				newView.setBackgroundPainter(binding);
				try {
					super.doExport();
				} finally {
					binding.attach(oldView);
				}
				if (flip) {
					super.doExport();
				}
			} else {
				super.doExport();
			}
		} else {
			super.doExport();
		}
		
		} finally {
		// restore state and clean up
		setExporter(exporter);
		graph.removeLabelModel(graph.getActiveLabelModel());
		graph.setActiveLabelModel(oldView);
		}
	}
}
