package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geometry.Box;
import app.geometry.Point2;
import app.geometry.Size;
import org.junit.jupiter.api.Test;

class LabelPlacementTest {
  final NodeMapper node = new NodeMapper();

  LabelPlacementTest() {
    node.setPosition(10, 20);
    node.setSize(100, 50);
  }

  @Test
  void placesALabelByItsPositionFlag() {
    LabelPlacement model = new LabelPlacement(LabelPlacement.ALL_POSITIONS, 4);
    Size label = new Size(30, 10);
    assertEquals(new Point2(45, 6), model.computeLabelPosition(label, node, Integer.valueOf(LabelPlacement.SOUTH_INSIDE)));
    assertEquals(new Point2(114, 40), model.computeLabelPosition(label, node, Integer.valueOf(LabelPlacement.EAST_INSIDE)));
  }

  @Test
  void aMovedLabelTakesTheNearestAllowedPosition() {
    LabelPlacement model = new LabelPlacement(LabelPlacement.ALL_POSITIONS, 4);
    assertEquals(Integer.valueOf(LabelPlacement.EAST_INSIDE), model.layoutLabel(new Box(120, 45, 30, 10), node));
    LabelPlacement none = new LabelPlacement(0);
    assertEquals(none.getDefaultPosition(), none.layoutLabel(new Box(120, 45, 30, 10), node));
  }
}
