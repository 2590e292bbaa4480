// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;
import java.awt.Color;

/** A gutter mark on an element: icon, tooltip, click handler; or a separator line above it. */
public class LineMarkerInfo<T extends PsiElement> {
  public final T element;
  public final TextRange range;
  public final Icon icon;
  public final int updatePass;
  public Color separatorColor;
  private final Function<? super T, String> myTooltipProvider;
  private final GutterIconNavigationHandler<T> myNavigationHandler;

  public LineMarkerInfo(T element, TextRange range, Icon icon, int updatePass, Function<? super T, String> tooltipProvider,
                        GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment) {
    this.element = element;
    this.range = range;
    this.icon = icon;
    this.updatePass = updatePass;
    myTooltipProvider = tooltipProvider;
    myNavigationHandler = navHandler;
  }

  public String getLineMarkerTooltip() {
    return myTooltipProvider == null ? null : myTooltipProvider.fun(element);
  }

  public GutterIconNavigationHandler<T> getNavigationHandler() {
    return myNavigationHandler;
  }
}
