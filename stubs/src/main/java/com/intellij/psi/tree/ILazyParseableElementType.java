// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.openapi.project.Project;

/** A node type whose contents are parsed from its text when first needed. */
public class ILazyParseableElementType extends IElementType {
  public ILazyParseableElementType(String debugName, Language language) {
    super(debugName, language);
  }

  /** Parses the text of the chameleon node with its language's lexer and parser; returns the first of the new children. */
  public ASTNode parseContents(ASTNode chameleon) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
    Project project = chameleon.getPsi().getProject();
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(project, chameleon, definition.createLexer(project), getLanguage(), chameleon.getChars());
    return definition.createParser(project).parse(this, builder).getFirstChildNode();
  }
}
