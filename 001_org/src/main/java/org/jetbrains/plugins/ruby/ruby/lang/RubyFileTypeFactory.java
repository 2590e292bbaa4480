package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

/**
 * Registers the Ruby file type for .rb files.
 */
public class RubyFileTypeFactory extends FileTypeFactory {
  public void createFileTypes(FileTypeConsumer consumer) {
    consumer.consume(RubyFileType.RUBY, RubyFileType.RUBY.getDefaultExtension());
  }
}
