/*
 * Parser definition for a Ruby 1.9 regexp dialect, built on the standard regexp support. It keeps
 * the base behaviour and overrides only the lexer settings, parser leniency and the file element
 * type. It also creates the file, so that parsed trees are tagged with Ruby19RegexpLanguage.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.regexp;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;

import org.intellij.lang.regexp.RegExpFile;
import org.intellij.lang.regexp.RegExpLexer;
import org.intellij.lang.regexp.RegExpParser;
import org.intellij.lang.regexp.RegExpParserDefinition;
import org.jetbrains.annotations.NotNull;

public class Ruby19RegexpParserDefinition extends RegExpParserDefinition {
  /**
   * A separate file element type ties parsed trees to Ruby19RegexpLanguage instead of the base
   * regexp language.
   */
  public static final IFileElementType RUBY19_REGEXP_FILE = new IFileElementType("RUBY19_REGEXP_FILE", Ruby19RegexpLanguage.INSTANCE);

  @NotNull
  public Lexer createLexer(final Project project) {
    return new RegExpLexer(false, true);
  }

  public PsiParser createParser(final Project project) {
    // Relies on the base definition returning a RegExpParser; the cast fails if it returns another
    // kind.
    final RegExpParser parser = (RegExpParser)super.createParser(project);
    // Lets the parser accept a stray metacharacter instead of reporting it as an error.
    parser.setAllowDanglingMetacharacters(true);
    return parser;
  }

  public IFileElementType getFileNodeType() {
    return RUBY19_REGEXP_FILE;
  }

  public PsiFile createFile(FileViewProvider viewProvider) {
    // Uses the same language instance as RUBY19_REGEXP_FILE, so files and their root nodes agree.
    return new RegExpFile(viewProvider, Ruby19RegexpLanguage.INSTANCE);
  }
}
