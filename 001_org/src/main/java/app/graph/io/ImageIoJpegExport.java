/*
 * Selects the first ImageIO writer registered for the jpg suffix.
 */
package app.graph.io;

import javax.imageio.ImageIO;

public class ImageIoJpegExport extends ImageIoExport {
	
	public static int counter;
	
	public ImageIoJpegExport() {
		super(ImageIO.getImageWritersBySuffix("jpg").next());
	}
}
