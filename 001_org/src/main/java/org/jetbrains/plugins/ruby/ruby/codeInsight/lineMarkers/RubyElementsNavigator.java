package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.ui.awt.RelativePoint;

import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Gutter click handler that always opens the same fixed targets and ignores the clicked element.
 */
public class RubyElementsNavigator<T extends PsiElement> implements GutterIconNavigationHandler<T> {
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyElementsNavigator");

  private final String title;
  private final Navigatable[] targets;

  public RubyElementsNavigator(String title, Collection<? extends PsiElement> targets) {
    this.title = title;
    // Targets are copied into a Navigatable array at construction, so later changes to the
    // collection are not seen. Every target must implement Navigatable, or the typed toArray
    // throws ArrayStoreException.
    this.targets = targets.toArray(new Navigatable[targets.size()]);
  }

  public void navigate(MouseEvent e, T elt) {
    openTargets(e, title, new DefaultPsiElementCellRenderer(), targets);
  }

  /**
   * Finds the right elements to open and call their Navigatable.navigate(true).
   * <ul>
   * <li>If {@code targets} is empty, does nothing.</li>
   * <li>If {@code targets} has one element, that element is opened directly.</li>
   * <li>If {@code targets} has several elements, a selection popup is displayed
   *   using the {@code title} and {@code cellRenderer} parameters to render the
   *   choices.</li>
   * </ul>
   * @param e the mouse event that triggered the opening.
   * @param title used as a popup choice title when {@code targets} has several elements.
   * @param renderer used in a popup as the list cell renderer when {@code targets}
   *        has several elements.
   * @param targets objects to open.
   * @throws IllegalArgumentException if {@code e}, {@code title}, {@code renderer}
   *   or {@code targets} are {@code null}.
   */
  public static void openTargets(@NotNull MouseEvent e,
                                 @NotNull String title,
                                 @NotNull ListCellRenderer renderer,
                                 @NotNull Navigatable... targets) {
    if (targets.length == 0) return;

    if (targets.length == 1) {
      targets[0].navigate(true);
      return;
    }

    final JList list = new JList(targets);
    list.setCellRenderer(renderer);

    new PopupChooserBuilder(list).
      setTitle(title).
      setMovable(true).
      setItemChoosenCallback(new Runnable() {
        @Override
        public void run() {
          int[] selectedIndexes = list.getSelectedIndices();
          // The callback can fire with nothing selected, and then nothing is opened.
          if (selectedIndexes == null || selectedIndexes.length == 0) return;

          Object[] elements = list.getSelectedValues();
          for (Object element: elements) {
            // Selected values are cast back to PsiElement, so targets must be both PsiElement and
            // Navigatable. An invalid element fails the assertion before navigation.
            PsiElement retElement = (PsiElement)element;
            LOG.assertTrue(retElement.isValid());
            ((Navigatable)retElement).navigate(true);
          }
        }
      }).
      createPopup().
      show(new RelativePoint(e));
  }
}
