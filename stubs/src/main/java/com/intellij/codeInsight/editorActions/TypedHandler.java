// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;

/**
 * Types a character (a line end is Enter): each registered delegate may handle it before it goes in (and stop there);
 * else it is inserted at the caret and each delegate is told of it, until one stops. Also keeps the
 * quote handlers by file type.
 */
public class TypedHandler {
  public static final String EP_NAME = "com.intellij.typedHandler";
  private static final Map<FileType, QuoteHandler> ourQuoteHandlers = new HashMap<>();

  public static void registerQuoteHandler(FileType fileType, QuoteHandler handler) {
    ourQuoteHandlers.put(fileType, handler);
  }

  public static QuoteHandler getQuoteHandler(FileType fileType) {
    return ourQuoteHandlers.get(fileType);
  }

  public static void typeChar(Editor editor, PsiFile file, char c) {
    if (c == '\n') {
      new EnterHandler().execute(editor, id -> id.equals(PlatformDataKeys.PROJECT.getName()) ? editor.getProject()
        : id.equals(LangDataKeys.PSI_FILE.getName()) ? file : id.equals(LangDataKeys.LANGUAGE.getName()) ? file.getLanguage() : null);
      return;
    }
    Object[] delegates = Extensions.getExtensions(EP_NAME);
    for (Object d : delegates) {
      if (((TypedHandlerDelegate)d).checkAutoPopup(c, editor.getProject(), editor, file) == TypedHandlerDelegate.Result.STOP) break;
    }
    for (Object d : delegates) {
      if (((TypedHandlerDelegate)d).beforeCharTyped(c, editor.getProject(), editor, file, file.getFileType()) == TypedHandlerDelegate.Result.STOP) return;
    }
    EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));
    for (Object d : delegates) {
      if (((TypedHandlerDelegate)d).charTyped(c, editor.getProject(), editor, file) == TypedHandlerDelegate.Result.STOP) return;
    }
  }
}
