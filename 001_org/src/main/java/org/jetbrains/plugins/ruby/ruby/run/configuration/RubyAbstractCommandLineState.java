/*
 * Builds and launches Ruby processes for run configurations, either as a plain interpreter run or
 * under the rdebug-ide debugger. Subclasses supply createRunCommandLine, and
 * createCommandLineAndProcessHandler starts the command line stored in the returned
 * RubyCommandLineData and wraps the process in a ColoredProcessHandler that decodes output with
 * getOutputEncoding. createDefaultCommandLine validates the configuration, merges environment
 * variables and picks the run or debug builder by runner type. The debug path installs debug gems,
 * locates the rdebug-ide script and reserves a free socket port, storing the port and command line
 * in the data object's user data.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.encoding.EncodingManager;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.HashMap;
import com.intellij.util.net.NetUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.RubyVMOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;
import org.jetbrains.plugins.ruby.ruby.run.ColoredProcessHandler;
import org.jetbrains.plugins.ruby.ruby.run.RunEnvironmentProvider;
import org.jetbrains.plugins.ruby.ruby.run.Runner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.rubyforge.debugcommons.RubyDebuggerFactory;

/**
 * Base for all run configuration states.
 */
public abstract class RubyAbstractCommandLineState extends CommandLineState {
  /**
   * Used only to report a custom console encoding that has no matching Java charset.
   */
  private static final Logger LOGGER = Logger.getInstance(RubyAbstractCommandLineState.class.getName());

  @NonNls public static final String RDEBUG_IDE_GEM_EXECUTABLE = "rdebug-ide";
  @NonNls public static final String RDEBUG_IDE_GEM_NAME = "ruby-debug-ide";
  @NonNls public static final String RDEBUG_BASE_GEM_NAME = "ruby-debug-base";
  /**
   * The "19" gem names are chosen instead of the plain ones when the SDK is native Ruby 1.9, see
   * getDebugGemName and its siblings.
   */
  @NonNls public static final String RDEBUG19_BASE_GEM_NAME = "ruby-debug-base19";
  @NonNls public static final String RDEBUG19_IDE_GEM_NAME = "ruby-debug-ide19";

  @NonNls public static final String CONSOLE_RUBY_DEBUG_GEM = "ruby-debug";
  @NonNls public static final String CONSOLE_RUBY19_DEBUG_GEM = "ruby-debug19";
  /**
   * Appended last by buildDebugCommandLine so that everything added afterwards goes to the
   * debugged program rather than to rdebug-ide.
   */
  @NonNls public static final String RDEBUG_COMMAND_DELIMITER = "--";

  @NonNls private static final String PORT_OPTION = "--port";
  @NonNls private static final String DEBUG_OPTION = "--debug";

  /**
   * Set once in the constructor; getConfig exposes the same instance to subclasses and callers.
   */
  private final AbstractRubyRunConfiguration config;

  protected RubyAbstractCommandLineState(final AbstractRubyRunConfiguration config, @NotNull ExecutionEnvironment environment) {
    super(environment);
    this.config = config;
  }

  public AbstractRubyRunConfiguration getConfig() {
    return config;
  }

  /**
   * Adds all console filters to the console view builder
   */
  private void addConsoleFilters(final TextConsoleBuilder consoleBuilder) {
    // Filters come from the overridable hook below; with the base implementation the loop adds
    // nothing.
    for (Filter filter : createConsoleMessageFilters()) {
      consoleBuilder.addFilter(filter);
    }
  }

  /**
   * Create all console filters for this run configuration
   */
  protected List<Filter> createConsoleMessageFilters() {
    // Returns a new mutable list on every call, so overriding methods can build on the result.
    return new ArrayList<Filter>();
  }

  /**
   * Inits console builder
   */
  protected void initConsoleBuilder() {
    AbstractRubyRunConfiguration config = getConfig();
    TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(config.getProject());
    // The builder is registered with the state before filters are added; both steps act on the
    // same builder object.
    setConsoleBuilder(consoleBuilder);
    addConsoleFilters(consoleBuilder);
  }

  protected OSProcessHandler startProcess() throws ExecutionException {
    // Always uses the RUN runner type and discards the command line data, keeping only the
    // handler.
    return createCommandLineAndProcessHandler(AbstractRubyRunConfiguration.RunnerType.RUN).getSecond();
  }

  public Pair<RubyCommandLineData, OSProcessHandler> createCommandLineAndProcessHandler(final AbstractRubyRunConfiguration.RunnerType type)
    throws ExecutionException {
    RubyCommandLineData data = createRunCommandLine(type);
    // The subclass must store a command line under COMMAND_LINE_KEY; if it is absent, cmd is null
    // and the next call throws a NullPointerException.
    GeneralCommandLine cmd = data.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);
    Process process = cmd.createProcess();
    OSProcessHandler processHandler = createOSProcessHandler(process, cmd.getCommandLineString());

    // Attaches a listener so that the process's termination is reported to the console.
    ProcessTerminatedListener.attach(processHandler);
    return Pair.create(data, processHandler);
  }

  protected abstract RubyCommandLineData createRunCommandLine(AbstractRubyRunConfiguration.RunnerType type) throws ExecutionException;

  @NotNull
  public ConsoleView createAndAttachConsole(@NotNull final Project project, @NotNull final ProcessHandler processHandler)
    throws ExecutionException {
    // Unlike initConsoleBuilder, this console gets none of the configuration's message filters.
    final TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
    final ConsoleView console = consoleBuilder.getConsole();
    console.attachToProcess(processHandler);
    return console;
  }

  public static OSProcessHandler createOSProcessHandler(final Process process, final String commandLinePresentation) {
    final Charset outputEncoding = getOutputEncoding();

    return new ColoredProcessHandler(process, commandLinePresentation, outputEncoding);
  }

  @NotNull
  public static Charset getOutputEncoding() {
    // Starts from the IDE default charset; a custom console encoding replaces it only if
    // CharsetToolkit can resolve the name, otherwise an error is logged and the default stays.
    Charset charset = EncodingManager.getInstance().getDefaultCharset();
    final String encoding = RubyVMOptions.getConsoleCustomEncodingProperty();
    if (encoding != null) {
      final Charset cp = CharsetToolkit.forName(encoding);
      if (cp != null) {
        charset = cp;
      }
      else {
        LOGGER.error("Java charset wasn't found for encoding: " + encoding + ". IDE default encoding will be used.");
      }
    }
    return charset;
  }

  public static RubyCommandLineData createDefaultCommandLine(@NotNull AbstractRubyRunConfiguration config,
                                                                           AbstractRubyRunConfiguration.RunnerType type) throws ExecutionException {
    try {
      // Configuration problems are rethrown as ExecutionException with the same message, so
      // callers deal with a single exception type.
      config.checkConfiguration();
    }
    catch (RuntimeConfigurationException e) {
      throw new ExecutionException(e.getMessage());
    }

    //Add common environment variables
    final Map<String, String> env = new HashMap<String, String>(config.getEnvs());

    //Add environment variables from special provider
    RunEnvironmentProvider.processRunConfig(config, env);

    // The configuration's Ruby arguments are passed as the builders' rubyScriptPath parameter.
    return type == AbstractRubyRunConfiguration.RunnerType.RUN
           ? buildRunCommandLine(config, config.getRubyArgs(), env)
           : buildDebugCommandLine(config, config.getRubyArgs(), env);
  }

  private static RubyCommandLineData buildRunCommandLine(final AbstractRubyRunConfiguration config,
                                                         final String rubyScriptPath, final Map<String, String> env) throws ExecutionException {
    // Ruby run creates the command line
    final Sdk sdk = config.getSdk();
    // Precondition: the configuration has an SDK; the assertion only fires when JVM assertions are
    // enabled.
    assert sdk != null : "Sdk cannot be null here";

    // A null or empty working directory is passed on as null; a non-empty one is trimmed.
    String wDir = !StringUtil.isEmpty(config.getWorkingDirectory()) ? config.getWorkingDirectory().trim() : null;

    GeneralCommandLine cmd = Runner.createAndSetupCmdLine(null, wDir, env, config.isPassParentEnvs(), sdk.getHomePath(), sdk);
    // Ruby arguments are split on spaces and appended after the command line is set up.
    addParams(cmd, rubyScriptPath);

    RubyCommandLineData data = new RubyCommandLineData();
    data.putUserData(RubyCommandLineData.COMMAND_LINE_KEY, cmd);

    return data;
  }

  private static RubyCommandLineData buildDebugCommandLine(final AbstractRubyRunConfiguration config,
                                                           final String rubyScriptPath, final Map<String, String> env) throws ExecutionException {
    // GEM command includes rdebug-ide command line
    final Sdk sdk = config.getSdk();
    assert sdk != null : "Sdk cannot be null here";

    // Debugging is aborted below if installing debug support reports failure or the rdebug-ide
    // script cannot be found in the chosen gem.
    final boolean prepared = GemInstallUtil.installDebugSupport(config.getModule(), sdk);

    String gemName = getDebugGemName(sdk);
    final String executable = GemUtil.getGemExecutableRubyScriptPath(null, sdk, gemName, RDEBUG_IDE_GEM_EXECUTABLE);
    if (!prepared || executable == null) {
      String gemNotFoundMessage = RBundle.message("gem.not.found.executable.for.gem", gemName, RDEBUG_IDE_GEM_EXECUTABLE);
      throw new ExecutionException(RBundle.message("ruby.debugger.cannot.start.debug", gemNotFoundMessage));
    }

    // Final order: JRuby adjustments, optional -r hack script, Ruby arguments, rdebug-ide script,
    // optional --debug, --port N, then --. For example, with args "-w", the hack script present
    // and port 51234: [-r, hack path, -w, rdebug-ide path, --port, 51234, --].
    ArrayList<String> paramList = new ArrayList<String>();
    if (JRubySdkUtil.isJRubySDK(sdk)) RubyDebuggerFactory.adjustForJRuby(paramList);
    addRdebugHackScript(sdk, paramList);
    addParams(paramList, rubyScriptPath);
    paramList.add(executable);

    // Only the presence of the system property matters; any value turns on rdebug-ide's debug
    // output.
    if (System.getProperty("ruby.debug.output") != null) {
      paramList.add(DEBUG_OPTION);
    }

    RubyCommandLineData data = new RubyCommandLineData();
    paramList.add(PORT_OPTION);
    try {
      // The port is free only at the moment it is probed; it is stored under DEBUG_PORT_KEY so the
      // debugger client can connect to the same port.
      final int port = NetUtils.findAvailableSocketPort();
      data.putUserData(RubyCommandLineData.DEBUG_PORT_KEY, port);
      paramList.add(String.valueOf(port));
    }
    catch (IOException e) {
      throw new ExecutionException(RBundle.message("ruby.debugger.cannot.find.free.port"));
    }
    paramList.add(RDEBUG_COMMAND_DELIMITER);

    String wDir = !StringUtil.isEmpty(config.getWorkingDirectory()) ? config.getWorkingDirectory().trim() : null;

    // The assembled parameters go into createAndSetupCmdLine, which places them after the
    // interpreter from the SDK home path.
    GeneralCommandLine cmd = Runner.createAndSetupCmdLine(null, wDir, env, config.isPassParentEnvs(), sdk.getHomePath(), sdk, ArrayUtil.toStringArray(paramList));
    data.putUserData(RubyCommandLineData.COMMAND_LINE_KEY, cmd);

    return data;
  }

  private static void addRdebugHackScript(final Sdk sdk, final ArrayList<String> paramList) {
    // The hack script is added only when the console ruby-debug gem for this SDK is installed.
    if (GemSearchUtil.findGem(sdk, getConsoleDebugGemName(sdk)) != null) {
      VirtualFile virtualFile = null;

      // The bundled script path is resolved through the virtual file system; if the path or file
      // is not found, nothing is added and no error is raised.
      String url = RubySupportLoader.getScriptFullPath(RubySupportLoader.class, "rb/gems/rdebug-hack.rb");
      if (url != null) {
        virtualFile = VirtualFileManager.getInstance().findFileByUrl(VfsUtil.pathToUrl(url));
      }

      if (virtualFile != null) {
        paramList.add("-r");
        paramList.add(virtualFile.getPath());
      }
    }
  }

  public static String getDebugGemName(@Nullable Sdk sdk) {
    // Native Ruby 1.9 SDKs get the ruby-debug-ide19 gem; all other SDKs get ruby-debug-ide.
    return RubySdkUtil.isNativeRuby19(sdk) ? RDEBUG19_IDE_GEM_NAME : RDEBUG_IDE_GEM_NAME;
  }

  public static String getConsoleDebugGemName(@Nullable Sdk sdk) {
    return RubySdkUtil.isNativeRuby19(sdk) ? CONSOLE_RUBY19_DEBUG_GEM : CONSOLE_RUBY_DEBUG_GEM;
  }

  public static String getDebugBaseGemName(@Nullable Sdk sdk) {
    return RubySdkUtil.isNativeRuby19(sdk) ? RDEBUG19_BASE_GEM_NAME : RDEBUG_BASE_GEM_NAME;
  }

  /**
   * Empty pieces produced by consecutive spaces are skipped; for example "-w  -d" splits to ["-w",
   * "", "-d"] and adds only -w and -d.
   */
  public static void addParams(GeneralCommandLine cmd, String params) {
    for (String param : stringToArguments(params)) {
      if (param.length() > 0) cmd.addParameter(param);
    }
  }

  public static void addParams(List<String> paramList, String params) {
    for (String param : stringToArguments(params)) {
      if (param.length() > 0) paramList.add(param);
    }
  }

  /**
   * Splits on single spaces with no quoting support, so an argument containing spaces becomes
   * several arguments; params must be non-null.
   */
  public static String[] stringToArguments(String params) {
    return params.split(" ");
  }

  protected static void addExecutionScript(RubyCommandLineData data, GeneralCommandLine cmd, String path) {
    // The script path is both appended as a parameter and recorded under DEBUGED_SCRIPT_KEY so
    // later consumers of the data know which script runs.
    cmd.addParameter(path);
    data.putUserData(RubyCommandLineData.DEBUGED_SCRIPT_KEY, path);
  }
}
