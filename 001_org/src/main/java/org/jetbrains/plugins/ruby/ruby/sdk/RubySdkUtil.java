package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

import java.io.File;

public class RubySdkUtil {
  private static final String CYGDRIVE_PREFIX = "/cygdrive/";

  private RubySdkUtil() {
  }

  /** True for an SDK of the Ruby kind, JRuby included. */
  public static boolean isRubySDK(@Nullable Sdk sdk) {
    return sdk != null && sdk.getSdkType() instanceof RubySdkType;
  }

  /** A C Ruby (not JRuby) of version 1.9 or newer. */
  public static boolean isNativeRuby19(@Nullable Sdk sdk) {
    return sdk != null && !JRubySdkType.isJRubySDK(sdk) && RubySdkType.isRuby19(sdk);
  }

  /** The folder of the gem executables: the one set for the SDK, else the interpreter's folder. */
  @Nullable
  public static String getGemsBinFolderPath(@Nullable Sdk sdk) {
    SdkAdditionalData data = sdk == null ? null : sdk.getSdkAdditionalData();
    String folder = data instanceof RubySdkAdditionalData ? ((RubySdkAdditionalData)data).getGemsBinFolder() : null;
    return folder != null ? folder : RubySdkType.getBinPath(sdk);
  }

  /** Gives the SDK the language level its Ruby files are read at (in the given projects). */
  public static void updateSdk(@NotNull Sdk sdk, @NotNull LanguageLevel level, com.intellij.openapi.project.Project... projects) {
    SdkAdditionalData data = sdk.getSdkAdditionalData();
    if (data instanceof RubySdkAdditionalData) ((RubySdkAdditionalData)data).setLanguageLevel(level);
  }

  /** A Cygwin Ruby on Windows prints paths as /cygdrive/c/...; this gives them as c:/.... */
  public static String unCygwinizePath(@Nullable Sdk sdk, String path) {
    if (File.separatorChar == '\\' && path.startsWith(CYGDRIVE_PREFIX) && path.length() > CYGDRIVE_PREFIX.length()) {
      String rest = path.substring(CYGDRIVE_PREFIX.length());
      return rest.charAt(0) + ":" + (rest.length() > 1 ? rest.substring(1) : "/");
    }
    return path;
  }

  /** The SDK's class roots: the interpreter's load path, as set up by its SDK type. */
  @NotNull
  public static VirtualFile[] getSdkRoots(@Nullable Sdk sdk) {
    return sdk == null ? VirtualFile.EMPTY_ARRAY : sdk.getRootProvider().getFiles(OrderRootType.CLASSES);
  }

  /** The name of the folder of the Ruby stubs of a language level. */
  @NotNull
  public static String getStubsFolder(@NotNull LanguageLevel level) {
    return "rubystubs" + (level == LanguageLevel.RUBY19 ? "19" : "18");
  }
}
