// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

/** Keeps documents and PSI in step: a file's document (from getDocument) is parsed into the file when committed. */
public class PsiDocumentManager {
  private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

  public static PsiDocumentManager getInstance(Project project) {
    return INSTANCE;
  }

  private final Map<Document, PsiFile> myFiles = new HashMap<>();
  /** Each document's text when it last matched its file. */
  private final Map<Document, String> mySynced = new HashMap<>();

  public void commitAllDocuments() {
    for (Document document : myFiles.keySet()) commitDocument(document);
  }

  /** The file's document; one with no edits of its own takes the changes made to the file's PSI since. */
  public synchronized Document getDocument(PsiFile file) {
    for (Map.Entry<Document, PsiFile> e : myFiles.entrySet()) {
      Document document = e.getKey();
      if (e.getValue() != file) continue;
      if (document.getText().equals(mySynced.get(document)) && !document.getText().equals(file.getText())) document.setText(file.getText());
      mySynced.put(document, document.getText());
      return document;
    }
    Document document = new DocumentImpl(file.getText());
    myFiles.put(document, file);
    mySynced.put(document, document.getText());
    return document;
  }

  public PsiFile getPsiFile(Document document) {
    return myFiles.get(document);
  }

  /** Parses the document's text into its file, where they differ and the file's language has a parser. */
  /** Documents are changed only through their text here, never held by PSI changes. */
  public boolean isDocumentBlockedByPsi(Document document) {
    return false;
  }

  public void commitDocument(Document document) {
    PsiFile file = myFiles.get(document);
    if (file == null || file.getText().equals(document.getText()) || document.getText().equals(mySynced.get(document))) return;
    mySynced.put(document, document.getText());
    PsiFile parsed = PsiFileFactory.getInstance(file.getProject()).createFileFromText(file.getName(), file.getFileType(), document.getText());
    if (parsed == null) return;
    com.intellij.psi.impl.source.tree.TreeUtil.replaceContent(file.getNode(), parsed.getNode());
  }
}
