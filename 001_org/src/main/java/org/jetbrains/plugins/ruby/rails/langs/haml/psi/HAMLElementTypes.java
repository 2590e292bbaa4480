/*
 * Shared node types for HAML trees: the file root, the lazily parsed Ruby-code root, and the
 * indentation block.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import org.jetbrains.plugins.ruby.rails.langs.haml.HAMLLanguage;

public interface HAMLElementTypes {

  IFileElementType HAML_FILE = new IFileElementType(HAMLLanguage.INSTANCE);
  /**
   * RubyCodeInHAMLType parses its contents with the HAML Ruby lexer and parser, and HAMLASTFactory
   * maps it to a Ruby injection node.
   */
  IFileElementType RUBY_DECLARATIONS_IN_HAML_ROOT = new RubyCodeInHAMLType("RUBY_CODE_IN_ERB_ROOT");

  IElementType INDENT_BLOCK = new HAMLElementType("Indent block");
}
