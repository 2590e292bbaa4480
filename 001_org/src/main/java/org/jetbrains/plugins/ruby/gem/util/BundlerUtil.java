/*
 * Finds Bundler artifacts for a module or SDK: the Gemfile and the .bundle/config file in the
 * module's content roots, the bundler gem's bundler.rb script, the per-user gem folder under the
 * home .bundle directory, and the gem folder named by BUNDLE_PATH in the config. It also tells
 * whether a Ruby call resolves to a method two containers below something named bundler, and finds
 * the gemspec in a gem folder. Content-root searches look only at the direct children of each
 * root.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

/**
 * SDK related bundler utils.
 */
public class BundlerUtil {
    public static final String BUNDLER = "bundler";
    public static final String GEMFILE = "gemfile";

    private static final String bundleDirName = ".bundle";
    /**
     * Captures everything after 'BUNDLE_PATH:' on a line; MULTILINE lets ^ and $ match at each
     * line of the config text.
     */
    private static final Pattern bundlePathPattern =
        Pattern.compile("^\\s*BUNDLE_PATH:\\s*(.*)$", Pattern.MULTILINE);

    private BundlerUtil() {
    }

    @Nullable
    public static RFile getBundlerFile(final Module module) {
        // Roots are searched in order, and the first Gemfile whose PSI is a Ruby file wins.
        for (final VirtualFile dir : ModuleRootManager.getInstance(module).getContentRoots()) {
            for (final VirtualFile file : dir.getChildren()) {
                if (isBundlerGemfile(file)) {
                    final PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);
                    if (psiFile instanceof RFile) return (RFile)psiFile;
                }
            }
        }
        return null;
    }

    @Nullable
    public static VirtualFile getConfigFile(final Module module) {
        for (final VirtualFile dir : ModuleRootManager.getInstance(module).getContentRoots()) {
            for (final VirtualFile file : dir.getChildren()) {
                // Returns at the first .bundle entry even if it has no config child, so later
                // roots are not searched.
                if (bundleDirName.equals(file.getName())) return file.findChild("config");
            }
        }
        return null;
    }

    public static boolean isBundlerGemfile(@Nullable final VirtualFile file) {
        // Case is ignored, so both Gemfile and gemfile match.
        return file != null && GEMFILE.equalsIgnoreCase(file.getName());
    }

    public static void addBundlerScript(final List<VirtualFile> scripts,
                                        final Module module) {
        final GemInfo gem = GemSearchUtil.findGem(module, BUNDLER);
        // The script is looked up in the gem's lib folder; if the gem, that folder or bundler.rb
        // is missing, the list is left unchanged.
        final VirtualFile binFolder = gem != null ? gem.getLibFolder() : null;
        final VirtualFile bundlerScript = binFolder != null ? binFolder.findChild("bundler.rb") : null;
        if (bundlerScript != null) scripts.add(bundlerScript);
    }

    public static boolean isBundlerCall(final RCall call) {
        final PsiElement possiblePsiCommand = call.getPossiblePsiCommand();
        final PsiReference[] references = possiblePsiCommand != null ? possiblePsiCommand.getReferences() : null;
        if (references == null) return false;

        // The first reference that resolves to a Ruby method decides the result, even if a later
        // reference would match.
        for (final PsiReference ref : references) {
            final PsiElement resolve = ref.resolve();
            if (resolve instanceof RMethod) {
                final RContainer container = ((RMethod)resolve).getParentContainer();
                final RContainer grandParent = container != null ? container.getParentContainer() : null;
                // True when the container of the method's container is named bundler, in any
                // letter case.
                return grandParent != null && BUNDLER.equalsIgnoreCase(grandParent.getName());
            }
        }
        return false;
    }

    @Nullable
    private static String[] listBundlerGemfiles(final String basePath) {
        final File baseDir = new File(basePath);
        if (!baseDir.exists()) return null;

        return baseDir.list(new FilenameFilter() {
            public boolean accept(final File dir, final String name) {
                return GEMFILE.equalsIgnoreCase(name);
            }
        });
    }

    @Nullable
    public static VirtualFile getGitGemSpec(final VirtualFile gemFolder) {
        if (gemFolder == null) return null;

        final String name = gemFolder.getName();
        // The text before the second-to-last hyphen is taken as the gem name; e.g. rails-abc-def
        // gives lastHyphen 9 and prevLastHyphen 5, so rails.gemspec is looked up. Names with fewer
        // than two hyphens return null.
        final int lastHyphen = name.lastIndexOf('-');
        final int prevLastHyphen = name.lastIndexOf('-', lastHyphen - 1);
        if (prevLastHyphen < 0) return null;

        final String gemName = name.substring(0, prevLastHyphen);
        return gemFolder.findChild(gemName + ".gemspec");
    }

    /**
     * Adds the bundler install path under the user home, so gems from this path can be found.
     */
    public static void addBundlerPath(final Sdk sdk, final Set<String> urlSet) {
        final String path = SystemProperties.getUserHome();
        final VirtualFile userHome = VirtualFileManager.getInstance().findFileByUrl(VfsUtil.pathToUrl(path));
        if (userHome == null) return;
        // Synchronous, non-recursive refresh so that a .bundle folder created after startup is
        // seen.
        userHome.refresh(false, false);

        final VirtualFile bundlerFolder = userHome.findChild(bundleDirName);
        if (bundlerFolder == null) return;
        bundlerFolder.refresh(false, false);

        final VirtualFile interpreterFolder = bundlerFolder.findChild(JRubySdkType.isJRubySDK(sdk) ? "jruby" : "ruby");
        if (interpreterFolder == null || !interpreterFolder.isDirectory()) return;

        final boolean ruby19 = RubySdkType.isRuby19(sdk);
        // Builds a URL such as <home>/.bundle/ruby/1.9/bundler/gems; any SDK not reported as 1.9
        // gets 1.8. The folders below the interpreter folder are not checked for existence.
        urlSet.add(new StringBuilder(interpreterFolder.getUrl()).append('/').append(ruby19 ? "1.9" : "1.8").
                append('/').append(BUNDLER).append('/').append("gems").toString());
    }

    @Nullable
    public static VirtualFile getBundlerGemsDirFromConfig(final Module module) {
        final VirtualFile configFile = BundlerUtil.getConfigFile(module);
        if (configFile == null) return null;
        try {
            final String content = VfsUtil.loadText(configFile);
            final Matcher matcher = bundlePathPattern.matcher(content);
            if (!matcher.find()) return null;
            final String bundlePath = matcher.group(1);
            // The path is resolved from the parent of the .bundle folder, which is the content
            // root; a path that does not exist there yields null.
            return configFile.getParent().getParent().findFileByRelativePath(bundlePath);
        }
        catch (IOException ioe) {
            return null;
        }
    }
}
