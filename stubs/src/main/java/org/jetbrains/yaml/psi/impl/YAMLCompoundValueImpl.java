// Stand-in for the host's YAML support library, with what this project uses.
package org.jetbrains.yaml.psi.impl;

import com.intellij.lang.ASTNode;
import org.jetbrains.yaml.psi.YAMLCompoundValue;

public class YAMLCompoundValueImpl extends YAMLPsiElementImpl implements YAMLCompoundValue {
  public YAMLCompoundValueImpl(ASTNode node) {
    super(node);
  }
}
