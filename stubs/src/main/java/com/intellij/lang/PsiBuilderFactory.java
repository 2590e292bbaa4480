// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.TokenSet;

public class PsiBuilderFactory {
  private static final PsiBuilderFactory ourInstance = new PsiBuilderFactory();

  public static PsiBuilderFactory getInstance() {
    return ourInstance;
  }

  /** A builder over the text; whitespace and comments are those of the language's parser definition. */
  public PsiBuilder createBuilder(Project project, ASTNode chameleon, Lexer lexer, Language language, CharSequence text) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    TokenSet whitespace = definition == null ? TokenSet.EMPTY : definition.getWhitespaceTokens();
    TokenSet comments = definition == null ? TokenSet.EMPTY : definition.getCommentTokens();
    return new PsiBuilderImpl(project, lexer != null ? lexer : definition.createLexer(project), whitespace, comments, text);
  }

  public PsiBuilder createBuilder(ParserDefinition definition, Lexer lexer, CharSequence text) {
    return new PsiBuilderImpl(null, lexer, definition.getWhitespaceTokens(), definition.getCommentTokens(), text);
  }
}
