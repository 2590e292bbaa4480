/*
 * Backs the IDE's go-to-type-declaration action for Ruby expressions. It computes the expression's
 * type in its file's symbol tree and, when that type is tied to a symbol, returns every
 * declaration of that symbol.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.codeInsight.navigation.actions.TypeDeclarationProvider;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;

public class RubyTypeDeclarationProvider implements TypeDeclarationProvider{

    @Override
    public PsiElement[] getSymbolTypeDeclarations(PsiElement element) {
      if (element instanceof RExpression){
        final RExpression expr = (RExpression) element;
        final FileSymbolTree symbolTree = expr.getFileSymbolTree();
        final RType type = expr.getType(symbolTree);
        if (type instanceof RSymbolType){
            final Symbol symbol = ((RSymbolType) type).getSymbol();
            // Types that carry no symbol, and elements that are not expressions, fall through to
            // the null result.
            final Collection<PsiElement> declarations = symbol.getAllDeclarations(symbolTree);
            final PsiElement[] result = declarations.toArray(new PsiElement[declarations.size()]);
            // Each declaration is checked to be non-null, reporting the queried element on
            // failure; the check runs only when assertions are enabled.
            for (PsiElement psi : result) {
                assert psi != null: element;
            }
            return result;
        }
      }
      return null;
    }
}
