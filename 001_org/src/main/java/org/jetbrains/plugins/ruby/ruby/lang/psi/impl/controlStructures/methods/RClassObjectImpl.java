package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import com.intellij.lang.ASTNode;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;

/** The object of def obj.m or class &lt;&lt; obj: self, a constant or a variable. */
public class RClassObjectImpl extends RPsiElementBase implements RClassObject {
  public RClassObjectImpl(ASTNode node) {
    super(node);
  }
}
