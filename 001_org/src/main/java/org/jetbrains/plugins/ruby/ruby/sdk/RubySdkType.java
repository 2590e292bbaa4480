package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.projectRoots.impl.SdkConfigurationUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Ruby SDK: a Ruby interpreter, its home path being the interpreter's executable. The
 * interpreter is suggested by the system property {@value #HOME_PROPERTY}, else found on PATH.
 */
public class RubySdkType extends SdkType {
  @NonNls public static final String HOME_PROPERTY = "ruby.sdk.home";
  @NonNls private static final String RUBY_SDK = "RUBY_SDK";
  private static final Pattern PLATFORM_PATTERN = Pattern.compile("\\[([^\\]]+)\\]\\s*$");
  private static final Pattern VERSION_PATTERN = Pattern.compile("^\\S*ruby\\S*\\s+(\\d+(?:\\.\\d+)*)", Pattern.CASE_INSENSITIVE);

  public RubySdkType() {
    this(RUBY_SDK);
  }

  protected RubySdkType(String name) {
    super(name);
  }

  public static RubySdkType getInstance() {
    return findInstance(RubySdkType.class);
  }

  /** The names of the interpreter's executable, first the preferred one. */
  protected String[] getExecutableNames() {
    return new String[]{"ruby", "ruby.exe"};
  }

  @Nullable
  public String suggestHomePath() {
    String home = System.getProperty(HOME_PROPERTY);
    if (home != null) return home;
    String path = System.getenv("PATH");
    if (path == null) return null;
    for (String dir : path.split(File.pathSeparator)) {
      for (String name : getExecutableNames()) {
        File file = new File(dir, name);
        if (file.isFile() && file.canExecute()) return file.getAbsolutePath();
      }
    }
    return null;
  }

  public boolean isValidSdkHome(String path) {
    File file = new File(path);
    return file.isFile() && file.canExecute() && getVersionString(path) != null;
  }

  /** The first line the interpreter prints for -v, e.g. "ruby 3.1.2p20 (...) [x86_64-linux-gnu]". */
  @Nullable
  public String getVersionString(String sdkHome) {
    List<String> lines = runRuby(sdkHome, "-v");
    return lines.isEmpty() || lines.get(0).trim().isEmpty() ? null : lines.get(0).trim();
  }

  /** The lines the interpreter prints, or none if it can't be run. */
  private static List<String> runRuby(String sdkHome, String... args) {
    List<String> command = new ArrayList<String>();
    command.add(sdkHome);
    command.addAll(Arrays.asList(args));
    List<String> lines = new ArrayList<String>();
    try {
      Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        for (String line = r.readLine(); line != null; line = r.readLine()) lines.add(line);
        if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroy();
      }
    }
    catch (Exception e) {
      lines.clear();
    }
    return lines;
  }

  public String suggestSdkName(@Nullable String currentSdkName, String sdkHome) {
    String version = getVersionString(sdkHome);
    return version == null ? new File(sdkHome).getName() : version.split(" ")[0] + "-" + getVersion(version);
  }

  /** Sets the language level by the version, and the class roots to the interpreter's load path and the plug-in's built-in declarations of that level. */
  public void setupSdkPaths(Sdk sdk) {
    RubySdkAdditionalData data = new RubySdkAdditionalData();
    data.setLanguageLevel(isRuby19(sdk) ? LanguageLevel.RUBY19 : LanguageLevel.RUBY18);
    ((ProjectJdkImpl)sdk).setSdkAdditionalData(data);
    SdkModificator modificator = sdk.getSdkModificator();
    for (String path : runRuby(sdk.getHomePath(), "-e", "puts $LOAD_PATH")) {
      VirtualFile root = LocalFileSystem.getInstance().findFileByPath(path.trim());
      if (root != null && root.isDirectory()) {
        modificator.addRoot(root, OrderRootType.CLASSES);
      }
    }
    java.util.Set<String> stubs = new java.util.HashSet<String>();
    addRubyStubsUrls(stubs, data.getLanguageLevel());
    for (String url : stubs) {
      VirtualFile root = com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(url);
      if (root != null && root.isDirectory()) modificator.addRoot(root, OrderRootType.CLASSES);
    }
    modificator.commitChanges();
  }

  @Override
  public com.intellij.openapi.projectRoots.AdditionalDataConfigurable createAdditionalDataConfigurable(com.intellij.openapi.projectRoots.SdkModel sdkModel, SdkModificator sdkModificator) {
    return new RubySdkConfigurable();
  }

  /** Sets the folder of the SDK's gem executables (see RubySdkUtil.getGemsBinFolderPath). */
  public void setGemsBinDirectory(Sdk sdk, @Nullable String path) {
    SdkAdditionalData data = sdk.getSdkAdditionalData();
    if (data instanceof RubySdkAdditionalData) {
      ((RubySdkAdditionalData)data).setGemsBinFolder(path);
    }
  }

  /** Sets up an SDK of this type for an RVM interpreter with one of its gemsets. */
  public void setCurrentRVMGemSetAndInvokeInWriteAction(VirtualFile executable, String gemSetName) {
    Sdk sdk = SdkConfigurationUtil.createAndAddSdk(executable.getPath(), this);
    ((RubySdkAdditionalData)sdk.getSdkAdditionalData()).setRVMGemsetName(gemSetName);
  }

  /** The platform the interpreter was built for, e.g. "x86_64-linux-gnu", from its version string. */
  @Nullable
  public static String getPlatform(@Nullable Sdk sdk) {
    Matcher m = sdk == null || sdk.getVersionString() == null ? null : PLATFORM_PATTERN.matcher(sdk.getVersionString());
    return m != null && m.find() ? m.group(1) : null;
  }

  /** The module's SDK if it is a Ruby SDK, else null. */
  @Nullable
  public static Sdk findRubySdkForModule(@Nullable Module module) {
    Sdk sdk = module == null ? null : ModuleRootManager.getInstance(module).getSdk();
    return RubySdkUtil.isRubySDK(sdk) ? sdk : null;
  }

  /** The Ruby SDKs whose interpreter exists. */
  public static ArrayList<Sdk> getAllValidRubySdks() {
    ArrayList<Sdk> result = new ArrayList<Sdk>();
    for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
      if (RubySdkUtil.isRubySDK(sdk) && sdk.getHomePath() != null && new File(sdk.getHomePath()).isFile()) {
        result.add(sdk);
      }
    }
    return result;
  }

  /** The folder of the interpreter. */
  @Nullable
  public static String getBinPath(@Nullable Sdk sdk) {
    String home = sdk == null ? null : sdk.getHomePath();
    return home == null ? null : new File(home).getAbsoluteFile().getParent();
  }

  public static boolean isIronRuby(@Nullable Sdk sdk) {
    return sdk != null && isIronRuby(sdk.getVersionString());
  }

  public static boolean isIronRuby(@Nullable String versionString) {
    return versionString != null && versionString.toLowerCase().contains("ironruby");
  }

  public static boolean isMacRuby(@Nullable Sdk sdk) {
    return sdk != null && sdk.getVersionString() != null && sdk.getVersionString().toLowerCase().contains("macruby");
  }

  /** Ruby 1.8.x. */
  public static boolean isRuby18(@Nullable Sdk sdk) {
    String version = sdk == null ? null : getVersion(sdk.getVersionString());
    return version != null && (version.equals("1.8") || version.startsWith("1.8."));
  }

  /** Ruby 1.9 or newer: the newest language level this plug-in knows. */
  public static boolean isRuby19(@Nullable Sdk sdk) {
    String version = sdk == null ? null : getVersion(sdk.getVersionString());
    return version != null && VersionComparatorUtil.compare(version, "1.9") >= 0;
  }

  /** The version number in a version string, e.g. "3.1.2" in "ruby 3.1.2p20 (...)". */
  @Nullable
  private static String getVersion(@Nullable String versionString) {
    Matcher m = versionString == null ? null : VERSION_PATTERN.matcher(versionString);
    return m != null && m.find() ? m.group(1) : null;
  }

  /** The built-ins file in the SDK's stubs folder (rubystubs18 or rubystubs19, by language level). */
  public String getBuiltinsName() {
    return "builtins.rb";
  }

  /** Adds the URL of the plug-in's Ruby stubs folder of the language level (rubystubs18 or rubystubs19, beside its scripts). */
  public static void addRubyStubsUrls(java.util.Set<String> urls, LanguageLevel level) {
    String base = org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader.getScriptBasePath(RubySdkType.class);
    urls.add(com.intellij.openapi.vfs.VfsUtil.pathToUrl(new File(base, RubySdkUtil.getStubsFolder(level)).getPath()));
  }

  /** An RVM interpreter's gem roots come from its gemset folders, not from the gem manager. */
  public static boolean avoidUsingGemManager(@Nullable Sdk sdk) {
    return sdk != null && sdk.getHomePath() != null
        && org.jetbrains.plugins.ruby.rvm.RVMSupportUtil.isRVMInterpreter(sdk.getHomePath());
  }
}
