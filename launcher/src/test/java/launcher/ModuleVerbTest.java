package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModuleVerbTest {
  static final String SQUARE = "graph [ node [ id 1 label \"a\" graphics [ x 0 y 0 w 60 h 40 ] ] node [ id 2 label \"b\" graphics [ x 200 y 0 w 60 h 40 ] ]"
    + " node [ id 3 label \"c\" graphics [ x 200 y 100 w 60 h 40 ] ] node [ id 4 label \"d\" graphics [ x 0 y 100 w 60 h 40 ] ]"
    + " edge [ source 1 target 2 ] edge [ source 2 target 3 ] edge [ source 3 target 4 ] edge [ source 4 target 1 ] ]";

  /** Each module of the package, run with its options set, and a line of its result. */
  @ParameterizedTest
  @CsvSource(delimiter = '|', value = {
    "GRIP | DETERMINISTIC_MODE=true USE_NODE_SIZES=true | node a at (?!-30,-20 ).*",
    "Random | | node a at (?!-30,-20 ).*",
    "EDGE_GROUPS | CONFIGURATION_METHOD=ENTER_MANUALLY GROUP_AT_SOURCE=top | app.graph.layout2.DataKeys.SOURCE_GROUPS_KEY a->b: top",
    "PORT_CONSTRAINTS | CONFIGURATION_METHOD=ENTER_MANUALLY SIDE_AT_SOURCE=SOUTH | app.graph.layout2.DataKeys.SOURCE_CONSTRAINT_KEY a->b: side 2",
    "GRAPH_TRANSFORMER | OPERATION=MIRROR_ON_X-AXIS | node a at -30,80 size 60x40"})
  void eachModuleRunsWithItsOptionsOnAGraphFile(String module, String options, String result, @TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("g.gml"), SQUARE);
    String args = folder + " module " + module + " g.gml out.gml" + (options == null ? "" : " " + options);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(bytes, true)).run(args.split(" ")), bytes.toString());
    String output = bytes.toString();
    for (String option : options == null ? new String[0] : options.split(" ")) assertTrue(output.contains(" " + option), output);
    assertTrue(output.lines().anyMatch(line -> line.matches(result)), output);
    assertTrue(Files.readString(folder.resolve("out.gml")).contains("\"d\""));
  }

  /** A group keeps its members in the written GML and is painted beneath the edge inside it. */
  @Test
  void aGroupIsWrittenWithItsMembersAndPaintedBeneathThem(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("g.gml"), GmlDiagramTest.GML);
    Launcher launcher = new Launcher(new PrintStream(new ByteArrayOutputStream(), true));
    for (String out : new String[] {"out.gml", "out.png"}) assertEquals(0, launcher.run(new String[] {folder.toString(), "module", "GRAPH_TRANSFORMER", "g.gml", out}));
    String gml = Files.readString(folder.resolve("out.gml")).replaceAll("\\s+", " ");
    assertTrue(gml.contains("isGroup 1") && gml.split("gid 1").length == 3, gml);
    assertTrue(GmlDiagramTest.rows(javax.imageio.ImageIO.read(folder.resolve("out.png").toFile()), 0xFF0000)[1] >= 0, "the edge inside the group is seen");
  }

  @Test
  void aWrongOptionNameOrValueIsRefusedWithTheOptionsName(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("g.gml"), SQUARE);
    String[][] wrong = {{"GRIP", "SPEED=3", "no option SPEED"}, {"GRIP", "INITIAL_ROUNDS=500", "option INITIAL_ROUNDS can't be 500 (5 to 50)"},
      {"GRIP", "USE_NODE_SIZES=yes", "option USE_NODE_SIZES can't be yes"}, {"GRAPH_TRANSFORMER", "OPERATION=SPIN", "option OPERATION can't be SPIN (one of"}};
    for (String[] w : wrong) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      assertEquals(1, new Launcher(new PrintStream(bytes, true)).run(new String[] {folder.toString(), "module", w[0], "g.gml", "out.gml", w[1]}));
      assertTrue(bytes.toString().contains(w[0] + ": " + w[2]), bytes.toString());
    }
    assertTrue(Files.notExists(folder.resolve("out.gml")));
  }
}
