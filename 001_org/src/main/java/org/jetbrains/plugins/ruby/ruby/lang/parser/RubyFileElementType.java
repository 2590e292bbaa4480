/*
 * Defines the stub-capable file element type for Ruby, which parses a file's content with a lexer
 * and parser configured for that file's language level. Stubs are built only for files that have
 * no parent or whose parent directory carries a LanguageLevel.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyFileElementType extends IStubFileElementType {
  /**
   * Reported through getStubVersion, so stubs stored under a different number are not reused.
   */
  public static final int STUB_VERSION = 28;

  public RubyFileElementType() {
    super("ruby.FILE", RubyLanguage.INSTANCE);
  }

  /**
   * Lets subclasses keep the "ruby.FILE" debug name while binding another language.
   */
  protected RubyFileElementType(Language language) {
    super("ruby.FILE", language);
  }

  public int getStubVersion() {
    return STUB_VERSION;
  }

  public boolean shouldBuildStubFor(final VirtualFile file) {
    final VirtualFile parent = file.getParent();
    // A parentless file always qualifies; otherwise the parent must hold a value under
    // LanguageLevel.KEY.
    return parent == null || parent.getUserData(LanguageLevel.KEY) != null;
  }

  public ASTNode parseContents(ASTNode chameleon) {
    // Assumes the node is a FileElement, and passes one level to both lexer and parser so their
    // token handling agrees.
    LanguageLevel level = RubyPsiUtil.getLanguageLevel(((FileElement)chameleon).getPsi());
    RubyLexer lexer = new RubyLexer(level);
    Project project = chameleon.getPsi().getProject();
    PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(project, chameleon, lexer, getLanguage(), chameleon.getChars());
    PsiParser parser = new RubyParser(level);
    // The parser wraps everything in a root of this type, and its first child is what is returned.
    return parser.parse(this, builder).getFirstChildNode();
  }
}
