package org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

 public class RPseudoConstantReference extends RPsiPolyVariantReferenceBase  {
   public RPseudoConstantReference(Project project, RPseudoConstant element, RPsiElement real) {
     super(project, element, real);
   }

  @NotNull
  public SymbolResolveResult resolveToSymbol(FileSymbolTree fileSymbolTree) {
    // The pseudo-constant is recognised by the text of the real context, compared against the
    // keyword token names.
    final String name = myRealContext.getText();
    if (RubyTokenTypes.kSUPER.toString().equals(name)) {
        // Resolve 'super' stmt

        // Check, if super stmt is located in method (no matter in Class or Module)
        final RContainer container = myRealContext.getParentContainer();
        // Asserted only; with assertions off a null container simply fails the instanceof test
        // below.
        assert container != null : "Container cannot be null here";

        // Only super inside a method can resolve; super elsewhere falls through to the empty
        // result below.
        if (container instanceof RMethod) {
          // tries to find super method
          final PsiElement method = RubySuperMethodsSearch.search((RMethod) container).findFirst();
          if (method instanceof RMethod && fileSymbolTree != null) {
            final SymbolResolveResult result = SymbolResolveResult.create(fileSymbolTree.getSymbolForContainer((RMethod) method));
            if (result != null) return result;
          }
        }
      }

      // self uses the inherited lookup; any other pseudo-constant, including a super with no super
      // method, gives EMPTY_RESULT.
      if (RubyTokenTypes.kSELF.toString().equals(name)) {
        final SymbolResolveResult superResult = super.resolveToSymbol(fileSymbolTree);
        if (superResult != null) return superResult;
      } else {
        final SymbolResolveResult result = SymbolResolveResult.EMPTY_RESULT;
        if (result != null) return result;
      }

    assert false;
    return SymbolResolveResult.EMPTY_RESULT;
  }

    public PsiElement handleElementRename(String name) throws IncorrectOperationException {
        // Pseudo-constants are keywords, so rename always fails, with a message naming the keyword
        // text.
        throw new IncorrectOperationException(RBundle.message("rename.cannot.rename.pseudo.constant", myRealContext.getText()));
    }

    public PsiElement bindToElement(@NotNull final PsiElement element) throws IncorrectOperationException {
        // Binding is not supported and always returns null.
        return null;
    }
 }
