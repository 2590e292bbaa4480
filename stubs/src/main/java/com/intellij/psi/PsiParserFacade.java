// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.ASTFactory;
import com.intellij.openapi.project.Project;
import com.intellij.psi.TokenType;

/** Makes PSI from text that belongs to no language. */
public class PsiParserFacade {
  public static final class SERVICE {
    public static PsiParserFacade getInstance(Project project) {
      return new PsiParserFacade();
    }
  }

  public PsiElement createWhiteSpaceFromText(String text) {
    return ASTFactory.leaf(TokenType.WHITE_SPACE, text).getPsi();
  }
}
