// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.tree;

import com.intellij.psi.impl.source.tree.LeafElement;

/** A token type that makes its own leaves. */
public interface ILeafElementType {
  LeafElement createLeafNode(CharSequence text);
}
