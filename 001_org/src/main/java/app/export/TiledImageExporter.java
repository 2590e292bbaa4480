package app.export;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;

/**
 * Helper Class for writing a tiled set of images from a <code>DiagramGraph</code>.
 */
public class TiledImageExporter extends GraphFormat {
    /** The number of rows for the tile set. */
    private int tileRows = 1;
    /** The number of columns for the tile set. */
    private int tileColumns = 1;
    /** The requested width of the tiles in the tile set. */
    private int tileWidth = Integer.MAX_VALUE;
    /** The requested height of the tiles in the tile set. */
    private int tileHeight = Integer.MAX_VALUE;
    /** Whether tile width and height should be calculated automatically. */
    private boolean autoTiling = false;
    /** The delegate GraphExporter to use for writing individual tiles. */
    private GraphFormat delegate;
    /** Whether an html index file combining the tiles is written. */
    private boolean preserveScale = false;
    
    public static int counter = 0;

    /**
     * Creates a new TiledImageExporter that uses the specified 
     * GraphExporter for writing tiles.
     */
    public TiledImageExporter(GraphFormat delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a format specific name string. The name permits to identify the
     * exported format in a file format selection dialog. This implementation 
     * delegates to the delegate exporter.
     */
    public String getFormatName() {
        return delegate.getFormatName();
    }
    
    public void setPreserveScale(boolean preserveScale) {
        this.preserveScale = preserveScale;
    }
    
    public boolean isPreserveScale(){
        return this.preserveScale;
    }
    

    /**
     * Sets the tile dimension. After this call auto tiling will be enabled.
     * @param width the requested tile width.
     * @param height the requested tile height.
     */
    public void setTileSize (int width, int height) {
        // These sizes act as the tile bounds; writeFile derives the row and column counts from the
        // view size.
        tileWidth = width;
        tileHeight = height;
        autoTiling = true;
    }
    
    /**
     * Sets the number of rows in the generated tile set. After this call auto
     * tiling will be disabled.
     * @param rows the number of rows in the tile set.
     */
    public void setTileRows (int rows) {
        // A later setTileSize is needed to switch back to size-based tiling.
        tileRows = rows;
        autoTiling = false;
    }
    
    /**
     * Sets the number of columns in the generated tile set. After this call 
     * auto tiling will be disabled.
     * @param cols the number of columns in the tile set.
     */
    public void setTileColumns (int cols) {
        tileColumns = cols;
        autoTiling = false;
    }

    /**
     * This implementation returns <code>false</code>.
     */
    public boolean isLossless() {
        return false;
    }

    /**
     * This implementation delegates to the delegate exporter.
     */
    public boolean isCompressed() {
        return delegate.isCompressed();
    }

    /**
     * This implementation delegates to the delegate exporter.
     */
    public String getFileExtension() {
        return delegate.getFileExtension();
    }

    /**
     * Writes the given graph as a set of tiles based on <code>filename</code>.
     * Tiles will be named
     * base<em>column</em>_<em>row</em>.delegate-extension
     * where base is the filename without its extension and column and row
     * are counted from 1 starting at the upper left corner.
     */
    public void writeFile(DiagramGraph graph, String filename) throws IOException {
        // Saved here and set back after one delegate.writeFile call per tile.
        final URL url = graph.getUrl();
        GraphView view = (GraphView)graph.getActiveLabelModel();
        if(view == null) {
            throw new IllegalArgumentException(
                "graph has no associated Graph2DView");
        }
        // The view's origin, size and zoom are captured so the view can be put back after tiling.
        final int viewX = (int) view.getViewPoint().getX();
        final int viewY = (int) view.getViewPoint().getY();
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        final double zoom = view.getZoom();
        if(!this.autoTiling) {
            // Fixed grid: tile size is the view size divided by the count. For example, 1000 px
            // over 4 columns gives 250 px tiles.
            tileWidth = viewWidth/this.tileColumns;
            tileHeight = viewHeight/tileRows;
        } else {
            // Size-based grid: the count is rounded up. For example, a 1000 px view with 300 px
            // tiles gives 4 columns, the last one partly past the view.
            this.tileColumns = (int)Math.ceil(((double)viewWidth/(double)tileWidth));
            this.tileRows = 
                (int)Math.ceil(((double)viewHeight/(double)tileHeight));
        }
        // shrink the view to the size of one tile
        view.setSize(
            Math.min(viewWidth,tileWidth),
            Math.min(viewHeight,tileHeight));
        // Drops the dot and extension, for example "out/graph.png" with "png" becomes "out/graph".
        // If the extension is not in filename, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        final String baseFilename = 
            filename.substring(
                0,
                filename.lastIndexOf(delegate.getFileExtension())-1);
        // x and y step in view pixels, one tile per step, and are divided by zoom for setViewPoint.
        // At zoom 2 with 300 px tiles, the view point moves 150 world units per column.
        double x = viewX*zoom;
        for(int c = 0; c < this.tileColumns; c++) {
            double y = viewY*zoom;
            // Columns are the outer loop; y restarts at the top for every column.
            for(int r = 0; r < tileRows; r++, y += tileHeight) {
                view.setViewPoint(x/zoom,y/zoom);
                String fn  = 
                    tileFileName(graph,delegate,baseFilename,r,c);
                writeTile(graph,delegate,fn,r,c);
            }
            x += tileWidth;
       }
       // Size, viewpoint and URL are restored so the view and graph look as they did before the
       // export.
       view.setSize(viewWidth,viewHeight);
       view.setViewPoint(viewX,viewY);
       graph.setUrl(url);

       // write index html-file
       if(isPreserveScale()){
           writeIndexHtml(
               tileRows,
               tileColumns,
               baseFilename,
               delegate.getFileExtension());
       }
    }

    /**
     * Writes the specified tile of the given graph to the given filename.
     * This
     * implementation delegates to the delegate exporter.
     * Subclasses may override this template method when additional work is
     * necessary before or after the actual call to the delegate.
     */
    protected void writeTile(
        DiagramGraph graph,
        GraphFormat delegate,
        String filename,
        int row,
        int col) throws IOException 
    {
        // Called once per tile, after the view is centered on that tile.
        delegate.writeFile(graph,filename);
    }

    /**
     * Creates a filename for the specified tile based on the given basename.
     */
    protected String tileFileName(
        DiagramGraph graph,
        GraphFormat delegate,
        String baseFileName, 
        int row, 
        int col)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(baseFileName);
        // For example, base "out/graph", column 0, row 1 and extension "png" give
        // "out/graph1_2.png". Numbers are 1-based with no separator after the base.
        buffer.append(col+1).append('_').append(row+1);
        buffer.append('.').append(delegate.getFileExtension());
        return buffer.toString();
    }

    /**
     * Generates a html file that combines all resulting tiles using a 
     * table layout.
     */
    private void writeIndexHtml(
        int rows, 
        int columns, 
        String baseFileName, 
        String fileExt) throws IOException 
    {
        // The index goes next to the tiles as base + ".html".
        PrintWriter pw = 
            new PrintWriter(new FileWriter(baseFileName+".html"));
        // Image links keep only the part after the last '/', so they are relative to the index
        // file's directory.
        baseFileName = baseFileName.substring(baseFileName.lastIndexOf('/')+1);
        pw.println("<html>");
        pw.println("  <head></head>");
        pw.println("  <body>");
        pw.println("    <table cellspacing=0 cellpadding=0 border=0>");
        int r = 0;
        while(r < rows) {
            pw.println("      <tr>");
            pw.print("    ");
            int c = 0;
            while(c < columns) {
                // This repeats the naming of tileFileName. A subclass overriding tileFileName does
                // not change these links.
                pw.println("        <td><img src=\""+baseFileName+ (c+1) + 
                    '_' + (r+1) + '.' + fileExt + 
                    "\"></td>");
                c++;
            }
            pw.println("      </tr>");
            r++;
        }
        pw.println("    </table>");
        pw.println("  </body>");
        pw.println("</html>");
        pw.close();
    }

    /** Reads an image from an InputStream.
     * This implementation delegates to the delegate exporter.
     * @param g The graph to read
     * @param in The stream to read from
     */
    public void read(DiagramGraph g, InputStream in) throws IOException {
        // Reading and writing through streams bypass tiling and go straight to the delegate.
        delegate.read(g,in);
    }

    /** Writes graph as set of images to an OutputStream.
     * This implementation delegates to the delegate exporter.
     * @param g The graph to write.
     * @param out The stream to write to.
     */
    public void write(DiagramGraph g, OutputStream out) throws IOException {
        delegate.write(g,out);
    }
} // TiledImageExporter
