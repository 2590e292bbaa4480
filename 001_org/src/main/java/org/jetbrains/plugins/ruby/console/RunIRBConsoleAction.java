/*
 * Starts an IRB console for the module in the current context. update() shows the action whenever
 * a module is present and enables it only when the module's Ruby SDK has an IRB executable.
 * actionPerformed() relies on those checks through asserts, builds the command line and hands it
 * to IRBConsoleRunner along with the path of the module's first content root.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RunIRBConsoleAction extends AnAction implements DumbAware {

  public RunIRBConsoleAction() {
    getTemplatePresentation().setIcon(RubyIcons.RUBY_RUN_CONFIGURATION_SCRIPT);
  }

  @Override
  public void update(final AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final Module module = RModuleUtil.getModule(dataContext);

    e.getPresentation().setVisible(module != null);

    final Sdk sdk = module != null ? RubySdkType.findRubySdkForModule(module) : null;
    final boolean enabled = sdk != null && IRBConsoleRunner.getIRBExecutable(sdk) != null;

    e.getPresentation().setEnabled(enabled);
  }

  @Override
  public void actionPerformed(final AnActionEvent e) {
    final Module module = RModuleUtil.getModule(e.getDataContext());
    assert module != null : "Module cannot be null here";

    final Sdk sdk = RubySdkType.findRubySdkForModule(module);
    assert sdk != null : "sdk is null";

    // The command is built in this order: the SDK home path, the sync-io options, the IRB
    // executable, then "--prompt simple". The "--prompt" argument is what LoadInIrbConsoleAction's
    // matcher looks for to find this console later.
    ArrayList<String> commandsList = new ArrayList<String>();
    commandsList.add(sdk.getHomePath());

    final String executableName = IRBConsoleRunner.getIRBExecutable(sdk);
    assert executableName != null : "irb executable not found";

    // The options go in before the executable name, so they reach the interpreter rather than IRB.
    IRBConsoleRunner.addSyncIoOptionsForIrbExecutable(commandsList, executableName);

    commandsList.add(executableName);
    commandsList.add("--prompt");
    commandsList.add("simple");

    final MergingCommandLineArgumentsProvider provider = new MergingCommandLineArgumentsProvider(
      ArrayUtil.toStringArray(commandsList), null, null, null, sdk);

    IRBConsoleRunner.run(module.getProject(),
            RBundle.message("irb.console"),
            RModuleUtil.getFirstContentRoot(module).getPath(),
            provider
    );
  }
}
