/*
 * A Swing panel that lists the methods of a Ruby class so the user can pick a single test method,
 * with a modal dialog wrapper. Methods come from the supplied provider and are filtered by the
 * condition once, at construction. They are held in a model sorted by name, ignoring case. The
 * renderer shows each method's name and, for methods not declared in the shown class, a gray
 * suffix naming their class or container. showDialog builds the list, gives it focus and returns
 * the selection only when the dialog ends with OK.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.ui;

import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Condition;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.ListScrollingUtil;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.SortedListModel;

import java.awt.BorderLayout;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RClassPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;

public class RMethodList extends JPanel {
  /**
   * Supplies the candidate methods. It is queried once in the constructor, so later changes are
   * not reflected in the list.
   */
  public interface RMethodProvider {
    RMethod[] getAllMethods();
  }

  /**
   * The class the list is shown for; the renderer compares each method's owning class with it to
   * decide whether to add an owner suffix.
   */
  private final RClass rClass;
  private final SortedListModel<RMethod> methodModel;
  private final JList methodJList;

  public RMethodList(@NotNull RClass rClass, @NotNull Condition<RMethod> condition, @NotNull RMethodProvider methodProvider) {
    super(new BorderLayout());
    this.rClass = rClass;

    methodModel = new SortedListModel<RMethod>(new RMethodComparator());
    methodJList = new JList(methodModel);
    populateList(methodProvider.getAllMethods(), condition);

    add(ScrollPaneFactory.createScrollPane(methodJList));

    methodJList.setCellRenderer(new MyMethodsListCellRenderer());
    methodJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Preselects an item when the list is not empty, so OK can return a method without an explicit
    // click.
    ListScrollingUtil.ensureSelectionExists(methodJList);
  }

  private void populateList(@NotNull RMethod[] allMethods, @NotNull Condition<RMethod> methodCondition) {
    for (RMethod method : allMethods) {
      if (methodCondition.value(method)) {
        methodModel.add(method);
      }
    }
  }

  /**
   * Null when nothing is selected, e.g. when the filter left the list empty.
   */
  public RMethod getSelected() {
    return (RMethod) methodJList.getSelectedValue();
  }

  /**
   * Returns null if the dialog is cancelled or closed, or if no method is selected.
   */
  public static RMethod showDialog(RClass rClass, Condition<RMethod> methodCondition, @NotNull RMethodProvider methodProvider, JComponent toFocus) {
    RMethodList list = new RMethodList(rClass, methodCondition, methodProvider);
    DialogBuilder builder = new DialogBuilder(toFocus);
    builder.setCenterPanel(list);
    builder.setPreferedFocusComponent(list.methodJList);
    builder.setTitle(RBundle.message("choose.test.method.dialog.title"));
    boolean isOk = builder.show() == DialogWrapper.OK_EXIT_CODE;
    return isOk ? list.getSelected() : null;
  }

  private static class RMethodComparator implements Comparator<RMethod> {
    @Override
    public int compare(RMethod o1, RMethod o2) {
      // Names that differ only in case, such as "Test_A" and "test_a", compare as equal.
      return o1.getName().compareToIgnoreCase(o2.getName());
    }
  }

  private class MyMethodsListCellRenderer extends ColoredListCellRenderer {
    @Override
    protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
      RMethod rMethod = (RMethod) value;
      SimpleTextAttributes attributes = SimpleTextAttributes.REGULAR_ATTRIBUTES;
      final String name = RMethodPresentationUtil.formatName(rMethod, 1);
      append(name, attributes);

      final RClass containingRClass = RubyPsiUtil.getContainingRClass(rMethod);
      SimpleTextAttributes classAttributes = SimpleTextAttributes.GRAY_ATTRIBUTES;
      if (containingRClass != null) {
        // Inherited methods get the owner suffix; methods declared in the shown class get none.
        if (!rClass.equals(containingRClass)) {
          append(" (" + RClassPresentationUtil.formatName(containingRClass, 1) + ")", classAttributes);
        }
      } else {
        // A method outside any class, e.g. one defined in a module, shows its parent container
        // instead. The assertion assumes such a method always has one.
        RContainer container = rMethod.getParentContainer();
        assert container != null;
        append(" (" + RContainerPresentationUtil.formatName(container, 1) + ")", classAttributes);
      }

      setIcon(RMethodPresentationUtil.getIcon(rMethod, 1));
    }
  }
}
