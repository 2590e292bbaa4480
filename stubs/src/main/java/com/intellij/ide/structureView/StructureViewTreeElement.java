// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.ide.structureView;

import com.intellij.navigation.ItemPresentation;

/** A node of a structure view: the element it shows and its child nodes. */
public interface StructureViewTreeElement extends com.intellij.ide.util.treeView.smartTree.TreeElement {
  Object getValue();

  StructureViewTreeElement[] getChildren();

  /** How the node shows: name, location, icon; none by default. */
  default ItemPresentation getPresentation() {
    return null;
  }
}
