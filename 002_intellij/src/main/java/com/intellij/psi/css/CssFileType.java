/*
 * File type for .css files, bound to the CSS language. It is named CSS, takes its default
 * extension from CssSupportLoader and returns no icon of its own.
 */
package com.intellij.psi.css;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NonNls;

import javax.swing.Icon;

/** .css files. */
public class CssFileType extends LanguageFileType {
  public CssFileType() {
    super(CSSLanguage.INSTANCE);
  }

  @NonNls
  public String getName() {
    return "CSS";
  }

  public String getDescription() {
    return "Cascading style sheet";
  }

  @NonNls
  public String getDefaultExtension() {
    return CssSupportLoader.CSS_EXTENSION;
  }

  public Icon getIcon() {
    return null;
  }
}
