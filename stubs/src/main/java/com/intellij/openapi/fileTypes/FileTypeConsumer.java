// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
  /** Takes a file type with its extensions, separated by ';' (none: its default extension only). */
  void consume(FileType fileType, String... extensions);

  /** Takes a file type for the file names the matchers accept. */
  void consume(FileType fileType, FileNameMatcher... matchers);
}
