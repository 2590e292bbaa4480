/*
 * Defines a Test::Unit run configuration for Ruby: it holds the settings that pick what to run (a
 * folder plus file mask, a script, a class in a script, or one test method), checks them, and
 * builds the launch state. getState first calls validateConfiguration(true), then creates an
 * RTestUnitRunCommandLineState from this configuration. validateConfiguration checks the SDK and
 * working directory first, then the selected test type, and finally test-unit support, so the
 * first failing check decides the message shown. Settings are stored by the base class first and
 * then by the externalizer, and the string setters turn null into an empty string.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractTestRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;

public class RTestUnitRunConfiguration extends AbstractTestRunConfiguration<RTestUnitRunConfiguration> 
        implements RTestUnitRunConfigurationParams {
    /**
     * All string settings start empty, and their setters keep them non-null, so the trim() calls
     * in the validators never see null.
     */
    private String testsFolderPath = "";
    private String testScriptPath = "";
    private String testQualifiedClassName = "";
    private String testFileMask = "";
    private String testMethodName = "";
    private AbstractRubyRunConfiguration.TestType testType = AbstractRubyRunConfiguration.TestType.TEST_SCRIPT;
    /**
     * When true, validateTestMethod accepts a method name it could not resolve in the class,
     * instead of reporting it missing.
     */
    private boolean smartCheckDisabled;

    /**
     * Glob for files with the Ruby file type's default extension at any depth under the tests
     * folder.
     */
    public static final String DEFAULT_TESTS_SEARCH_MASK = "**/*." + RubyFileType.RUBY.getDefaultExtension(); 

    /**
     * Copies all seven settings through the interface, so any two implementations can exchange
     * settings; the copied strings still pass through each target's setters.
     */
    public static void copyParams(RTestUnitRunConfigurationParams source, RTestUnitRunConfigurationParams target) {
        target.setTestType(source.getTestType());
        target.setTestsFolderPath(source.getTestsFolderPath());
        target.setTestScriptPath(source.getTestScriptPath());
        target.setTestQualifiedClassName(source.getTestQualifiedClassName());
        target.setTestFileMask(source.getTestFileMask());
        target.setTestMethodName(source.getTestMethodName());
        target.setSmartCheckDisabled(source.isSmartCheckDisabled());
    }

    @Override
    protected String getSerializationId() {
        return "RTEST_RUN_CONFIG_SETTINGS_ID";
    }

    @Override
    protected RTestUnitRunConfiguration createInstance() {
        return new RTestUnitRunConfiguration(getProject(), getFactory(), getName());
    }

    public RTestUnitRunConfiguration(Project project, ConfigurationFactory factory, String name) {
        // The configuration gets a fresh RunConfigurationModule for the project; the log id is
        // registered, and the Ruby arguments are built from the sync-IO argument set.
        super(name, new RunConfigurationModule(project), factory);

        registerLog("RUBY_TESTUNIT");
        setRubyArgs(RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
    }

    @Override
    @NotNull
    protected SettingsEditor<RTestUnitRunConfiguration> createConfigurationEditor() {
        RTestUnitRunConfigurationEditor result = new RTestUnitRunConfigurationEditor(getProject(), this);

        assert result != null;
        return result;
    }

    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
        // An ExecutionException from validation is rethrown unchanged, while any other exception
        // is wrapped into one with the same message and cause, so callers only ever see
        // ExecutionException.
        try {
            validateConfiguration(true);
        } catch (ExecutionException e) {
            throw e;
        } catch (Exception e) {
            throw new ExecutionException(e.getMessage(), e);
        }
        return new RTestUnitRunCommandLineState(this, env);
    }

    @Override
    protected void validateConfiguration(boolean testRun) throws Exception {
        RunConfigurationUtil.inspectSDK(this, testRun);
        RunConfigurationUtil.inspectWorkingDirectory(false, this, testRun);

        switch (getTestType()) {
            case ALL_IN_FOLDER:
                validateTestsFolder(testRun);

                // A folder run needs both an existing directory and a non-empty mask; the mask is
                // checked only for emptiness, not trimmed.
                if (StringUtil.isEmpty(getTestFileMask())) {
                    RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.no.mask"), testRun);
                }
                break;
            case TEST_CLASS:
                validateTestClass(testRun);
                break;
            // The class is checked first, and that check also validates the script, so
            // validateTestMethod can assume the script file and class both resolve.
            case TEST_METHOD:
                validateTestClass(testRun);
                validateTestMethod(testRun);
                break;
            case TEST_SCRIPT:
                validateTestScript(testRun);
                break;
        }

        validateTestUnitSupport(testRun);
    }

    private void validateTestUnitSupport(boolean testRun) throws Exception {
        Module module = getModule();
        Sdk sdk = getSdk();
        // The check is skipped when either the module or the SDK is missing.
        if (module != null && sdk != null && !TestUnitUtil.isTestUnitSupportEnabled(module, sdk)) {
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.ruby19.isnt.attached"), testRun);
        }
    }

    private void validateTestScript(boolean testRun) throws Exception {
        final String testScript = getTestScriptPath().trim();
        final VirtualFile scriptFile = LocalFileSystem.getInstance().findFileByPath(testScript);

        // Empty paths, unresolved paths and files that don't exist all give the same message; the
        // directory check below depends on the call above having thrown when scriptFile is null.
        if (StringUtil.isEmpty(testScript) || scriptFile == null || !scriptFile.exists()) {
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.script.not.exists"), testRun);
        }
        if (scriptFile.isDirectory()) {
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.script.is.dir"), testRun);
        }
    }

    /**
     * A method is accepted in this order: a Shoulda-style name must match a Shoulda closure; any
     * other name containing a space is accepted as it is; otherwise it must be a method of the
     * class or a valid test-unit closure. For example, "test_sum" is looked up with RContainerUtil
     * first and then with TestUnitUtil; if both fail, it passes only when the smart check is
     * disabled.
     */
    private void validateTestMethod(boolean testRun) throws Exception {
        final String methodName = getTestMethodName().trim();

        if (StringUtil.isEmpty(methodName)) {
            reportMissingTestMethod(testRun);
            return;
        }

        final String qualifiedClassName = getTestQualifiedClassName().trim();
        final VirtualFile scriptFile = LocalFileSystem.getInstance().findFileByPath(getTestScriptPath().trim());
        assert scriptFile != null;

        // Matches the trimmed class name against the trimmed script path; both were resolved by
        // validateTestClass earlier.
        final RClass rClass = findClassByFqn(scriptFile, qualifiedClassName);
        assert rClass != null;

        final Module module = getModule();

        // Without a module, Shoulda-style names get the Shoulda lookup whether or not support is
        // enabled. A failed Shoulda lookup does not fall back to the other branches.
        if (ShouldaUtil.isShouldaTestMethodName(methodName)
                && (module == null || ShouldaUtil.isShouldaSupportEnabled(module))) {
            if (ShouldaUtil.findValidTestClosure(methodName, rClass, true, true) != null) {
                return;
            }
        } else if (methodName.indexOf(' ') != -1) {
            return; 
        } else if (RContainerUtil.getMethodByName(rClass, methodName) != null) {
            return;
        } else if (TestUnitUtil.findValidTestClosure(methodName, rClass, true) != null) {
            return;
        }

        // This is reached only after every lookup above has failed, so disabling the smart check
        // changes the outcome just for unresolved names.
        if (isSmartCheckDisabled()) { 
            return;
        }

        // An empty method name and an unresolved method name produce the same error.
        reportMissingTestMethod(testRun);
    }

    private void reportMissingTestMethod(boolean testRun) throws Exception {
        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.method.not.exists"), testRun);
    }

    /**
     * The class name and the script path must both be non-empty, and the class must resolve in
     * that script; every other outcome falls through to the class-not-exists error. An empty
     * script path therefore reports a missing class, not a missing script.
     */
    private void validateTestClass(boolean testRun) throws Exception {
        final String testClass = getTestQualifiedClassName().trim();
        if (!StringUtil.isEmpty(testClass)) {
            String testScript = getTestScriptPath().trim();
            if (!StringUtil.isEmpty(testScript)) {
                validateTestScript(testRun);
                final VirtualFile scriptFile = LocalFileSystem.getInstance().findFileByPath(testScript);
                // validateTestScript has already thrown when the path does not resolve, so this
                // lookup of the same trimmed path finds a file.
                assert scriptFile != null;
                RClass rClass = findClassByFqn(scriptFile, testClass);
                if (rClass != null) {
                    return;
                }
            }
        }

        RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.class.not.exists"), testRun);
    }

    @Nullable
    private RClass findClassByFqn(@NotNull VirtualFile scriptFile, @NotNull String qualifiedClassName) {
        RClass rClass = null;
        PsiFile psiFile = PsiManager.getInstance(getProject()).findFile(scriptFile);
        if (psiFile instanceof RFile) {
            final List<String> elementsOfQualifiedName = SymbolUtil.qualifiedNameToPath(qualifiedClassName);
            final String shortName = elementsOfQualifiedName.get(elementsOfQualifiedName.size() - 1);

            for (RClass currentClass : RContainerUtil.getTopLevelClasses((RFile) psiFile)) {
                if (shortName.equals(currentClass.getName())) {
                    rClass = currentClass;
                    break;
                }
            }
        }
        return rClass;
    }

    private void validateTestsFolder(boolean testRun) throws Exception {
        final String dir = getTestsFolderPath().trim();
        // The path goes through java.io.File and not the virtual file system; an empty path gives
        // a File that does not exist, so it is reported as a missing folder.
        final File testFolder = new File(dir);

        if (!testFolder.exists()) {
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.folder.not.exists"), testRun);
        }
        // Reached only when the folder exists, so an existing regular file gets the
        // not-a-directory message.
        if (!testFolder.isDirectory()) {
            RunConfigurationUtil.throwExecutionOrRuntimeException(RBundle.message("run.configuration.test.folder.not.dir"), testRun);
        }
    }

    public String getTestsFolderPath() {
        return testsFolderPath;
    }

    public String getTestScriptPath() {
        return testScriptPath;
    }

    public String getTestMethodName() {
        return testMethodName;
    }

    public AbstractRubyRunConfiguration.TestType getTestType() {
        return testType;
    }

    public String getTestQualifiedClassName() {
        return testQualifiedClassName;
    }

    public String getTestFileMask() {
        return testFileMask;
    }

    public void setTestsFolderPath(String testsFolderPath) {
        // Like the other string setters, this maps null to an empty string so the getters never
        // return null.
        this.testsFolderPath = StringUtil.notNullize(testsFolderPath);
    }

    public void setTestScriptPath(String testScriptPath) {
        this.testScriptPath = StringUtil.notNullize(testScriptPath);
    }

    public void setTestMethodName(@Nullable String testMethodName) {
        this.testMethodName = StringUtil.notNullize(testMethodName);
    }

    public void setTestType(@NotNull AbstractRubyRunConfiguration.TestType testType) {
        // Unlike the string setters, the type is stored as given with no null handling, and the
        // switch in validateConfiguration reads it directly.
        this.testType = testType;
    }

    public void setTestQualifiedClassName(@Nullable String testQualifiedClassName) {
        this.testQualifiedClassName = StringUtil.notNullize(testQualifiedClassName);
    }

    public void setTestFileMask(String testFileMask) {
        this.testFileMask = StringUtil.notNullize(testFileMask);
    }

    @Override
    public void readExternal(Element element) throws InvalidDataException {
        // Base settings are read before the test-specific ones; writeExternal keeps the same
        // order, so both sides use the same element layout.
        super.readExternal(element);
        RTestUnitRunConfigurationExternalizer.getInstance().readExternal(this, element);
    }

    @Override
    public void writeExternal(Element element) throws WriteExternalException {
        super.writeExternal(element);
        RTestUnitRunConfigurationExternalizer.getInstance().writeExternal(this, element);
    }

    public boolean isSmartCheckDisabled() {
        return smartCheckDisabled;
    }

    public void setSmartCheckDisabled(boolean smartCheckDisabled) {
        this.smartCheckDisabled = smartCheckDisabled;
    }
    
    @Override
    protected String getLogTitle() {
        return "TestUnit log";
    }
}
