/*
 * The private constructor makes RUBY the only instance, and RubyFileTypeFactory registers it under
 * getDefaultExtension.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

import javax.swing.Icon;

/**
 * File type for .rb files, bound to RubyLanguage; use the RUBY singleton.
 */
public class RubyFileType extends LanguageFileType {
  public static final RubyFileType RUBY = new RubyFileType();

  private RubyFileType() {
    super(RubyLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    // The file type's name identifies it to the platform, unlike the localized description.
    return "Ruby";
  }

  @NotNull
  public String getDescription() {
    return RBundle.message("filetype.description.ruby");
  }

  @NotNull
  public String getDefaultExtension() {
    // Has no leading dot; RubyFileTypeFactory registers this string as the extension.
    return "rb";
  }

  public Icon getIcon() {
    return null;
  }
}
