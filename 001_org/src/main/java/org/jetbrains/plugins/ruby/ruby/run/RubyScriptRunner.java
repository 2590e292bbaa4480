package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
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
    List<String> params = new ArrayList<String>();
    if (rubyArg != null) {
      params.add(rubyArg);
    }
    params.add(scriptPath);
    for (String arg : args) params.add(arg);
    GeneralCommandLine cmdLine = Runner.createAndSetupCmdLine(null, workDir, env, true, sdk.getHomePath(), sdk,
                                                              params.toArray(new String[params.size()]));
    final StringBuffer stdout = new StringBuffer();
    final StringBuffer stderr = new StringBuffer();
    final OSProcessHandler handler;
    try {
      handler = new OSProcessHandler(cmdLine.createProcess(), cmdLine.getCommandLineString());
    }
    catch (ExecutionException e) {
      if (showErrors) showErrorMessage(project, mode.getTitle(), e);
      throw e;
    }
    handler.addProcessListener(new ProcessAdapter() {
      public void onTextAvailable(ProcessEvent event, Key outputType) {
        if (outputType == ProcessOutputTypes.STDOUT) stdout.append(event.getText());
        else if (outputType == ProcessOutputTypes.STDERR) stderr.append(event.getText());
      }
    });
    handler.startNotify();
    ExecutionHelper.executeExternalProcess(project, handler, mode);
    Integer exitCode = handler.getExitCode();
    Output output = new Output(stdout.toString(), stderr.toString(), exitCode == null ? -1 : exitCode);
    if (showErrors && output.getExitCode() != 0) {
      Messages.showErrorDialog(project, cmdLine.getCommandLineString() + "\n" + output.getStderr(), mode.getTitle());
    }
    return output;
  }

  public static void showErrorMessage(@Nullable Project project, @Nullable String title, @NotNull Exception e) {
    Messages.showErrorDialog(project, e.getMessage(), title);
  }
}
