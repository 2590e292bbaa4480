/*
 * When a project opens on a Unix system, each Ruby-enabled module is checked for an .rvmrc file in
 * its content roots. The first "rvm <ref>[separator<gemset>]" command in that file is parsed into
 * an SDK reference and an optional gem set. That pair is matched first against the table of
 * installed RVM dists and their gem sets, then against the configured Ruby SDKs whose home lies
 * under .rvm/rubies/<dist>/bin. A match replaces the project SDK in RubyMine or the module SDK
 * elsewhere, inside a write action, and a balloon reports it. An unmatched reference produces a
 * warning balloon and a log entry instead.
 */
package org.jetbrains.plugins.ruby.rvm;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkPatcher;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.utils.BundleUtil;

public class RVMSdkConfigurator implements ProjectComponent {
    private static final String componentName = "RVMSdkConfigurator";

    private final Project project;

    private static final Logger log = Logger.getInstance(RVMSdkConfigurator.class.getName());
    /**
     * Group id shared by the "cannot find SDK" warning and the "SDK changed" balloon.
     */
    private static final String notificationGroupId = "RVM Support";


    public RVMSdkConfigurator(Project project, ModuleManager moduleManager, RubySdkPatcher patcher) {
        this.project = project;
    }


    public void projectOpened() {
        // RVM setup is only attempted on Unix systems; elsewhere no .rvmrc is read and no SDK
        // changes.
        if (!SystemInfo.isUnix) {
            return;
        }
        final Module[] rubyModules = RModuleUtil.getAllModulesWithRubySupport(project);

        if (rubyModules.length == 0) {
            return;
        }

        // The lazy value builds the dist-to-gem-sets table at most once per call, and only on the
        // first getValue, which happens only after some module is found to have an .rvmrc.
        final NotNullLazyValue<Map<String, List<String>>> gemSetsTable = new NotNullLazyValue<Map<String, List<String>>>() {
            @NotNull
            @Override
            protected Map<String, List<String>> compute() {
                return RVMSupportUtil.getInterpreterDistName2GemSetsTable();
            }
        };

        for (Module module : rubyModules) {
            final VirtualFile rvmrc = findRvmrcFile(module);
            // The null check comes first so the table is never built for modules without an
            // .rvmrc; an empty table means no RVM dists are known and the module is left alone.
            if (rvmrc != null && !gemSetsTable.getValue().isEmpty()) {
                final Pair<String, String> sdkRefGemSetPair = readSdkRefAndGemset(rvmrc);
                if (sdkRefGemSetPair != null) {
                    final String sdkRef = sdkRefGemSetPair.getFirst();
                    final String gemSetName = sdkRefGemSetPair.getSecond();
                    final String rvmSdkDist = determineSuitableRVMSdkDist(sdkRef, gemSetName, gemSetsTable.getValue());
                    if (rvmSdkDist == null) {
                        final String gemSetSep = RVMSupportUtil.getGemsetSeparator();
                        // Rebuilds the reference as the user wrote it for the message, e.g.
                        // "ruby-1.9.1-p243" plus separator plus "foo", or just the ref when no gem
                        // set was given.
                        final String sdkId = sdkRef + (gemSetName == null ? "" : gemSetSep + gemSetName);
                        Notifications.Bus.notify(new Notification(notificationGroupId,
                                RBundle.message("rvm.rvmrc.project.notifications.title"),
                                RBundle.message("rvm.rvmrc.project.cannot.find.sdk.message", sdkId),
                                NotificationType.WARNING
                        ), NotificationDisplayType.BALLOON, project);
                        log.warn("Cannot find RVM '" + sdkId + "' sdk");
                    } else {
                        // A matching dist is not enough: a configured SDK with that dist's home
                        // and an equal gem set must also exist, otherwise only a log warning is
                        // written.
                        final Sdk rvmSdk = findSdk(rvmSdkDist, gemSetName);
                        if (rvmSdk != null) {
                            updateModuleSdk(rvmSdk, module);
                        } else {
                            log.warn("Cannot find RVM sdk for dist: " + rvmSdkDist);
                        }
                    }
                }
            }
        }

    }

    public void projectClosed() {
    }


    @NotNull
    public String getComponentName() {
        return componentName;
    }

    public void initComponent() {
    }

    public void disposeComponent() {
    }

    /**
     * "ruby-1.9.1-p243@foo" ~ "ruby-1.9.1-p243"/Pair("1.9.1-p243", "foo")
     *
     *
     * @param sdkRef SDK ref (for example: "ruby-1.9.1-p243")
     * @param gemSetName gem set name (for example: "foo")
     * @param gemSetsTable map with all available RVM sdk dist as keys and list of gem sets as values
     * @return a key from specified table that can be matched to "ruby-1.9.1-p243@foo",
     *         null by default
     */
    @Nullable
    public static String determineSuitableRVMSdkDist(@NotNull final String sdkRef, @Nullable final String gemSetName, @NotNull final Map<String, List<String>> gemSetsTable) {
        // Returns the first dist in map iteration order whose name matches the ref and whose gem
        // set list holds a gem set equal per areGemsetsEqual, so when several dists qualify the
        // map's order decides.
        for (Map.Entry<String, List<String>> dist2GemSets : gemSetsTable.entrySet()) {
            final String dist = dist2GemSets.getKey();
            if (sdkRefMatches(sdkRef, dist)) {
                for (String gemSet : dist2GemSets.getValue()) {
                    if (RVMSupportUtil.areGemsetsEqual(gemSetName, gemSet)) {
                        return dist;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private VirtualFile findRvmrcFile(@NotNull Module module) {
        // Roots are tried in order and the first one with a direct child named .rvmrc wins;
        // subdirectories are not searched.
        final VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
        for (VirtualFile contentRoot : contentRoots) {
            final VirtualFile rvmrc = contentRoot.findChild(".rvmrc");
            if (rvmrc != null) {
                return rvmrc;
            }
        }
        return null;
    }

    @Nullable
    private Sdk findSdk(@NotNull final String rvmSdkDist, @Nullable final String gemSetName) {
        // Matching is by substring of the home path, e.g. dist "ruby-1.9.1-p243" matches
        // "~/.rvm/rubies/ruby-1.9.1-p243/bin/ruby"; the trailing "/bin" keeps dist "ruby-1.9.1"
        // from matching the "ruby-1.9.1-p243" directory.
        final String rvmSdkHomeDirStart = ".rvm/rubies/" + rvmSdkDist + "/bin";

        // The first valid Ruby SDK, in the order returned, with that home and an equal gem set is
        // used.
        for (Sdk sdk : RubySdkType.getAllValidRubySdks()) {
            if (sdk.getHomePath().contains(rvmSdkHomeDirStart) && RVMSupportUtil.areGemsetsEqual(gemSetName, RVMSupportUtil.getGemset(sdk))) {
                return sdk;
            }
        }

        return null;
    }

    @Nullable
    public static Pair<String, String> readSdkRefAndGemset(@NotNull final VirtualFile rvmrc) {
        String rvmrcContent;
        try {
            // A read failure is logged and handled like a file with no rvm command, so the module
            // keeps its SDK.
            rvmrcContent = VfsUtil.loadText(rvmrc);
        } catch (IOException e) {
            log.warn(e);
            return null;
        }

        final String gemSetSep = RVMSupportUtil.getGemsetSeparator();

        if (!StringUtil.isEmpty(rvmrcContent)) {
            // the regexp has the following part:
            //    \s*rvm\s+(\S*)?(\s|$)
            // because the command can be written different ways:
            //  "rvm foo" (a space)
            //  "  rvm   foo" (extra spaces)
            //  "rvm foo # comment" (a comment)
            //  "rvm foo 2> /dev/null" (redirecting output)
            //  "rvm foo\n" (a line break)
            //  "rvm foo"(EOF)

            final Pattern pattern = Pattern.compile("(^|.*\\n)\\s*rvm\\s+(\\S*)?(\\s|$)");
            // Group 1 lets the match start at the beginning of the text or after a newline, so
            // "rvm" must be the first word on a line; group 2 is the following run of
            // non-whitespace. With find, the leftmost match wins, so an earlier rvm line beats
            // later ones.
            final Matcher matcher = pattern.matcher(rvmrcContent);
            if (matcher.find()) {
                // group 0 - regexp whole expression
                // group 1 - line start stuff
                final String rvm_and_sdk_version_and_gemset_string = matcher.group(2);
                // Splits at the first separator: if the separator is "@", "ruby-1.9.1-p243@foo"
                // gives ref "ruby-1.9.1-p243" and gem set "foo"; with no separator the gem set is
                // null.
                final int gemSetSepIndx = rvm_and_sdk_version_and_gemset_string.indexOf(gemSetSep);
                final String sdkRef = gemSetSepIndx > -1 ? rvm_and_sdk_version_and_gemset_string.substring(0, gemSetSepIndx) : rvm_and_sdk_version_and_gemset_string;
                final String gemSetName = gemSetSepIndx > -1 ? rvm_and_sdk_version_and_gemset_string.substring(gemSetSepIndx + gemSetSep.length()) : null;
                // An empty ref, as from "rvm @foo" with "@" as separator, yields null so the
                // module's SDK is not touched.
                if (StringUtil.isEmpty(sdkRef)) {
                    return null;
                }
                return new Pair<String, String>(sdkRef, gemSetName);
            }
        }
        return null;
    }

    public static boolean sdkRefMatches(final String sdkRef, final String rvmSdkDist) {
        // A plain prefix test comes first, so "ruby-1.9" matches "ruby-1.9.1-p243"; bare versions
        // fall through to the interpreter-specific prefixes below, and any other bare version such
        // as "2.1" matches nothing.
        if (rvmSdkDist.startsWith(sdkRef)) {
            return true;
        } else if (sdkRef.startsWith("1.3") || sdkRef.startsWith("1.4") || sdkRef.startsWith("1.5") || sdkRef.startsWith("1.6")) {
            // '1.6.3' resolves to 'jruby-1.6.3'
            // examples:
            // - "1.6.3" <-> "jruby-1.6.3"
            // - "1.6.3" <-> "jruby-1.6.3-rc1"
            // - "1.6.3" <-> !"ruby-1.6.3"
            // - "1.6.3" <-> !"jruby-1.6.0"
            return rvmSdkDist.startsWith("jruby-" + sdkRef);
        } else if (sdkRef.startsWith("1.8") || sdkRef.startsWith("1.9") || sdkRef.startsWith("2.0")) {
            // '1.9.3' resolves to 'ruby-1.9.3'
            // examples:
            // - "1.9.1" <-> "ruby-1.9.1-p243"
            return rvmSdkDist.startsWith("ruby-" + sdkRef);
        }
        return false;
    }

    private void updateModuleSdk(@NotNull final Sdk sdk, @NotNull final Module module) {
        // Set only when the current SDK is a different object, so the balloon appears only on a
        // real change.
        boolean changed = false;
        final boolean isRubyMine = BundleUtil.isInRubyMine();

        // In RubyMine the project-level SDK is replaced instead of the module's own root model.
        if (isRubyMine) {
            final ProjectRootManager rootManager = ProjectRootManager.getInstance(project);
            if (rootManager.getProjectJdk() != sdk) {
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    public void run() {
                        rootManager.setProjectJdk(sdk);
                    }
                });
                changed = true;
            }
        } else {
            final ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
            if (moduleRootManager.getSdk() != sdk) {
                // The modifiable model is edited here but committed inside a write action, since
                // committing root changes needs write access.
                final ModifiableRootModel model = moduleRootManager.getModifiableModel();
                model.setSdk(sdk);
                ApplicationManager.getApplication().runWriteAction(new Runnable() {
                    public void run() {
                        model.commit();
                    }
                });
                changed = true;
            }
        }

        if (changed) {
            // Names the project in RubyMine and the module otherwise, matching which SDK was
            // replaced.
            final String type = isRubyMine ? project.getName() : module.getName();            
            Notifications.Bus.notify(new Notification(notificationGroupId,
                    RBundle.message("rvm.rvmrc.project.notifications.title"),
                    RBundle.message("rvm.rvmrc.project.sdk.changed.message", type, sdk.getName()),
                    NotificationType.INFORMATION
            ), NotificationDisplayType.BALLOON, project);
        }
    }

}
