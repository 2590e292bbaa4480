/*
 * Folds Rails i18n translate calls in Ruby code into the text of the YAML value they resolve to. A
 * recursive visitor walks the tree from the root. Each call whose call type is an
 * I18nTranslateCallType, and whose reference resolves to exactly one YAMLKeyValue, gets a fold
 * region over the whole call, and the resolved value text is stored on the call element under
 * VALUE_KEY. getPlaceholderText later reads that stored text back from the node's element, so it
 * depends on buildFoldRegions having run first; folds start collapsed.
 */
package org.jetbrains.plugins.ruby.i18n.folding;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateCallType;
import org.jetbrains.plugins.ruby.i18n.I18nTranslateReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class I18nYAMLFoldingBuilder extends FoldingBuilderEx {

  /**
   * User-data slot on the call element that carries its resolved value text from buildFoldRegions
   * to getPlaceholderText.
   */
  private static final Key<String> VALUE_KEY = Key.create("RAILS_I18N_VALUE");

  @NotNull
  @Override
  public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement root, @NotNull Document document, boolean quick) {
    final List<FoldingDescriptor> result = new ArrayList<FoldingDescriptor>();
    root.accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRCall(RCall rCall) {
        final RubyCallType callType = rCall.getCallType();
        if (callType instanceof I18nTranslateCallType) {
          final PsiReference[] references = rCall.getReferences();
          for (PsiReference reference : references) {
            final ResolveResult[] resolveResults = ((I18nTranslateReference)reference).multiResolve(false);
             // Keys that resolve to zero or several entries get no fold, since no single value can
             // be shown; for example, a key found in two locale files yields two results and stays
             // unfolded.
             if (resolveResults.length == 1) {
               result.add(new FoldingDescriptor(rCall, rCall.getTextRange()));
               rCall.putUserData(VALUE_KEY, ((YAMLKeyValue)resolveResults[0].getElement()).getValueText());
             }
           }
        } else {
          // Recursion continues only through non-translate calls, so the children of a translate
          // call are not walked.
          super.visitRCall(rCall);
        }
      }
    });

    return result.toArray(new FoldingDescriptor[result.size()]);
  }

  @Nullable
  @Override
  public String getPlaceholderText(@NotNull ASTNode node) {
    // If nothing was stored for the element, the placeholder reads "null" in quotes.
    return "\"" + node.getPsi().getUserData(VALUE_KEY) + "\"";
  }

  @Override
  public boolean isCollapsedByDefault(@NotNull ASTNode astNode) {
    return true;
  }
}
