/*
 * Handles the Enter key in writable Ruby editors before the default newline action runs.
 * preprocessEnter looks at the token just left of the caret and tries several cases in order:
 * continue a line comment, split string or block-comment text with a bare newline, close a new
 * block with end, add continuation indent, or close an open heredoc. Each of these edits the text
 * itself and returns Stop. Otherwise it re-indents a line starting with a block-ending keyword,
 * shifts the caret reference to match, and returns Continue so the default handler inserts the
 * newline. The checks read the editor highlighter's token stream.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor.handlers;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actions.EditorActionUtil;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLRubyFile;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.braceMatcher.RubyPairedBraceMatcher;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.managers.HeredocsManager;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;

public class RubyEnterHandler implements EnterHandlerDelegate, RubyTokenTypes {
  /**
   * Keywords that close or split a block; a line whose text before the caret begins with one of
   * these is re-indented before the newline goes in.
   */
  private static final IElementType[] blockEndKeywords = {kEND, kELSE, kELSIF, kENSURE, kRESCUE, kWHEN};

  private static final TokenSet stringContentTokens = TokenSet.orSet(
    BNF.tSTRING_LIKE_CONTENTS,
    BNF.tEXPR_SUBT_TOKENS,
    BNF.tESCAPE_SEQUENCES);
  /**
   * Tokens inside which Enter only inserts a plain newline, with no indent, comment marker or end
   * added.
   */
  private static final TokenSet stringAndCommentTokens = TokenSet.orSet(
    stringContentTokens,
    TokenSet.create(tBLOCK_COMMENT));

  /**
   * Text put on the new line so it is not blank while its indent is adjusted; it is deleted again
   * right after, starting at the offset the formatter returns.
   */
  @NonNls private static final String indentPlaceholder = "RubyMineRulezzz";

  private static final String newline = "\n";
  private static final String trailingSpacePattern = " *";
  private static final String doubleNewline = "\n" + newline;

  /**
   * Asks the code style manager to re-indent the line and returns the offset it reports, or -1 for
   * a line number outside the document so callers can skip moving the caret.
   */
  private static int indentLine(@NotNull Project project, @NotNull Document document, int line) {
    if (line < 0 || line >= document.getLineCount()) return -1;

    final int lineStart = document.getLineStartOffset(line);

    final CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
    return codeStyleManager.adjustLineIndent(document, lineStart);
  }

  private static int indentLineAndMoveCaret(@NotNull Project project, @NotNull Editor editor, @NotNull Document document, int line) {
    final int offset = indentLine(project, document, line);
    if (offset != -1) {
      editor.getCaretModel().moveToOffset(offset);
    }
    return offset;
  }

  /**
   * Use simple routines to detect if "end" should be inserted automatically.
   *
   * @param editor - needed to extract the lexer
   * @param offset - offset of caret before auto-inserting
   * @return true, if "end" should be inserted automatically
   */
  private static boolean isEndNeeded(@NotNull Editor editor, int offset) {
    if (offset == 0) return false;

    Document doc = editor.getDocument();
    int lineNum = doc.getLineNumber(offset);
    int startOfLine = doc.getLineStartOffset(lineNum);

    EditorHighlighter highlighter = ((EditorEx) editor).getHighlighter();
    HighlighterIterator iter = highlighter.createIterator(startOfLine);

    boolean haveBeginKeyword = false;
    // First pass scans only the caret's line up to the caret and stops at the first block-opening
    // token, so an opener after the caret or on an earlier line does not count.
    while (!haveBeginKeyword && !iter.atEnd() && iter.getEnd() <= offset) {
      if (RubyPairedBraceMatcher.kEND_BRACE_TOKENS.contains(iter.atEnd() ? null : iter.getTokenType())) {
        haveBeginKeyword = true;
      }
      iter.advance();
    }

    if (!haveBeginKeyword) return false;

    // Second pass covers the whole file: each block-opening token adds one and each end subtracts
    // one. A finished def ... end plus the new if line gives 2 - 1 = 1, so end is inserted; with
    // enough ends the balance is 0 and nothing is added.
    iter = highlighter.createIterator(0);
    int balance = 0;
    while (!iter.atEnd()) {
      final IElementType tokenType = iter.getTokenType();
      if (RubyPairedBraceMatcher.kEND_BRACE_TOKENS.contains(tokenType)) balance++;

      if (tokenType == kEND) balance--;
      iter.advance();
    }

    return balance > 0;
  }

  /**
   * Returns the text of the first heredoc identifier between the start of the caret's line and the
   * caret, but only while the file has more heredoc identifiers than terminators; otherwise null.
   */
  @Nullable
  private static String isHeredocNeeded(@NotNull Editor editor, int offset) {
    if (offset == 0) return null;

    Document doc = editor.getDocument();
    int lineNum = doc.getLineNumber(offset);
    int startOfLine = doc.getLineStartOffset(lineNum);

    EditorHighlighter highlighter = ((EditorEx) editor).getHighlighter();
    HighlighterIterator iter = highlighter.createIterator(startOfLine);

    String heredocId = null;
    while (heredocId == null && !iter.atEnd() && iter.getEnd() <= offset) {
      if (iter.getTokenType() == tHEREDOC_ID) {
        heredocId = doc.getText().substring(iter.getStart(), iter.getEnd());
      }
      iter.advance();
    }

    if (heredocId == null) return null;

    iter = highlighter.createIterator(0);
    int balance = 0;
    while (!iter.atEnd()) {
      final IElementType tokenType = iter.getTokenType();
      if (tokenType == tHEREDOC_ID) balance++;

      if (BNF.tHEREDOC_ENDS.contains(tokenType)) balance--;
      iter.advance();
    }

    return balance > 0 ? heredocId : null;
  }

  @Override
  public Result preprocessEnter(PsiFile file,
                                Editor editor,
                                final Ref<Integer> caretOffsetRef,
                                Ref<Integer> caretAdvance,
                                DataContext dataContext,
                                EditorActionHandler originalHandler) {

    Project project = PlatformDataKeys.PROJECT.getData(dataContext);
    if (project == null) return Result.Continue;
    if (!isEditableRubyFile(editor, dataContext)) return Result.Continue;

    // Commits pending edits so the PSI matches the text before the formatter is asked for indents
    // below.
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());

    final int caretOffset = editor.getCaretModel().getOffset();
    // At offset 0 there is no token left of the caret for the iterator created at caretOffset - 1.
    if (caretOffset == 0) return Result.Continue;
    final Document document = editor.getDocument();
    final int line = document.getLineNumber(caretOffset);
    final CodeInsightSettings settings = CodeInsightSettings.getInstance();
    HighlighterIterator iterator = ((EditorEx)editor).getHighlighter().createIterator(caretOffset - 1);
    IElementType begElementType = iterator.atEnd() ? null : iterator.getTokenType();

    // insert line-comment char
    if (begElementType == TLINE_COMMENT) {
      final String rest = editor.getDocument().getCharsSequence().subSequence(caretOffset, document.getLineEndOffset(line)).toString();
      // The pattern also matches an empty rest, so Enter at the end of a comment, or with only
      // spaces after the caret, falls through to the later checks.
      if (rest.matches(trailingSpacePattern)) {
        // do nothing
      } else {
        // The text after the caret moves behind the new marker; indenting leaves the caret at the
        // marker and the relative move steps just past it, so splitting foo|bar continues the
        // comment as #bar.
        EditorModificationUtil.insertStringAtCaret(editor, newline + " #");
        indentLineAndMoveCaret(project, editor, document, line + 1);
        editor.getCaretModel().moveCaretRelatively(1, 0, false, false, true);
        return Result.Stop;
      }
    }

    if (stringAndCommentTokens.contains(begElementType)) {
      EditorModificationUtil.insertStringAtCaret(editor, newline);
      return Result.Stop;
    }

    if (!(file instanceof HAMLRubyFile)) {
      //do not insert end after a dot or colon
      if (settings.SMART_END_ACTION && (!BNF.tDOT_OR_COLON.contains(begElementType)) && isEndNeeded(editor, caretOffset)) {
        // The end line is indented first and the blank middle line last, so the caret finishes on
        // the empty line inside the block.
        EditorModificationUtil.insertStringAtCaret(editor, doubleNewline + kEND.toString());
        indentLine(project, document, line + 2);
        indentLineAndMoveCaret(project, editor, document, line + 1);
        return Result.Stop;
      }
    }

    if (BNF.tCONTINUATION_INDENT.contains(begElementType)) {
      // The returned offset is just after the new indent, where the placeholder starts, so
      // deleting its length there leaves only the indent with the caret after it.
      EditorModificationUtil.insertStringAtCaret(editor, newline + indentPlaceholder);
      final int correctOffset = indentLineAndMoveCaret(project, editor, document, line + 1);
      document.deleteString(correctOffset, correctOffset + indentPlaceholder.length());
      return Result.Stop;
    }

    final String identifier = isHeredocNeeded(editor, caretOffset);
    if (identifier != null) {
      // Puts the terminator two lines down, indenting it only for the indented heredoc form, and
      // leaves the caret on the empty line in between.
      EditorModificationUtil.insertStringAtCaret(editor, doubleNewline + HeredocsManager.getName(identifier));
      if (HeredocsManager.isIndented(identifier)) {
        indentLine(project, document, line + 2);
      }
      editor.getCaretModel().moveToOffset(document.getLineStartOffset(line + 1));
      return Result.Stop;
    }

    //move else, end, elsif, ensure to the left
    final int lineStartOffset = document.getLineStartOffset(line);
    final String text = document.getText().substring(lineStartOffset, caretOffset).trim();
    for (IElementType elementType : blockEndKeywords) {
      if (text.startsWith(elementType.toString())) {
        final int oldFirstNonSpaceOffset = EditorActionUtil.findFirstNonspaceOffsetOnTheLine(document, line);
        indentLine(project, document, line);
        final int newFirstNonSpaceOffset = EditorActionUtil.findFirstNonspaceOffsetOnTheLine(document, line);
        // Re-indenting changes leading whitespace, so the caret reference moves by the change in
        // the first non-space offset; a move from 104 to 102 turns caret 107 into 105.
        caretOffsetRef.set(caretOffsetRef.get() - oldFirstNonSpaceOffset + newFirstNonSpaceOffset);
        break;
      }
    }

    return Result.Continue;
  }

  /**
   * Requires Ruby as the data-context language, a non-viewer editor and a writable document.
   */
  private static boolean isEditableRubyFile(Editor editor, DataContext dataContext) {
    // run only for "our" files
    if (RubyFileType.RUBY.getLanguage() != LangDataKeys.LANGUAGE.getData(dataContext)) return false;
    if (editor.isViewer()) return false;
    if (!editor.getDocument().isWritable()) return false;
    return true;
  }
}
