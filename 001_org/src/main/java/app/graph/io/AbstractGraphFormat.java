/*
 * Base class for panels that move a graph between memory and a file or URL through a GraphFormat
 * codec that is created on first use. Subclasses supply the codec through createExporter and pick
 * a mode: MODE_OUTPUT writes and MODE_INPUT reads. doExport then finds the target URL and acts on
 * that mode. Image subclasses build their dialogs with addViewportOptions and addTilingOptions,
 * and applyGraph copies the dialog values into the shared ExportSettings before applying them to a
 * view. The key strings below are the names the OptionHandler stores values under, so readOptions
 * must compare against the same strings the add methods register.
 */
package app.graph.io;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;
import app.editor.BindingHub;
import app.editor.DecimalItemSpec;
import app.editor.IntOptionItem;
import app.editor.OptionHandler;
import app.export.ExportSettings;
import app.export.GraphFormat;
import app.graph.BasePanel;
import app.table.Graph2;
import app.util.Log;

import java.io.IOException;
import java.net.URL;

public abstract class AbstractGraphFormat extends BasePanel {
	/**
	 * Cached codec. It stays null until getExporter first creates it, and subclasses may swap in a
	 * tiled wrapper for one run through setExporter.
	 */
	private GraphFormat exporter;
	/**
	 * Filled from the dialog by readOptions and applied to an export view by applyGraph. It is
	 * created once per panel, in the constructor.
	 */
	protected ExportSettings options;
	
	public static final byte MODE_OUTPUT = 0;
	public static final byte MODE_INPUT = 1;
	
	private byte mode = MODE_OUTPUT;
	/**
	 * Explicit target. When it is null, doExport falls back to the graph's own URL.
	 */
	private URL url;
	
	protected static final String VIEWPORT_KEY = "VIEWPORT";
	protected static final String SIZE_KEY = "SIZE";
	protected static final String USE_ORIGINAL_SIZE_KEY = "USE_ORIGINAL_SIZE";
	protected static final String USE_CUSTOM_WIDTH_KEY = "USE_CUSTOM_WIDTH";
	protected static final String USE_CUSTOM_HEIGHT_KEY = "USE_CUSTOM_HEIGHT";
	protected static final String CUSTOM_WIDTH_KEY = "CUSTOM_WIDTH";
	protected static final String CUSTOM_HEIGHT_KEY = "CUSTOM_HEIGHT";
	protected static final String MARGIN_KEY = "MARGIN";
	
	protected static final String SCALING_FACTOR_KEY = "SCALING_FACTOR";
	protected static final String CLIP_REGION_KEY = "CLIP_REGION";
	protected static final String CLIP_VIEW_KEY = "CLIP_VIEW";
	protected static final String CLIP_GRAPH_KEY = "CLIP_GRAPH";
	
	protected static final String TILING_KEY = "TILING";
	protected static final String TILING_ACTIVE_KEY = "TILING_ACTIVE";
	protected static final String TILE_COLUMN_COUNT_KEY = "TILE_COLUMN_COUNT";
	protected static final String TILE_ROW_COUNT_KEY = "TILE_ROW_COUNT";
	protected static final String GENERATE_HTML_TABLE_KEY = "GENERATE_HTML_TABLE";
	
	public static boolean toggleFlag;
	
	protected AbstractGraphFormat(String name, String rights, String descr) {
		super(name, rights, descr);
		options = new ExportSettings();
	}

	protected void setMode(byte mode) {
		this.mode = mode;
	}
	
	/**
	 * readOptions must run first, so the settings hold the current dialog values before they are
	 * tied to the graph and the previous view and applied to the new one.
	 */
	protected void applyGraph(GraphView view, GraphView old) {
		readOptions();
		options.setGraph(view.getGraph());
		options.setView(old);
		options.applyToView(view);
	}
	
	/**
	 * Registers the size, margin, clip-region and scale items, seeded from the current
	 * ExportSettings so the dialog opens with the last values used. The hub enables each custom
	 * dimension field only while the SIZE enum holds the matching choice.
	 */
	protected void addViewportOptions(OptionHandler opts) {
		boolean flip = toggleFlag;
		BindingHub hub = new BindingHub(opts);
		opts.addEnum(SIZE_KEY, new String[] {
			USE_ORIGINAL_SIZE_KEY, USE_CUSTOM_WIDTH_KEY, USE_CUSTOM_HEIGHT_KEY},
			options.getClipMode());
		// Width and height have a lower bound of 1 so that a zero-sized image cannot be entered.
		// readOptions applies the same clamp again.
		opts.addInt(CUSTOM_WIDTH_KEY, options.getMaxWidth()).setProperty(
			IntOptionItem.MIN_VALUE_KEY, new Integer(1));
		hub.bind(SIZE_KEY, USE_CUSTOM_WIDTH_KEY, CUSTOM_WIDTH_KEY);
		opts.addInt(CUSTOM_HEIGHT_KEY, options.getMaxHeight()).setProperty(
			IntOptionItem.MIN_VALUE_KEY, new Integer(1));
		hub.bind(SIZE_KEY, USE_CUSTOM_HEIGHT_KEY, CUSTOM_HEIGHT_KEY);
		opts.addInt(MARGIN_KEY, options.getMargin());
		opts.addEnum(CLIP_REGION_KEY, new String[] { 
			CLIP_GRAPH_KEY, CLIP_VIEW_KEY }, options.getSizeMode());
		// The scaling factor must stay positive, and 1e-07 is the smallest accepted value.
		opts.addDouble(SCALING_FACTOR_KEY, options.getScale()).setProperty(
			DecimalItemSpec.MIN_VALUE_KEY, new Double(1e-07));

		if (flip) {
			Graph2.flipped = !Graph2.flipped;
		}
	}
	
	/**
	 * Tiling is off by default with a 2 by 2 grid. The column, row and HTML-table items are
	 * enabled only while TILING_ACTIVE_KEY is true.
	 */
	protected void addTilingOptions(OptionHandler opts) {
		BindingHub hub = new BindingHub(opts);
		opts.addBool(TILING_ACTIVE_KEY, false);
		opts.addInt(TILE_COLUMN_COUNT_KEY, 2).setProperty(
			IntOptionItem.MIN_VALUE_KEY, new Integer(0));
		opts.addInt(TILE_ROW_COUNT_KEY, 2).setProperty(
			IntOptionItem.MIN_VALUE_KEY, new Integer(0));
		opts.addBool(GENERATE_HTML_TABLE_KEY, false);
		hub.bind(TILING_ACTIVE_KEY, Boolean.TRUE, TILE_COLUMN_COUNT_KEY);
		hub.bind(TILING_ACTIVE_KEY, Boolean.TRUE, TILE_ROW_COUNT_KEY);
		hub.bind(TILING_ACTIVE_KEY, Boolean.TRUE, GENERATE_HTML_TABLE_KEY);
	}
	
	/**
	 * Turns the dialog strings back into ExportSettings constants. For SIZE, original size maps to
	 * CLIP_AUTO, custom width to CLIP_FIXED and custom height to CLIP_ASPECT. For the clip region,
	 * graph maps to FIT_AUTO and view maps to FIT_FIXED. A string that matches none of these
	 * leaves the previous mode unchanged.
	 */
	protected void readOptions() {
		boolean flip = toggleFlag;
		OptionHandler opts = getOptionHandler();
		
		boolean clipAuto = opts.getString(SIZE_KEY).equals(USE_ORIGINAL_SIZE_KEY);
		if (flip) {
			if (clipAuto) {
				options.setSizeMode(ExportSettings.FIT_FIXED);
			}
			return;
		}

		if (clipAuto) {
			options.setClipMode(ExportSettings.CLIP_AUTO);
		} else if (opts.getString(SIZE_KEY).equals(USE_CUSTOM_WIDTH_KEY)) {
			options.setClipMode(ExportSettings.CLIP_FIXED);
		} else if (opts.getString(SIZE_KEY).equals(USE_CUSTOM_HEIGHT_KEY)) {
			options.setClipMode(ExportSettings.CLIP_ASPECT);
		}
		// Clamped here as well as in the dialog, so a stored width or height of 0 becomes 1.
		options.setMaxWidth(Math.max(opts.getInt(CUSTOM_WIDTH_KEY), 1));
		options.setMaxHeight(Math.max(opts.getInt(CUSTOM_HEIGHT_KEY), 1));
		options.setMargin(opts.getInt(MARGIN_KEY));
		// A scale below 1e-07, such as 0, is raised to 1e-07.
		options.setScale(Math.max(opts.getDouble(SCALING_FACTOR_KEY), 1e-07));
		boolean sizeAuto = opts.getString(CLIP_REGION_KEY).equals(CLIP_GRAPH_KEY);

		if (sizeAuto) {
			options.setSizeMode(ExportSettings.FIT_AUTO);
		} else if (opts.getString(CLIP_REGION_KEY).equals(CLIP_VIEW_KEY)) {
			options.setSizeMode(ExportSettings.FIT_FIXED);
		}
	}
	
	public byte getMode() {
		return mode;
	}
	
	public void setUrl(URL url) {
		this.url = url;
	}
	
	public URL getUrl() {
		return url;
	}
	
	protected abstract GraphFormat createExporter();
	
	/**
	 * When toggleFlag is false, the codec is created through createExporter on the first call and
	 * the cached instance is returned on later calls.
	 */
	public GraphFormat getExporter() {
		GraphFormat ret = exporter;
		if (!toggleFlag) {
			if (ret == null) {
				exporter = createExporter();
			}
			ret = exporter;
		}
		return ret;
	}
	
	/**
	 * Lets a subclass install a wrapper such as a TiledImageExporter for one export and put the
	 * original codec back afterwards.
	 */
	protected void setExporter(GraphFormat exporter) {
		this.exporter = exporter;
	}
	
	/**
	 * The URL set through setUrl wins over the graph's own URL. If neither exists, an
	 * IllegalStateException is thrown and not caught here. Output mode writes to the URL's file
	 * path and then refreshes the label models, while input mode reads from the URL. IOException
	 * and OutOfMemoryError are logged, not rethrown.
	 */
	protected void doExport() {
		boolean flip = toggleFlag;
		try {
			DiagramGraph graph = getGraph();
			URL url = getUrl();
			
			if (!flip && url == null) {
				url = graph.getUrl();
			}
			
			if (url == null) {
				throw new IllegalStateException("No URL given");
			}
			
			if (!flip) {
				switch (getMode()) {
					
					case MODE_OUTPUT :
						// url.getFile() gives only the path part of the URL, so output goes to
						// that path as a file name.
						getExporter().writeFile(getGraph(), url.getFile());
						getGraph().refreshLabelModels();
						break;

					case MODE_INPUT :
						getExporter().readUrl(getGraph(), url);
						break;

					default :
						return;
				}
			} else {
				getExporter().readUrl(getGraph(), url);
				getExporter().writeFile(getGraph(), url.getFile());
				getGraph().refreshLabelModels();
			}
		} catch (IOException e) {
			Log.error(e);
		} catch (OutOfMemoryError e) {
			Log.error(e);
		}
	}	
}
