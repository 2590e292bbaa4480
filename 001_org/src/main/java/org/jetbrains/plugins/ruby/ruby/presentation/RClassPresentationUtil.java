package org.jetbrains.plugins.ruby.ruby.presentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

import javax.swing.Icon;

/**
 * The name and icon of classes.
 */
public class RClassPresentationUtil {
  private RClassPresentationUtil() {
  }

  public static Icon getIcon(RClass rClass) {
    return RubyIcons.RUBY_CLASS_NODE;
  }

  /** Flag bit 1: the short name; otherwise the qualified one. */
  public static String formatName(@NotNull RClass rClass, int flags) {
    return RContainerPresentationUtil.formatName(rClass, flags);
  }
}
