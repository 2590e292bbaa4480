package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.psi.PsiFile;
import com.intellij.ui.LayeredIcon;
import com.intellij.util.Icons;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

import javax.swing.Icon;

/**
 * Names, locations and icons of files, modules, classes and methods.
 */
public class RContainerPresentationUtil {
  private RContainerPresentationUtil() {
  }

  /** Where the element is: the qualified name of the module, class or method around it, or its file. */
  @Nullable
  public static String getLocation(@NotNull RPsiElement element) {
    final RContainer container = element.getParentContainer();
    if (container == null || container instanceof RFile) {
      final PsiFile file = element.getContainingFile();
      return file instanceof RFile ? ((RFile)file).getPresentableLocation() : file != null ? file.getName() : null;
    }
    return getContainerNameWithLocation(container, false);
  }

  /** The qualified name (A::B::c), and with withLocation, the file after it in parentheses. */
  @NotNull
  public static String getContainerNameWithLocation(@NotNull RContainer container, boolean withLocation) {
    final String name = container instanceof RFile ? ((RFile)container).getName() : container.getFullName();
    if (!withLocation) return name;
    final PsiFile file = container.getContainingFile();
    return file instanceof RFile ? name + " (" + ((RFile)file).getPresentableLocation() + ")" : name;
  }

  /** Flag bit 1: the short name; otherwise the qualified one. */
  public static String formatName(@NotNull RContainer container, int flags) {
    return (flags & 1) != 0 ? container.getName() : container.getFullName();
  }

  /** The icon of a method or class with the mark of its visibility. */
  public static Icon getIconWithModifiers(@NotNull RContainer container) {
    if (container instanceof RMethod) {
      final Icon icon = container instanceof RSingletonMethod ? staticIcon(RubyIcons.RUBY_METHOD_NODE) : RubyIcons.RUBY_METHOD_NODE;
      return createIconWithAccessSign(icon, ((RMethod)container).getVisibility());
    }
    return createIconWithAccessSign(RubyIcons.RUBY_CLASS_NODE, Visibility.PUBLIC);
  }

  public static Icon createIconWithAccessSign(Icon icon, @NotNull Visibility visibility) {
    final LayeredIcon result = new LayeredIcon(2);
    result.setIcon(icon, 0);
    result.setIcon(visibility == Visibility.PRIVATE ? Icons.PRIVATE_ICON
                   : visibility == Visibility.PROTECTED ? Icons.PROTECTED_ICON : Icons.PUBLIC_ICON, 1);
    return result;
  }

  static Icon staticIcon(Icon icon) {
    final LayeredIcon result = new LayeredIcon(2);
    result.setIcon(icon, 0);
    result.setIcon(RubyIcons.RUBY_ATTR_STATIC, 1);
    return result;
  }
}
