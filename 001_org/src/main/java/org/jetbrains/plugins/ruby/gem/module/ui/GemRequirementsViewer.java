package org.jetbrains.plugins.ruby.gem.module.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.CheckBoxListListener;
import com.intellij.ui.ListSpeedSearch;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Function;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemRequirement;
import org.jetbrains.plugins.ruby.gem.module.DisabledGemRequirementsHolder;
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsHolder;

/**
 * Shows missing gems requirements and allows to manage automatic installing from required gem servers
 *
 */
public class GemRequirementsViewer extends DialogWrapper implements CheckBoxListListener {
  private JPanel mainPanel;
  private CheckBoxList requirementsList;
  private JCheckBox disableUnselectedBox;
  final List<GemRequirement> requirements;
  DefaultListModel listModel;
  private final Module module;
  private final boolean filterRedundant;

  public GemRequirementsViewer(Module module, Collection<GemRequirement> requirements) {
    this(module, requirements, true);
  }

  public GemRequirementsViewer(Module module, Collection<GemRequirement> requirements, boolean filterRedundant) {
    super(module.getProject(), true);
    this.module = module;
    this.filterRedundant = filterRedundant;
    buildUi();

    this.requirements = new ArrayList<GemRequirement>(filterRedundant ? removeRedundantRequirements(requirements) : requirements);
    Collections.sort(this.requirements, new Comparator() {
      public int compare(Object o1, Object o2) {
        return ((GemRequirement)o1).getDescription().compareTo(((GemRequirement)o2).getDescription());
      }
    });

    populateList();

    setTitle(RBundle.message("gems.add.dialog.title.install"));
    setOKButtonText(RBundle.message("gems.add.dialog.install"));
    init();
  }

  public JComponent getPreferredFocusedComponent() {
    return requirementsList;
  }

  private static Collection<GemRequirement> removeRedundantRequirements(Collection<GemRequirement> requirements) {
    final HashSet<GemRequirement> filtered = new HashSet<GemRequirement>(requirements);
    for (GemRequirement g1 : filtered.toArray(new GemRequirement[filtered.size()])) {
      for (GemRequirement g2 : filtered.toArray(new GemRequirement[filtered.size()])) {
        if (g1 != g2 && filtered.contains(g1) && g1.canEat(g2))
          filtered.remove(g2);
      }
    }
    return filtered;
  }

  private void populateList() {
    final GemRequirementsHolder holder = GemRequirementsHolder.getInstance(module);
    DisabledGemRequirementsHolder disabledGemRequirementsHolder = DisabledGemRequirementsHolder.getInstance(module.getProject());
    for (GemRequirement requirement : requirements) {
      final JCheckBox cb = new JCheckBox(describeRequirement(holder, requirement));
      cb.setSelected(!disabledGemRequirementsHolder.isDisabled(module, requirement));
      listModel.addElement(cb);
    }
  }

  private static String describeRequirement(GemRequirementsHolder holder, GemRequirement requirement) {
    StringBuilder sb = new StringBuilder();
    final String description = requirement.getDescription();
    final String firstSource = holder.getFirstSource(requirement);
    if (firstSource != null) {
      sb.append("<html><body>");
      sb.append(description);
      sb.append(" <font color=\"aaaaaa\">(").append(firstSource).append(")</font>");
      sb.append("</body></html>");
    } else
      sb.append(description);
    return sb.toString();
  }

  protected JComponent createCenterPanel() {
    return mainPanel;
  }

  private void createRequirementsList() {
    listModel = new DefaultListModel();
    requirementsList = new CheckBoxList(listModel, this);
    requirementsList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

    new ListSpeedSearch(requirementsList, new Function<Object, String>() {
      public String fun(Object o) {
        final int index = listModel.indexOf(o);
        return index >= 0 ? requirements.get(index).getName() : "";
      }
    });
  }

  public Collection<GemRequirement> getSelectedRequirements() {
    Set<GemRequirement> selectedRequirements = new HashSet<GemRequirement>();
    for (int i = 0; i < requirements.size(); i++) {
      if (((JCheckBox)listModel.get(i)).isSelected())
        selectedRequirements.add(requirements.get(i));
    }
    return selectedRequirements;
  }

  public boolean stopWarnings() {
    return disableUnselectedBox.isSelected();
  }

  public void checkBoxSelectionChanged(int index, boolean value) {
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   */
  private void buildUi() {
    createRequirementsList();
    mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JLabel label1 = new JLabel();
    setLabelText(label1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.requirements.outdated"));
    mainPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    disableUnselectedBox = new JCheckBox();
    disableUnselectedBox.setSelected(true);
    setButtonText(disableUnselectedBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("gems.requirements.disable.unselected"));
    mainPanel.add(disableUnselectedBox, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JScrollPane scrollPane1 = new JScrollPane();
    mainPanel.add(scrollPane1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    scrollPane1.setViewportView(requirementsList);
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() {return mainPanel;}

  private void setLabelText(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  private void setButtonText(AbstractButton component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
