/*
 * Takes the user to one of several files. With exactly one target it navigates straight there;
 * otherwise it shows a list popup at the given point and navigates to the chosen file. Popup
 * entries are labelled with the text the given cell renderer would show.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.daemon;

import com.intellij.openapi.ui.popup.BaseListPopupStep;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.psi.PsiFile;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Opens the targets of a Rails navigation: the only one at once, else the one chosen from a popup list. */
public class RailsLineMarkerNavigator {
  private RailsLineMarkerNavigator() {
  }

  public static void openTargets(final PsiFile[] targets, String title, final ListCellRenderer renderer, RelativePoint point) {
    // Only a single target skips the popup; an empty array also goes to the popup branch.
    if (targets.length == 1) {
      targets[0].navigate(true);
      return;
    }
    JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep<PsiFile>(title, targets) {
      @SuppressWarnings("unchecked")
      public String getTextFor(PsiFile file) {
        // The renderer is asked for a throwaway list at index 0, unselected and unfocused. If it
        // returns anything other than a JLabel, the file name is used.
        final Component shown = renderer.getListCellRendererComponent(new JList(), file, 0, false, false);
        return shown instanceof JLabel ? ((JLabel)shown).getText() : file.getName();
      }

      public PopupStep onChosen(PsiFile file, boolean finalChoice) {
        file.navigate(true);
        // FINAL_CHOICE closes the popup after navigating.
        return FINAL_CHOICE;
      }
    }).show(point);
  }
}
