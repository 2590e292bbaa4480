package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyPsiLookupElement;

/**
 * Helpers for param definitions.
 */
public class ParamDefImplUtil {
  private ParamDefImplUtil() {
  }

  /**
   * A completion item for a param definition variant, for the argument element being completed:
   * text, tail text, icon and insert handler, sorted in the given group.
   */
  public static LookupElement createLookupElement(@NotNull String text, @Nullable String tailText, @NotNull PsiElement element,
                                                  @Nullable Icon icon, @NotNull InsertHandler<LookupElement> handler,
                                                  @NotNull RubyCompletionGrouping grouping) {
    return PrioritizedLookupElement.withGrouping(new RubyPsiLookupElement(text, tailText, null, element, false, icon, handler::handleInsert),
                                                 grouping.getValue());
  }
}
