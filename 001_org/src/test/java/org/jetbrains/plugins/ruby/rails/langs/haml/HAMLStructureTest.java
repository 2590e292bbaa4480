/*
 * Checks HAML structure built on a line lexer defined here: nesting into indentation blocks, fold
 * regions, indentation errors from HAMLAnnotator, the split of Ruby code from template text by
 * AbstractErbRubyLexer, and the indenting HAMLEnterHandler does on Enter. register installs the
 * HAML parser definition with LineLexer once for all tests, so parsing, the annotator and the
 * enter handler share one token stream. The erb lexer and the editor's highlighter wrap LineLexer
 * directly.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.DebugUtil;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.erb.lexer.AbstractErbRubyLexer;
import org.jetbrains.plugins.ruby.rails.langs.haml.annotator.HAMLAnnotator;
import org.jetbrains.plugins.ruby.rails.langs.haml.folding.HAMLFoldingBuilder;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.impl.HAMLFileImpl;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * HAML's own steps over tokens made here: HAML's lexer cannot run (its tables are hidden strings),
 * so a line lexer of this test gives the HAML parser definition INDENT, EOL, TAG, TEXT and, after
 * '=', RUBY_CODE_MARKER and RUBY_CODE tokens.
 */
class HAMLStructureTest {
  /**
   * One project, rooted at the working folder, serves every parse and editor in these tests.
   */
  private static final ProjectImpl PROJECT = new ProjectImpl(new File("."));

  @BeforeAll
  static void register() {
    // The explicit extension makes PsiFileFactory use this definition for HAML, with only
    // createLexer overridden.
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(HAMLLanguage.INSTANCE, new HAMLParserDefinition() {
      public Lexer createLexer(Project project) {
        return new LineLexer();
      }
    });
  }

  private static HAMLFileImpl parse(String text) {
    return (HAMLFileImpl)PsiFileFactory.getInstance(PROJECT).createFileFromText("a.haml", HAMLFileType.HAML, text);
  }

  @Test
  void linesNestInIndentationBlocksThatFoldAndWhoseIndentIsChecked() {
    // Two levels of two-space indent; the blank line after '%li' stays inside the outer block, and
    // the deeper 'b' line opens a nested block.
    String text = "%ul\n  %li a\n  %li\n\n    b\n%p c\n";
    HAMLFileImpl file = parse(text);
    assertEquals("""
                   HAML File:a.haml
                     PsiElement(Tag)('%ul')
                     PsiElement(End of line)('\\n')
                     Haml indentation block
                       PsiElement(Indent)('  ')
                       PsiElement(Tag)('%li a')
                       PsiElement(End of line)('\\n')
                       PsiElement(Indent)('  ')
                       PsiElement(Tag)('%li')
                       PsiElement(End of line)('\\n')
                       PsiElement(End of line)('\\n')
                       Haml indentation block
                         PsiElement(Indent)('    ')
                         PsiElement(Text)('b')
                         PsiElement(End of line)('\\n')
                     PsiElement(Tag)('%p c')
                     PsiElement(End of line)('\\n')
                   """, DebugUtil.psiToString(file, false));
    List<String> folds = new ArrayList<>();
    // Each fold covers one indentation block, from its first indent up to just before its closing
    // newline, so the li block and the inner b block give two regions.
    for (FoldingDescriptor d : new HAMLFoldingBuilder().buildFoldRegions(file.getNode(), new DocumentImpl(text))) {
      folds.add(text.substring(d.getRange().getStartOffset(), d.getRange().getEndOffset()));
    }
    assertEquals(List.of("  %li a\n  %li\n\n    b", "    b"), folds);
    // The single indent is taken from the file's first indent, two spaces here.
    assertEquals("  ", file.getSingleIndent());
    // Consistent indentation yields no annotations at all.
    assertEquals("", annotations(text));
  }

  @Test
  void indentsThatAreNoWholeNumberOfTheFirstIndentOrJumpALevelAreErrors() {
    // The unit here is two spaces. One space before %c is not a whole number of units, four spaces
    // after %d at level 0 jump two levels, and a tab is not a multiple of the unit. %f going back
    // to one level raises nothing.
    assertEquals("' ' ERROR Inconsistent indentation: '·' is not a whole number of the file's indentation unit '··'\n"
                 + "'    ' ERROR The line is indented 2 levels deeper than the line before it\n"
                 + "'\t' ERROR Inconsistent indentation: '\\t' is not a whole number of the file's indentation unit '··'\n",
                 annotations("%a\n  %b\n %c\n%d\n    %e\n  %f\n\t%g\n"));
  }

  /**
   * Annotates the whole parsed file and prints each annotation as its quoted element text,
   * severity and message, one per line.
   */
  private static String annotations(String text) {
    AnnotationHolder holder = new AnnotationHolder();
    new HAMLAnnotator().annotate(parse(text), holder);
    StringBuilder out = new StringBuilder();
    for (Annotation a : holder.getAnnotations()) out.append("'").append(a.getElement().getText()).append("' ").append(a.getSeverity()).append(" ").append(a.getMessage()).append("\n");
    return out.toString();
  }

  @Test
  void rubyCodeTokensOfTheTemplateAreLexedAsRubyAndTheRestIsOuterOrPlainText() {
    // With plain text off, every token outside RUBY_CODE, the '=' marker included, becomes
    // HAML_INJECTION_IN_RUBY. The code after '=' is lexed as Ruby: identifier, whitespace, '=',
    // whitespace and integer.
    assertEquals("HAML injection in ruby(%p) HAML injection in ruby(\\n) HAML injection in ruby(=) identifier(x) white space( ) =(=) white space( ) "
                 + "integer(1) HAML injection in ruby(\\n)", erbRubyTokens(false, "%p\n=x = 1\n"));
    // With plain text on, HAML tokens keep their own types and only the RUBY_CODE token is split
    // into Ruby tokens.
    assertEquals("Tag(%p) End of line(\\n) Ruby code marker(=) identifier(x) End of line(\\n)", erbRubyTokens(true, "%p\n=x\n"));
  }

  private static String erbRubyTokens(boolean withPlainText, String text) {
    // AbstractErbRubyLexer is abstract, so an empty anonymous subclass is created. RUBY_CODE names
    // the outer tokens that hold Ruby, and HAML_INJECTION_IN_RUBY is the type the rest gets when
    // plain text is off.
    Lexer lexer = new AbstractErbRubyLexer(withPlainText, new LineLexer(), LanguageLevel.DEFAULT, HAMLTokenTypes.RUBY_CODE,
                                           HAMLTokenTypes.HAML_INJECTION_IN_RUBY) {};
    List<String> tokens = new ArrayList<>();
    // The one-argument start lexes the whole text; the loop stops when the token type is null.
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      // Newlines are escaped so that every token fits on the one joined line.
      tokens.add(lexer.getTokenType() + "(" + lexer.getTokenText().replace("\n", "\\n") + ")");
    }
    return String.join(" ", tokens);
  }

  @Test
  void enterIndentsAfterTagsAndRubyThatOpensABlockAndContinuesComments() {
    // '|' marks the caret before and after Enter; after a tag, the new line is indented one
    // two-space level.
    assertEquals("%ul\n  |\n  %li\n", enter("%ul|\n  %li\n"));
    // Ruby ending in 'do |i|' opens a block, so the new line goes one level deeper than the '='
    // line. Only the last '|' is the caret; the others are block arguments.
    assertEquals("%p\n  = items.each do |i|\n    |\n", enter("%p\n  = items.each do |i||\n"));
    // Ruby that opens no block gets no indent, so the text stays as the handler leaves it for the
    // default break.
    assertEquals("= x.y|\n", enter("= x.y|\n"));
    // Inside a '/' comment line, Enter splits the line and repeats '/' at the start of the new
    // one, with the caret after it.
    assertEquals("/a\n/| b\n", enter("/a| b\n"));
  }

  /** Enter at the caret mark | through HAMLEnterHandler (the text as it was when the handler leaves the break to the default). */
  private static String enter(String text) {
    // The lookahead removes only the last '|', the caret mark, so any earlier '|' such as block
    // arguments stays in the parsed text.
    HAMLFileImpl file = parse(text.replaceFirst("\\|(?=[^|]*$)", ""));
    // The editor's highlighter lexes with AbstractErbRubyLexer over LineLexer with plain text on,
    // the token split the second erb assertion shows; getTokenHighlights returns no attributes
    // because colours play no part here.
    EditorImpl editor = new EditorImpl(PROJECT, new DocumentImpl(file.getText()), new SyntaxHighlighterBase() {
      public Lexer getHighlightingLexer() {
        return new AbstractErbRubyLexer(true, new LineLexer(), LanguageLevel.DEFAULT, HAMLTokenTypes.RUBY_CODE, HAMLTokenTypes.HAML_INJECTION_IN_RUBY) {};
      }

      public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        return new TextAttributesKey[0];
      }
    });
    // text.lastIndexOf('|') is also the caret offset in the stripped text, because the removed
    // mark was the last '|' and nothing before it moved.
    editor.getCaretModel().moveToOffset(text.lastIndexOf('|'));
    // The data lookup answers only the project key, with PROJECT, and gives null for any other id.
    new HAMLEnterHandler().preprocessEnter(file, editor, new Ref<>(0), new Ref<>(0), id -> id.equals(PlatformDataKeys.PROJECT.getName()) ? PROJECT : null, null);
    String result = editor.getDocument().getText();
    // Puts '|' back at the caret the handler left, so the result reads in the same notation as the
    // input.
    return result.substring(0, editor.getCaretModel().getOffset()) + "|" + result.substring(editor.getCaretModel().getOffset());
  }

  /** The test's stand-in for HAML's hidden lexer: line structure, '%' tags, '=' Ruby code, else text. */
  private static class LineLexer extends LexerBase {
    private CharSequence myBuffer;
    private int myEnd;
    private int myStart;
    /**
     * myStart to myTokenEnd spans the current token, and myTokenEnd is also where the next advance
     * begins.
     */
    private int myTokenEnd;
    /**
     * Null here marks the end of input, which is how every caller's loop stops.
     */
    private IElementType myType;

    /**
     * initialState is not used, matching getState's constant 0. start sets an empty token at
     * startOffset so that the first advance reads from there.
     */
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      myBuffer = buffer;
      myEnd = endOffset;
      myTokenEnd = startOffset;
      myType = null;
      advance();
    }

    public void advance() {
      // The previous type matters: '=' counts as a marker only at line start or right after an
      // indent, and text that follows a marker becomes RUBY_CODE.
      IElementType previous = myType;
      myStart = myTokenEnd;
      myType = null;
      // At or past the end, myType stays null and myTokenEnd is left where it was.
      if (myStart >= myEnd) return;
      char c = myBuffer.charAt(myStart);
      // A token is at line start at offset 0 or directly after a newline.
      boolean lineStart = myStart == 0 || myBuffer.charAt(myStart - 1) == '\n';
      int end = myStart + 1;
      // Each newline is its own one-character EOL token.
      if (c == '\n') {
        myType = HAMLTokenTypes.EOL;
      }
      else if (lineStart && (c == ' ' || c == '\t')) {
        while (end < myEnd && (myBuffer.charAt(end) == ' ' || myBuffer.charAt(end) == '\t')) end++;
        // A run of spaces and tabs at line start forms a single INDENT, so a tab after spaces
        // joins the same token.
        myType = HAMLTokenTypes.INDENT;
      }
      else if (c == '=' && (lineStart || previous == HAMLTokenTypes.INDENT)) {
        // The marker is the lone '='. For '  = items.each', the indent comes first, then '=', then
        // ' items.each' as RUBY_CODE, since the space is not at line start.
        myType = HAMLTokenTypes.RUBY_CODE_MARKER;
      }
      else {
        while (end < myEnd && myBuffer.charAt(end) != '\n') end++;
        // Anything else runs to the end of the line as one token: RUBY_CODE after a marker,
        // otherwise TAG for '%', LINE_COMMENT for '/' and TEXT for the rest, so '%li a' is a
        // single TAG.
        myType = previous == HAMLTokenTypes.RUBY_CODE_MARKER ? HAMLTokenTypes.RUBY_CODE
                 : c == '%' ? HAMLTokenTypes.TAG : c == '/' ? HAMLTokenTypes.LINE_COMMENT : HAMLTokenTypes.TEXT;
      }
      // The end found here becomes the next token's start.
      myTokenEnd = end;
    }

    public int getState() {
      return 0;
    }

    public IElementType getTokenType() {
      return myType;
    }

    public int getTokenStart() {
      return myStart;
    }

    public int getTokenEnd() {
      return myTokenEnd;
    }

    public CharSequence getBufferSequence() {
      return myBuffer;
    }

    public int getBufferEnd() {
      return myEnd;
    }
  }
}
