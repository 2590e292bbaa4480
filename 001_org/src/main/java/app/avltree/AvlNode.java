package app.avltree;

/**
 * Node of an AVL tree: balance is the height of the right subtree minus that of the left one.
 */
class AvlNode {
  AvlNode left;
  AvlNode right;
  AvlNode parent;
  int balance;
  Object value;

  AvlNode(Object value) {
    this.value = value;
  }

  /** Makes child the left child of this node (and this node its parent). */
  void setLeft(AvlNode child) {
    left = child;
    if (child != null) {
      child.parent = this;
    }
  }

  void setRight(AvlNode child) {
    right = child;
    if (child != null) {
      child.parent = this;
    }
  }

  AvlNode getLeft() {
    return left;
  }

  AvlNode getRight() {
    return right;
  }
}
