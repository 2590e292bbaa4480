/*
 * Builds and runs command lines for the Ruby SDK's gem tool, and for bundler, and turns their
 * output into results the plugin can use. Queries such as environment, version, list and query all
 * go through one run helper. That helper locates the gem executable in the SDK's bin directory and
 * runs it in the same thread, returning null on failure. Installation builds its own command line
 * and streams the output line by line into a shared result holder, which is what install returns.
 * Bundler runs in a console, and when it ends the module's content roots and the SDK's gem roots
 * are refreshed.
 */
package org.jetbrains.plugins.ruby.gem.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.history.LocalHistory;
import com.intellij.history.LocalHistoryAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ActionRunner;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.PairConsumer;
import com.intellij.util.net.HttpConfigurable;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.run.ExecutionHelper;
import org.jetbrains.plugins.ruby.ruby.run.ExecutionMode;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.Output;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.run.Runner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.jetbrains.plugins.ruby.utils.IdeaInternalUtil;

/**
 * Runs external command 'gem'.
 *
 */
public class GemRunner{

  /**
   * Every exception caught in run and every failure to start an install is reported through this
   * logger.
   */
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.gem.gem.GemRunner");
  @NonNls private static final String GEM_COMMAND = "gem";
  @NonNls private static final String GEM_BAT_COMMAND = "gem.bat";
  @NonNls private static final String JGEM_COMMAND = "jgem";
  @NonNls private static final String IGEM_COMMAND = "igem";
  @NonNls private static final String GEM19_COMMAND = "gem19";
  @NonNls private static final String GEM19_DOTTED_COMMAND = "gem1.9";
  @NonNls private static final String GEM18_COMMAND = "gem18";
  @NonNls private static final String GEM18_DOTTED_COMMAND = "gem1.8";
  @NonNls private static final String MACGEM_COMMAND = "macgem";
  @NonNls private static final String ERROR_PREFIX = "ERROR: ";
  /**
   * Matched against a whole output line with its line ending removed, so "1 gem installed" and "3
   * gems installed" both match, but a line with more text around them does not.
   */
  @NonNls private static final Pattern INSTALLED_COUNT_PATTERN = Pattern.compile("\\d+\\s*gem[s]?\\s*installed");
  /**
   * Starting message of an install result; install returns it unchanged when no output line
   * records an error or an installed count.
   */
  public static final String CANCELLED = "Cancelled";
  /**
   * Substring tests on the SDK version string pick the gem19/gem1.9 or gem18/gem1.8 launchers; for
   * example "ruby 1.9.3" contains ".9".
   */
  private static final String RUBY19_VERSION_MARKER = ".9";
  private static final String RUBY18_VERSION_MARKER = ".8";

  private static final String MACRUBY_MARKER = "macruby";
  /**
   * Interpreter option placed before the gem script for SDKs where needsDashXFlag is true.
   */
  private static final String DASH_X_FLAG = "-x";

  private GemRunner(){}
  
  /**
   * With a null command this runs the SDK's gem executable with the argument "bundle"; otherwise
   * it runs bundler's own "bundle" script with the given command. Both values become the command
   * and options that runBundler passes on.
   */
  public static void bundle(final Module module, final Sdk sdk, final String command){
    final String gem_path;
    final String _command;
    if(command == null){
      gem_path = findGemExecutable(sdk);
      _command = "bundle";
    } else {
      gem_path = GemUtil.getGemExecutableRubyScriptPath(module, sdk, "bundler", "bundle");
      _command = command;
    }
    runBundler(module, sdk, gem_path, _command);
  }
  
  @Nullable
  public static String environment(@Nullable final Project project, final Sdk sdk, String gemName){
    // Adds the gem name as a second argument when one is given, and uses a 30-second timeout where
    // the other queries pass -1.
    Output out = run(sdk, project, null, gemName == null ? Collections.singletonList("environment")
      : Arrays.asList("environment", gemName), RBundle.message("gems.checking.version"), 30);

    if(out == null){
      return null;
    }

    final String result = out.getStdout();

    // Null also stands for an empty stdout, so callers only need to check for null.
    if(StringUtil.isEmpty(result)){
      return null;
    }

    // Output that mentions LoadError is treated as a failed run rather than as environment data.
    return result != null && !result.contains("LoadError")
      ? result.trim()
      : null;
  }

  
  @Nullable
  public static String version(@Nullable final Project project, final Sdk sdk,
                               @Nullable final Function<Object, Boolean> isCancelled) {
    // A timeout of -1 makes the timeout-is-non-positive flag that run passes to the execution mode
    // true.
    Output out = run(sdk, project, isCancelled, Collections.singletonList("--version"),
      RBundle.message("gems.checking.version"), -1);

    if (out == null) return null;
    final String result = out.getStdout();
    if (StringUtil.isEmpty(result)) return null;
    // The same LoadError and empty-output rules as environment apply; the trimmed text is the raw
    // version line that list and install later compare.
    return result != null && !result.contains("LoadError") ? result.trim() : null;
  }

  /**
   * List all Ruby gems using
   *
   * "gem list --remote --all --details"
   *
   * @param project current project
   * @param sdk selected sdk
   * @param extraSource additional gem source, may be null
   * @param isCancelled cancellation check, may be null
   * @param gemVersion version of the gem tool for 'sdk'
   * @return list of Ruby Gems available for 'sdk', or null if nothing was read
   */
  @Nullable
  public static List<GemInfo> list(@Nullable final Project project,
                                   @NotNull final Sdk sdk,
                                   @Nullable final String extraSource,
                                   @Nullable final Function<Object, Boolean> isCancelled,
                                   @NotNull final String gemVersion){
    List<String> args = new ArrayList<String>();
    args.add("list");
    args.add("--remote");
    // Proxy options come from the IDE's HTTP settings, so remote listing goes through the same
    // proxy as the IDE.
    args.addAll(getProxyArguments());

    // The flags depend on the gem tool version: "1.1.5" gets both --all and --details, "1.0.1"
    // only --details, "2.0.0" only --all.
    if (VersionComparatorUtil.compare(gemVersion, "1.1.0") >= 0){
      args.add("--all");
    }

    // The parser is told whether --details was sent, so it can read the output in the matching
    // format.
    final boolean hasDetails = VersionComparatorUtil.compare(gemVersion, "1.2.0") < 0;

    if (hasDetails){
      args.add("--details");
    }

    final String messagePrefix;

    // An empty string counts as no extra source, but only a null source is passed to the parser as
    // "".
    if (!StringUtil.isEmpty(extraSource)){
      args.add("--source");
      args.add(extraSource);
      messagePrefix = RBundle.message("gems.gem.listing.remote.url", extraSource);
    }
    else{
      messagePrefix = RBundle.message("gems.gem.listing.remote");
    }

    // A null result means running the command threw, and this method then returns null as well.
    final Output out = run(sdk, project, isCancelled, args, messagePrefix, -1);
    if(out == null){
      return null;
    }


    final String result = out.getStdout();

    if(StringUtil.isEmpty(result)){
      return null;
    }

    // The source string given to the parser is "" when no extra source was given.
    List<GemInfo> listGemsResult =
      GemListParser.parse(result, extraSource != null ? extraSource : "", hasDetails);

    return listGemsResult;
  }

  /**
   * Unlike list, this returns an empty list, not null, when the command fails or prints nothing,
   * and always asks for details.
   */
  @Nullable
  public static List<GemInfo> query(@Nullable final Project project,
                                    @NotNull final Sdk sdk,
                                    @Nullable final String extraSource,
                                    @Nullable final Function<Object, Boolean> isCancelled,
                                    @Nullable final String gemName){

    // query --remote --details --all --name-matches '^NAME$'

    List<String> args = new ArrayList<String>();
    args.add("query");
    args.add("--remote");

    args.addAll(getProxyArguments());
    args.add("--details");
    args.add("--all");
    args.add("--name-matches");
    // The name is anchored on both sides so only that exact gem name matches; "rails" gives
    // "^rails$" and does not match "rails-api".
    args.add("^" + gemName + "$");

    final String messagePrefix;

    if (!StringUtil.isEmpty(extraSource)){
      args.add("--source");
      args.add(extraSource);
      messagePrefix = RBundle.message("gems.gem.listing.remote.url", extraSource);
    }
    else{
      messagePrefix = RBundle.message("gems.gem.listing.remote");
    }

    final Output out = run(sdk, project, isCancelled, args, messagePrefix, -1);
    if(out == null){
      return Collections.emptyList();
    }


    final String result = out.getStdout();

    if(StringUtil.isEmpty(result)){
      return Collections.emptyList();
    }

    List<GemInfo> listGemsResult =
      GemListParser.parse(result, extraSource != null ? extraSource : "", true);

    return listGemsResult;
  }

  /**
   * The proxy is used only when HTTP proxying is on and a host is set; host H with port 3128 gives
   * the two arguments "--http-proxy" and "H:3128".
   */
  private static List<String> getProxyArguments() {
    final String proxyHost = HttpConfigurable.getInstance().PROXY_HOST;
    final int proxyPort = HttpConfigurable.getInstance().PROXY_PORT;

    if (HttpConfigurable.getInstance().USE_HTTP_PROXY && !StringUtil.isEmpty(proxyHost)){
      return Arrays.asList("--http-proxy", proxyHost + ":" + proxyPort);
    }

    return Collections.emptyList();
  }

  /**
   * Shared runner for the read-only gem queries: it resolves the executable and bin directory from
   * the SDK and returns null if anything throws.
   */
  @Nullable
  private static Output run(@NotNull final Sdk sdk, @Nullable final Project project,
                            @Nullable final Function<Object, Boolean> isCancelled,
                            @NonNls @NotNull final List<String> args,
                            @NotNull final String message,
                            int timeoutInSeconds) {
    Output out = null;
    try{
      ExecutionMode mode = new Runner.SameThreadMode(timeoutInSeconds <= 0, message, timeoutInSeconds);
      // The cancellation callback is optional; without it the mode keeps its default cancel
      // behaviour.
      if (isCancelled != null) {
        mode.setShouldCancelFun(isCancelled);
      }
      // The bin directory is passed as the directory the gem script runs in.
      out = runGemCommand(sdk, project, findGemExecutable(sdk), getBinDirectory(sdk), mode, ArrayUtil.toStringArray(args));
    } catch (Exception e){
      // Every exception is caught here, so callers see only a null Output, never the exception.
      LOG.error(e);
    }

    return out;
  }

  public static Pair<Boolean, String> install(@Nullable final Project project,
                                              @NotNull final Sdk sdk,
                                              @NotNull final String gemName,
                                              @Nullable final String source,
                                              boolean installDependencies,
                                              boolean installDocuments){
    // A plain name is wrapped in a dependency that accepts any version, so no --version option is
    // added.
    return install(project, sdk, GemDependency.any(gemName), source, installDependencies, installDocuments);
  }

  public static Pair<Boolean, String> install(@Nullable final Project project,
                                              @NotNull final Sdk sdk,
                                              @NotNull final GemDependency dependency,
                                              @Nullable final String source,
                                              boolean installDependencies,
                                              boolean installDocuments) {
    // The gem tool version decides which dependency and user-install flags are added further down.
    final String version = version(project, sdk, null);

    // Holder written by the output consumer below; reading it after runInstall returns gives the
    // final outcome.
    final Ref<Pair<Boolean, String>> result = Ref.create(Pair.create(false, CANCELLED));

    final String name = dependency.getName();

    // For a raw gem the name is split at its last '/': "dir/foo.gem" gives gem name "foo.gem" and
    // directory "dir", while a name with no '/' keeps the whole name and leaves the directory
    // null.
    boolean rawGem = GemInstallUtil.isRawGem(name);

    String sourceURL = null;
    String gemName = name;

    if (rawGem){
      // the part before the last '/' is used as the working directory

      final int pos = name.lastIndexOf('/');

      gemName = name.substring(pos + 1);

      if (pos >= 0){
        sourceURL = name.substring(0, pos);
      }
    }


    // Output can arrive in pieces, so text is gathered until a chunk ends with a newline and then
    // judged as whole lines.
    final PairConsumer<ProgressIndicator, String> textConsumer = new PairConsumer<ProgressIndicator, String>() {

      // buffering output till line separator is received.
      final StringBuilder buffer = new StringBuilder();

      @Override
      public void consume(final ProgressIndicator progressIndicator, final String text){
        buffer.append(text);

        // A chunk with no trailing newline is left in the buffer and joined with the next one.
        if (!text.endsWith("\n")){
          // waiting new chunk of text
          return;
        }

        // got full line

        // copying buffer
        final String newText = buffer.toString();

        // The buffer is cleared before the text is judged, so the next line starts empty.
        buffer.delete(0, buffer.length());

        // Once an error has been recorded (false with a message other than CANCELLED), every later
        // line is appended to that message; otherwise an "ERROR: " line sets the message and an
        // installed-count line sets success.
        final Pair<Boolean, String> current = result.get();

        // checking result;
        if (!current.first && !CANCELLED.equals(current.getSecond())){
          //updating result
          result.set(Pair.create(false, current.getSecond() + " " + TextUtil.chomp(newText)));
        }
        else if(newText.contains(ERROR_PREFIX)){
          // Only the first "ERROR: " in the line is removed, and the success flag is kept as it
          // was.
          result.set(Pair.create(current.getFirst(), newText.replaceFirst(ERROR_PREFIX, "")));
        } else if(INSTALLED_COUNT_PATTERN.matcher(TextUtil.chomp(newText)).matches()){
          // Success is stored with a null message, so later lines no longer append text; only a
          // later "ERROR: " line can still change the message.
          result.set(Pair.<Boolean, String>create(true, null));
        }

        // Blank lines are not shown, so the progress detail text keeps the last line that had
        // content.
        if (!StringUtil.isEmpty(newText.trim())){
          progressIndicator.setText2(newText);
        }
      }
    };

    // The options follow the gem name; buildCommandLine puts the executable and "install" in front
    // of them.
    List<String> args = new ArrayList<String>();

    args.add(gemName);

    // A dependency that accepts any version gets no --version option, so the gem tool chooses the
    // version.
    if (!dependency.isAny()){
      args.add("--version");
      args.add(dependency.getVersionString());
    }

    if (!installDocuments){
      args.add("--no-document");
    }

    // Raw gems are installed from a local directory, so no proxy options are added for them.
    if (!rawGem){
      args.addAll(getProxyArguments());
    }
    
      
    // Dependency flags depend on the gem tool version: tools older than 0.9.5 need
    // --include-dependencies to install them, and newer ones do it without a flag.
    if (!installDependencies){
      args.add("--ignore-dependencies");
    } else if (VersionComparatorUtil.compare(version, "0.9.5") < 0) {
      args.add("--include-dependencies");
    }

    // --user-install is added only when the tool version is exactly 1.3.6 and the OS is not
    // Windows.
    if (!SystemInfo.isWindows && VersionComparatorUtil.compare(version, "1.3.6") == 0){
      args.add("--user-install");
    }

    if(!StringUtil.isEmpty(source)){
      args.add("--source");
      args.add(source);
    }

    // The raw gem's directory, if any, becomes the working directory of the install command.
    runInstall(project, textConsumer, "install",
      buildCommandLine(sdk, sourceURL, args), dependency.getDescription());

    return result.get();
  }

  /**
   * Returns -1 in every case; callers learn the outcome only through what textConsumer records.
   */
  private static int runInstall(@Nullable final Project project,
                                final PairConsumer<ProgressIndicator, String> textConsumer,
                                final String attemptedCommand,
                                @NotNull final GeneralCommandLine commandLine,
                                final String description) {
    // Expects to run under a progress indicator, because the indicator is used below without a
    // null check.
    final ProgressIndicator progress = ProgressManager.getInstance().getProgressIndicator();

    progress.setText(RBundle.message("gems.gem.installing.gem", description));
    progress.setText2(RBundle.message("gems.gem.running.command", commandLine.getCommandLineString()));

    try {
      Process process = commandLine.createProcess();

      // Standard output and error both reach onTextAvailable, so error lines from either stream
      // are passed to the consumer.
      OSProcessHandler processHandler = new OSProcessHandler(process, "");

      processHandler.addProcessListener(new ProcessAdapter() {
        public void startNotified(final ProcessEvent event) {
        }

        public void processTerminated(final ProcessEvent event) {
        }

        public void processWillTerminate(final ProcessEvent event, final boolean willBeDestroyed) {
        }


        @Override
        public void onTextAvailable(final ProcessEvent event, final Key outputType) {
          String text = event.getText();
          textConsumer.consume(progress, text);
        }
      });

      // Output is only delivered once startNotify has been called, which is done here before
      // waiting on the process.
      processHandler.startNotify();

      // The call blocks in the calling thread until the process ends, so the result holder is
      // complete when install reads it.
      ExecutionHelper.executeExternalProcess(project, processHandler, new Runner.SameThreadMode(null));

    } catch (ExecutionException e){
      LOG.error(MessageFormat.format(RBundle.message("gems.running.command.error", attemptedCommand),
                                     attemptedCommand), e);
      // A process that fails to start is reported as a synthetic "ERROR: " line ending in a
      // newline, so the consumer records it just like an error printed by gem.
      textConsumer.consume(progress, ERROR_PREFIX + e.getMessage() + "\n");
    }

    return -1;
  }

  /**
   * The command array is laid out as [-x], gem executable, "install", then the options; with -x
   * and two options it has five slots: "-x", gem, "install", opt1, opt2.
   */
  private static GeneralCommandLine buildCommandLine(final Sdk sdk, @Nullable String sourceURL, final List<String> args) {
    final String sdkPath = sdk.getHomePath();

    final String gemExecutableDir = getBinDirectory(sdk);

    final String gemExecutable = findGemExecutable(sdk);

    final boolean needsDashX = needsDashXFlag(sdk);

    // Two fixed slots plus one more when -x is needed, followed by one slot per option.
    final String[] command = new String[args.size() + (needsDashX ? 3 : 2)];
    if (needsDashX) {
      command[0] = DASH_X_FLAG;
    }
    command[needsDashX ? 1 : 0] = gemExecutable;
    command[needsDashX ? 2 : 1] = "install";

    // adding options
    String[] array = ArrayUtil.toStringArray(args);

    System.arraycopy(array, 0, command, needsDashX ? 3 : 2, array.length);
    
    // JRuby started from an .exe: run rake through the SDK executable
    Map<String, String> envMap = null;
    // Only for a JRuby SDK whose home path ends in ".exe" is an environment map created, mapping
    // rake to that executable run with "-S rake"; otherwise the map stays null.
    if (JRubySdkType.isJRubySDK(sdk) && sdkPath.endsWith(".exe")) {
      envMap = new HashMap<String, String>();
      String systemDependentName = FileUtil.toSystemDependentName(sdkPath);
      envMap.put("rake", systemDependentName + " -S rake");
    }

    // and setting command line

    return Runner.createAndSetupCmdLine(null, sourceURL != null ? sourceURL : gemExecutableDir, envMap, true, sdkPath, sdk, command);
  }

  /**
   * Both the queries and installs use this to find the executable in the SDK's bin directory.
   */
  private static String findGemExecutable(Sdk sdk) {
    return findGemExecutableIn(sdk, getBinDirectory(sdk));
  }

  private static String getBinDirectory(Sdk sdk) {
    String data = RubySdkType.getBinPath(sdk);

    // When the SDK reports no bin path, "." is used, so lookups are relative to the current
    // directory.
    return data != null ? data : ".";
  }

  /**
   * Candidates are tried in a fixed order: jgem for JRuby, igem for IronRuby, gem19/gem1.9 for
   * ".9" versions, gem18/gem1.8 for ".8" versions, then macgem. A candidate is used only if it
   * exists as a regular file.
   */
  private static String findGemExecutableIn(Sdk sdk, String gemExecutableDir) {
    final String gemExecutableDirPrefix = gemExecutableDir + File.separator;

    if (JRubySdkType.isJRubySDK(sdk)){

      String path = findExistingFile(gemExecutableDirPrefix, JGEM_COMMAND);
      if (path != null) return path;
    }

    // getting version
    @NonNls String version = sdk.getVersionString();

    // The version string, not the SDK type, decides the IronRuby case here, and it may be null.
    if (RubySdkType.isIronRuby(version)){
      final String path = findExistingFile(gemExecutableDirPrefix, IGEM_COMMAND);
      if (path != null) return path;
    }

    if (version != null && version.contains(RUBY19_VERSION_MARKER)){
      // add path to gem binary.
      final String path = findExistingFile(gemExecutableDirPrefix, GEM19_COMMAND);
      if (path != null) return path;
      // add path to gem binary.
      final String alt_path = findExistingFile(gemExecutableDirPrefix, GEM19_DOTTED_COMMAND);
      if (alt_path != null) return alt_path;

      // On Windows gem.bat is used only when no plain "gem" file sits next to it.
      if (SystemInfo.isWindows){
        final String path2 = findExistingFile(gemExecutableDirPrefix, GEM_BAT_COMMAND);
        final String standardGem = findExistingFile(gemExecutableDirPrefix, GEM_COMMAND);
        if (path2 != null && standardGem == null){
          return path2;
        }
      }
    }

    if(version != null && version.contains(RUBY18_VERSION_MARKER)) {
      final String path = findExistingFile(gemExecutableDirPrefix, GEM18_COMMAND);
      if (path != null) return path;
      // add path to gem binary.
      final String alt_path = findExistingFile(gemExecutableDirPrefix, GEM18_DOTTED_COMMAND);
      if (alt_path != null) return alt_path;
    }

    if (version != null && version.toLowerCase().contains(MACRUBY_MARKER)){
      // add path to gem binary.
      final String alt_path = findExistingFile(gemExecutableDirPrefix, MACGEM_COMMAND);
      if (alt_path != null) return alt_path;
    }

    // Fallback returned without checking that the file exists, so this method never returns null.
    return gemExecutableDirPrefix + GEM_COMMAND;
  }

  @Nullable
  private static String findExistingFile(final String gemExecutableDirPrefix, final String command) {
    String path = gemExecutableDirPrefix + command;
    File file = new File(path);
    // A directory with a matching name is rejected; only an existing regular file counts.
    if (file.exists() && file.isFile()) {
      return path;
    }
    return null;
  }

  @Nullable
  private static Output runGemCommand(@Nullable final Sdk sdk,
                                      @Nullable final Project project,
                                      @NotNull final String gemExecutable,
                                      @Nullable final String gemExecutableDir,
                                      @NotNull final ExecutionMode mode,
                                      @NotNull final String... commandAndOptions) throws ExecutionException {


    // The -x flag goes to the interpreter ahead of the script, and only for SDKs that need it.
    return RubyScriptRunner.runRubyScript(sdk, project, gemExecutable, gemExecutableDir, mode, needsDashXFlag(sdk) ? DASH_X_FLAG : null, 
      false, null, commandAndOptions);
  }

  /**
   * True only for SDKs that are not JRuby, IronRuby or MacRuby.
   */
  private static boolean needsDashXFlag(final Sdk sdk) {
    return !JRubySdkType.isJRubySDK(sdk) && !RubySdkType.isIronRuby(sdk) && !RubySdkType.isMacRuby(sdk);
  }

  /**
   * Errors never leave this method; they end up in an error message shown for the module's
   * project.
   */
  private static void runBundler(final Module module,
                                 @NotNull final Sdk sdk,
                                 final String... commandAndOptions) {
    try {
      // Open editor documents are saved first, so bundler reads the files as they appear in the
      // IDE.
      FileDocumentManager.getInstance().saveAllDocuments();
      
      final String windowName = "bundler";
      
      // The history action is closed in processTerminated once the bundler process ends, or when
      // starting bundler fails.
      final LocalHistoryAction action = LocalHistory.startAction(module.getProject(), windowName);
      
      // Bundler runs in the directory that holds the module's bundler file; without such a file
      // the directory stays null.
      String gemExecutableDir = null;
      RFile bundlerFile = BundlerUtil.getBundlerFile(module);
      final VirtualFile virtualFile = bundlerFile == null ? null : bundlerFile.getVirtualFile();
      VirtualFile parent = virtualFile == null ? null : virtualFile.getParent();
      if (parent != null) {
        gemExecutableDir = VfsUtil.urlToPath(parent.getUrl());
      }
      // refresh content roots and gem roots once bundler has finished
      ProcessAdapter listener = new ProcessAdapter() {
        @Override
        public void processTerminated(ProcessEvent event) {
          final LinkedHashSet<String> urls = GemUtil.buildGemUrlsForSDK(sdk);
          // The root refresh needs write access, so it runs inside a write action after the
          // process ends.
          IdeaInternalUtil.runInsideWriteAction(new ActionRunner.InterruptibleRunnable() {
            @Override
            public void run() throws Exception {
              // Each content root is refreshed synchronously and recursively, so files bundler
              // wrote are seen before the gem roots update.
              for (VirtualFile contentRoot : ModuleRootManager.getInstance(module).getContentRoots()) {
                if (contentRoot != null) {
                  contentRoot.refresh(false, true);
                }
              }
              // The gem URLs are built before the write action starts, from the SDK's state once
              // bundler has finished.
              GemManager.getInstance().softRefreshRoots(sdk, urls);
            }
          });
          // Closes the local history action started above; this listener is one of the two places
          // it is finished.
          action.finish();
        }
      };
      String windowTitle = module.getName() + ": Running bundler";
      final Map<String, String> envParams = new HashMap<String, String>();
      
      // The environment map starts empty, so no extra variables are added for bundler.
      final MergingCommandLineArgumentsProvider argsProvider =
        new MergingCommandLineArgumentsProvider(commandAndOptions, null, null, envParams, sdk);
      try {
        RubyScriptRunner.runRubyScriptInConsole(listener, null, null, true, windowTitle, argsProvider,
                                     null, gemExecutableDir, sdk, module.getProject());
      } catch (Exception e) {
        // If bundler cannot be started the listener never runs, so the history action is closed
        // here before the error is passed on.
        action.finish();
        throw e;
      }
        
    } catch (Exception e) {
      // Any failure, including the rethrown start error, is shown to the user for the module's
      // project.
      RubyScriptRunner.showErrorMessage(module.getProject(), "Error running ", e);
    }
  }
}
