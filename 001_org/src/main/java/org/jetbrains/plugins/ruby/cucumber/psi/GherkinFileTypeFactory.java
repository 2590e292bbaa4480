/*
 * Registers the Gherkin file type under its own default extension, so files ending in .feature are
 * read as Gherkin.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

/**
 * Registers the Cucumber file type for .feature files.
 */
public class GherkinFileTypeFactory extends FileTypeFactory {
  public void createFileTypes(FileTypeConsumer consumer) {
    // Taking the extension from the file type keeps the registration and getDefaultExtension in
    // step.
    consumer.consume(GherkinFileType.INSTANCE, GherkinFileType.INSTANCE.getDefaultExtension());
  }
}
