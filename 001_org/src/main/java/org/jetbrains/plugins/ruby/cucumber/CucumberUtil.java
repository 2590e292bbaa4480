/*
 * Static helpers for Cucumber support that detect step-definition Ruby files, decide whether
 * Cucumber is enabled or installed at a supported version, locate the cucumber executable, build
 * generator arguments and find the scenario that encloses a PSI element. The enablement and
 * installation checks both pass through checkIfVersionIsSupported, which compares against
 * getMinimalSupportedVersion. Executable lookup tries the Rails app script first and falls back to
 * the gem executable of an SDK. The class keeps no state, and every helper can be called in any
 * order.
 */
package org.jetbrains.plugins.ruby.cucumber;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinScenario;
import org.jetbrains.plugins.ruby.cucumber.psi.GherkinStepsHolder;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.GemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

public class CucumberUtil {
    /**
     * The constructor is private because the class is only a holder for static members.
     */
    private CucumberUtil() {
    }

    @NonNls public static final String CUCUMBER_RAILS_SCRIPT_NAME = "cucumber";
    @NonNls public static final String CUCUMBER_GEM_NAME = "cucumber";
    @NonNls public static final String[] CUCUMBER_GEM_NAMES = new String[]{"cucumber"};
    @NonNls public static final String CUCUMBER_GEM_EXECUTABLE = "cucumber";
    @NonNls public static final String CUCUMBER_OPTS_ENV_KEY = "CUCUMBER_OPTS";
    @NonNls public static final String INIT_GENERATOR_NAME = "cucumber";
    @NonNls public static final String FEATURE_GENERATOR_NAME = "feature";
    @NonNls private static final String CUCUMBER_NAME = "cucumber";
    @NonNls public static final String STEP_DEFINITIONS_DIR_NAME = "step_definitions";
    @NonNls public static final String STEP_DEFINITIONS_DIR_RELATIVE_PATH = "features/" + STEP_DEFINITIONS_DIR_NAME;
    /**
     * Passed together with CUCUMBER_GEM_NAMES in isCucumberSupportEnabled, so a Rails plugin of
     * this name can also turn support on.
     */
    private static final String[] CUCUMBER_RAILS_PLUGIN_NAMES = new String[]{"cucumber"};

    public static boolean isCucumberScriptSupportInstalledInRailsProject(@NotNull String railsAppHomeDirPath) {
        return getRailsCucumberScriptExecutablePath(railsAppHomeDirPath) != null;
    }

    @Nullable
    private static String getRailsCucumberScriptExecutablePath(@NotNull String railsAppHomeDirPath) {
        return RailsUtil.getRailsScriptExecutablePath(railsAppHomeDirPath, CUCUMBER_RAILS_SCRIPT_NAME);
    }

    /**
     * Checks whether the specified argument can be considered as a file that is located under
     * the "step_definitions" directory.
     *
     * @param virtualFile The file to check.
     * @return {@code true} if the specified parameter can be considered as a step definitions file.
     */
    public static boolean isStepDefinitionLikeFile(@Nullable VirtualFile virtualFile) {
        // A null or non-Ruby file fails here before the ancestor walk, so a feature file inside
        // step_definitions is not treated as a step definition.
        if (virtualFile == null || !RubyVirtualFileScanner.isRubyFile(virtualFile)) {
            return false;
        }

        return isFileUnderStepDefinitionsRoot(virtualFile);
    }

    public static boolean isFileUnderStepDefinitionsRoot(@NotNull VirtualFile file) {
        VirtualFile parent = file.getParent();

        // Only ancestors are checked, never the file's own name, and the walk goes up to the
        // filesystem root. A match can be at any depth, so features/step_definitions/web/nav.rb
        // matches through its grandparent.
        while (parent != null) {
            if (STEP_DEFINITIONS_DIR_NAME.equals(parent.getName())) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public static boolean isCucumberSupportEnabled(@NotNull Module module) {
        boolean enabled = GemUtil.isGemOrRailsPluginSupportEnabled(module, CUCUMBER_GEM_NAMES, CUCUMBER_RAILS_PLUGIN_NAMES);

        // If support is enabled and the gem is found, the version decides the result. If support
        // is enabled but no gem is found, for example through the Rails plugin only, the result
        // stays true. A disabled module returns false without any gem lookup.
        if (enabled) {
            final GemInfo gemInfo = GemSearchUtil.findGem(module, CUCUMBER_GEM_NAME);
            if (gemInfo != null) {
                return checkIfVersionIsSupported(gemInfo.getVersion());
            }
        }

        return enabled;
    }

    public static boolean isCucumberGemInstalledIn(@NotNull Sdk sdk) {
        final GemInfo info = GemSearchUtil.findGem(sdk, CUCUMBER_GEM_NAME);
        if (info != null) {
            return checkIfVersionIsSupported(info.getVersion());
        }
        return false;
    }

    /**
     * This is the null-tolerant form of isCucumberGemInstalledIn: a null SDK gives false instead
     * of a lookup.
     */
    public static boolean isSupportedCucumberGemInstalled(@Nullable Sdk sdk) {
        final GemInfo cucumberInfo = sdk == null ? null : GemSearchUtil.findGem(sdk, CUCUMBER_GEM_NAME);
        return cucumberInfo != null && checkIfVersionIsSupported(cucumberInfo.getVersion());
    }

    public static boolean checkIfVersionIsSupported(String version) {
        // A comparison result of zero passes, so the minimal version "0.3.7" counts as supported.
        return VersionComparatorUtil.compare(version, getMinimalSupportedVersion()) >= 0;
    }

    /**
     * @return the minimal supported Cucumber gem version
     */
    public static String getMinimalSupportedVersion() {
        return "0.3.7";
    }

    @Nullable
    public static String determinePreferredCucumberExecutablePath(@Nullable Module module,
                                                                  @Nullable Sdk sdk) {
        // A Rails cucumber script in the app home takes priority over any gem executable, even
        // when an SDK is passed in.
        if (module != null && RailsFacetUtil.hasRailsSupport(module)) {
            final String railsAppHomeDirPath = RailsFacetUtil.getRailsAppHomeDirPath(module);
            assert railsAppHomeDirPath != null;

            String railsCucumberExecutablePath = getRailsCucumberScriptExecutablePath(railsAppHomeDirPath);
            if (railsCucumberExecutablePath != null) {
                return railsCucumberExecutablePath;
            }
        }

        // An explicit SDK is used before the module's Ruby SDK. With neither one available, the
        // result is null.
        final Sdk preferredSdk = sdk != null ? sdk : (module != null ? RubySdkType.findRubySdkForModule(module) : null);
        return preferredSdk != null ? getCucumberGemExecutablePath(module, preferredSdk) : null;
    }

    @Nullable
    private static String getCucumberGemExecutablePath(@Nullable Module module,
                                                       @NotNull Sdk sdk) {
        return GemUtil.getGemExecutableRubyScriptPath(module, sdk, CUCUMBER_GEM_NAME, CUCUMBER_GEM_EXECUTABLE);
    }

    /**
     * Returns false when support is already enabled, so a true result only comes from
     * GemUtil.addGemSupport. CucumberGemAttacher.attach returns this value directly.
     */
    public static boolean addCucumberSupport(Module module) {
        if (CucumberUtil.isCucumberSupportEnabled(module)) {
            return false;
        }
        return GemUtil.addGemSupport(module, CUCUMBER_GEM_NAME);
    }

    public static void setRailsDefaultTestEnvironment(@NotNull AbstractRubyRunConfiguration configuration,
                                                      @Nullable Module module) {
        // CUCUMBER_NAME is passed as the environment name for the Rails test setup of the
        // configuration.
        RunConfigurationUtil.setRailsTestEnvironment(configuration, module, CUCUMBER_NAME);
    }

    public static final String GENERATOR_SPORK_OPTION = "--spork";
    public static final String GENERATOR_RSPEC_OPTION = "--rspec";
    public static final String GENERATOR_TESTUNIT_OPTION = "--testunit";
    public static final String CUCUMBER_COLOR_MODE_OPTION = "--color";

    /**
     * Exactly one framework option is always written, with spork appended after it. For example,
     * (true, true) gives "--rspec --spork" and (false, false) gives "--testunit".
     */
    public static String getArguments(boolean rspecUsed, boolean sporkUsed) {
        StringBuilder args = new StringBuilder();
        args.append(rspecUsed ? GENERATOR_RSPEC_OPTION : GENERATOR_TESTUNIT_OPTION);
        if (sporkUsed) {
            args.append(' ').append(GENERATOR_SPORK_OPTION);
        }
        return args.toString();
    }

    public static boolean isInScenarioScope(@NotNull final PsiElement element) {
        return determineCurrentScenarioName(element) != null;
    }

    @Nullable
    public static String determineCurrentScenarioName(@NotNull final PsiElement element) {
        // The non-strict search also accepts the element itself, so an element that is a steps
        // holder resolves to itself.
        final GherkinStepsHolder rootHolder =
                PsiTreeUtil.getNonStrictParentOfType(element, GherkinStepsHolder.class);
        if (rootHolder == null) return null;

        // A background gives null, so its steps are outside scenario scope for isInScenarioScope.
        // A holder whose getScenarioName returns null also gives null.
        return rootHolder instanceof GherkinScenario && ((GherkinScenario) rootHolder).isBackground() ?
                null : rootHolder.getScenarioName();
    }
}
