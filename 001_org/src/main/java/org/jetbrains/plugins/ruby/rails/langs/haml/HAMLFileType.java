/*
 * Declares the HAML file type: a single shared instance that ties the HAML language to a name, a
 * localized description, a default extension and an icon. Each editor gets a
 * HAMLEditorHighlighter, so Ruby and text fragments are layered over the HAML lexer.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;

public class HAMLFileType extends LanguageFileType {
  /**
   * The constructor is protected, so code outside the package and subclasses reaches the type
   * through this field.
   */
  public static final HAMLFileType HAML = new HAMLFileType();
  @NonNls public static final String DEFAULT_EXTENSION = "haml";
  @NonNls private static final String NAME = "HAML";
  @NonNls private static final String DESCRIPTION = RBundle.message("filetype.description.haml");

  protected HAMLFileType() {
    super(HAMLLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    return NAME;
  }

  @NotNull
  public String getDescription() {
    return DESCRIPTION;
  }

  @NotNull
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  @Nullable
  public Icon getIcon() {
    return RailsIcons.HAML_ICON;
  }

  public EditorHighlighter getEditorHighlighter(@Nullable final Project project, @Nullable final VirtualFile virtualFile, @NotNull final EditorColorsScheme colors) {
    // Project and file may be null; both are passed on to the highlighter factory lookups.
    return new HAMLEditorHighlighter(colors, project, virtualFile);
  }
}
