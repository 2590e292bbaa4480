/*
 * Builds the input panel for the Cucumber setup dialog: the common generator check boxes, a choice
 * between two test frameworks and a spork check box. initPanel stores the shared options and lets
 * GeneratorsUtil set the common check boxes from them. saveSettings writes those check boxes back
 * through GeneratorsUtil, so initPanel has to come first. getGeneratorArgs joins the common
 * options string with the Cucumber arguments built from the framework choice and the spork box. No
 * text is offered for validation.
 */
package org.jetbrains.plugins.ruby.cucumber.actions.generators;

import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumber.CucumberUtil;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorOptions;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorPanel;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsUtil;

public class InitCucumberGeneratorPanel implements GeneratorPanel {

  /**
   * The first six check boxes are the common generator options, handed to GeneratorsUtil as
   * positional arguments. calcGeneralOptionsString takes them in a different order from
   * initOptionsCheckBoxes and saveSettings.
   */
  private JCheckBox pretendCheckBox;
  private JCheckBox forceCheckBox;
  private JCheckBox skipCheckBox;
  private JCheckBox backtraceCheckBox;
  private JPanel contentPanel;
  private JCheckBox svnCheckBox;
  private JCheckBox gitCheckBox;
  /**
   * Selected means the spec framework. Otherwise the second radio button in the same group is
   * selected, since only this one is kept as a field.
   */
  private JRadioButton specRadioButton;
  /**
   * Its state is passed to CucumberUtil.getArguments together with the framework choice.
   */
  private JCheckBox sporkCheckBox;
  // common options
  public GeneratorOptions myOptions;

  public InitCucumberGeneratorPanel() {
    // The whole component tree is built here, so every field except myOptions is set once the
    // constructor returns.
    initComponents();
  }

  @Override
  public void initPanel(GeneratorOptions options) {
    // Kept for saveSettings, which passes it back to GeneratorsUtil.
    this.myOptions = options;
    GeneratorsUtil.initOptionsCheckBoxes(pretendCheckBox, forceCheckBox, skipCheckBox, backtraceCheckBox,
                                         svnCheckBox, gitCheckBox, myOptions);
  }

  @Override
  @NotNull
  public JPanel getContent() {
    return contentPanel;
  }

  @Override
  @Nullable
  public String getDataToValidate() {
    // Null because this panel has no free text to validate.
    return null;
  }

  @Override
  @NotNull
  public String getGeneratorArgs() {
    final StringBuilder builder = new StringBuilder();
    builder.append(GeneratorsUtil.calcGeneralOptionsString(backtraceCheckBox, forceCheckBox, pretendCheckBox, skipCheckBox,
                                                           svnCheckBox, gitCheckBox));
    // A space is always inserted, so if the common options string is empty the result begins with
    // a space.
    builder.append(' ').append(CucumberUtil.getArguments(specRadioButton.isSelected(), sporkCheckBox.isSelected()));
    
    return builder.toString();
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return specRadioButton;
  }

  @Override
  public void saveSettings(Project project) {
    // Uses myOptions as set by initPanel; before initPanel runs, it is null.
    GeneratorsUtil.saveSettings(pretendCheckBox, forceCheckBox, skipCheckBox, backtraceCheckBox,
                                svnCheckBox, gitCheckBox, myOptions, project);
  }

  private void initComponents() {
    //======== contentPanel ========
    contentPanel = new JPanel();
    // Six rows by seven columns. Row 0 holds the options label across all columns, row 1 the
    // framework radio buttons, row 2 the spork check box and row 3 a two-pixel divider. Row 4
    // holds the six common check boxes in columns 0 to 5, with a growing spacer in column 6. Row 5
    // is a vertical spacer that takes any spare height.
    contentPanel.setLayout(new GridLayoutManager(6, 7, new Insets(0, 0, 0, 0), -1, -1, false, false));

    //---- label1 ----
    final JLabel label1 = new JLabel();
    // The text comes from the RBundle resource bundle and may carry an '&' mnemonic marker, which
    // setTextWithMnemonic strips.
    setTextWithMnemonic(label1, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.cucumber.label.options.text"));
    // The label only shows text and a mnemonic; it does not take focus itself.
    label1.setFocusable(false);
    contentPanel.add(label1, new GridConstraints(0, 0, 1, 7, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    contentPanel.add(new Spacer(), new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

    //---- pretendCheckBox ----
    pretendCheckBox = new JCheckBox();
    pretendCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    pretendCheckBox.setToolTipText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.pretend.tooltip"));
    setTextWithMnemonic(pretendCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.pretend.text"));
    contentPanel.add(pretendCheckBox, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

    //---- forceCheckBox ----
    forceCheckBox = new JCheckBox();
    forceCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    forceCheckBox.setToolTipText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.force.tooltip"));
    setTextWithMnemonic(forceCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.force.text"));
    contentPanel.add(forceCheckBox, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    contentPanel.add(new Spacer(), new GridConstraints(4, 6, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

    //---- skipCheckBox ----
    skipCheckBox = new JCheckBox();
    // Skip starts selected, unlike the other check boxes here.
    skipCheckBox.setSelected(true);
    skipCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    skipCheckBox.setToolTipText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.skip.tooltip"));
    setTextWithMnemonic(skipCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.skip.text"));
    contentPanel.add(skipCheckBox, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

    //---- backtraceCheckBox ----
    backtraceCheckBox = new JCheckBox();
    backtraceCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    backtraceCheckBox.setToolTipText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.backtrace.tooltip"));
    setTextWithMnemonic(backtraceCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.backtrace.text"));
    contentPanel.add(backtraceCheckBox, new GridConstraints(4, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

    //---- svnCheckBox ----
    svnCheckBox = new JCheckBox();
    svnCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    svnCheckBox.setToolTipText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.svn.tooltip"));
    setTextWithMnemonic(svnCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.svn.text"));
    contentPanel.add(svnCheckBox, new GridConstraints(4, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

    //---- gitCheckBox ----
    gitCheckBox = new JCheckBox();
    gitCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
    gitCheckBox.setToolTipText(ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.git.tooltip"));
    setTextWithMnemonic(gitCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.common.checkBox.git.text"));
    contentPanel.add(gitCheckBox, new GridConstraints(4, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

    //======== scopePanel ========
    final JPanel scopePanel = new JPanel();
    scopePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    // Fixed at two pixels high across all seven columns, with an etched border and no title, this
    // panel serves as a divider line.
    contentPanel.add(scopePanel, new GridConstraints(3, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, new Dimension(-1, 2), new Dimension(-1, 2), new Dimension(-1, 2)));
    scopePanel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(), null,
      TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
      null, null));

    //======== frameworkPanel ========
    final JPanel frameworkPanel = new JPanel();
    // A left inset of 10 pixels indents the radio buttons under the label.
    frameworkPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 10, 0, 0), -1, -1, false, false));
    contentPanel.add(frameworkPanel, new GridConstraints(1, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

    //---- specRadioButton ----
    specRadioButton = new JRadioButton();
    setTextWithMnemonic(specRadioButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.cucumber.tframework.spec"));
    // Preselected so that one framework is chosen even before the user clicks.
    specRadioButton.setSelected(true);
    frameworkPanel.add(specRadioButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The spacer spans both rows of the framework panel and pushes the radio buttons to the left.
    frameworkPanel.add(new Spacer(), new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

    //---- uiButton ----
    final JRadioButton uiButton = new JRadioButton();
    setTextWithMnemonic(uiButton, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.cucumber.tframework.testunit"));
    frameworkPanel.add(uiButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

    //======== panel1 ========
    final JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    contentPanel.add(panel1, new GridConstraints(2, 0, 1, 7, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

    //---- sporkCheckBox ----
    sporkCheckBox = new JCheckBox();
    setTextWithMnemonic(sporkCheckBox, ResourceBundle.getBundle("org/jetbrains/plugins/ruby/RBundle").getString("dialog.generate.cucumber.spork.text"));
    // Spork sits alone in its own sub-panel with a spacer to its right, so it stays at the left
    // edge.
    panel1.add(sporkCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    panel1.add(new Spacer(), new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

    // Grouping makes the two radio buttons mutually exclusive, which the spec-or-not reading in
    // getGeneratorArgs relies on.
    final ButtonGroup buttonGroup2 = new ButtonGroup();
    buttonGroup2.add(specRadioButton);
    buttonGroup2.add(uiButton);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return contentPanel;
  }

  /**
   * Splits a bundle string into display text and a mnemonic. Each '&' is removed, and the
   * character after the first single '&' becomes the mnemonic, placed at its index in the cleaned
   * text. A doubled '&&' yields one literal '&', and a trailing '&' is dropped. For "Save &&
   * &Exit" the text is "Save & Exit", with mnemonic 'E' at index 7.
   */
  private void setTextWithMnemonic(JLabel component, String textWithMnemonic) {
    StringBuffer text = new StringBuffer();
    boolean hasMnemonic = false;
    char mnemonic = '\0';
    int mnemonicRealIndex = -1;

    for (int i = 0; i < textWithMnemonic.length(); i++) {
      if (textWithMnemonic.charAt(i) == '&') {
        i++;
        // A lone '&' at the end has nothing to mark, so the loop stops without appending it.
        if (i == textWithMnemonic.length()) break;
        // Only the first marker counts; a later "&x" loses its '&' but sets no mnemonic.
        if (!hasMnemonic && textWithMnemonic.charAt(i) != '&') {
          hasMnemonic = true;
          mnemonic = textWithMnemonic.charAt(i);
          // The index is taken before the character is appended, so it points at that character in
          // the cleaned text.
          mnemonicRealIndex = text.length();
        }
      }
      text.append(textWithMnemonic.charAt(i));
    }
    component.setText(text.toString());

    if (hasMnemonic) {
      // Labels only display a mnemonic, set through setDisplayedMnemonic. When no marker was
      // found, the label's existing mnemonic is left unchanged.
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicRealIndex);
    }
  }

  /**
   * Uses the same parsing as the JLabel overload. Buttons take the mnemonic through setMnemonic
   * instead, which for a char argument maps lower-case letters to their upper-case key.
   */
  private void setTextWithMnemonic(AbstractButton component, String textWithMnemonic) {
    StringBuffer text = new StringBuffer();
    boolean hasMnemonic = false;
    char mnemonic = '\0';
    int mnemonicRealIndex = -1;

    for (int i = 0; i < textWithMnemonic.length(); i++) {
      if (textWithMnemonic.charAt(i) == '&') {
        i++;
        if (i == textWithMnemonic.length()) break;
        if (!hasMnemonic && textWithMnemonic.charAt(i) != '&') {
          hasMnemonic = true;
          mnemonic = textWithMnemonic.charAt(i);
          mnemonicRealIndex = text.length();
        }
      }
      text.append(textWithMnemonic.charAt(i));
    }
    component.setText(text.toString());

    if (hasMnemonic) {
      component.setMnemonic(mnemonic);
      // Setting the index underlines the marked occurrence rather than the first matching letter
      // in the text.
      component.setDisplayedMnemonicIndex(mnemonicRealIndex);
    }
  }
}
