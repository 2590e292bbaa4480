package layout.tree;

/**
 * Debug switch read by the tree layouters; false is the working setting.
 */
class GATOStarter {
  static boolean skip;
}
