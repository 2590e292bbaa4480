/*
 * Builds the names, location strings and icons that the IDE shows for Ruby methods. Icon choice
 * depends on whether the method is a singleton method, or, when flag bit 1 is set, is handed to
 * the container presentation helper, which adds visibility modifiers. getPresentation wraps these
 * in an anonymous ItemPresentation whose getters query the method again on every call. formatName
 * builds a label from flag bits that select the name, the arguments and the owning class, and
 * getMethodVisibility turns the method's visibility into its display name.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.ui.LayeredIcon;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RCommandArgumentListImpl;

public class RMethodPresentationUtil implements RPresentationConstants {
    public static Icon getIcon(final RMethod m) {
        if (m instanceof RSingletonMethod) {
            // Singleton methods get the ordinary method icon with a static marker drawn over it.
            return createStaticIcon(RubyIcons.RUBY_METHOD_NODE);
        }

        return RubyIcons.RUBY_METHOD_NODE;
    }

    public static Icon createStaticIcon(Icon baseIcon) {
        // There are two layers: index 0 holds the base icon and index 1 holds the static marker
        // painted above it.
        LayeredIcon icon = new LayeredIcon(2);
        icon.setIcon(baseIcon, 0);
        icon.setIcon(RubyIcons.RUBY_ATTR_STATIC, 1);

        return icon;
    }

    /**
     * Only bit 1 of flags is read here. For example, flags 5 (1|4) has the bit set and goes to the
     * modifier-aware icon, while flags 4 falls through to the plain icon.
     */
    public static Icon getIcon(final RMethod m, final int flags) {
        // bit 1: icon with visibility modifiers
        if ((flags & 1) == 1) {
            return RContainerPresentationUtil.getIconWithModifiers(m);
        }
        else {
            return getIcon(m);
        }
    }


    public static
    @NotNull
    ItemPresentation getPresentation(final RMethod rMethod) {
        final ItemPresentation itemPresentation = new ItemPresentation() {
            public String getPresentableText() {
                return rMethod.getPresentableName(false);
            }

            public String getLocationString() {
                // The location is the container's location text wrapped in parentheses.
                return TextUtil.wrapInParens(getContainerLocation(rMethod));
            }

            public Icon getIcon(boolean open) {
                // Bit 1 is always set, so the icon always carries visibility modifiers; the 4 or 8
                // for open and closed is not read by getIcon(m, flags).
                return RMethodPresentationUtil.getIcon(rMethod, 1 | (open ? 4 : 8));
            }

            public TextAttributesKey getTextAttributesKey() {
                return null;
            }
        };

        return itemPresentation;
    }

    private static String getContainerLocation(final RMethod m) {
        return RContainerPresentationUtil.getLocation(m);
    }

    /**
     * The 0x200 full name is used only when bit 1 (short name) is clear. Bit 0x100 appends the
     * arguments, 0x80 takes them from the PSI argument list instead of the argument infos, and
     * 0x1000 appends the class. For example, 0x1101 on a method in class Bar gives the name, the
     * parenthesised arguments, then " of class Bar".
     */
    public static String formatName(final @NotNull RMethod rMethod, final int flags) {
        final StringBuilder result = new StringBuilder();

        if ((flags & 1) != 0) {
            result.append(rMethod.getName());
        }
        else if ((flags & 0x200) != 0) {
            result.append(rMethod.getFullName());
        }

        if ((flags & 0x100) != 0) {
            final List<ArgumentInfo> argumentInfos = rMethod.getArgumentInfos();
            // A method with null or empty argument infos gets no parentheses at all, so "foo"
            // rather than "foo()".
            if (argumentInfos != null && !argumentInfos.isEmpty()) {
                result.append("(");

                final boolean useArgumentList = ((flags & 0x80) != 0);
                if (useArgumentList) {
                    final RArgumentList argumentList = rMethod.getArgumentList();
                    // This assumes a method with non-empty argument infos always has an argument
                    // list.
                    assert argumentList != null;
                    result.append(argumentList.getPresentableName(true));
                }
                else {
                    result.append(RCommandArgumentListImpl.getPresentableName(argumentInfos));
                }

                result.append(")");
            }
        }

        if ((flags & 0x1000) != 0) {
            final RContainer container = rMethod.getParentContainer();
            // Modules and other containers add nothing, and a class with no presentation adds
            // nothing either.
            if (container instanceof RClass) {
                final ItemPresentation presentation = container.getPresentation();
                if (presentation != null) {
                    result.append(" of class ").append(presentation.getPresentableText());
                }
            }
        }

        return result.toString();
    }

    public static String getMethodVisibility(@NotNull RMethod rMethod) {
        final Visibility visibility = rMethod.getVisibility();
        // Any other visibility value throws, so callers get only these three names or an
        // exception.
        if (visibility == Visibility.PRIVATE || visibility == Visibility.PROTECTED || visibility == Visibility.PUBLIC) {
            return visibility.getPresentableName();
        }
        else
            throw new IllegalStateException("Wrong access modifier for container " + rMethod);

    }
}
