/*
 * Declares the file element type and the element types of the Gherkin PSI tree. Each is created
 * once, when the interface is first initialised, and element types are compared by identity, so
 * code must use these constants rather than new instances with the same debug name.
 */
package org.jetbrains.plugins.ruby.cucumber.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

/**
 * Tree elements built by GherkinParser.
 */
public interface GherkinElementTypes {
  /**
   * The root type of every Gherkin file's tree, tied to the Gherkin language.
   */
  IFileElementType GHERKIN_FILE = new IFileElementType(GherkinLanguage.INSTANCE);

  IElementType FEATURE = new GherkinElementType("feature");
  IElementType FEATURE_HEADER = new GherkinElementType("feature header");
  IElementType SCENARIO = new GherkinElementType("scenario");
  IElementType SCENARIO_OUTLINE = new GherkinElementType("scenario outline");
  IElementType STEP = new GherkinElementType("step");
  IElementType EXAMPLES_BLOCK = new GherkinElementType("examples");
  IElementType TABLE = new GherkinElementType("table");
  IElementType TABLE_HEADER_ROW = new GherkinElementType("table header row");
  IElementType TABLE_ROW = new GherkinElementType("table row");
  IElementType TAG = new GherkinElementType("tag");
}
