/*
 * Selects the first ImageIO writer registered for the gif suffix.
 */
package app.graph.io;

import javax.imageio.ImageIO;

public class ImageIoGifExport extends ImageIoExport {
	public static boolean flag;
	
	public ImageIoGifExport() {
		super(ImageIO.getImageWritersBySuffix("gif").next());
	}
}
