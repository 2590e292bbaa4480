/*
 * Builds the text of the "overrides" tooltip: RubyToolTipProvider.fun puts this message, a space,
 * then the locations below joined by ", ".
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

/** Tooltip for the marker on containers that have super methods. */
public class RubyOverridenToolTipProvider extends RubyToolTipProvider {
  public RubyOverridenToolTipProvider(Collection<? extends PsiElement> elements) {
    super(elements);
  }

  @Override
  protected String getMessageString(RContainer container) {
    return RBundle.message("overrides");
  }

  @Override
  protected LinkedHashSet<String> getPresentableLocations(RContainer container) {
    // The LinkedHashSet keeps the order of myElements and shows each location once, even when
    // several elements share it.
    final LinkedHashSet<String> locations = new LinkedHashSet<String>();
    for (PsiElement element : myElements) {
      // Each element must be an RPsiElement; any other kind fails here with a ClassCastException.
      locations.add(RContainerPresentationUtil.getLocation((RPsiElement)element));
    }
    return locations;
  }
}
