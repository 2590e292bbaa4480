/*
 * Registers the RHTML file type over the ERb language; the private constructor leaves ERB as the
 * only instance, with default extension rhtml and a description read from the bundle.
 */
package org.jetbrains.plugins.ruby.erb;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

/** File type of ERb templates (.rhtml, .erb); use the ERB singleton. */
public class ERbFileType extends LanguageFileType {
  public static final ERbFileType ERB = new ERbFileType();
  /**
   * Returned by getDefaultExtension and written without a leading dot.
   */
  @NonNls public static final String DEFAULT_EXTENSION = "rhtml";

  private ERbFileType() {
    super(ERbLanguage.RHTML);
  }

  @NotNull
  public String getName() {
    return "RHTML";
  }

  @NotNull
  public String getDescription() {
    return RBundle.message("filetype.description.rhtml");
  }

  @NotNull
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  public Icon getIcon() {
    return null;
  }
}
