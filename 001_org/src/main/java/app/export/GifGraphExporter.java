package app.export;

import javax.imageio.ImageIO;

/** Writes the graph's active view as a GIF image. */
public class GifGraphExporter extends ImageIoExporter {
  public GifGraphExporter() {
    super(ImageIO.getImageWritersByFormatName("gif").next());
  }
}
