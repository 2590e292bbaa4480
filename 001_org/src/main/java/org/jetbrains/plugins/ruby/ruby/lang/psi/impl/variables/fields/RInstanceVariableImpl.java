/*
 * Instance variable node. It relies on RFieldBase for shared field behaviour, supplies the @ sigil
 * and the INSTANCE_VARIABLE kind, and sends visitors to the Ruby-specific visit method.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** @a, a variable of the object. */
public class RInstanceVariableImpl extends RFieldBase implements RInstanceVariable {
  public RInstanceVariableImpl(ASTNode node) {
    super(node);
  }

  /**
   * The sigil written before the name of this kind of field.
   */
  protected String getPrefix() {
    return "@";
  }

  public FieldType getType() {
    return FieldType.INSTANCE_VARIABLE;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // A Ruby visitor gets visitRInstanceVariable; any other visitor falls back to the generic
    // handling of the superclass.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRInstanceVariable(this);
    } else {
      super.accept(visitor);
    }
  }
}
