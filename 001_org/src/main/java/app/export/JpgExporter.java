package app.export;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/** Writes the graph's active view as a JPEG image of the set quality (0 to 1). */
public class JpgExporter extends ImageIoExporter {
  private float quality = 0.75f;

  public JpgExporter() {
    super(ImageIO.getImageWritersByFormatName("jpeg").next());
  }

  public void setQuality(float quality) {
    this.quality = quality;
  }

  protected ImageWriteParam createWriteParam(ImageWriter writer) {
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(quality);
    return param;
  }
}
