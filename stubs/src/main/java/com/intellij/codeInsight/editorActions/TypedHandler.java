// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;

/**
 * Types a character: each registered delegate may handle it before it goes in (and stop there);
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
    Object[] delegates = Extensions.getExtensions(EP_NAME);
    for (Object d : delegates) {
      if (((TypedHandlerDelegate)d).beforeCharTyped(c, editor.getProject(), editor, file, file.getFileType()) == TypedHandlerDelegate.Result.STOP) return;
    }
    EditorModificationUtil.insertStringAtCaret(editor, String.valueOf(c));
    for (Object d : delegates) {
      if (((TypedHandlerDelegate)d).charTyped(c, editor.getProject(), editor, file) == TypedHandlerDelegate.Result.STOP) return;
    }
  }
}
