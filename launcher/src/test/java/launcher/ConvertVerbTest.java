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
}
