/*
 * Static helpers for JRuby SDKs: listing JRuby SDKs from the project JDK table, checking an SDK's
 * type and language level, and adding classpath arguments to a command line before a JRuby or Java
 * process is launched. Both classpath builders put together a path string from jars in a home
 * directory and/or the JRUBY_EXTRA_CLASSPATH environment variable. They merge it with the caller's
 * existing path through OSUtil.appendToPATHenvVariable, then pass it to addJRubyClassPathParams.
 */
package org.jetbrains.plugins.ruby.ruby.sdk.jruby;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevelUtil;
import org.jetbrains.plugins.ruby.utils.OSUtil;

public class JRubySdkUtil {
  @NonNls
  public static final String JRUBY_CLASSPATH_ENV = "CLASSPATH";

  @NonNls
  public static final String JRUBY_EXTRA_CLASSPATH = "JRUBY_EXTRA_CLASSPATH";

  private JRubySdkUtil() {
  }

  public static Sdk[] getValidSdks() {
    final ProjectJdkTable table = ProjectJdkTable.getInstance();
    final List<Sdk> sdks = new ArrayList<Sdk>();
    // The list starts with a null entry, so the returned array is never empty and index 0 is
    // always null, ahead of the matching SDKs.
    sdks.add(null);
    for (Sdk jdk : table.getAllJdks()) {
      if (JRubySdkType.isJRubySDK(jdk)) {
        sdks.add(jdk);
      }
    }
    return sdks.toArray(new Sdk[sdks.size()]);
  }

  public static boolean isJRubySDK(@Nullable Sdk sdk) {
    if (sdk == null) {
      return false;
    }
    final SdkTypeId sdkType = sdk.getSdkType();
    return sdkType instanceof JRubySdkType;
  }

  public static boolean isJRuby19(Sdk jRubySdk) {
    // The short-circuit means a null SDK returns false without asking LanguageLevelUtil for its
    // level.
    return isJRubySDK(jRubySdk) && LanguageLevelUtil.getEffectiveLanguageLevel(jRubySdk) == LanguageLevel.RUBY19;
  }

  public static void addJRubyClassPathParams(GeneralCommandLine commandLine, String classPath, boolean isJRubyLauncher) {
    // A true flag adds a plain "-cp"; otherwise "-J-cp" is used, the form that the JRuby launcher
    // passes through to the JVM.
    commandLine.addParameter(isJRubyLauncher ? "-cp" : "-J-cp");
    commandLine.addParameter(classPath);
    // CLASSPATH is removed only when getEnvParams returns a non-null map.
    final Map<String, String> envParams = commandLine.getEnvParams();
    if (envParams != null) {
      envParams.remove(JRUBY_CLASSPATH_ENV);
    }
  }

  /**
   * returns false, if jrubyHome is not an existing directory; commandLine is then left unmodified
   */
  public static boolean addJRubyClassPathForJavaExecutable(GeneralCommandLine commandLine, String jrubyHome, String existentPATH) {
    final File homeDir = new File(jrubyHome);
    if (!homeDir.exists() || !homeDir.isDirectory()) {
      return false;
    }

    StringBuilder classPath = new StringBuilder();
    // Only top-level entries whose names end in ".jar" are taken, case-sensitively, in listFiles
    // order. For example, a.jar and b.jar plus JRUBY_EXTRA_CLASSPATH "x" give
    // "/home/a.jar:/home/b.jar:x" on Unix.
    for (File file : homeDir.listFiles()) {
      if (file.getName().endsWith(".jar")) {
        if (classPath.length() > 0) {
          classPath.append(File.pathSeparator);
        }
        classPath.append(file.getAbsolutePath());
      }
    }

    final String extraJRubyClassPath = System.getenv(JRUBY_EXTRA_CLASSPATH);
    if (extraJRubyClassPath != null) {
      if (classPath.length() > 0) {
        classPath.append(File.pathSeparator);
      }
      classPath.append(extraJRubyClassPath);
    }

    String path = classPath.toString();
    if (existentPATH != null) {
      path = OSUtil.appendToPATHenvVariable(path, existentPATH);
    }
    addJRubyClassPathParams(commandLine, path, true);
    return true;
  }

  public static boolean addJRubyClassPath(GeneralCommandLine commandLine, String existentPATH) {
    final StringBuilder classPath = new StringBuilder();

    final String extraJRubyClassPath = System.getenv(JRUBY_EXTRA_CLASSPATH);
    if (extraJRubyClassPath != null) {
      classPath.append(extraJRubyClassPath);
    }

    String path = classPath.toString();
    if (existentPATH != null) {
      path = OSUtil.appendToPATHenvVariable(path, existentPATH);
    }
    // When the combined path is null or empty, the method returns false and does not touch the
    // command line.
    if (StringUtil.isEmpty(path)) {
      return false;
    }
    addJRubyClassPathParams(commandLine, path, false);
    return true;
  }

  public static String findJava() {
    // The jruby.java.home property takes precedence over java.home. The result is
    // "<home>/bin/java", or "java.exe" on Windows, and the file is not checked for existence.
    final String jrubyJavaHome = System.getProperty("jruby.java.home");
    final String home = (jrubyJavaHome == null)
                        ? System.getProperty("java.home")
                        : jrubyJavaHome;
    return home + File.separator + "bin" + File.separator + (SystemInfo.isWindows ? "java.exe" : "java");
  }
}
