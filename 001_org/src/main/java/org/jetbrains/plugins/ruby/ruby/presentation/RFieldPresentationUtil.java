package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

import javax.swing.Icon;

/**
 * The icons of fields: @a, and @@a marked static.
 */
public class RFieldPresentationUtil {
  private RFieldPresentationUtil() {
  }

  public static Icon createIconForField(@NotNull FieldType type) {
    return type == FieldType.CLASS_VARIABLE ? RContainerPresentationUtil.staticIcon(RubyIcons.RUBY_FIELD_NODE) : RubyIcons.RUBY_FIELD_NODE;
  }

  /** The icon of a field's declaration; a plain field icon for other elements. */
  public static Icon getIcon(PsiElement field) {
    return createIconForField(field instanceof RField ? ((RField)field).getType() : FieldType.INSTANCE_VARIABLE);
  }
}
