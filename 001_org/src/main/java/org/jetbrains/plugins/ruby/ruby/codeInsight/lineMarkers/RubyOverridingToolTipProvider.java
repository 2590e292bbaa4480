/*
 * Supplies the tooltip for a Ruby "overridden" line marker: the inherited provider holds the
 * marked elements, and this subclass returns a fixed bundle message and a list of those elements'
 * locations.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public class RubyOverridingToolTipProvider extends RubyToolTipProvider {
  public RubyOverridingToolTipProvider(Collection<? extends PsiElement> elements) {
    super(elements);
  }

  @Override
  protected String getMessageString(RContainer container) {
    return RBundle.message("overridden");
  }

  @Override
  protected LinkedHashSet<String> getPresentableLocations(RContainer elt) {
    // A LinkedHashSet keeps the elements' order and stores each location string once.
    LinkedHashSet<String> locations = new LinkedHashSet<String>();

    // Reads the inherited myElements rather than the elt argument.
    for (PsiElement element: myElements) {
      locations.add(RContainerPresentationUtil.getLocation((RPsiElement)element));
    }

    return locations;
  }
}
