/*
 * Adds one checkbox to the editor appearance settings that turns the gutter preview of SASS colors
 * on or off.
 */
package org.jetbrains.plugins.ruby.rails.langs.sass;

import com.intellij.openapi.options.BeanConfigurable;
import com.intellij.openapi.options.UnnamedConfigurable;

import org.jetbrains.plugins.ruby.RBundle;

public class SASSEditorAppearanceConfigurable extends BeanConfigurable<SASSEditorOptions> implements UnnamedConfigurable {
  protected SASSEditorAppearanceConfigurable() {
    super(SASSEditorOptions.getInstance());
    // The first argument must match the property name in SASSEditorOptions, since the checkbox is
    // bound to that property by name.
    checkBox("showSASSColorPreviewInGutter", RBundle.message("sass.show.color.preview"));
  }
}
