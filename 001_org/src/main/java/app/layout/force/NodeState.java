package app.layout.force;

import app.table.Node2;

/** The state of one node during a force run: position, radius, mass and enclosing cluster. */
public class NodeState {
  private final Node2 node;
  final Vector3 position;
  double size;
  double mass = 1;
  boolean fixed;
  boolean pinned;
  NodeState next;

  NodeState(Node2 node, double x, double y, double size) {
    this.node = node;
    this.position = new Vector3(x, y, 0);
    this.size = size;
  }

  public Node2 getNode() { return node; }

  public Vector3 getPosition() { return position; }

  public double getX() { return position.x; }

  public double getY() { return position.y; }

  public double getZ() { return position.z; }

  /** The radius of the node. */
  public double getSize() { return size; }

  public double getMass() { return mass; }

  /** True for a cluster node, whose members move inside it. */
  public boolean isFixed() { return fixed; }

  /** True for a node that does not move. */
  public boolean isPinned() { return pinned; }

  /** The state of the enclosing cluster node, or null. */
  public NodeState getNext() { return next; }
}
