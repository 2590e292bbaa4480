package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.navigation.ItemPresentation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

/**
 * The documentation of a Ruby element: what it is (a module, class or method by its full name,
 * anything else as it presents itself), then the RDoc of the comments above it.
 */
public class RubyHelpUtil {
  private RubyHelpUtil() {
  }

  /** One line naming the element, with the file it is in when withLocation is set. */
  public static String getSimpleInfo(@NotNull RPsiElement element, @Nullable FileSymbolTree fileSymbolTree, boolean withLocation) {
    if (element instanceof RContainer) {
      return RContainerPresentationUtil.getContainerNameWithLocation((RContainer)element, withLocation);
    }
    final ItemPresentation presentation = element.getPresentation();
    final String text = presentation != null && presentation.getPresentableText() != null ? presentation.getPresentableText() : element.getText();
    final String location = withLocation && presentation != null ? presentation.getLocationString() : null;
    return location != null ? text + " (" + location + ")" : text;
  }

  /** The documentation of the element as HTML; the original element is where it was asked for. */
  public static String getHelpByElement(@Nullable RPsiElement originalElement, @NotNull RPsiElement element) {
    final StringBuilder html = new StringBuilder();
    RubyDocumentationMarkupUtil.appendBoldCode(html, getSimpleInfo(element, element.getFileSymbolTree(), true));
    final String help = RubyCommentsUtil.getPsiHelp(element);
    if (help != null) html.append("<br>").append(RubyDocumentationMarkupUtil.processCodeDocumentation(help));
    return html.toString();
  }
}
