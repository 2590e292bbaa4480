package com.intellij.psi.css.browse;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.resolve.CssResolveManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;

/**
 * The CSS styles tool window (a project component): a tab for each tag asked for, listing the
 * declarations that apply to the tag: property, value, the rule's selectors (or the inline style) and the file;
 * beside them the source preview of the selected declaration's rule.
 */
public class BrowseCssStylesManager {
  private final Project myProject;

  public BrowseCssStylesManager(Project project) {
    myProject = project;
  }

  public static BrowseCssStylesManager getInstance(Project project) {
    return project.getComponent(BrowseCssStylesManager.class);
  }

  public void addStylesTab(XmlTag tag) {
    final CssDeclaration[] declarations = CssResolveManager.getInstance().getNewResolver().resolve(tag);
    final DefaultTableModel model = new DefaultTableModel(new Object[]{CssBundle.message("styles.column.property"),
      CssBundle.message("styles.column.value"), CssBundle.message("styles.column.rule"), CssBundle.message("styles.column.file")}, 0) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    for (CssDeclaration declaration : declarations) {
      final CssRuleset ruleset = PsiTreeUtil.getParentOfType(declaration, CssRuleset.class);
      model.addRow(new Object[]{declaration.getPropertyName(), declaration.getValue() == null ? "" : declaration.getValue().getText(),
        ruleset == null ? "style=\"\"" : ruleset.getSelectorList().getText(), declaration.getContainingFile().getName()});
    }
    final JTable table = new JTable(model);
    final CssSourcePreview preview = new CssSourcePreview();
    Disposer.register(myProject, preview);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (table.getSelectedRow() >= 0) preview.setDeclaration(declarations[table.getSelectedRow()]);
      }
    });
    if (declarations.length > 0) table.setRowSelectionInterval(0, 0);
    final JPanel source = new JPanel(new BorderLayout());
    source.add(ActionManager.getInstance().createActionToolbar(preview.getToolbarPlace(), preview.getToolbarActions(), true).getComponent(), BorderLayout.NORTH);
    source.add(preview.getComponent(), BorderLayout.CENTER);
    final Splitter splitter = new Splitter(false, 0.5f);
    splitter.setFirstComponent(new JScrollPane(table));
    splitter.setSecondComponent(source);

    final String id = CssBundle.message("styles.tool.window");
    ToolWindow window = ToolWindowManager.getInstance(myProject).getToolWindow(id);
    if (window == null) window = ToolWindowManager.getInstance(myProject).registerToolWindow(id, true, ToolWindowAnchor.BOTTOM);
    final Content content = ContentFactory.SERVICE.getInstance().createContent(splitter, "<" + tag.getName() + ">", false);
    window.getContentManager().addContent(content);
    window.getContentManager().setSelectedContent(content);
    window.activate(null);
  }
}
