// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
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

  public void commitAllDocuments() {
    for (Document document : myFiles.keySet()) commitDocument(document);
  }

  public synchronized Document getDocument(PsiFile file) {
    for (Map.Entry<Document, PsiFile> e : myFiles.entrySet()) if (e.getValue() == file) return e.getKey();
    Document document = new DocumentImpl(file.getText());
    myFiles.put(document, file);
    return document;
  }

  public PsiFile getPsiFile(Document document) {
    return myFiles.get(document);
  }

  /** Parses the document's text into its file, where they differ and the file's language has a parser. */
  public void commitDocument(Document document) {
    PsiFile file = myFiles.get(document);
    if (file == null || file.getText().equals(document.getText())) return;
    PsiFile parsed = PsiFileFactory.getInstance(file.getProject()).createFileFromText(file.getName(), file.getFileType(), document.getText());
    if (parsed == null) return;
    ASTNode root = file.getNode();
    while (root.getFirstChildNode() != null) root.removeChild(root.getFirstChildNode());
    while (parsed.getNode().getFirstChildNode() != null) root.addChild(parsed.getNode().getFirstChildNode());
  }
}
