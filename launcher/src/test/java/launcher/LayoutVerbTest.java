package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.awt.Rectangle;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static launcher.RunVerbTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LayoutVerbTest {
  static final String[] TREE = {"r->a", "r->b", "r->c", "a->d", "a->e", "b->f", "c->g", "c->h", "g->i"};
  static final String[] CYCLE = {"n0->n1", "n1->n2", "n2->n3", "n3->n4", "n4->n5", "n5->n6", "n6->n7", "n7->n8", "n8->n9", "n9->n0", "n0->n5", "n2->n7"};

  @ParameterizedTest
  @ValueSource(strings = {"tree", "directory", "rotated-tree", "organic", "spring", "radial", "radial-blocks", "circular"})
  void eachLayoutFamilyDrawsItsGraphsWithoutOverlappingNodes(String family, @TempDir Path folder) throws Exception {
    for (String[] graph : family.contains("tree") || family.equals("directory") ? new String[][] {TREE} : new String[][] {TREE, CYCLE}) {
      String output = run(folder, 0, Stream.concat(Stream.of("diagram", "g.png"), Stream.concat(Arrays.stream(graph), Stream.of("--layout", family))).toArray(String[]::new));
      List<Rectangle> boxes = new ArrayList<>();
      Matcher m = Pattern.compile("node \\S+ at (-?\\d+),(-?\\d+) size (\\d+)x(\\d+)").matcher(output);
      while (m.find()) boxes.add(new Rectangle(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))));
      assertEquals(10, boxes.size(), output);
      for (int i = 0; i < boxes.size(); i++) {
        for (int j = i + 1; j < boxes.size(); j++) assertFalse(boxes.get(i).intersects(boxes.get(j)), family + ": nodes " + i + " and " + j + " overlap\n" + output);
      }
    }
  }

  /** radial-blocks: the nodes of a 5-cycle but its two cut vertices lie on one circle, the cut vertices apart from it. */
  @Test
  void radialBlocksPutABlockOnACircleAndItsCutVerticesApart(@TempDir Path folder) throws Exception {
    String output = run(folder, 0, "diagram", "g.png", "a->b", "b->c", "c->d", "d->e", "e->a", "a->p", "c->q", "--layout", "radial-blocks");
    java.util.Map<String, double[]> centre = new java.util.HashMap<>();
    Matcher m = Pattern.compile("node (\\w) at (-?\\d+),(-?\\d+) size 120x40").matcher(output);
    while (m.find()) centre.put(m.group(1), new double[] {Integer.parseInt(m.group(2)) + 60, Integer.parseInt(m.group(3)) + 20});
    double x = (centre.get("b")[0] + centre.get("d")[0] + centre.get("e")[0]) / 3, y = (centre.get("b")[1] + centre.get("d")[1] + centre.get("e")[1]) / 3;
    double r = Math.hypot(centre.get("b")[0] - x, centre.get("b")[1] - y);
    for (String n : new String[] {"d", "e"}) assertEquals(r, Math.hypot(centre.get(n)[0] - x, centre.get(n)[1] - y), 2, n + "\n" + output);
    for (String n : new String[] {"a", "c"}) assertTrue(Math.hypot(centre.get(n)[0] - x, centre.get(n)[1] - y) > r + 40, n + "\n" + output);
  }

  @Test
  void aTreeLayouterLeavesACycleAsItIsAndTheRouterSpreadsEdgesSharingALine(@TempDir Path folder) throws Exception {
    String[] cycle = Stream.concat(Stream.of("diagram", "g.png"), Stream.concat(Arrays.stream(CYCLE), Stream.of("--layout", "tree"))).toArray(String[]::new);
    assertTrue(run(folder, 1, cycle).contains("the tree layouter can't lay out this graph"));
    assertTrue(run(folder, 2, "diagram", "g.png", "a->b", "--layout", "circle").contains("--layout tree|directory|rotated-tree|organic|spring|radial|radial-blocks|circular"));

    String output = run(folder, 0, Stream.concat(Stream.of("diagram", "g.png"), Stream.concat(Arrays.stream(TREE), Stream.of("--layout", "directory", "--route", "--label"))).toArray(String[]::new));
    List<String> lanes = new ArrayList<>();  // the root's three edges leave it along its right side, each at its own height
    Matcher m = Pattern.compile("edge r->\\w bends \\[\\([\\d.]+, ([\\d.]+)\\)]").matcher(output);
    while (m.find()) lanes.add(m.group(1));
    assertEquals(3, lanes.size(), output);
    assertEquals(3, lanes.stream().distinct().count(), output);
  }
}
