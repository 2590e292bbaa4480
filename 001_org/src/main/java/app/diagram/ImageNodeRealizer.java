package app.diagram;

import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

/** Node drawn as an image read from a URL (the GML "image" key), scaled to the node's bounds. */
public class ImageNodeRealizer extends BaseElement {
    private URL url;
    private Image image;
    private boolean alphaImage;

    public ImageNodeRealizer() {
    }

    public ImageNodeRealizer(Shape3 src) {
        super(src);
        if (src instanceof ImageNodeRealizer) {
            ImageNodeRealizer other = (ImageNodeRealizer) src;
            url = other.url;
            image = other.image;
            alphaImage = other.alphaImage;
        }
    }

    public Shape3 createCopy(Shape3 src) {
        return new ImageNodeRealizer(src);
    }

    public URL getImage() {
        return url;
    }

    public void setImage(URL url) {
        this.url = url;
        image = null;
    }

    /** Reads the image; one that can't be read leaves the node drawn as its plain shape. */
    public void load() {
        try {
            image = url == null ? null : ImageIO.read(url);
        } catch (IOException e) {
            image = null;
        }
    }

    public boolean isAlphaImage() {
        return alphaImage;
    }

    public void setAlphaEnabled(boolean alpha) {
        alphaImage = alpha;
    }

    protected void paintShape(Graphics2D g) {
        if (image == null) super.paintShape(g);
        else g.drawImage(image, (int) posX, (int) posY, (int) width, (int) height, null);
    }
}
