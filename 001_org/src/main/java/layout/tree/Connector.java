package layout.tree;

import app.table.DataMap;

/**
 * Work a placer asks for around the placement of a node's subtree: applyLayout runs before the
 * children are placed, finish after the whole tree is laid out.
 */
public interface Connector {
  void applyLayout(DataMap nodePlacers, DataMap nodeData, DataMap edgeData);

  void finish();
}
