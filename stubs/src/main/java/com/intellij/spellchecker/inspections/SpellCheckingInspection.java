// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.spellchecker.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.spellchecker.SpellCheckerManager;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Token;

/** Reports the unknown words of a file's leaves, as the registered strategy of their language gives them. */
public class SpellCheckingInspection extends LocalInspectionTool {
  public String getDisplayName() {
    return "Typo";
  }

  public String getShortName() {
    return "SpellCheckingInspection";
  }

  /** The tokens that the language's registered strategy gives for an element; null where the language has none. */
  public static Token[] tokenize(PsiElement element, Language language) {
    for (Object strategy : Extensions.getExtensions(SpellcheckingStrategy.EP_NAME)) {
      if (((SpellcheckingStrategy)strategy).getLanguage() == language) return ((SpellcheckingStrategy)strategy).getTokenizer(element).tokenize(element);
    }
    return null;
  }

  /** The names validators the languages register (lang.namesValidator). */
  public static com.intellij.lang.refactoring.NamesValidator[] getNamesValidators() {
    return java.util.Arrays.stream(Extensions.getExtensions("com.intellij.lang.namesValidator"))
      .map(o -> (com.intellij.lang.refactoring.NamesValidator)o).toArray(com.intellij.lang.refactoring.NamesValidator[]::new);
  }

  /** The strategies are made as the plug-ins load, so there is nothing left to load. */
  public static void ensureFactoriesAreLoaded() {
  }

  public static boolean isKeyword(com.intellij.lang.refactoring.NamesValidator[] validators, PsiElement element, String word) {
    for (com.intellij.lang.refactoring.NamesValidator validator : validators) {
      if (validator.isKeyword(word, element.getProject())) return true;
    }
    return false;
  }

  public PsiElementVisitor buildVisitor(final ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      public void visitElement(PsiElement element) {
        Token[] tokens = element.getFirstChild() != null ? null : tokenize(element, element.getLanguage());
        if (tokens == null) return;
        SpellCheckerManager manager = SpellCheckerManager.getInstance(element.getProject());
        for (Token token : tokens) {
          for (CheckArea area : token.getAreas()) {
            if (!area.isIgnored() && manager.hasProblem(area.getWord())) {
              holder.registerProblem(token.getElement(), "Typo: In word '" + area.getWord() + "'", ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
            }
          }
        }
      }
    };
  }
}
