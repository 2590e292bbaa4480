package app.export;

import app.diagram.DiagramGraph;
import app.diagram.GraphView;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ScrollPaneConstants;

/**
 * Writes the graph's active view as an image through a javax.imageio writer, in the writer's
 * format. Images can't be read back into a graph.
 */
public class ImageIoExporter extends GraphFormat {
  private final ImageWriter writer;
  private boolean antialiasing;

  public ImageIoExporter(ImageWriter writer) {
    this.writer = writer;
  }

  public String getFormatName() {
    return writer.getOriginatingProvider().getDescription(Locale.ROOT);
  }

  public String getFileExtension() {
    return writer.getOriginatingProvider().getFileSuffixes()[0];
  }

  public boolean isEditable() {
    return false;
  }

  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  /** A view of the graph to export through: without scroll bars, so all of it is canvas. */
  public GraphView createView(DiagramGraph graph) {
    GraphView view = new GraphView(graph, null);
    view.setViewFlags(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    return view;
  }

  /** The parameters the image is written with: the writer's defaults. */
  protected ImageWriteParam createWriteParam(ImageWriter writer) {
    return writer.getDefaultWriteParam();
  }

  public void write(DiagramGraph graph, OutputStream out) throws IOException {
    if (!(graph.getActiveLabelModel() instanceof GraphView)) throw new IOException("the graph has no view to export");
    GraphView view = (GraphView) graph.getActiveLabelModel();
    view.doLayout();
    view.setAntialiasedPainting(antialiasing);
    BufferedImage image = (BufferedImage) view.getImage();
    ImageOutputStream stream = ImageIO.createImageOutputStream(out);
    writer.setOutput(stream);
    writer.write(null, new IIOImage(image, null, null), createWriteParam(writer));
    stream.flush();
  }

  public void read(DiagramGraph graph, InputStream in) throws IOException {
    throw new IOException(getFormatName() + " images can't be read into a graph");
  }
}
