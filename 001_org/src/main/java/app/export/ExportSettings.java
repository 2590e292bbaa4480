package app.export;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class destills the common export settings that can be reused for
 * different output formats.
 */
public class ExportSettings {
    /** Determine size of node bounds automatically.
     */
    public static byte FIT_AUTO = 0;
    /** Force fixed maximum size size.
     */
    public static byte FIT_FIXED = 1;

    /** Auto clip mode.
     */
    public static byte CLIP_AUTO = 0;

    /** Clip widht/height to maximum.
     */
    public static byte CLIP_FIXED = 1;

    /** Keep aspect ratio closest within constraints of maximum width and
     *  height.
     */
    public static byte CLIP_ASPECT = 2;

    /** fit to size mode.
     */
    private byte sizeMode = FIT_AUTO;

    /** Clip size mode.
     */
    private byte clipMode = CLIP_AUTO;
    
    /** The maximum width for exported graphs.
     */
    private int maxWidth = 500;

    /*
     * The maximum height for exported graphs.
     */
    private int maxHeight = 500;

    /** The margin around the exported graph.
     */
    private int margin = 15;
    
    /** The graph that is exported.
     */
    private DiagramGraph graph;

    /** The view that is exported.
     */
    private GraphView view;

    /** The scaling factor for this exporter.
     * default scale is 1.0d.
     */
    private double scale = 1.0d;

    public static boolean verbose = false;

    /**
     * Sets zoom, pixel size and viewpoint of gv from these settings. Any size mode other than the
     * two constants keeps the maximum size, zoom 1 and gv's own viewpoint.
     */
    public void applyToView(GraphView gv) {
        double w = this.getMaxWidth();
        double h = this.getMaxHeight();
        Point2D viewPoint = gv.getViewPoint();
        double zoom = 1.0;

        if(this.getSizeMode() == FIT_AUTO)
        {
            final Rectangle2D rect = 
                this.getGraph().getBoundingRectangle().getBounds2D();
            
            // The margin is divided by scale so that, once zoom is multiplied by scale below, it
            // comes out in pixels. For example, margin 15 and scale 2 give 7.5 world units, which
            // is 15 px at zoom 2 in CLIP_AUTO.
            final double margin = this.getMargin() / this.scale;
            rect.setFrame(rect.getX() - margin, rect.getY() - margin, 
                rect.getWidth() + (2.0 * margin), 
                rect.getHeight() + (2.0 * margin));
                
            if(this.getClipMode() == CLIP_ASPECT)
            {
                // Height stays at the maximum and width follows the bounds' aspect. For example,
                // bounds 400x200 with height 500 give width 1000.
                w = h * rect.getWidth()/rect.getHeight();
            }
            else if(this.getClipMode() == CLIP_FIXED)
            {
                // Width stays at the maximum and height follows the aspect. For example, bounds
                // 400x200 with width 500 give height 250.
                h = w * rect.getHeight()/rect.getWidth();
            }
            else
            {
                w = rect.getWidth();
                h = rect.getHeight();
            }

            // Maps the world width of the bounds onto the output width. For example, 500 / 400
            // gives zoom 1.25.
            zoom = w / rect.getWidth();
            // The viewpoint is the top-left corner of the margin-enlarged bounds, truncated to
            // int.
            viewPoint = new Point((int) rect.getX(), (int) rect.getY());
        } 
        else if(this.getSizeMode() == FIT_FIXED) 
            {
            // Fixed mode needs setView. It sizes from that view instead of from the graph bounds.
            GraphView localView = this.getView();
            Dimension viewSize = localView.getCanvasSize();

            if(this.getClipMode() == CLIP_ASPECT)
            {
                w = h * viewSize.getWidth()/viewSize.getHeight();
            }
            else if(this.getClipMode() == CLIP_FIXED)
            {
                h = w * viewSize.getHeight()/viewSize.getWidth();
            }
            else 
            {
                w = viewSize.getWidth();
                h = viewSize.getHeight();
            }

            viewPoint = localView.getViewPoint();
            // The view's zoom is scaled by the ratio of output width to view width. For example,
            // zoom 1.5 with an 800 px view and width 400 gives 0.75.
            zoom = localView.getZoom() * w / viewSize.getWidth();
        }

        // Scale is applied last to size and zoom alike, so the same area is shown at a different
        // pixel size.
        w *= this.scale;
        h *= this.scale;
        zoom *= this.scale;

        gv.setZoom(zoom);
        // Width and height are truncated to int.
        gv.setSize((int)w,(int)h);
        gv.setViewPoint(viewPoint.getX(), viewPoint.getY());
    }

    /** Sets a scaling factor for the exported graphs.
     */
    public void setScale(double scale) {
        // Zero or negative scales are rejected.
        if(scale <= 0.0d) {
            throw new IllegalArgumentException(
                "Scale must be positive!");
        }
        this.scale = scale;
    }

    /** Gets the scaling factor for the exported graphs.
     */
    public double getScale() {
        return scale;
    }

    /** Sets the margin around the exported graph.
     * Default is <code>15</code>.
     * @param margin the margin.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /** get Margin.
     * @return <code>int</code> the regarded margin.
     */
    public int getMargin() {
        return margin;
    }

    /** Sets the size mode.
     * This can be either {@link #FIT_AUTO} or {@link #FIT_FIXED}.
     */
    public void setSizeMode(byte sizeMode) {
        this.sizeMode = sizeMode;
    }

    /** Gets the size mode.
     */
    public byte getSizeMode() {
        return sizeMode;
    }

    /** Sets the clip mode.
     * This can be {@link #CLIP_AUTO}, {@link #CLIP_FIXED} or
     * {@link #CLIP_ASPECT}.
     */
    public void setClipMode(byte clipMode) {
        this.clipMode = clipMode;
    }

    /** Gets the clip mode.
     */
    public byte getClipMode() {
        return clipMode;
    }

    /** Sets the maximum width that is supported.
     * @param w the width in pixel.
     */
    public void setMaxWidth(int w) {
        // Width must be at least 1 pixel.
        if(w < 1)
            throw new IllegalArgumentException(
                "Width must be positive!");
        this.maxWidth = w;
    }

    /** Gets the maximum width that is supported.
     */
    public int getMaxWidth() {
        return this.maxWidth;
    }

    /** Set the maximum height that is supported.
     * @param h the desired height.
     */
    public void setMaxHeight(int h) {
        if(h < 1)
            throw new IllegalArgumentException(
                "Height must be positive!");
        this.maxHeight = h;
    }

    /** Gets the maximum height that is supported.
     */
    public int getMaxHeight() {
        return this.maxHeight;
    }

    /** set view that has to be exported.
    */
    public void setView(GraphView gv) {
        this.view = gv;
    }

    /** set graph that has to be exported.
    */
    public void setGraph(DiagramGraph gg) {
        this.graph = gg;
    }

    /** Gets graph that has to be exported.
    */
    public DiagramGraph getGraph() {
        return this.graph;
    }

    /** Gets the view that is exported.
    */
    public GraphView getView() {
        return this.view;
    }
}
