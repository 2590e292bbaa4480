package org.jetbrains.plugins.ruby.ruby.presentation;

import org.jetbrains.plugins.ruby.ruby.RubyIcons;

import javax.swing.Icon;

/**
 * The icon of constants: a static field.
 */
public class RConstantPresentationUtil {
  private RConstantPresentationUtil() {
  }

  public static Icon getIcon() {
    return RContainerPresentationUtil.staticIcon(RubyIcons.RUBY_FIELD_NODE);
  }
}
