package app.table;

/**
 * Nodes that moved into another graph, with that graph (their owner now): what DiagramController
 * sends with a kind-8 event.
 */
public class SectionRow extends NodeList2 {
  private final Graph2 owner;

  public SectionRow(Graph2 owner) {
    this.owner = owner;
  }

  public Graph2 getOwner() {
    return owner;
  }
}
