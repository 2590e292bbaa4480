/*
 * Handles the Enter key in HAML files by finding the last non-whitespace highlighter token before
 * the caret on the current line and deciding whether to insert its own newline. Splitting a line
 * comment gives a new line with the same indent and a slash. A line ending in an id, class, tag or
 * filter token, or in Ruby code that needs indentation, gets a new line one file indent deeper.
 * Every other case returns Continue so the default Enter handling runs.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actions.EditorActionUtil;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLFile;
import org.jetbrains.plugins.ruby.rails.langs.haml.psi.HAMLTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public class HAMLEnterHandler implements EnterHandlerDelegate {
  /**
   * Tokens after which the next line is treated as a nested child and indented one level deeper.
   */
  private static final TokenSet CONTINUE_TOKENS = TokenSet.create(HAMLTokenTypes.ID, HAMLTokenTypes.CLASS, HAMLTokenTypes.TAG, HAMLTokenTypes.FILTER);

  public Result preprocessEnter(final PsiFile file,
                                final Editor editor,
                                final Ref<Integer> caretOffset,
                                final Ref<Integer> caretAdvance,
                                final DataContext dataContext,
                                final EditorActionHandler originalHandler) {
    final Project project = PlatformDataKeys.PROJECT.getData(dataContext);
    if (project == null) return Result.Continue;

    final FileViewProvider viewProvider = file.getViewProvider();
    if (!viewProvider.getLanguages().contains(HAMLLanguage.INSTANCE)) {
      return Result.Continue;
    }

    if (editor.isViewer()) {
      return Result.Continue;
    }

    final Document document = editor.getDocument();
    if (!document.isWritable()) {
      return Result.Continue;
    }

    // Commits the document so the HAMLFile read below, and its single indent, match the current
    // text.
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
    final int caretOffset1 = editor.getCaretModel().getOffset();
    // At offset 0 there is no preceding character, and the iterator below would start at -1.
    if (caretOffset1 == 0) {
      return Result.Continue;
    }
    final int line = document.getLineNumber(caretOffset1);
    final int lineStart = document.getLineStartOffset(line);

    // Starts at the character just before the caret, so with the caret after "%div" the iterator
    // begins on the tag token.
    final HighlighterIterator iterator = ((EditorEx)editor).getHighlighter().createIterator(caretOffset1 - 1);
    final IElementType token = findLastNonWhitespaceToken(iterator, lineStart);

    if (token == HAMLTokenTypes.LINE_CONTINUATION) return Result.Continue;

    final CharSequence fullText = editor.getDocument().getCharsSequence();

    final int firstNonSpace = EditorActionUtil.findFirstNonspaceOffsetOnTheLine(document, line);
    // The current line's leading whitespace; for "  / note" this is two spaces, reused as the base
    // indent of the new line.
    final CharSequence indent = fullText.subSequence(lineStart, firstNonSpace);

    CharSequence fileIndent;

    // Applies only when non-blank text follows the caret. For "  / ab|cd" the result is "  / ab",
    // then "  /cd" on the next line.
    if (token == HAMLTokenTypes.LINE_COMMENT && !StringUtil.isEmptyOrSpaces(fullText.subSequence(caretOffset1, document.getLineEndOffset(line)).toString())) {
      EditorModificationUtil.insertStringAtCaret(editor, "\n" + indent + '/');
      // Places the caret just after the inserted slash: next line start + indent length + 1.
      editor.getCaretModel().moveToOffset(document.getLineStartOffset(line + 1) + indent.length() + 1);
      return Result.Stop;
    }


    if (CONTINUE_TOKENS.contains(token)) {
      final HAMLFile hamlFile = (HAMLFile)viewProvider.getPsi(HAMLLanguage.INSTANCE);
      fileIndent = hamlFile.getSingleIndent();
      EditorModificationUtil.insertStringAtCaret(editor, "\n" + indent + fileIndent);
      return Result.Stop;
    }

    // The iterator is still on the found token, which lets the Ruby utility judge whether that
    // Ruby code opens a block needing indentation.
    if (token != null && token.getLanguage() == RubyLanguage.INSTANCE && RubyPsiUtil.isIndentRequired(iterator)) {
      final HAMLFile hamlFile = (HAMLFile)viewProvider.getPsi(HAMLLanguage.INSTANCE);
      fileIndent = hamlFile.getSingleIndent();
      EditorModificationUtil.insertStringAtCaret(editor, "\n" + indent + fileIndent);
      return Result.Stop;
    }

    return Result.Continue;
  }

  /**
   * Walks backward over WHITESPACE tokens and stops at the first other token that starts on this
   * line. Returns null if the line's text before the caret is all whitespace or the iterator runs
   * out. It moves the shared iterator, leaving it on the returned token.
   */
  private @Nullable
  IElementType findLastNonWhitespaceToken(final HighlighterIterator iterator, final int lineStart) {
    while (!iterator.atEnd() && iterator.getStart() >= lineStart) {
      IElementType tokenType = iterator.getTokenType();
      if (tokenType != HAMLTokenTypes.WHITESPACE) {
        return tokenType;
      } else {
        iterator.retreat();
      }
    }
    return null;
  }
}
