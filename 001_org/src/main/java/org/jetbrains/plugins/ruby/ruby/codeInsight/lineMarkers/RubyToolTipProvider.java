package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/** The tooltip of a gutter mark on a method, class or module name: a message and the places the mark leads to. */
public abstract class RubyToolTipProvider implements Function<PsiElement, String> {
  protected final Collection<? extends PsiElement> myElements;

  protected RubyToolTipProvider(Collection<? extends PsiElement> elements) {
    myElements = elements;
  }

  protected abstract String getMessageString(RContainer container);

  protected abstract LinkedHashSet<String> getPresentableLocations(RContainer container);

  /** The element is the name of its container. */
  public String fun(PsiElement element) {
    final RContainer container = (RContainer)element.getParent();
    return getMessageString(container) + " " + String.join(", ", getPresentableLocations(container));
  }
}
