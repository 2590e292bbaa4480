package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

/** &lt; Base after a class name: the superclass expression. */
public class RSuperClassImpl extends RPsiElementBase implements RSuperClass {
  public RSuperClassImpl(ASTNode node) {
    super(node);
  }
}
