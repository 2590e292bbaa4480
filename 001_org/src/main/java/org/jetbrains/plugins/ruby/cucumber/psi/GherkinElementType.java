package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;

/**
 * Token and element types of the Gherkin language.
 */
public class GherkinElementType extends IElementType {
  public GherkinElementType(@NonNls String debugName) {
    super(debugName, GherkinLanguage.INSTANCE);
  }
}
