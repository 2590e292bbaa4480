package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rvm.RVMSupportUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Builds the command lines of Ruby tools and starts them. */
public class Runner {
  private Runner() {
  }

  /** Waits for the process in the calling thread. */
  public static class SameThreadMode extends ExecutionMode {
    public SameThreadMode(boolean cancelable, @Nullable String title, int timeoutInSeconds) {
      super(cancelable, title, timeoutInSeconds);
    }

    public SameThreadMode(@Nullable String title) {
      this(true, title, -1);
    }
  }

  /**
   * @param additionalPath a folder put first on PATH, or null
   * @param workDir        the working directory, or null for the current one
   * @param env            variables added to (or, without passParentEnvs, making up) the environment
   * @param executablePath the program to run, e.g. the SDK's ruby interpreter
   */
  @NotNull
  public static GeneralCommandLine createAndSetupCmdLine(@Nullable String additionalPath, @Nullable String workDir,
                                                         @Nullable Map<String, String> env, boolean passParentEnvs,
                                                         @NotNull String executablePath, @Nullable Sdk sdk,
                                                         @NotNull String... args) {
    GeneralCommandLine cmdLine = new GeneralCommandLine();
    cmdLine.setExePath(executablePath);
    cmdLine.addParameters(args);
    if (workDir != null) {
      cmdLine.setWorkDirectory(workDir);
    }
    Map<String, String> envParams = new HashMap<String, String>();
    if (env != null) {
      envParams.putAll(env);
    }
    if (additionalPath != null) {
      String path = envParams.containsKey("PATH") ? envParams.get("PATH") : passParentEnvs ? System.getenv("PATH") : null;
      envParams.put("PATH", path == null ? additionalPath : additionalPath + File.pathSeparator + path);
    }
    if (sdk != null && RVMSupportUtil.isRVMInterpreter(executablePath)) {  // an RVM ruby runs in its gemset's environment
      if (passParentEnvs && !envParams.containsKey("PATH")) envParams.put("PATH", System.getenv("PATH"));
      RVMSupportUtil.patchEnvForRVM(executablePath, envParams, env != null ? env : new HashMap<String, String>(), sdk);
    }
    cmdLine.setEnvParams(envParams);
    cmdLine.setPassParentEnvs(passParentEnvs);
    return cmdLine;
  }

  /** Starts command[0] with the rest of command as its arguments. */
  @NotNull
  public static Process createProcess(@Nullable String workDir, boolean passParentEnvs, @Nullable Map<String, String> env,
                                      @Nullable Sdk sdk, @NotNull String... command) throws ExecutionException {
    String[] args = new String[command.length - 1];
    System.arraycopy(command, 1, args, 0, args.length);
    return createAndSetupCmdLine(null, workDir, env, passParentEnvs, command[0], sdk, args).createProcess();
  }
}
