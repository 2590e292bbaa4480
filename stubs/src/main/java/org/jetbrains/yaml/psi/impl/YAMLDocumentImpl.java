// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi.impl;

import com.intellij.lang.ASTNode;
import org.jetbrains.yaml.psi.YAMLDocument;

public class YAMLDocumentImpl extends YAMLPsiElementImpl implements YAMLDocument {
  public YAMLDocumentImpl(ASTNode node) {
    super(node);
  }
}
