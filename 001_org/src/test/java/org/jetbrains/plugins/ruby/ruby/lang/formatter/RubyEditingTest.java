package org.jetbrains.plugins.ruby.ruby.lang.formatter;

import com.intellij.codeInsight.editorActions.EnterHandler;
import com.intellij.codeInsight.editorActions.TypedHandler;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.ruby.ruby.actions.editor.handlers.RubyEnterHandler;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubySyntaxHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyLexer;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyParser;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The Ruby formatter, as plugin.xml registers it, through the host's reformat; Enter in a Ruby file, which indents with it; script typing handlers. */
class RubyEditingTest {
  private static final ProjectImpl PROJECT = new ProjectImpl(new File("."));

  /**
   * The plugin.xml registrations of the formatter and the indent options; the Ruby parser stands in
   * for RubyParserDefinition, which is out of the build until the PSI of Ruby files is.
   */
  @BeforeAll
  static void register() throws Exception {
    Element formatter = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("lang.formatter");
    formatter.setAttribute("language", "ruby");
    Extensions.registerExtension("com.intellij.lang.formatter", new RubyFormattingModelBuilder(), formatter);
    Extensions.registerExtension("com.intellij.fileTypeIndentOptionsProvider", new RubyIndentOptionsProvider());
    Extensions.registerExtension(EnterHandler.EP_NAME, new RubyEnterHandler());
    Extensions.registerExtension(TypedHandler.EP_NAME, new org.jetbrains.plugins.ruby.ruby.actions.editor.handlers.TypedHandler());
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(RubyLanguage.INSTANCE, new ParserDefinition() {
      public Lexer createLexer(Project project) { return new RubyLexer(LanguageLevel.DEFAULT); }
      public PsiParser createParser(Project project) { return new RubyParser(LanguageLevel.DEFAULT); }
      public IFileElementType getFileNodeType() { return new IFileElementType(RubyLanguage.INSTANCE); }
      public TokenSet getWhitespaceTokens() { return TokenSet.create(BNF.tWHITE_SPACE, BNF.tLINE_CONTINUATION); }
      public TokenSet getCommentTokens() { return BNF.tCOMMENTS; }
      public TokenSet getStringLiteralElements() { return BNF.tSTRING_LIKE_CONTENTS; }
      public PsiElement createElement(ASTNode node) { return new ASTWrapperPsiElement(node); }
      public PsiFile createFile(FileViewProvider provider) {
        return new PsiFileImpl(getFileNodeType(), getFileNodeType(), provider) {
          public FileType getFileType() { return RubyFileType.RUBY; }
        };
      }
      public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode left, ASTNode right) { return SpaceRequirements.MAY; }
    });
  }

  private static String format(String text) {
    PsiFile file = PsiFileFactory.getInstance(PROJECT).createFileFromText("a.rb", RubyFileType.RUBY, text);
    CodeStyleManager.getInstance(PROJECT).reformat(file);
    return file.getText();
  }

  @Test
  void reindentsABadlyIndentedFileByTwoSpaces() {
    assertEquals("class Point\n  def initialize(x)\n    if x > 0\n      @x = x\n    else\n      @x = 0\n    end\n  end\nend\n",
                 format("class Point\n      def initialize(x)\n if x > 0\n@x = x\n        else\n   @x = 0\n     end\n  end\n    end\n"));
  }

  @Test
  void nestedBlocksCaseAndRescueLineUpTheirKeywords() {
    assertEquals("module M\n  items.each do |i|\n    case i\n    when 1 then a\n    when 2\n      begin\n        b { |x|\n          x\n        }\n"
                 + "      rescue E => e\n        c\n      ensure\n        d\n      end\n    end\n  end\nend\n",
                 format("module M\nitems.each do |i|\ncase i\nwhen 1 then a\n  when 2\nbegin\nb { |x|\nx\n}\n"
                        + "rescue E => e\nc\n ensure\n d\n end\nend\nend\nend\n"));
  }

  @Test
  void doBlocksAndMethodsPutTheirBodyAndEndOnLinesOfTheirOwn() {
    assertEquals("foo do |x|\n  a;\n  b\nend\ndef m;\nend\n", format("foo do |x| a; b end\ndef m; end\n"));
  }

  @Test
  void heredocsBlockCommentsStringsAndContinuedLinesStayAsWritten() {
    String text = "def f\n    # note\n    x = <<-EOS\n text\n      EOS\n=begin\n  doc\n=end\n    y = \"a  b\" +\n          c\n    foo(1,\n  2)\nend\n";
    assertEquals("def f\n  # note\n  x = <<-EOS\n text\n      EOS\n=begin\n  doc\n=end\n  y = \"a  b\" +\n          c\n  foo(1,\n  2)\nend\n",
                 format(text));
  }

  @Test
  void blankLinesAreKeptUpToTheSettingsCount() {
    assertEquals("a\n\n\nb\nc\n", format("a\n\n\n\n\nb\n   c\n"));
  }

  private static EditorImpl ourEditor;

  /** Types the character at the caret mark | of the text; the text after, with the caret. */
  private static String type(String text, char c) {
    PsiFile file = PsiFileFactory.getInstance(PROJECT).createFileFromText("a.rb", RubyFileType.RUBY, text.replace("|", ""));
    EditorImpl editor = ourEditor = new EditorImpl(PROJECT, PsiDocumentManager.getInstance(PROJECT).getDocument(file), new RubySyntaxHighlighter(LanguageLevel.DEFAULT));
    editor.getCaretModel().moveToOffset(text.indexOf('|'));
    TypedHandler.typeChar(editor, file, c);
    String result = editor.getDocument().getText();
    return result.substring(0, editor.getCaretModel().getOffset()) + "|" + result.substring(editor.getCaretModel().getOffset());
  }

  @Test
  void enterIndentsTheNewLineAndClosesWhatItOpens() {
    assertEquals("def f\n  a\n  |\nend\n", type("def f\n  a|\nend\n", '\n'));
    assertEquals("class A\n  def f\n    |\n  end\nend\n", type("class A\n  def f|\nend\n", '\n'));
    assertEquals("x = <<-EOS\n|\nEOS\n", type("x = <<-EOS|\n", '\n'));
  }

  /** The file's statements and comments stay at the margin, and so does a line Enter opens after one. */
  @Test
  void topLevelCommentsAndLinesAreNotIndented() {
    assertEquals("# one\n# two\nx = 1\n", format("# one\n  # two\nx = 1\n"));
    assertEquals("x = 1\n|\n", type("x = 1|\n", '\n'));
  }

  @Test
  void enterContinuesCommentsAndLinesUpBlockKeywords() {
    assertEquals("def f\n  # a\n  #|b\nend\n", type("def f\n  # a|b\nend\n", '\n'));
    assertEquals("if a\n  b\nelse\n  |\nend\n", type("if a\n  b\n    else|\nend\n", '\n'));
    assertEquals("s = \"a\n|b\"\n", type("s = \"a|b\"\n", '\n'));
  }

  @Test
  void scriptHandlersSwallowOrReplaceTheTypedCharacter() {
    org.jetbrains.plugins.ruby.ruby.actions.editor.handlers.TypedHandler.registerScriptTypedHandler(
      (c, project, editor, file) -> editor != ourEditor ? null : c == '~' ? Boolean.TRUE : c == '!' ? "end" : null);
    assertEquals("a|", type("a|", '~'));
    assertEquals("aend|", type("a|", '!'));
    assertEquals("a?|", type("a|", '?'));
  }
}
