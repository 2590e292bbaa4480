/*
 * Walks the Ruby call chain around a PSI element and records the names of the enclosing groups and
 * of the current example. gatherGroupsAndExampleNames finds the nearest Ruby element and builds a
 * RubyPsiInterpreter with two callbacks. One handles example-name methods and stores the first
 * evaluated argument. The other handles part methods and appends argument texts. It then
 * interprets the call path from that anchor through the anchor's file symbol tree, writing results
 * into the caller's list and Ref rather than returning them.
 */
package org.jetbrains.plugins.ruby.testing;

import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.PsiCallable;
import org.jetbrains.plugins.ruby.ruby.interpret.RCallArguments;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

public class BddTestsUtil {

  private BddTestsUtil() {
  }

  /**
   * Returns false only when no Ruby element encloses the given element, leaving both outputs
   * untouched; otherwise it returns true even if no registered method was called. The strict flag
   * is only handed to the interpreter.
   */
  public static boolean gatherGroupsAndExampleNames(final PsiElement element, final String[] exampleNameMethods,
                                                    final String[] partMethods, final List<String> partsInReversedOrder,
                                                    final Ref<String> exampleShortName, boolean strict) {
    final RPsiElement anchor = findAnchor(element);
    if (anchor == null) {
      return false;
    }
    RubyPsiInterpreter interpreter = new RubyPsiInterpreter(strict);
    //we should process call args in reverse order
    PsiCallable partsCollector = new PsiCallable() {
      public void processCall(RCallArguments callArguments) {
        final List<RPsiElement> arguments = callArguments.getArguments();
        // Arguments are walked last to first and hash-style ones (assoc lists or single pairs) are
        // skipped, so for a call like describe A, B, :k => v the list gains the text of B, then
        // the text of A.
        for (int i = arguments.size() - 1; i >= 0; --i) {
          final RPsiElement psiElement = arguments.get(i);
          if ((psiElement instanceof RAssocList) || (psiElement instanceof RAssoc)) {
            continue;
          }
          final String name = RubyPsiUtil.getElementText(psiElement);
          partsInReversedOrder.add(name);
        }
      }
    };
    interpreter.registerCallable(new PsiCallable() {
      public void processCall(RCallArguments callArguments) {
        // Only the first argument is evaluated; a non-string result leaves the Ref as it was, and
        // each matching call with a string replaces the previous value.
        final String argz = callArguments.<String>evaluateArgument(0);
        if (argz != null) {
          exampleShortName.set(argz);
        }
      }
    }, exampleNameMethods);
    interpreter.registerCallable(partsCollector, partMethods);
    interpreter.interpretCallsTreePath(anchor, anchor.getFileSymbolTree(), null);
    return true;
  }

  @Nullable
  private static RPsiElement findAnchor(PsiElement element) {
    // Yields the element itself when it is already a Ruby PSI element, else its nearest Ruby
    // ancestor, or null when there is none.
    return element instanceof RPsiElement? (RPsiElement)element : PsiTreeUtil.getParentOfType(element, RPsiElement.class);
  }
}
