/*
 * Subtype that marks HAML token types as outer-language, the test HAMLASTFactory uses when
 * creating leaves.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml.psi;

public class IHAMLOuterElementType extends HAMLElementType {

  public IHAMLOuterElementType(String debugName) {
    super(debugName);
  }
}
