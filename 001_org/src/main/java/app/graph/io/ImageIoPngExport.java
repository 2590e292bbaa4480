/*
 * Selects the first ImageIO writer registered for the png suffix.
 */
package app.graph.io;

import javax.imageio.ImageIO;

public class ImageIoPngExport extends ImageIoExport {
	public static int counter;
	
	public ImageIoPngExport() {
		super(ImageIO.getImageWritersBySuffix("png").next());
	}
}
