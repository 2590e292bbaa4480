/*
 * Starts Ruby scripts with an SDK's interpreter in two ways. runRubyScript waits through
 * ExecutionHelper as its mode directs, then returns the stdout, stderr and exit code it collected.
 * runRubyScriptInConsole builds the command from a CommandLineArgumentsProvider, attaches a
 * console and a run tab, and returns once the process is started. Both build their processes
 * through Runner and report start failures with Messages dialogs through showErrorMessage.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Runs Ruby scripts with an SDK's interpreter. */
public class RubyScriptRunner {
  /**
   * Only static helpers; the private constructor keeps the class from being instantiated.
   */
  private RubyScriptRunner() {
  }

  /**
   * Runs {@code ruby [rubyArg] scriptPath args...} and collects what it prints.
   *
   * @param showErrors whether a failure to start, or a non-zero exit, is shown to the user
   * @param env        variables added to the inherited environment, or null
   */
  @NotNull
  public static Output runRubyScript(@NotNull Sdk sdk, @Nullable Project project, @NotNull String scriptPath,
                                     @Nullable String workDir, @NotNull ExecutionMode mode, @Nullable String rubyArg,
                                     boolean showErrors, @Nullable Map<String, String> env,
                                     @NotNull String... args) throws ExecutionException {
    // rubyArg goes before the script path so the interpreter takes it as its own option: rubyArg
    // "-w", script "a.rb" and args {"x"} give the parameters {"-w", "a.rb", "x"}.
    List<String> params = new ArrayList<String>();
    if (rubyArg != null) {
      params.add(rubyArg);
    }
    params.add(scriptPath);
    for (String arg : args) params.add(arg);
    // The SDK home path is the executable. No folder is put on PATH, and the parent environment is
    // passed, with env added to it.
    GeneralCommandLine cmdLine = Runner.createAndSetupCmdLine(null, workDir, env, true, sdk.getHomePath(), sdk,
                                                              params.toArray(new String[params.size()]));
    // These are synchronized buffers because the listener below is called from the handler's
    // output-reading threads, not the caller's.
    final StringBuffer stdout = new StringBuffer();
    final StringBuffer stderr = new StringBuffer();
    final OSProcessHandler handler;
    try {
      handler = new OSProcessHandler(cmdLine.createProcess(), cmdLine.getCommandLineString());
    }
    catch (ExecutionException e) {
      // A start failure is shown only when showErrors is set. It is rethrown either way, so the
      // caller never gets an Output for a process that did not start.
      if (showErrors) showErrorMessage(project, mode.getTitle(), e);
      throw e;
    }
    handler.addProcessListener(new ProcessAdapter() {
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        if (outputType == ProcessOutputTypes.STDOUT) stdout.append(event.getText());
        else if (outputType == ProcessOutputTypes.STDERR) stderr.append(event.getText());
      }
    });
    // The listener is added before startNotify, so it hears the output from the start.
    handler.startNotify();
    // Hands the handler to ExecutionHelper with the mode's title, timeout and cancel settings.
    ExecutionHelper.executeExternalProcess(project, handler, mode);
    // A process that has not exited has no exit code yet. That null becomes -1, so the run counts
    // as a failure below.
    Integer exitCode = handler.getExitCode();
    Output output = new Output(stdout.toString(), stderr.toString(), exitCode == null ? -1 : exitCode);
    if (showErrors && output.getExitCode() != 0) {
      // The dialog shows the full command line and the captured stderr under the mode's title; the
      // Output is still returned to the caller.
      Messages.showErrorDialog(project, cmdLine.getCommandLineString() + "\n" + output.getStderr(), mode.getTitle());
    }
    return output;
  }

  public static void showErrorMessage(@Nullable Project project, @Nullable String title, @NotNull Exception e) {
    Messages.showErrorDialog(project, e.getMessage(), title);
  }

  public static void showExecutionErrorDialog(@NotNull ExecutionException e) {
    // Unlike showErrorMessage, this has no project and always uses the title "Error".
    Messages.showErrorDialog(e.getMessage(), "Error");
  }

  /**
   * Runs {@code ruby arguments...} (the arguments start with the script) in a new console of the
   * project and returns at once; the console shows what the process prints, and the listener hears
   * it too. Errors are shown to the user. The sdk defaults to the arguments provider's.
   *
   * @param additionalActions  not shown: the stand-in console has no toolbar
   * @param activateToolWindow not used: the stand-in console is always shown
   */
  public static void runRubyScriptInConsole(@Nullable ProcessListener processListener, @Nullable Filter[] filters,
                                            @Nullable AnAction[] additionalActions, boolean activateToolWindow,
                                            @NotNull String title, @NotNull CommandLineArgumentsProvider argumentsProvider,
                                            @Nullable RunContentDescriptorFactory tabPanelFactory, @Nullable String workDir,
                                            @Nullable Sdk sdk, @Nullable Project project) {
    // An explicit sdk wins over the provider's. If there is neither, or the home path is null, the
    // ExecutionException thrown below is turned into a dialog by the catch at the end.
    Sdk rubySdk = sdk != null ? sdk : argumentsProvider.getSdk();
    try {
      if (rubySdk == null || rubySdk.getHomePath() == null) {
        throw new ExecutionException("No Ruby SDK to run " + title);
      }
      String[] args = argumentsProvider.getArguments();
      // The interpreter path is put before the provider's arguments: home "ruby" and arguments
      // {"-w", "a.rb"} give {"ruby", "-w", "a.rb"}. createProcess takes the first element as the
      // executable and the rest as its arguments.
      String[] command = new String[args.length + 1];
      command[0] = rubySdk.getHomePath();
      System.arraycopy(args, 0, command, 1, args.length);
      Process process = Runner.createProcess(workDir, true, argumentsProvider.getAdditionalEnvs(), rubySdk, command);
      OSProcessHandler handler = new OSProcessHandler(process, ConsoleRunner.toCommandLine(command));
      ConsoleView console = TextConsoleBuilderFactory.getInstance().createBuilder(project).getConsole();
      // Filters are added before the console is attached, so they apply to all the output it
      // prints.
      if (filters != null) {
        for (Filter filter : filters) console.addMessageFilter(filter);
      }
      console.attachToProcess(handler);
      if (processListener != null) {
        handler.addProcessListener(processListener);
      }
      // A null factory falls back to the plain descriptor.
      RunContentDescriptor descriptor = (tabPanelFactory != null ? tabPanelFactory : RunContentDescriptorFactory.DEFAULT)
        .createDesc(console, handler, console.getComponent(), title);
      ExecutionManager.getInstance(project).getContentManager().showRunContent(DefaultRunExecutor.getRunExecutorInstance(), descriptor);
      // Started last, after the console, filters, listener and tab are in place, so none of them
      // miss early output.
      handler.startNotify();
    }
    catch (ExecutionException e) {
      // Failures end here: the caller learns of them only through the dialog.
      showErrorMessage(project, title, e);
    }
  }
}
