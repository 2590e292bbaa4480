/*
 * Gives Ruby-specific typing help in the editor: it pairs quotes, brackets, block pipes and
 * percent-literal delimiters, and steps over a closer that is already there. beforeCharTyped runs
 * before the typed character lands and hands quotes, opening braces and closing braces to
 * handleQuote, handleOpenBrace and handleCloseBrace, while handling '|' itself; charTyped runs
 * afterwards and only closes percent-literal openers. Every decision reads token types from the
 * editor highlighter around the caret, so it follows the lexer's view of the current text. STOP
 * means the handler already inserted text or moved the caret; CONTINUE lets normal typing go
 * ahead.
 */
package org.jetbrains.plugins.ruby.ruby.actions.editor.handlers;

import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.BNF;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;

public class RubyTypedHandler extends TypedHandlerDelegate
    implements RubyTokenTypes {

  /**
   * A quote or opening brace typed just before one of these tokens is treated as being in open
   * code, so its closer is added. handleOpenBrace checks the token after the new opener against
   * this set; handleQuote checks the token under the caret.
   */
  private final static TokenSet operatorAndDelimiterTokens = TokenSet.orSet(
      BNF.tBINARY_OPS,
      TokenSet.create(
          tDOT, tDOT2, tDOT3, tCOMMA, tCOLON, tCOLON2, tCOLON3, tQUESTION, tEXCLAMATION,
          tWHITE_SPACE, tEOL, tRPAREN, tRBRACE, tRBRACK,
          tSTRING_DEND
      )
  );

  @Override
  public Result beforeCharTyped(char c, Project project, Editor editor, PsiFile file, FileType fileType) {

    // Non-Ruby files, viewer or read-only editors and block selections are all left to the
    // platform's default typing.
    if (file.getLanguage() != RubyFileType.RUBY.getLanguage()) return Result.CONTINUE;
    if (editor.isViewer() || !editor.getDocument().isWritable()) return Result.CONTINUE;
    if (editor.getSelectionModel().hasBlockSelection()) return Result.CONTINUE;

    final Document doc = editor.getDocument();
    final String text = doc.getText();
    CodeInsightSettings settings = CodeInsightSettings.getInstance();

    if (settings.AUTOINSERT_PAIR_QUOTE && (TextUtil.isQuote(c) || c == '`'))
      return handleQuote(editor, c, text);
    if (settings.AUTOINSERT_PAIR_BRACKET && TextUtil.isOpenBrace(c))
      return handleOpenBrace(editor, c, text);
    // Unlike the two branches above, closing braces are handled whatever AUTOINSERT_PAIR_BRACKET
    // says, since stepping over a closer adds no text.
    if (TextUtil.isCloseBrace(c))
      return handleCloseBrace(editor, c, text);


    // code blocks
    if (c == '|' && editor.getCaretModel().getOffset() > 0 && settings.AUTOINSERT_PAIR_BRACKET) {
      // The iterator starts on the token under the caret. It then walks back over '}', whitespace
      // and comments to the token that decides the case. For "list.each { }" with the caret before
      // '}', it passes '}' and the space and stops on '{'.
      HighlighterIterator ite = ((EditorEx) editor).getHighlighter().createIterator(editor.getCaretModel().getOffset());
      boolean inside = ite.getTokenType() == tPIPE;
      IElementType cur = ite.getTokenType();
      while (cur != null && ite.getStart() > 0 && (cur == tRBRACE || BNF.tWHITESPACES_OR_COMMENTS.contains(cur))) {
        ite.retreat();
        cur = ite.getTokenType();
      }

      //after '{' or 'do' insert a pair of pipes; on a closing pipe after the block parameters just step over it
      if (!inside &&
          BNF.tCODE_BLOCK_BEG_TOKENS.contains(cur)) {
        // Both pipes go in and the caret moves back one place, so block parameters are typed
        // between them.
        EditorModificationUtil.insertStringAtCaret(editor, "||");
        editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
        return Result.STOP;
      } else if (inside &&
          !BNF.tCODE_BLOCK_BEG_TOKENS.contains(cur)) {
        // The caret is already on a pipe, so typing '|' just moves past it rather than adding
        // another.
        editor.getCaretModel().moveCaretRelatively(1, 0, false, false, true);
        return Result.STOP;
      }
    }


    return Result.CONTINUE;
  }

  @Override
  public Result charTyped(char c, Project project, Editor editor, PsiFile file) {
    if (file.getLanguage() != RubyFileType.RUBY.getLanguage()) return Result.CONTINUE;
    if (editor.getSelectionModel().hasBlockSelection()) return Result.CONTINUE;

    // At offset - 1 the iterator lands on the token that holds the character just typed.
    HighlighterIterator iter = ((EditorEx) editor).getHighlighter().createIterator(editor.getCaretModel().getOffset() - 1);
    IElementType begElementType = iter.atEnd() ? null : iter.getTokenType();

    CodeInsightSettings settings = CodeInsightSettings.getInstance();

    final String text = editor.getDocument().getText();
    //autoinsert closing delimiter for %string
    if (settings.AUTOINSERT_PAIR_BRACKET &&
        (TokenBNF.tSTRINGS_BEGINNINGS.contains(begElementType) || TokenBNF.tWORDS_BEGINNINGS.contains(begElementType))
      && (iter.getEnd() == iter.getStart() + 3
        && (text.charAt(iter.getEnd() - 1) == c))) {
      // When a three-character literal opener ends with the typed delimiter, a matching closer is
      // inserted after the caret. It is '>' for '<' and the same character for any other
      // delimiter.
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c == '<' ? '>' : c));
      editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
      return Result.STOP;
    }
    return Result.CONTINUE;
  }

  private static Result handleCloseBrace(Editor editor, char c, String text) {
    final int currentOffset = editor.getCaretModel().getOffset();
    // With the caret at or past the end of the text there is no closer to step over.
    if (currentOffset >= text.length()) return Result.CONTINUE;

    TokenSet lbraces = null;
    IElementType rBraceTokenType = null;
    if (c == ')') {
      lbraces = TokenBNF.tLPARENS;
      rBraceTokenType = tRPAREN;
    }
    if (c == '}') {
      lbraces = TokenBNF.tLBRACES;
      rBraceTokenType = tRBRACE;
    }
    if (c == ']') {
      lbraces = TokenBNF.tLBRACKS;
      rBraceTokenType = tRBRACK;
    }
    // Holds only because beforeCharTyped calls this method solely for characters TextUtil treats
    // as close braces, assumed here to be ')', '}' or ']'.
    assert lbraces != null;

    final HighlighterIterator it = ((EditorEx) editor).getHighlighter().createIterator(currentOffset);
    final IElementType currentToken = it.getTokenType();

    // Inside a comment or a string, regexp or words body, the closer is inserted as plain text and
    // never stepped over. tSTRING_DEND is the exception and falls through to the step-over check.
    if (TokenBNF.tCOMMENTS.contains(currentToken)
        || currentToken != tSTRING_DEND
        && (TokenBNF.tSTRING_TOKENS.contains(currentToken) || TokenBNF.tREGEXP_TOKENS.contains(currentToken) || TokenBNF.tWORDS_TOKENS.contains(currentToken))) {
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));
      return Result.STOP;
    }
    // Step over an identical closer only when closers are at least as many as openers, e.g. "(a)"
    // with the caret before ')' gives 0.
    if (c == text.charAt(currentOffset) && getBraceBalance(editor, lbraces, rBraceTokenType) <= 0) {
      editor.getCaretModel().moveCaretRelatively(1, 0, false, false, true);
      return Result.STOP;
    }
    return Result.CONTINUE;
  }

  private static Result handleOpenBrace(Editor editor, char c, String text) {
    final char closeBraceChar = TextUtil.getCloseDelim(c);
    // In an empty document there is nothing to lex, so the pair is inserted straight away.
    if (text.length() == 0) {
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c) + String.valueOf(closeBraceChar));
      editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
      return Result.STOP;
    } else {
      // The opener goes in first so the highlighter lexes it. cur is then the token of the new
      // character and next is the token after it.
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));
      final HighlighterIterator hIter = ((EditorEx) editor).getHighlighter().createIterator(editor.getCaretModel().getOffset() - 1);
      IElementType cur = hIter.atEnd() ? null : hIter.getTokenType();
      hIter.advance();
      IElementType next = hIter.atEnd() ? null : hIter.getTokenType();

      //no closing brace after an integer
      if (tINTEGER == cur)
        return Result.STOP;

      // Since && binds tighter than ||, the comment and literal exclusion applies only to the last
      // alternative. For example, '(' typed before " + 1" has whitespace next and gets ')', while
      // '(' typed before "foo" gets no closer.
      if (tSTRING_DBEG == cur ||
          TokenBNF.tSTRINGS_BEGINNINGS.contains(cur) ||
          TokenBNF.tWORDS_BEGINNINGS.contains(cur) ||
          TokenBNF.tREGEXP_BEGINNINGS.contains(cur) ||
          (next == null || next.getLanguage() != RubyLanguage.INSTANCE ||
           operatorAndDelimiterTokens.contains(next)) &&
          !(TokenBNF.tCOMMENTS.contains(cur) || TokenBNF.tSTRING_TOKENS.contains(cur) || TokenBNF.tREGEXP_TOKENS.contains(cur) || TokenBNF.tWORDS_TOKENS.contains(cur))) {

        EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(closeBraceChar));
        editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);

      }
    }
    // Every path that gets here has already inserted the opener itself, so default typing must not
    // add it again.
    return Result.STOP;
  }

  private static Result handleQuote(Editor editor, char c, String text) {
    if (text.length() == 0) {
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c) + String.valueOf(c));
      editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
      return Result.STOP;
    }
    final EditorHighlighter highlighter = ((EditorEx) editor).getHighlighter();
    int caretOffset = editor.getCaretModel().getOffset();
    final HighlighterIterator iterator = highlighter.createIterator(caretOffset);
    IElementType currentToken = iterator.atEnd() ? null : iterator.getTokenType();
    // The caret line is -1 when there is no token at the caret, which forces the pairing branch
    // below.
    int currentCaretLine = currentToken != null ? editor.getDocument().getLineNumber(caretOffset) : -1;

    // On whitespace, the token before decides. If it sits on another line (or its line is
    // unknown), a quote pair is inserted. A bad character or line comment before it falls back to
    // default typing. Otherwise the iterator returns to the whitespace for the end-of-text check
    // below.
    if (currentToken == tWHITE_SPACE && caretOffset > 0) {
      iterator.retreat();
      final IElementType previousToken = iterator.getTokenType();
      int previousTokenLine;
      if (currentCaretLine == -1 || previousToken == null ||
          ((previousTokenLine =
              editor.getDocument().getLineNumber(iterator.getStart())) == -1) ||
          currentCaretLine != previousTokenLine) {
        EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c) + String.valueOf(c));
        editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
        return Result.STOP;
      } else if (previousToken == tBAD_CHARACTER) {
        return Result.CONTINUE;
      } else if (previousToken == TLINE_COMMENT) {
        return Result.CONTINUE;
      }

      iterator.advance();
    }
    // Inside a string body a quote is never paired. If the next character is the same quote the
    // caret steps over it; otherwise a single quote is inserted.
    if (currentToken != tSTRING_DEND &&
        currentToken != tREGEXP_END && BNF.tSTRING_TOKENS.contains(currentToken)) {
      if (caretOffset < text.length() && text.charAt(caretOffset) == c) {
        editor.getCaretModel().moveCaretRelatively(1, 0, false, false, true);
      } else {
        EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));
      }
      return Result.STOP;
    } else if (iterator.atEnd() || currentToken.getLanguage() != RubyLanguage.INSTANCE || operatorAndDelimiterTokens.contains(currentToken)) {
      EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c) + String.valueOf(c));
      editor.getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
      return Result.STOP;
    }
    return Result.CONTINUE;
  }

  /**
   * Lexes the whole document from offset 0 and counts this kind's openers minus its closers. The
   * cost grows with document length on each closing-brace keystroke. A result of 0 or less means
   * the closers cover the openers.
   */
  private static int getBraceBalance(@NotNull Editor editor, TokenSet lbrances, IElementType rbrace) {
    int balance = 0;
    final EditorHighlighter highlighter = ((EditorEx) editor).getHighlighter();
    final HighlighterIterator it = highlighter.createIterator(0);

    while (!it.atEnd()) {
      final IElementType t = it.getTokenType();
      if (lbrances.contains(t)) balance++;

      if (rbrace == t) balance--;
      it.advance();
    }
    return balance;
  }
}
