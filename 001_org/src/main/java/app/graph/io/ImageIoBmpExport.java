/*
 * Selects the first ImageIO writer registered for the bmp suffix.
 */
package app.graph.io;

import javax.imageio.ImageIO;

public class ImageIoBmpExport extends ImageIoExport {
	public static int counter;
	
	public ImageIoBmpExport() {
		super(ImageIO.getImageWritersBySuffix("bmp").next());
	}
}
