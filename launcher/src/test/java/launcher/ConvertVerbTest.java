package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConvertVerbTest {
  @Test
  void aGmlFileIsWrittenAsTgfAndAnUnknownKindIsRefused(@TempDir Path folder) throws Exception {
    Files.write(folder.resolve("g.gml"), ("graph [ node [ id 1 label \"alpha\" ] node [ id 2 label \"beta\" ]"
      + " edge [ source 1 target 2 ] ]").getBytes());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    Launcher launcher = new Launcher(new PrintStream(bytes, true));
    assertEquals(0, launcher.run(new String[] {folder.toString(), "convert", "g.gml", "g.tgf"}));
    assertTrue(bytes.toString().contains("g.tgf (TGF_OUTPUT): 2 nodes, 1 edges"), bytes.toString());
    assertEquals(List.of("1 alpha", "2 beta", "#", "1 2"), Files.readAllLines(folder.resolve("g.tgf")));
    assertEquals(2, launcher.run(new String[] {folder.toString(), "convert", "g.gml", "g.txt"}));
    assertEquals(0, launcher.run(new String[] {folder.toString(), "convert", "g.tgf", "g.png"}));
    BufferedImage image = ImageIO.read(folder.resolve("g.png").toFile());
    assertTrue(image.getWidth() > 30 && image.getHeight() > 30, image.getWidth() + "x" + image.getHeight());
  }

  /** The labels, colours, shapes, arrows and the group of a GML file go through GML, XGML and YGF and back; a missing input is reported. */
  @Test
  void labelsColoursShapesArrowsAndGroupsSurviveEachFormat(@TempDir Path folder) throws Exception {
    Files.write(folder.resolve("g.gml"), GmlDiagramTest.GML.getBytes());
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    assertEquals(0, launcher.run(new String[] {folder.toString(), "convert", "g.gml", "a.gml"}));
    String gml = Files.readString(folder.resolve("a.gml")).replaceAll("\\s+", " ");
    for (String kept : new String[] {"type \"ellipse\"", "color \"#0000FF\"", "anchor \"n\"", "anchor \"s\"", "width 3 fill \"#FF0000\" targetArrow \"delta\"",
      "model \"six_pos\" position \"tcentr\"", "text \"bare\"", "isGroup 1", "gid 1", "x 345.0 y 45.0"}) {
      assertTrue(gml.contains(kept), kept + " in " + gml);
    }
    assertEquals(7, gml.split("LabelGraphics").length - 1, "a label each: " + gml);
    for (String kind : new String[] {"xgml", "ygf"}) {
      assertEquals(0, launcher.run(new String[] {folder.toString(), "convert", "a.gml", "a." + kind}));
      assertEquals(0, launcher.run(new String[] {folder.toString(), "convert", "a." + kind, "b.gml"}));
      assertEquals(Files.readString(folder.resolve("a.gml")), Files.readString(folder.resolve("b.gml")), kind);
    }
    assertEquals(1, launcher.run(new String[] {folder.toString(), "convert", "none.gml", "c.gml"}));
    assertTrue(Files.notExists(folder.resolve("c.gml")));
  }

  /** A hexagon leaves its box's corners blank, and an edge to a circle ends on the circle's outline, not on its box. */
  @Test
  void shapesArePaintedAsNamedAndEdgesEndOnTheirOutline(@TempDir Path folder) throws Exception {
    Files.write(folder.resolve("s.gml"), ("graph [ node [ id 1 graphics [ x 100 y 100 w 100 h 100 type \"ellipse\" fill \"#0000FF\" ] ]"
      + " node [ id 2 graphics [ x 300 y 300 w 100 h 60 type \"hexagon\" fill \"#00FF00\" ] ]"
      + " edge [ source 2 target 1 graphics [ fill \"#FF0000\" width 3 ] ] ]").getBytes());
    assertEquals(0, new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).run(new String[] {folder.toString(), "convert", "s.gml", "s.png"}));
    BufferedImage image = ImageIO.read(folder.resolve("s.png").toFile());
    int[] hexagon = box(image, 0x00FF00), circle = box(image, 0x0000FF), edge = box(image, 0xFF0000);
    assertEquals(image.getRGB(0, 0), image.getRGB(hexagon[2] - 2, hexagon[3] - 2), "a box corner of the hexagon is background");
    assertEquals(0x00FF00, image.getRGB((hexagon[0] + hexagon[2]) / 2, (hexagon[1] + hexagon[3]) / 2) & 0xffffff);
    assertEquals((circle[0] + circle[2]) / 2.0 + (circle[2] - circle[0]) / 2.0 * Math.sqrt(.5), edge[0], 3, "the edge's end at 45 degrees");
  }

  /** The bounds (x0, y0, x1, y1) of the pixels of the colour. */
  private static int[] box(BufferedImage image, int rgb) {
    int[] box = {image.getWidth(), image.getHeight(), -1, -1};
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        if ((image.getRGB(x, y) & 0xffffff) != rgb) continue;
        box[0] = Math.min(box[0], x);
        box[1] = Math.min(box[1], y);
        box[2] = Math.max(box[2], x);
        box[3] = y;
      }
    }
    return box;
  }
}
