/*
 * Exports the graph as JPEG through the same flow as the other image exports, adding a quality
 * setting, and may invert the shared toggleFlag when done. The graph is copied into a fresh view,
 * and the exporter gets quality and antialiasing and is optionally tiled. The background painter
 * is lent for the export, and the exporter and active label model are restored afterwards.
 */
package app.graph.io;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.Painter;
import app.diagram.ViewerBinding;
import app.editor.IntOptionItem;
import app.editor.OptionHandler;
import app.export.ExportSettings;
import app.export.GraphFormat;
import app.export.JpgExporter;
import app.export.TiledImageExporter;
import app.table.Graph2;

public class JpgExport extends AbstractGraphFormat {
	
	private static final String FORMAT_KEY = "JPG_OUTPUT";
	private static final String FORMAT_NAME = "JPG";
	
	private static final String QUALITY_KEY = "QUALITY";
	private static final String ANTIALIASING_KEY = "ANTIALIASING";
	
	private ExportSettings options3 = new ExportSettings();
	
	public static boolean toggleFlag2;
	
	public JpgExport() {
		super(FORMAT_KEY, "[AB]", "JPG Export");
		setMode(MODE_OUTPUT);
		setEnabled(false);
	}
	
	protected OptionHandler createOptions() {
		OptionHandler options = new OptionHandler(FORMAT_KEY);
		options.beginGroup(VIEWPORT_KEY);
		addViewportOptions(options);
		options.beginGroup(FORMAT_NAME);
		// Quality is an integer percentage from 1 to 100, with a default of 75.
		options.addOption(new IntOptionItem(QUALITY_KEY, 75, 1, 100));
		options.addBool(ANTIALIASING_KEY, true);
		options.beginGroup(TILING_KEY);
		addTilingOptions(options);
		return options;
	}

	protected GraphFormat createExporter() {
		return new JpgExporter();
	}
	
	protected void doExport() {
		boolean flip = toggleFlag;
		
		JpgExporter exporter = (JpgExporter) getExporter();
		DiagramGraph graph = getGraph();
		GraphView newView = exporter.createView(graph);
		GraphView oldView = getView();
		graph.setActiveLabelModel(newView);
		applyGraph(newView, oldView);
		newView.setRenderer(oldView.getRenderer());
		
		OptionHandler opts = getOptionHandler();
		// Scales the percentage to a fraction, so the default 75 becomes 0.75f and the allowed
		// range maps to 0.01f through 1.0f.
		exporter.setQuality(0.01f * opts.getInt(QUALITY_KEY));
		exporter.setAntialiasing(opts.getBool(ANTIALIASING_KEY));
		boolean tilingActive = opts.getBool(TILING_ACTIVE_KEY);

		if (tilingActive) {
			TiledImageExporter tiledExporter = new TiledImageExporter(
					getExporter());
			tiledExporter.setTileColumns(opts.getInt(TILE_COLUMN_COUNT_KEY));
			tiledExporter.setTileRows(opts.getInt(TILE_ROW_COUNT_KEY));
			tiledExporter.setPreserveScale(opts
					.getBool(GENERATE_HTML_TABLE_KEY));
			setExporter(tiledExporter);
		}
		
		Painter painter = oldView.getBackgroundPainter();
		if (painter instanceof ViewerBinding) {
			ViewerBinding binding = (ViewerBinding) painter;
			binding.attach(newView);
			newView.setBackgroundPainter(binding);
			// The binding is returned to the old view once the export finishes.
			super.doExport();
			binding.attach(oldView);
		} else {
			super.doExport();
		}
		
		// restore state and clean up
		setExporter(exporter);
		graph.removeLabelModel(graph.getActiveLabelModel());
		graph.setActiveLabelModel(oldView);
		// When Graph2.flipped is set, toggleFlag becomes the opposite of its value at the start,
		// so a later doExport reads the inverted value.
		if (Graph2.flipped) {
			toggleFlag = !flip;
		}
	}
}
