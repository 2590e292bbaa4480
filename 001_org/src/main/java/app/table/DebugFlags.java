package app.table;

/**
 * Common base of nodes and edges: holds the slots that the graph's node and edge maps
 * (SlotAccessor) read and write.
 */
public class DebugFlags {
  Object[] slots;

  DebugFlags(int slotCount) {
    slots = new Object[slotCount];
  }
}
