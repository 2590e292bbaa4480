package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.openapi.fileTypes.ExactFileNameMatcher;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

/**
 * Registers the Ruby file type for .rb and .gemspec files, Gemfile and Rakefile (the Ruby files that bundler,
 * the gem parser and rake read).
 */
public class RubyFileTypeFactory extends FileTypeFactory {
  public void createFileTypes(FileTypeConsumer consumer) {
    consumer.consume(RubyFileType.RUBY, RubyFileType.RUBY.getDefaultExtension() + ";gemspec");
    consumer.consume(RubyFileType.RUBY, new ExactFileNameMatcher("Gemfile", true), new ExactFileNameMatcher("Rakefile", true));
  }
}
