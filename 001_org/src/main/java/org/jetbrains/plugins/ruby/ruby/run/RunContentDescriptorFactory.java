/*
 * Builds the RunContentDescriptor for a console's run tab. DEFAULT wraps the console, handler,
 * component and title as they are, for callers that pass no factory of their own.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;

import javax.swing.JComponent;

/** Makes the run tab that shows a console. */
public interface RunContentDescriptorFactory {
  /**
   * RubyScriptRunner.runRubyScriptInConsole uses this when given a null factory.
   */
  RunContentDescriptorFactory DEFAULT = new RunContentDescriptorFactory() {
    public RunContentDescriptor createDesc(ConsoleView console, ProcessHandler processHandler, JComponent component, String title) {
      return new RunContentDescriptor(console, processHandler, component, title);
    }
  };

  RunContentDescriptor createDesc(ConsoleView console, ProcessHandler processHandler, JComponent component, String title);
}
