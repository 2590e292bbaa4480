/*
 * Keeps nodes in one NodeList2 as a FlowListener: push and add both append and ignore pass, and
 * poll returns null when empty, otherwise whatever NodeList2.pop gives.
 */
package app.flow;

import app.table.Node2;
import app.table.NodeList2;

class VertexStack implements FlowListener {

  private NodeList2 vertices;

  public VertexStack() {
    vertices = new NodeList2();
  }

  public Node2 poll() {
    if (vertices.isEmpty()) {
      return null;
    }
    return vertices.pop();
  }

  public void push(Node2 vertex, int pass) {
    vertices.add(vertex);
  }

  public void add(Node2 vertex, int pass) {
    vertices.add(vertex);
  }

  public boolean hasNone() {
    return vertices.isEmpty();
  }

  public void reset() {
    vertices.clear();
  }
}
