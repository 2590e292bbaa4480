/*
 * Adds gutter markers to the names of Ruby methods, classes and modules. The fast pass gives a
 * method name a marker when super methods exist. For other Ruby elements it may return a
 * method-separator marker if that daemon setting is on. The slow pass adds "overridden by" markers
 * to all three kinds of name, and partial-declaration markers to class and module names. Every
 * marker pairs a RubyElementsNavigator with a tooltip provider built from the same collection of
 * targets.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzerSettings;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyPartialDeclarationUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubySuperMethodInfoProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

public class RubyLineMarkerProvider implements LineMarkerProvider, RubyLineSeparatorUtil.Provider {
  public RubyLineMarkerProvider() {
  }

  @Override
  public LineMarkerInfo getLineMarkerInfo(final PsiElement element) {
    // Elements that are not Ruby PSI never get a marker from either pass.
    if (!(element instanceof RPsiElement)) return null;

    final RPsiElement rPsiElement = (RPsiElement)element;

    // A method's name element returns here whether or not a super marker exists. It never reaches
    // the separator check, because a null from getSuperMethodMarker is returned as is. Class and
    // module names fall through.
    if (isNameElement(element)) {
      // isNameElement has just confirmed that the parent is a method, class or module.
      final RContainer container = (RContainer)element.getParent();

      if (container instanceof RMethod) {
        return getSuperMethodMarker(element, (RMethod)container);
      }
    }
    if (DaemonCodeAnalyzerSettings.getInstance().SHOW_METHOD_SEPARATORS) {
      // This provider is passed in, so isSeparatorAllowed decides which elements may carry a
      // separator.
      return RubyLineSeparatorUtil.addLineSeparatorIfNeeded(this, rPsiElement);
    }
    return null;
  }

  /**
   * The check uses identity, so it is true only for the exact name child of a method, class or
   * module. Any other child of that parent gives false.
   */
  public static boolean isNameElement(PsiElement element) {
    PsiElement parent = element.getParent();

    return (
      //method name
      (parent instanceof RMethod && element == ((RMethod)parent).getMethodName()) ||
      //class name
      (parent instanceof RClass && element == ((RClass)parent).getClassName()) ||
      //module name
      (parent instanceof RModule && element == ((RModule)parent).getModuleName())
    );
  }

  @Override
  public boolean isSeparatorAllowed(PsiElement element) {
    // Separators belong to the container elements themselves, not to their name identifiers.
    return (element instanceof RMethod || element instanceof RClass ||
            element instanceof RModule);
  }

  @Nullable
  private static LineMarkerInfo getSuperMethodMarker(PsiElement elt, RMethod element) {
    final Collection<PsiElement> methods = RubySuperMethodsSearch.search(element).findAll();

    if (!methods.isEmpty()) {
      //add marker
      Icon icon = null;

      // The icon is chosen from the first method only, because once it is set, later iterations
      // skip the block. Extensions are asked in order, and the first non-null icon wins. Otherwise
      // the default overriding icon is used.
      for (PsiElement method: methods) {
        if (icon == null) {
          for (RubySuperMethodInfoProvider provider: Extensions.getExtensions(RubySuperMethodInfoProvider.EP_NAME)) {
            icon = provider.getSuperMethodIcon(element, method);
            if (icon != null)
              break;
          }

          if (icon == null)
            icon = RubyIcons.OVERRIDING_ICON;
        }
      }

      // If there is one target, a click goes straight to it. If there are several, a popup lists
      // them under this title.
      RubyElementsNavigator<PsiElement> navigator = new RubyElementsNavigator<PsiElement>(
                RBundle.message("line.marker.select.overriden.variant"),
                methods
        );

      return new LineMarkerInfo(
         elt,
         elt.getTextRange(),
         icon,
         4,
         new RubyOverridenToolTipProvider(methods),
         navigator,
         GutterIconRenderer.Alignment.RIGHT
      );
    }

    return null;
  }

  @Override
  public void collectSlowLineMarkers(final List<PsiElement> elements, final Collection<LineMarkerInfo> bucket) {
    for (PsiElement element: elements) {
      // Checking for cancellation on each element lets a long slow pass stop as soon as
      // highlighting is cancelled.
      ProgressManager.checkCanceled();

      if (isNameElement(element)) {
        final RContainer container = (RContainer)element.getParent();
        addOverridingMarker(element, container, bucket);

        // Partial-declaration markers are added only to class and module names. Method names get
        // only the overriding marker.
        if (container instanceof RClass || container instanceof RModule) {
          addPartialMarker(element, container, bucket);
        }
      }
    }
  }

  private static void addOverridingMarker (final PsiElement id, RContainer container, final Collection<LineMarkerInfo> bucket) {
    // An empty result adds no marker to the bucket.
    Collection<RContainer> symbols = RubyOverrideImplementUtil.getOverridingElements(container);
    if (!symbols.isEmpty()) {
      RubyElementsNavigator<PsiElement> navigator = new RubyElementsNavigator<PsiElement>(
                RBundle.message("line.marker.select.overriding.variant"),
                symbols
        );

      bucket.add(
        new LineMarkerInfo(
          id,
          id.getTextRange(),
          RubyIcons.OVERRIDEN_ICON,
          6,
          new RubyOverridingToolTipProvider(symbols),
          navigator,
          GutterIconRenderer.Alignment.RIGHT
        )
      );
    }
  }

  private static void addPartialMarker (final PsiElement id, RContainer container, final Collection<LineMarkerInfo> bucket) {
    //noinspection unchecked
    Collection<RContainer> symbols = RubyPartialDeclarationUtil.getPartialDeclarations(container);
    if (!symbols.isEmpty()) {
      RubyElementsNavigator<PsiElement> navigator = new RubyElementsNavigator<PsiElement>(
                RBundle.message("line.marker.select.overriden.partial.variant"),
                symbols
        );

      bucket.add(
        new LineMarkerInfo(
          id,
          id.getTextRange(),
          RubyIcons.PARTIAL_ICON,
          6,
          new RubyPartialToolTipProvider(symbols),
          navigator,
          GutterIconRenderer.Alignment.RIGHT
        )
      );
    }
  }


}
