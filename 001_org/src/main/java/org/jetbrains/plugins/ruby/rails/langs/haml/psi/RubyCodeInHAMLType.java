/*
 * Root type for the Ruby code inside a HAML file. When the node's contents are first needed, it
 * lexes and parses that text as Ruby at the default language level.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.rails.langs.haml.lexer.HAMLRubyLexer;
import org.jetbrains.plugins.ruby.rails.langs.haml.parser.HAMLRubyParser;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyCodeInHAMLType extends IFileElementType {

  public RubyCodeInHAMLType(@NonNls String debugName) {
    super(debugName, RubyLanguage.INSTANCE);
  }

  /**
   * The builder reads only the chameleon's own characters. The parser builds a full tree rooted at
   * this type, and its first child is returned so the chameleon node itself supplies the root.
   */
  public ASTNode parseContents(final ASTNode chameleon) {
    final PsiBuilderFactory factory = PsiBuilderFactory.getInstance();

    final LanguageLevel languageLevel = LanguageLevel.DEFAULT;
    final HAMLRubyLexer lexer = new HAMLRubyLexer(false, languageLevel);
    final PsiBuilder builder = factory.createBuilder(chameleon.getPsi().getProject(), chameleon, lexer, getLanguage(), chameleon.getChars());
    final HAMLRubyParser parser = new HAMLRubyParser(languageLevel);
    return parser.parse(this, builder).getFirstChildNode();
  }
}
