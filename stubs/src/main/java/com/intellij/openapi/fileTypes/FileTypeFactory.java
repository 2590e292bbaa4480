// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

/** Hands a plug-in's file types to the host (extension fileTypeFactory). */
public abstract class FileTypeFactory {
  public abstract void createFileTypes(FileTypeConsumer consumer);
}
