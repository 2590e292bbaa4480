/*
 * Exports the graph through a javax.imageio writer chosen by the caller. The graph is copied into
 * a fresh view, then antialiasing and optional tiling are applied and the background painter is
 * lent for the export. Afterwards the exporter and the active label model are restored.
 */
package app.graph.io;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.diagram.Painter;
import app.diagram.ViewerBinding;
import app.editor.OptionHandler;
import app.export.ExportSettings;
import app.export.GraphFormat;
import app.export.ImageIoExporter;
import app.export.TiledImageExporter;

import javax.imageio.ImageWriter;

public class ImageIoExport extends AbstractGraphFormat {
	
	private static final String ANTIALIASING_FORMAT_KEY = "IMAGEIO_OUTPUT";
	private static final String ANTIALIASING_KEY = "ANTIALIASING";
	private static final String IMAGE_KEY = "IMAGE";
	
	private ExportSettings options2 = new ExportSettings();
	/**
	 * Writer given to the constructor, which each exporter built by createExporter wraps.
	 */
	private ImageWriter imageWriter;
	
	public static int count;
	
	public ImageIoExport(ImageWriter writer) {
		super(ANTIALIASING_FORMAT_KEY, "[CD]", "ImageIO Export");
		this.imageWriter = writer;
		setMode(MODE_OUTPUT);
		setEnabled(false);
	}

	protected OptionHandler createOptions() {
		OptionHandler opts = new OptionHandler(ANTIALIASING_FORMAT_KEY);
		opts.beginGroup(VIEWPORT_KEY);
		addViewportOptions(opts);
		opts.beginGroup(IMAGE_KEY);
		opts.addBool(ANTIALIASING_KEY, true);
		opts.beginGroup(TILING_KEY);
		addTilingOptions(opts);
		return opts;
	}

	protected GraphFormat createExporter() {
		return new ImageIoExporter(imageWriter);
	}
	
	protected void doExport() {
		boolean flip = toggleFlag;
		ImageIoExporter exporter = (ImageIoExporter) getExporter();
		DiagramGraph graph = getGraph();
		GraphView newView = exporter.createView(graph);
		GraphView oldView = getView();
		graph.setActiveLabelModel(newView);
		applyGraph(newView, oldView);
		newView.setRenderer(oldView.getRenderer());
		
		OptionHandler opts = getOptionHandler();
		exporter.setAntialiasing(opts.getBool(ANTIALIASING_KEY));
		boolean tilingActive = opts.getBool(TILING_ACTIVE_KEY);
		// Tiled export wraps the current exporter, taking columns and rows from the tiling options
		// and preserve-scale from the HTML-table option.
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
		// The binding is attached to the new view for the export and handed back to the old view
		// afterwards.
		if (painter instanceof ViewerBinding) {
			ViewerBinding binding = (ViewerBinding) painter;
			binding.attach(newView);
			newView.setBackgroundPainter(binding);
			super.doExport();
			binding.attach(oldView);
			// With flip set, a second export runs after the binding is back on the old view, while
			// the new view still holds it as its background painter.
			if (flip) {
				super.doExport();
			}
		} else {
			super.doExport();
		}
			
		// restore state and clean up
		setExporter(exporter);
		graph.removeLabelModel(graph.getActiveLabelModel());
		graph.setActiveLabelModel(oldView);
	}
}
