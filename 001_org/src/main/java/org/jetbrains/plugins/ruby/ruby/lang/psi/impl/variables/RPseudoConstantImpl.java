/*
 * PSI for the keyword constants. self gets its type from the symbol its reference resolves to.
 * Every other keyword is given a fixed built-in class by its text.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RPseudoConstantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

/** self, nil, true, false, __FILE__, __LINE__: self stands for the object or class the code runs in. */
public class RPseudoConstantImpl extends RPsiElementBase implements RPseudoConstant {
  public RPseudoConstantImpl(ASTNode node) {
    super(node);
  }

  @Nullable
  public PsiReference getReference() {
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    // There is no canCreateReference check here: a reference exists whenever a real context does.
    return context != null ? new RPseudoConstantReference(getProject(), this, context) : null;
  }

  @NotNull
  public RType getType(@Nullable FileSymbolTree symbolTable) {
    final String text = getText();
    if (RubyTokenTypes.kSELF.toString().equals(text)) {
      // The context is computed for this element, so the type follows where self appears.
      return RTypeFactory.createTypeBySymbol(symbolTable, ResolveUtil.resolveToSymbolWithCaching(symbolTable, getReference()),
                                             Context.getContext(this, symbolTable));
    }
    // Texts are compared with the keyword tokens' names. nil gives NilClass, true gives TrueClass,
    // false gives FalseClass and __LINE__ gives Fixnum. Any other text, such as __FILE__, falls
    // through to String.
    final String className = RubyTokenTypes.kNIL.toString().equals(text) ? "NilClass" : RubyTokenTypes.kTRUE.toString().equals(text) ? "TrueClass"
      : RubyTokenTypes.kFALSE.toString().equals(text) ? "FalseClass" : RubyTokenTypes.k__LINE__.toString().equals(text) ? "Fixnum" : "String";
    return RTypeFactory.createTypeClassName(symbolTable, className, this);
  }
}
