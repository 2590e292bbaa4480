/*
 * Shows a list of Ruby classes and returns the one the user confirms with OK. The constructor
 * takes every key of RubyClassModuleNameIndex and sorts it. It then resolves each key within the
 * scope and keeps the containers that are RClass and pass the filter. init() must run after myList
 * exists, because createCenterPanel wraps it. Callers call showDialog, then getSelectedClass.
 */
package org.jetbrains.plugins.ruby.ruby.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;

/**
 * Lets the user pick one of the Ruby classes of a scope that the filter accepts, by qualified name.
 */
public class TreeRClassChooserDialog extends DialogWrapper {
  private final JList<RClass> myList;

  public TreeRClassChooserDialog(Project project, String title, GlobalSearchScope scope, @Nullable RClass initialClass,
                                 @NotNull ClassFilter filter) {
    super(project, true);
    setTitle(title);
    // The sorted keys set the list order. Several classes under one key keep the order in which
    // find returns them.
    final List<String> names = new ArrayList<String>(StubIndex.getInstance().getAllKeys(RubyClassModuleNameIndex.KEY, project));
    Collections.sort(names);
    final List<RClass> classes = new ArrayList<RClass>();
    for (String name : names) {
      for (RContainer container : RubyClassModuleNameIndex.find(project, name, scope)) {
        // The index also returns other containers such as modules, and the instanceof check drops
        // them.
        if (container instanceof RClass && filter.isAccepted((RClass)container)) {
          classes.add((RClass)container);
        }
      }
    }
    myList = new JList<RClass>(classes.toArray(new RClass[classes.size()]));
    myList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        final RClass rClass = (RClass)value;
        // Only the displayed text becomes the qualified name; the list still holds RClass objects,
        // so getSelectedValue yields the class itself.
        return super.getListCellRendererComponent(list, rClass.getQualifiedName(rClass.getFileSymbolTree()), index, selected, focused);
      }
    });
    if (initialClass != null) {
      // If initialClass is not among the listed classes, nothing is selected; otherwise the list
      // scrolls to it.
      myList.setSelectedValue(initialClass, true);
    }
    init();
  }

  protected JComponent createCenterPanel() {
    return new JScrollPane(myList);
  }

  /** Shows the dialog; true when the user chose OK. */
  public boolean showDialog() {
    show();
    return isOK();
  }

  @Nullable
  public RClass getSelectedClass() {
    // Gives null after Cancel, and also after OK with no row selected.
    return isOK() ? myList.getSelectedValue() : null;
  }

  /** Which classes are offered. */
  public interface ClassFilter {
    boolean isAccepted(@NotNull RClass rClass);
  }
}
