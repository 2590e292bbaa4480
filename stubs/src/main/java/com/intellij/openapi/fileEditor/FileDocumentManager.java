// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

/** Documents of open editors; the stand-in edits files on disk directly, so nothing waits to be saved. */
public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  private final java.util.Map<com.intellij.openapi.vfs.VirtualFile, com.intellij.openapi.editor.Document> myDocuments = new java.util.WeakHashMap<>();

  /** The document of a file, one a file, with the file's text; none for a folder or a file that can't be read. */
  public synchronized com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file) {
    com.intellij.openapi.editor.Document document = myDocuments.get(file);
    if (document == null && !file.isDirectory()) {
      try {
        document = new com.intellij.openapi.editor.impl.DocumentImpl(com.intellij.openapi.vfs.VfsUtil.loadText(file));
        myDocuments.put(file, document);
      }
      catch (java.io.IOException e) {
        return null;
      }
    }
    return document;
  }

  public void saveAllDocuments() {
  }
}
