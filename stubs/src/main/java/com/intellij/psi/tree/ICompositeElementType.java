// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.tree;

import com.intellij.psi.impl.source.tree.CompositeElement;

/** A node type that makes its own nodes. */
public interface ICompositeElementType {
  CompositeElement createCompositeNode();
}
