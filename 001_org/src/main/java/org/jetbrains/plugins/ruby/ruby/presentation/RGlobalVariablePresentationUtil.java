/*
 * Gives the single fixed icon of global variables through a static method; the class has no
 * instances.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import org.jetbrains.plugins.ruby.ruby.RubyIcons;

import javax.swing.Icon;

/**
 * The icon of global variables.
 */
public class RGlobalVariablePresentationUtil {
  private RGlobalVariablePresentationUtil() {
  }

  public static Icon getIcon() {
    return RubyIcons.RUBY_GLOBAL_VAR_NODE;
  }
}
