/*
 * Binds the ImageIO export to the first writer registered for the jpg suffix. If no such writer
 * exists, next() throws.
 */
package app.graph.io;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

public class ImageIoJpegExport extends ImageIoExport {
	
	public static int counter;
	
	public ImageIoJpegExport() {
		super((ImageWriter) ImageIO.getImageWritersBySuffix("jpg").next());
	}
}
