/*
 * The basic form of the "run rake task" dialog: the task's description on top and a labeled
 * arguments field below it. applyTo copies the trimmed arguments into the configuration.
 * Subclasses add more rows through the protected panel.
 */
package org.jetbrains.plugins.ruby.rake.task;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.runConfigurations.RakeRunConfiguration;

/** The task's description and a field for its arguments, which go into the task's configuration. */
public class CommonRakeActionPanel implements RakeActionPanel {
  /**
   * Protected and BorderLayout so a subclass can put an extra row in the SOUTH slot, which NORTH
   * and CENTER leave free.
   */
  protected final JPanel panel = new JPanel(new BorderLayout());
  private final JTextField argsField = new JTextField(30);

  public CommonRakeActionPanel(@Nullable String description) {
    // A task without a description still gets a label, with empty text, so the layout is the same
    // for every task.
    panel.add(new JLabel(description != null ? description : ""), BorderLayout.NORTH);
    final JPanel argsPanel = new JPanel(new BorderLayout());
    argsPanel.add(new JLabel(RBundle.message("rake.action.panel.task.args")), BorderLayout.WEST);
    argsPanel.add(argsField, BorderLayout.CENTER);
    panel.add(argsPanel, BorderLayout.CENTER);
  }

  public void applyTo(RakeRunConfiguration configuration) {
    // Always overwrites the stored arguments. A blank field trims to "" and clears arguments that
    // an earlier run had set.
    configuration.setTaskArgs(argsField.getText().trim());
  }

  public JComponent getPanel() {
    return panel;
  }

  public JTextField getArgsField() {
    return argsField;
  }
}
