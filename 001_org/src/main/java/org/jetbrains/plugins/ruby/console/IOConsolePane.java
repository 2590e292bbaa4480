package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.ui.ConsoleView;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The panel of a console with input: the toolbar on the left, the output above and the one-line
 * input editor below it.
 */
public class IOConsolePane {
  private final JPanel panel = new JPanel(new BorderLayout());

  public IOConsolePane(ConsoleView console, JComponent toolbar, JComponent output, JComponent input) {
    final JPanel io = new JPanel(new BorderLayout());
    io.add(output, BorderLayout.CENTER);
    io.add(input, BorderLayout.SOUTH);
    panel.add(toolbar, BorderLayout.WEST);
    panel.add(io, BorderLayout.CENTER);
  }

  public JComponent getPanel() {
    return panel;
  }
}
