/*
 * PSI for a class variable, the @@ kind of field; naming, renaming and references come from
 * RFieldBase.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** @@a, a variable of the class and its objects. */
public class RClassVariableImpl extends RFieldBase implements RClassVariable {
  public RClassVariableImpl(ASTNode node) {
    super(node);
  }

  protected String getPrefix() {
    // RFieldBase strips this from the text, so @@count is named count, and adds it back on rename.
    return "@@";
  }

  public FieldType getType() {
    // Returns the field kind, not an inferred RType.
    return FieldType.CLASS_VARIABLE;
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRClassVariable(this);
    } else {
      super.accept(visitor);
    }
  }
}
