// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileEditor;

/** Documents of open editors; the stand-in edits files on disk directly, so nothing waits to be saved. */
public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  public void saveAllDocuments() {
  }

  private final java.util.Map<com.intellij.openapi.vfs.VirtualFile, com.intellij.openapi.editor.Document> myDocuments = new java.util.WeakHashMap<>();

  /** The document of a text file, read from the disk the first time it is asked for; null for a folder or a file that can't be read. */
  public synchronized com.intellij.openapi.editor.Document getDocument(com.intellij.openapi.vfs.VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    com.intellij.openapi.editor.Document document = myDocuments.get(file);
    if (document == null) {
      try {
        document = new com.intellij.openapi.editor.impl.DocumentImpl(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file.getPath())), java.nio.charset.StandardCharsets.UTF_8));
      }
      catch (java.io.IOException e) {
        return null;
      }
      myDocuments.put(file, document);
    }
    return document;
  }
}
