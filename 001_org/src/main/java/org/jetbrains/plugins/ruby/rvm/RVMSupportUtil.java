/*
 * Finds RVM-managed Ruby interpreters under the user's home ~/.rvm folder, registers an SDK for
 * each interpreter and gemset pair, and builds the process environment needed to run an
 * interpreter with its gemset. refreshRVMSdks compares the interpreters on disk, from
 * ~/.rvm/rubies and a dist-name-to-gemsets table built from ~/.rvm/gems, with the registered SDKs
 * keyed by RVMSdkInfo. It creates the pairs that are missing and can remove registered ones no
 * longer found. Path helpers derive gem folders by splitting the interpreter path at
 * ".rvm/rubies", joining dist and gemset with a separator taken from the rvm_gemset_separator
 * variable or "@". A file-system listener reruns the refresh when a directory appears under
 * ~/.rvm/rubies or ~/.rvm/gems.
 */
package org.jetbrains.plugins.ruby.rvm;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.containers.HashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.jetbrains.plugins.ruby.utils.OSUtil;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

/**
 * RVM Support for RubyRM
 */
public class RVMSupportUtil {
    /**
     * Used for the assertTrue checks on gem root URLs and parent directories, and for the
     * dist-name error below.
     */
    private static final Logger LOGGER = Logger.getInstance(RVMSupportUtil.class.getName());

    private static final String RVM_DIR_NAME = ".rvm";
    private static final String RUBIES_FOLDER_NAME = "rubies";
    private static final String GEMS_FOLDER_NAME = "gems";
    /**
     * Label shown for an RVM SDK whose stored gemset is null; FAKE_NA_GEMSET is shown for SDKs
     * that are not RVM interpreters.
     */
    public static final String DEFAULT_GEMSET_NAME = "[default]";
    public static final String FAKE_NA_GEMSET = "[n/a]";
    /**
     * The gem path of this gemset is added after the main gemset's, unless it is the selected
     * gemset or the SDK ignores it.
     */
    public static final String GLOBAL_GEMSET_NAME = "global";

    public static final String RVMRC_FILE_NAME = ".rvmrc";

    /**
     * Used both to find the installs under the home folder and, as a plain substring, to recognise
     * an interpreter path as RVM-managed.
     */
    public static final String RVM_RUBIES_INSTALLATION_FOLDER = RVM_DIR_NAME + '/' + RUBIES_FOLDER_NAME;
    public static final String RVM_RUBIES_GEMS_FOLDER = RVM_DIR_NAME + '/' + GEMS_FOLDER_NAME;

    /**
     * Name prefixes of folders under ~/.rvm/rubies; folders matching none of them are skipped
     * during refresh.
     */
    private static final String RUBY_DIST_PREFIX = "ruby";
    private static final String MACRUBY_DIST_PREFIX = "macruby";
    private static final String REE_DIST_PREFIX = "ree";
    private static final String JRUBY_DIST_PREFIX = "jruby";

    private static final String GEM_PATH_ENV_NAME = "GEM_PATH";
    private static final String GEM_HOME_ENV_NAME = "GEM_HOME";
    private static final String BUNDLE_PATH_ENV_NAME = "BUNDLE_PATH";
    private static final String MY_RUBY_HOME_ENV_NAME = "MY_RUBY_HOME";

    /**
     * A gems folder entry is named <dist><separator><gemset>, e.g. "distname@work"; an entry
     * without the separator is the dist's default gemset.
     */
    private static final String DEFAULT_GEMSET_SEPARATOR = "@";
    private static final String GEMSET_SEPARATOR_ENV_NAME = "rvm_gemset_separator";
    /**
     * Gem root URLs end with this; it is stripped when building GEM_PATH and appended in
     * determineGemRoots.
     */
    private static final String GEMS_PATH_SUFFIX = "/" + GEMS_FOLDER_NAME;

    private RVMSupportUtil() {
    }

    /**
     * Does nothing unless on Unix and ~/.rvm/rubies is a directory. Only dist names that appear in
     * the gems table produce SDKs, one for each listed gemset. With removeMissing false,
     * registered SDKs are never deleted.
     */
    public static void refreshRVMSdks(final boolean removeMissing) {
        if (!SystemInfo.isUnix) return;
        final VirtualFile userHomeFolder = OSUtil.getUserHomeFolder();
        final VirtualFile root = userHomeFolder != null ? userHomeFolder.findFileByRelativePath(RVM_RUBIES_INSTALLATION_FOLDER) : null;
        if (root == null || !root.isDirectory()) return;
        final Map<RVMSdkInfo, Sdk> sdks = buildRVMSdksTable();
        // Each key matched on disk is removed from this copy, so whatever is left afterwards names
        // a registered SDK with no interpreter and gemset on disk.
        final Set<RVMSdkInfo> notEncountered = new HashSet<RVMSdkInfo>(sdks.keySet());

        final Map<String, List<String>> interpreterDistName2GemSets = getInterpreterDistName2GemSetsTable(userHomeFolder);

        for (VirtualFile interpreterDistFolder : root.getChildren()) {
            if (!interpreterDistFolder.isDirectory()) continue;

            final String distFolderName = interpreterDistFolder.getName();

            final VirtualFile executable;
            final RubySdkType sdkType;

            // ruby, ree and macruby folders use bin/ruby with the plain Ruby SDK type; jruby
            // folders use bin/jruby with the JRuby type. A folder without that executable is
            // skipped.
            if (distFolderName.startsWith(RUBY_DIST_PREFIX) ||
                    distFolderName.startsWith(REE_DIST_PREFIX) ||
                    distFolderName.startsWith(MACRUBY_DIST_PREFIX)) {
                executable = interpreterDistFolder.findFileByRelativePath("bin/ruby");
                sdkType = RubySdkType.getInstance();
            } else if (distFolderName.startsWith(JRUBY_DIST_PREFIX)) {
                executable = interpreterDistFolder.findFileByRelativePath("bin/jruby");
                sdkType = JRubySdkType.getInstance();
            } else {
                continue;
            }

            if (executable == null || sdkType == null) continue;

            // The dist name is the rubies child two levels above the executable, the same form
            // used as keys in the gems table.
            final String distName = getInterpreterDistName(executable);
            // A null element in this list stands for the default gemset, i.e. a gems entry with no
            // separator.
            final List<String> gemSetNames = interpreterDistName2GemSets.get(distName);

            if (gemSetNames != null) {
                for (String gemSetName : gemSetNames) {
                    final RVMSdkInfo sdkInfo = new RVMSdkInfo(executable, gemSetName);
                    // Keys compare only dist name and gemset, so an SDK already registered for the
                    // pair is kept, and only new pairs create an SDK.
                    if (!sdks.containsKey(sdkInfo)) {
                        sdkType.setCurrentRVMGemSetAndInvokeInWriteAction(executable, gemSetName);
                    } else {
                        notEncountered.remove(sdkInfo);
                    }
                }
            }
        }

        if (removeMissing) {
            // Each stale SDK is removed in its own write action.
            for (RVMSdkInfo rvmSdkInfo : notEncountered) {
                final Sdk sdk = sdks.get(rvmSdkInfo);
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    @Override
                    public void run() {
                        ProjectJdkTable.getInstance().removeJdk(sdk);
                    }
                });

            }
        }
    }

    /**
     * Keys every Ruby-typed SDK whose home path contains ".rvm/rubies" by dist name and gemset. If
     * the home file resolves, the dist name is its grandparent folder's name; otherwise it is
     * parsed from the path string and may be null. Two SDKs with equal keys leave only the later
     * one in the map.
     */
    public static Map<RVMSdkInfo, Sdk> buildRVMSdksTable() {
        final Map<RVMSdkInfo, Sdk> result = new HashMap<RVMSdkInfo, Sdk>();
        for (Sdk sdk : ProjectJdkTable.getInstance().getAllJdks()) {
            if (sdk.getSdkType() instanceof RubySdkType && isRVMInterpreter(sdk.getHomePath())) {
                final String gemset = getGemset(sdk);
                final VirtualFile executable = sdk.getHomeDirectory();
                final Pair<String, String> gemsRootAndDistName =
                        executable == null ? getRVMGemsRootAndDistName(sdk.getHomePath()) : null;
                final RVMSdkInfo sdkInfo = executable != null ? new RVMSdkInfo(executable, gemset)
                        : new RVMSdkInfo(gemsRootAndDistName != null ? gemsRootAndDistName.second : null, gemset);
                result.put(sdkInfo, sdk);
            }
        }
        return result;
    }

    /**
     * E.g. "/h/.rvm/rubies/ruby-x/bin/ruby" gives true on Unix; on other systems the result is
     * always false.
     */
    public static boolean isRVMInterpreter(@NotNull String interpreterPath) {
        return SystemInfo.isUnix && interpreterPath.contains(RVM_RUBIES_INSTALLATION_FOLDER);
    }

    public static void patchEnvForRVM(@NotNull String interpreterPath,
            @NotNull Map<String, String> commandLineEnv,
            @NotNull Map<String, String> userEnvMap,
            @Nullable Sdk sdk) {
        // Gem roots come from determineGemRoots when the SDK type says to avoid the gem manager,
        // otherwise from GemManager.
        final String gemset = getGemset(sdk);
        patchEnvForRVM(interpreterPath, gemset,
                RubySdkType.avoidUsingGemManager(sdk) ? determineGemRoots(sdk)
                        : GemManager.getInstance().getGemRootUrlsForSDK(sdk), commandLineEnv,
                userEnvMap, sdk);
    }

    /**
     * Writes RVM variables into commandLineEnv, but skips any variable the user map already
     * defines so user values win. Nothing is written when sdk is null or the interpreter path has
     * no ".rvm/rubies/" part.
     */
    public static void patchEnvForRVM(@NotNull String interpreterPath,
            @Nullable String gemsetName,
            @NotNull Collection<String> gemRootUrls,
            @NotNull Map<String, String> commandLineEnv,
            @NotNull Map<String, String> userEnvMap,
            @Nullable Sdk sdk) {
        if (sdk == null) return;

        // first is the selected gemset's folder, second the global gemset's folder of the same
        // dist.
        final Pair<String, String> gemPaths = getMainAndGlobalGemPaths(interpreterPath, gemsetName);
        if (gemPaths == null) {
            return;
        }

        final String mainGemsetGemPath = gemPaths.first;

        // GEM_HOME and BUNDLE_PATH both point at the selected gemset folder, so installs and
        // bundles go there.
        if (!userEnvMap.containsKey(GEM_HOME_ENV_NAME)) {
            commandLineEnv.put(GEM_HOME_ENV_NAME, mainGemsetGemPath);
        }

        if (!userEnvMap.containsKey(BUNDLE_PATH_ENV_NAME)) {
            commandLineEnv.put(BUNDLE_PATH_ENV_NAME, mainGemsetGemPath);
        }

        final boolean globalGemset = GLOBAL_GEMSET_NAME.equals(gemsetName);

        if (!userEnvMap.containsKey(GEM_PATH_ENV_NAME)) {
            final StringBuilder gemPathBuilder = new StringBuilder();

            for (String gemRootUrl : gemRootUrls) {
                if (gemPathBuilder.length() != 0) {
                    gemPathBuilder.append(File.pathSeparator);
                }

                LOGGER.assertTrue(gemRootUrl.endsWith(GEMS_PATH_SUFFIX));

                // The suffix is cut by length alone, so this relies on every URL ending with
                // "/gems".
                final String gemRootUrlPrefix = gemRootUrl.substring(0,
                        gemRootUrl.length() - GEMS_PATH_SUFFIX.length());

                gemPathBuilder.append(VirtualFileManager.extractPath(gemRootUrlPrefix));
            }

            commandLineEnv.put(GEM_PATH_ENV_NAME, gemPathBuilder.toString());
        }

        // The interpreter's bin folder; its parent, the dist install folder, becomes MY_RUBY_HOME.
        final String rubyInstallationBinDir = VirtualFileUtil.getParentDir(interpreterPath);
        LOGGER.assertTrue(rubyInstallationBinDir != null);

        if (!userEnvMap.containsKey(MY_RUBY_HOME_ENV_NAME)) {
            final String rubyInstallationDir = VirtualFileUtil.getParentDir(rubyInstallationBinDir);
            LOGGER.assertTrue(rubyInstallationDir != null);

            commandLineEnv.put(MY_RUBY_HOME_ENV_NAME, rubyInstallationDir);
        }

        final String pathEnvVariableName = OSUtil.getPATHenvVariableName();

        // PATH order is the interpreter bin, the selected gemset's bin, the global gemset's bin,
        // ~/.rvm/bin, then any PATH already in commandLineEnv, so the RVM folders are searched
        // first.
        if (!userEnvMap.containsKey(pathEnvVariableName)) {
            final char pathSeparatorChar = File.pathSeparatorChar;
            final StringBuilder newPathBuilder = new StringBuilder();

            newPathBuilder.append(rubyInstallationBinDir)
                    .append(pathSeparatorChar).append(mainGemsetGemPath).append("/bin");

            // The global gemset bin is left out when it is already the selected gemset or the SDK
            // ignores it.
            if (!globalGemset && !isGlobalGempathIgnored(sdk)) {
                final String globalGemsetGemPath = gemPaths.second;
                newPathBuilder.append(pathSeparatorChar).append(globalGemsetGemPath).append("/bin");
            }

            // The text before ".rvm/rubies" is the home path with its trailing slash, e.g. "/h/",
            // so appending ".rvm/bin" gives "/h/.rvm/bin".
            final String rvmInstallationPath =
                    interpreterPath.substring(0, interpreterPath.indexOf(RVM_RUBIES_INSTALLATION_FOLDER));
            newPathBuilder.append(pathSeparatorChar).append(rvmInstallationPath).append(RVM_DIR_NAME + "/bin");

            final String oldEnvPath = commandLineEnv.get(pathEnvVariableName);

            if (oldEnvPath != null) {
                newPathBuilder.append(pathSeparatorChar).append(oldEnvPath);
            }

            commandLineEnv.put(pathEnvVariableName, newPathBuilder.toString());
        }
    }

    /**
     * E.g. "/h/.rvm/rubies/ruby-x/bin/ruby" gives "/h/.rvm/gems/ruby-x"; null when the path has no
     * ".rvm/rubies/" part.
     */
    @Nullable
    public static String getBaseGemsPath(@NotNull String interpreterPath) {
        final Pair<String, String> gemRootAndDistName = getRVMGemsRootAndDistName(interpreterPath);
        if (gemRootAndDistName == null) return null;
        return gemRootAndDistName.first + '/' + gemRootAndDistName.second;
    }

    /**
     * Null for a missing SDK or for additional data that is not Ruby SDK data; a null name also
     * means the default gemset.
     */
    @Nullable
    public static String getGemset(@Nullable Sdk sdk) {
        if (sdk == null) return null;
        final SdkAdditionalData data = sdk.getSdkAdditionalData();

        if (data instanceof RubySdkAdditionalData) {
            return ((RubySdkAdditionalData) data).getRVMGemsetName();
        }
        return null;
    }

    /**
     * Non-RVM or null SDKs get "[n/a]"; RVM SDKs without a gemset get "[default]".
     */
    @NotNull
    public static String getGemsetPresentableName(@Nullable Sdk sdk) {
        if (sdk != null && isRVMInterpreter(sdk.getHomePath())) {
            final String gemset = getGemset(sdk);
            return (gemset != null) ? gemset : DEFAULT_GEMSET_NAME;
        } else {
            return FAKE_NA_GEMSET;
        }
    }

    /**
     * Never null: gives an empty map off Unix or when the home folder cannot be found.
     */
    @NotNull
    public static Map<String, List<String>> getInterpreterDistName2GemSetsTable() {
        if (SystemInfo.isUnix) {
            final VirtualFile userHomeFolder = OSUtil.getUserHomeFolder();
            if (userHomeFolder != null) {
                final Map<String, List<String>> result = getInterpreterDistName2GemSetsTable(userHomeFolder);
                if (result != null) {
                    return result;
                }
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Splits each directory name in ~/.rvm/gems at the first separator, e.g. "ruby-x@w" gives dist
     * "ruby-x" and gemset "w", while "ruby-x" gives gemset null. Entries whose dist has no folder
     * in ~/.rvm/rubies are dropped. Empty map if either root is missing.
     */
    public static Map<String, List<String>> getInterpreterDistName2GemSetsTable(@NotNull VirtualFile userHomeFolder) {
        VirtualFile gemsetsRoot = userHomeFolder.findFileByRelativePath(RVM_RUBIES_GEMS_FOLDER);
        VirtualFile rubiesRoot = userHomeFolder.findFileByRelativePath(RVM_RUBIES_INSTALLATION_FOLDER);

        if (gemsetsRoot == null || rubiesRoot == null) return Collections.emptyMap();

        final Map<String, List<String>> result = new HashMap<String, List<String>>();

        for (VirtualFile gemsetEntry : gemsetsRoot.getChildren()) {
            if (!gemsetEntry.isDirectory()) continue;

            final String gemsetEntryName = gemsetEntry.getName();
            final int sepIndex = gemsetEntryName.indexOf(getGemsetSeparator());
            final String distName = sepIndex == -1 ? gemsetEntryName : gemsetEntryName.substring(0, sepIndex);
            final String gemsetName = sepIndex == -1 ? null : gemsetEntryName.substring(sepIndex + 1);

            if (rubiesRoot.findChild(distName) != null) {
                addGemsetToTable(gemsetName, distName, result);
            }
        }
        return result;
    }

    /**
     * Splits at the first ".rvm/rubies/" into at most two parts. E.g.
     * "/h/.rvm/rubies/ruby-x/bin/ruby" gives ("/h/.rvm/gems", "ruby-x"); a path without that part
     * gives null.
     */
    @Nullable
    private static Pair<String, String> getRVMGemsRootAndDistName(@NotNull String interpreterPath) {
        final String[] path2Name = interpreterPath.split(RVM_RUBIES_INSTALLATION_FOLDER + '/', 2);
        if (path2Name.length != 2) return null;

        final String rubyGemsRootFolder = path2Name[0] + RVM_DIR_NAME + '/' + GEMS_FOLDER_NAME;

        final String rest = path2Name[1];
        final String distName = rest.substring(0, rest.indexOf("/"));

        if (distName == null) {
            LOGGER.error("Unable to fetch ruby distributive name for: " + interpreterPath);
            return null;
        }
        return new Pair<String, String>(rubyGemsRootFolder, distName);
    }

    /**
     * Expects the layout <dist>/bin/<executable> and returns the <dist> folder name.
     */
    private static String getInterpreterDistName(VirtualFile rvmInterpreterExecutable) {
        return rvmInterpreterExecutable.getParent().getParent().getName();
    }

    /**
     * Creates a dist's list on first use, then appends; null gemset names are stored as they come.
     */
    private static void addGemsetToTable(String gemsetName, String distName,
            Map<String, List<String>> distName2Gemsets) {
        List<String> gemsetNameList = distName2Gemsets.get(distName);
        if (gemsetNameList == null) {
            gemsetNameList = new ArrayList<String>(1);
            distName2Gemsets.put(distName, gemsetNameList);
        }
        gemsetNameList.add(gemsetName);
    }

    /**
     * E.g. base "/h/.rvm/gems/ruby-x" with gemset "w" gives main "/h/.rvm/gems/ruby-x@w" and
     * global "/h/.rvm/gems/ruby-x@global"; a null gemset makes main the base itself. Null only
     * when the path is not under .rvm/rubies.
     */
    @Nullable
    public static Pair<String, String> getMainAndGlobalGemPaths(@NotNull String interpreterPath,
            @Nullable String gemsetName) {
        final String baseGemsPath = getBaseGemsPath(interpreterPath);
        if (baseGemsPath == null) return null;

        final String gemsetSeparator = getGemsetSeparator();

        final String mainGem = gemsetName == null ? baseGemsPath : baseGemsPath +
                gemsetSeparator + gemsetName;
        final String globalGem = baseGemsPath + gemsetSeparator + GLOBAL_GEMSET_NAME;

        return new Pair<String, String>(mainGem, globalGem);
    }

    /**
     * Read from the environment on every call, so all name splits and joins use the same current
     * separator.
     */
    public static String getGemsetSeparator() {
        if (SystemInfo.isUnix) {
            final String env = System.getenv(GEMSET_SEPARATOR_ENV_NAME);
            if (env != null) return env;
        }
        return DEFAULT_GEMSET_SEPARATOR;
    }

    /**
     * False when there is no SDK or its additional data is not Ruby SDK data.
     */
    public static boolean isGlobalGempathIgnored(@Nullable Sdk sdk) {
        if (sdk != null) {
            final SdkAdditionalData data = sdk.getSdkAdditionalData();

            if (data instanceof RubySdkAdditionalData) {
                return ((RubySdkAdditionalData) data).isRVMIngnoreGlobalGemset();
            }
        }
        return false;
    }

    /**
     * Returns at once when the flag is unchanged. Otherwise it stores the flag and soft-refreshes
     * the SDK's gem roots so the global gemset root is added or dropped.
     */
    public static void updateSdk(@Nullable Sdk sdk, boolean globalGemsetValue) {
        if (sdk == null) return;
        final boolean oldValue = isGlobalGempathIgnored(sdk);
        if (globalGemsetValue == oldValue) return;

        final SdkAdditionalData data = sdk.getSdkAdditionalData();

        if (data instanceof RubySdkAdditionalData) {
            ((RubySdkAdditionalData) data).setRVMIngnoreGlobalGemset(globalGemsetValue);
        }

        GemManager.getInstance().softRefreshRoots(sdk, GemUtil.buildGemUrlsForSDK(sdk));
    }

    /**
     * Gives the URL of the selected gemset's gems folder and then the global one, unless the SDK
     * ignores it. The linked set keeps that order and drops the second entry if it equals the
     * first. Needs an SDK whose home path lies under .rvm/rubies.
     */
    public static LinkedHashSet<String> determineGemRoots(Sdk sdk) {
        final LinkedHashSet<String> result = new LinkedHashSet<String>();

        final Pair<String, String> gemsets = getMainAndGlobalGemPaths(sdk.getHomePath(), getGemset(sdk));
        assert gemsets != null;

        result.add(VirtualFileUtil.constructLocalUrl(gemsets.first) + GEMS_PATH_SUFFIX);
        if (!isGlobalGempathIgnored(sdk)) {
            result.add(VirtualFileUtil.constructLocalUrl(gemsets.second) + GEMS_PATH_SUFFIX);
        }

        return result;
    }

    /**
     * Null-safe equality in which two nulls, both meaning the default gemset, count as equal.
     */
    public static boolean areGemsetsEqual(@Nullable String gemset1, @Nullable String gemset2) {
        return (gemset1 == null && gemset2 == null) || (gemset1 != null && gemset1.equals(gemset2));
    }

    /**
     * Each call registers one more listener. Only directory creation directly inside ~/.rvm/rubies
     * or ~/.rvm/gems triggers a refresh, and removeMissing is false, so this path only adds SDKs.
     */
    public static void attachRvmUpdaterOnVFSEvents() {
        VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileAdapter() {
            @Override
            public void fileCreated(VirtualFileEvent event) {
                final VirtualFile file = event.getFile();
                if (file.isDirectory()) {
                    final VirtualFile parentFile = file.getParent();
                    if (parentFile != null) {
                        final String parentFileName = parentFile.getName();
                        if ("rubies".equals(parentFileName) || "gems".equals(parentFileName)) {
                            if (!isRVMHomeFolder(parentFile.getParent())) return;

                            // do refresh
                            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                                @Override
                                public void run() {
                                    RVMSupportUtil.refreshRVMSdks(false);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * True only for a folder named .rvm whose parent is the user's home folder.
     */
    private static boolean isRVMHomeFolder(@Nullable VirtualFile folder) {
        return folder != null && RVM_DIR_NAME.equals(folder.getName()) && OSUtil.getUserHomeFolder()
                .equals(folder.getParent());
    }

    /**
     * Map key for RVM SDKs: a dist name plus a gemset name, either of which may be null. The
     * executable path is not kept, so two SDKs for the same dist and gemset share one key.
     */
    public static class RVMSdkInfo {
        private final String interpreterDistName;
        private final String gemsetName;

        public RVMSdkInfo(VirtualFile rvmInterpreterExecutable, @Nullable String gemsetName) {
            interpreterDistName = getInterpreterDistName(rvmInterpreterExecutable);
            this.gemsetName = gemsetName;
        }

        /**
         * Used when the SDK home file cannot be resolved and the dist name comes from parsing the
         * path string.
         */
        private RVMSdkInfo(@Nullable String interpreterDistName, @Nullable String gemsetName) {
            this.interpreterDistName = interpreterDistName;
            this.gemsetName = gemsetName;
        }

        /**
         * equals and hashCode cover the same two nullable fields, which keeps them consistent for
         * use as HashMap keys.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RVMSdkInfo)) return false;

            RVMSdkInfo info = (RVMSdkInfo) o;

            if (gemsetName != null ? !gemsetName.equals(info.gemsetName) : info.gemsetName != null) return false;
            if (interpreterDistName != null ? !interpreterDistName.equals(info.interpreterDistName)
                                            : info.interpreterDistName != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = interpreterDistName != null ? interpreterDistName.hashCode() : 0;
            result = 31 * result + (gemsetName != null ? gemsetName.hashCode() : 0);
            return result;
        }
    }
}
