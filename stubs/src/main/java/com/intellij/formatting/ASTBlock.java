// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;

public interface ASTBlock extends Block {
  ASTNode getNode();
}
