/*
 * Holds ready-made icons for the three attribute declarations, built once when the class loads.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

import javax.swing.Icon;

/**
 * The icons of attr_reader, attr_writer and attr_accessor.
 */
public class RFieldAttrPresentationUtil {
  /**
   * All three are built the same way, as a field icon layered with the public sign, but each is
   * its own icon object.
   */
  public static final Icon ATTR_READER_ICON = RContainerPresentationUtil.createIconWithAccessSign(RubyIcons.RUBY_FIELD_NODE, Visibility.PUBLIC);
  public static final Icon ATTR_WRITER_ICON = RContainerPresentationUtil.createIconWithAccessSign(RubyIcons.RUBY_FIELD_NODE, Visibility.PUBLIC);
  public static final Icon ATTR_ACCESSOR_ICON = RContainerPresentationUtil.createIconWithAccessSign(RubyIcons.RUBY_FIELD_NODE, Visibility.PUBLIC);

  private RFieldAttrPresentationUtil() {
  }
}
