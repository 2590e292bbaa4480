package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public class OSUtil {
  @NonNls
  private static final String PATH_ENV_NAME = "PATH";
  @NonNls
  private static final String WINDOWS_PATH_ENV_NAME = "Path";
  @NonNls
  private static final String UNIX_DEFAULT_BIN_PATH = "/usr/bin";
  @NonNls
  private static final String MAC_DEFAULT_BIN_PATH = "/usr/local/bin";
  @NonNls
  private static final String WINDOWS_DEFAULT_BIN_PATH = "c:";

  @NonNls
  private static final String [] DEFAULT_EXECUTABLE_NAMES = new String[] {"svn", "help"};

  private static final Logger LOG = Logger.getInstance(OSUtil.class.getName());

  /**
   * Finds only the first line of the form "PATH=...", with leading blanks allowed; group 1 is
   * everything after "=". The value is used as written, so "  PATH=/opt/bin:$PATH" yields
   * "/opt/bin:$PATH" after trimming.
   */
  private static final Pattern PROFILE_PATH_PATTERN = Pattern.compile("^\\s*PATH\\s*=(.*)$", Pattern.MULTILINE);

  private OSUtil() {
  }

  /**
   * Returns the PATH environment variable name for the current OS platform.
   * Returns null if platform is not supported.
   *
   * @return String
   */
  @Nullable
  public static String getPATHenvVariableName() {
    // On Windows the variable is looked up as "Path"; every other Unix-like platform uses "PATH".
    if (SystemInfo.isWindows) {
      return WINDOWS_PATH_ENV_NAME;
    }

    if (SystemInfo.isUnix) {
      return PATH_ENV_NAME;
    }

    // An unsupported platform is logged and gives null, which getIdeaSystemPath then uses as the
    // map key.
    LOG.error(RBundle.message("os.not.supported"));
    return null;
  }

  /**
   * Appends a value to the end of existing (if not <code>null</code>) PATH environment value.
   *
   * @param current Current PATH value
   * @param path    Path to be appended
   * @return Appended PATH value
   */
  public static String appendToPATHenvVariable(@Nullable String current, @NotNull String path) {
    String result;
    // A null or empty current value yields just the new path, with no stray leading separator.
    if (StringUtil.isEmpty(current)) {
      result = path;
    } else {
      result = current + File.pathSeparatorChar + path;
    }

    // The whole result is converted, so separators inside the existing value change too. On Unix,
    // "/a:/b" plus "/c" gives "/a:/b:/c".
    return FileUtil.toSystemDependentName(result);
  }

  /**
   * Pre-appends a value to existing (if not <code>null</code>) PATH environment value.
   *
   * @param current Current PATH value
   * @param path    Path to be appended
   * @return Appended PATH value
   */
  public static String prependToPATHenvVariable(@Nullable String current, @NotNull String path) {
    String result;
    if (StringUtil.isEmpty(current)) {
      result = path;
    } else {
      result = path + File.pathSeparatorChar + current;
    }

    return FileUtil.toSystemDependentName(result);
  }

  /**
   * Returns default directory of the SVN executable depending on users platform
   *
   * @return String
   */
  @NotNull
  public static String getDefaultSVNPath() {
    // The Mac branch must come before the Unix one, since SystemInfo.isUnix also holds on a Mac.
    if (SystemInfo.isWindows) {
      return WINDOWS_DEFAULT_BIN_PATH;
    } else if (SystemInfo.isMac) {
      return MAC_DEFAULT_BIN_PATH;
    } else if (SystemInfo.isUnix) {
      return UNIX_DEFAULT_BIN_PATH;
    }
    LOG.error(RBundle.message("os.not.supported"));
    // An empty string, not null, keeps the @NotNull contract on unsupported platforms.
    return "";
  }

  /**
   * Returns PATH environment variable value, that was inherited by IDEA itself.
   *
   * @return System PATH environment variable value
   */
  public static String getIdeaSystemPath() {
    return System.getenv().get(getPATHenvVariableName());
  }

  /**
   * Returns path to executable file, that has specified name and
   * can be found by analyzing the PATH value from ~/.profile.
   *
   * @param exeName Executable file name
   * @return Path to executable or <code>null</code> if not found
   */
  @Nullable
  public static String findExecutableInMacOSProfile(@NotNull String exeName) {
    File file = getUserProfileFile();
    if (file == null) {
      return null;
    }

    String content;
    try {
      // Any read failure is treated as "not found" rather than reported.
      content = FileUtil.loadTextAndClose(new FileReader(file));
    } catch (IOException e) {
      return null;
    }

    // If the profile has no PATH line, the extracted value is null, and the search then returns
    // null.
    return findExecutableForNameInPathEnvValue(exeName, extractAdditionalPathFromProfileText(content));
  }

  @Nullable
  protected static String extractAdditionalPathFromProfileText(String text) {
    Matcher matcher = PROFILE_PATH_PATTERN.matcher(text);
    return matcher.find() ? matcher.group(1).trim() : null;
  }

  @Nullable
  private static File getUserProfileFile() {
    String home = SystemProperties.getUserHome();
    if (StringUtil.isEmpty(home)) {
      return null;
    }

    // The "/" is converted to the platform separator before the File is built.
    String fileUrl = FileUtil.toSystemDependentName(home + "/.profile");
    File file = new File(fileUrl);

    try {
      // A SecurityException from a denied check counts as "no profile".
      return (!file.exists() || !file.isFile()) ? null : file;
    } catch (SecurityException ignored) {
      return null;
    }
  }

  /**
   * Returns path to executable file, that has specified name and
   * can be found by analyzing only IDEA.PATH value.
   * This method do not analyze ~/.profile value wnd do not search common directories like /bin, /etc etc
   * NOTE: it is strict executable file search method
   *
   * @param exeName Executable file name
   * @return Path to executable or <code>null</code> if not found
   */
  @Nullable
  public static String findExecutableByName(@NotNull String exeName) {
    return findExecutableForNameInPathEnvValue(exeName, getIdeaSystemPath());
  }

  /**
   * Returns path to executable file, that has specified name and
   * can be found by analyzing any PATH value.
   * NOTE: do not search common directories like /bin, /etc etc
   *
   * @param exeName Executable file name
   * @param idePath PATH environment variable value
   * @return Path to executable or <code>null</code> if not found
   */
  @Nullable
  private static String findExecutableForNameInPathEnvValue(@NotNull String exeName, @Nullable String idePath) {
    if (idePath != null) {
      // StringTokenizer drops empty entries, so "a::b" is searched as "a" and "b" only.
      // Directories are tried in PATH order, and the first match wins.
      StringTokenizer st = new StringTokenizer(idePath, File.pathSeparator);
      while (st.hasMoreTokens()) {
        String dirURL = VirtualFileUtil.convertToVFSPathAndNormalizeSlashes(st.nextToken());
        // The returned path keeps forward slashes; only the existence check uses the
        // system-dependent form.
        String path = dirURL + '/' + exeName;

        File file = new File(FileUtil.toSystemDependentName(path));
        try {
          if (file.exists() && file.isFile()) {
            return path;
          }
        } catch (SecurityException ignored) {
        }
      }
    }

    return null;
  }

  /**
   * Appends new path to RUBYLIB env variable
   *
   * @param path new path
   * @return new RUBYLIB env value
   */
  public static String appendToRUBYLIBEnvVariable(@NotNull String path) {
    // Reads the IDE's own environment and only returns the combined value. The existing value is
    // kept as is; only the new path is converted.
    String current = System.getenv("RUBYLIB");
    String result;
    if (StringUtil.isEmpty(current)) {
      result = FileUtil.toSystemDependentName(path);
    } else {
      result = current + File.pathSeparatorChar + FileUtil.toSystemDependentName(path);
    }

    return result;
  }

  /**
   * Returns user.home's vffile
   *
   * @return user.home's vffile or null if user.home directory does not exist
   */
  public static VirtualFile getUserHomeFolder() {
    String url = System.getProperty("user.home");
    return VirtualFileManager.getInstance().findFileByUrl(VfsUtil.pathToUrl(url));
  }
}
