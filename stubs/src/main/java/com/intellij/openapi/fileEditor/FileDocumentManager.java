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
}
