/*
 * Runs the diagram verb with nodes and edges given as arguments, then reads the PNG it writes back
 * with ImageIO. Checks the reported counts, the image width, and the node fill colour along the
 * middle row.
 */
package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DiagramVerbTest {
  @Test
  void writesTheGraphOfTheArgumentsAsAnImage(@TempDir Path folder) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Two edges among a, b and c, plus the lone node d, give four nodes and two edges.
    String[] args = {folder.toString(), "diagram", "g.png", "a->b", "b->c", "d"};
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(args));
    assertTrue(bytes.toString().contains("g.png: 4 nodes, 2 edges"), bytes.toString());
    BufferedImage image = ImageIO.read(folder.resolve("g.png").toFile());
    assertEquals(680, image.getWidth());
    int filled = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      // The mask drops the alpha byte so that only RGB is compared; each pixel of the middle row
      // in the node fill colour is counted.
      if ((image.getRGB(x, image.getHeight() / 2) & 0xffffff) == 0xccccff) filled++;
    }
    assertTrue(filled > 200, "four node boxes across the middle, " + filled + " pixels");
  }
}
