/*
 * Gives the two names of an alias statement by position: the first RPsiElement child is the new
 * name, the second the old. The string getters pass those elements through nameOf, so a symbol
 * gives its name and anything else its text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/** alias new old: the names are method names, symbols or global variables. */
public class RAliasStatementImpl extends RPsiElementBase implements RAliasStatement {
  public RAliasStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRAliasStatement(this);
    } else {
      super.accept(visitor);
    }
  }

  public RPsiElement getPsiNewName() {
    // Position 0 among the RPsiElement children; the new name is written first.
    return RubyPsiUtil.getChildByFilter(this, RPsiElement.class, 0);
  }

  public String getNewName() {
    return nameOf(getPsiNewName());
  }

  public RPsiElement getPsiOldName() {
    // Position 1 among the RPsiElement children; the old name follows the new one.
    return RubyPsiUtil.getChildByFilter(this, RPsiElement.class, 1);
  }

  public String getOldName() {
    return nameOf(getPsiOldName());
  }

  /** A symbol gives its name (:a gives a); other names their text. */
  private static String nameOf(RPsiElement name) {
    // Returns null when the child is absent, so getNewName and getOldName can both yield null on
    // incomplete code.
    return name instanceof RSymbol ? ((RSymbol)name).getName() : name != null ? name.getText() : null;
  }
}
