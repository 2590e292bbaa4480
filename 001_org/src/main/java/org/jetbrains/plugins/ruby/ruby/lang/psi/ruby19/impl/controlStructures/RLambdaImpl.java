/*
 * PSI element for a Ruby 1.9 lambda literal. Visitors are routed as in the other Ruby elements,
 * and the parameter list and the body are found among the element's children by class. Its
 * inferred type is the Proc class, resolved against the file's symbol tree.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.controlStructures;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RLambdaImpl extends RPsiElementBase implements RLambda {

  public RLambdaImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof RubyElementVisitor){
      ((RubyElementVisitor)visitor).visitRLambda(this);
    }
    else{
      super.accept(visitor);
    }
  }

  @Override
  public RArgumentList getArgumentList() {
    // Asks for the RArgumentList child at index 0, so only the first matching child is considered.
    return RubyPsiUtil.getChildByFilter(this, RArgumentList.class, 0);
  }

  @Override
  public RCompoundStatement getCompoundStatement() {
    return RubyPsiUtil.getChildByFilter(this, RCompoundStatement.class, 0);
  }

  @Override
  @NotNull
  public RType getType(FileSymbolTree symbolTree) {
    // A lambda evaluates to a Proc object whatever its body holds, so the type comes from the
    // class name alone and not from the arguments or statements.
    return RTypeFactory.createTypeClassName(symbolTree, "Proc", this);
  }
}
