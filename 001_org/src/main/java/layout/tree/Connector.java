package layout.tree;

import app.table.Consumer2;

/**
 * Work a placer asks for around the placement of a node's subtree: applyLayout runs before the
 * children are placed, finish after the whole tree is laid out.
 */
public interface Connector {
  void applyLayout(Consumer2 nodePlacers, Consumer2 nodeData, Consumer2 edgeData);

  void finish();
}
