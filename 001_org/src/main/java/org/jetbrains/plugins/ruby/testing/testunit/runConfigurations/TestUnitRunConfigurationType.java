/*
 * Builds Test::Unit run configurations for Ruby code from an editor location or a directory, and
 * supplies the configuration type's id, name, icon and single factory.
 * createConfigurationByLocation finds the Ruby element under the caret and its container (class,
 * method or neither), then works out a test type, configuration name, qualified class name and
 * method name. The determineParams helpers return several of these values at once through Ref
 * holders. Settings are created through the shared factory only after a test type is found; a
 * Ruby-enabled module is then bound, the working directory is filled in, and the test fields are
 * set. A directory location takes a separate path that sets up a run of every test in that folder.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.LocatableConfigurationType;
import com.intellij.execution.Location;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration.TestType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.testunit.RTestUnitUtil;

public class TestUnitRunConfigurationType implements LocatableConfigurationType {

  /**
   * The anonymous function reads configurationFactory when it runs, not when it is built, so it
   * sees the assigned field only if it is invoked after this field initializer has completed.
   */
  private final ConfigurationFactory configurationFactory = new RubyRunConfigurationFactoryBase(this, new Function<Project, AbstractRubyRunConfiguration>() {
      public AbstractRubyRunConfiguration fun(Project project) {
        return new RTestUnitRunConfiguration(project, configurationFactory, "");
      }
  });

  @NonNls
  public static final String ID = "TestUnitRunConfigurationType";

  /**
   * Returns null whenever the location is not runnable as a test: a non-Ruby element that is not a
   * directory, an invalid test file name, no covering Ruby element, an undetermined test type, or
   * a module without Ruby support.
   */
  public RunnerAndConfigurationSettings createConfigurationByLocation(Location location) {
    PsiElement eltAtTheDocCaret = location.getPsiElement();
    final RFile eltPsiFile = RubyPsiUtil.getRFile(eltAtTheDocCaret);
    final OpenFileDescriptor openFileDescriptor = location.getOpenFileDescriptor();
    if (eltPsiFile == null || openFileDescriptor == null) {
      //not RFile or no doc caret
      if (eltAtTheDocCaret instanceof PsiDirectory) {
        // Directories are only reached here, because a directory has no RFile; it gets a
        // run-all-in-folder configuration instead of a per-file one.
        return createRunAllUnitTestsInFolderConf((PsiDirectory)eltAtTheDocCaret);
      }
      return null;
    }

    final VirtualFile virtualFile = eltPsiFile.getVirtualFile();
    //it can't be null, because we work with physical psi only
    assert virtualFile != null;
    if (!TestUnitUtil.isFileWithValidTestUnitFileName(virtualFile)) {
      return null;
    }

    // The default name is the bare file name, e.g. "user_test" for user_test.rb; the TEST_SCRIPT
    // paths keep it, while class and method cases replace it.
    String confName = virtualFile.getNameWithoutExtension();
    String qualifiedClassName = null;
    String methodName = null;
    TestType testType = null;
    //Run current test case
    RPsiElement currentRubyPsiELement = RubyPsiUtil.getCoveringRPsiElement(eltAtTheDocCaret);
    if(currentRubyPsiELement == null) {
      return null;
    }

    // A caret element that is itself a class or method is its own container; any other element
    // uses its parent container.
    final RContainer container =
        currentRubyPsiELement instanceof RContainer ? (RContainer) currentRubyPsiELement : currentRubyPsiELement.getParentContainer();

    if (container instanceof RClass) {
      //  case without '() method
      RClass rc = RubyPsiUtil.getContainingUpperRClass(container);
      // The accessor is filled by isClassUnitTestCase and must be passed unchanged to
      // getRuntimeQualifiedNameInRubyTestMode to resolve the runtime name.
      Ref<Object> accessor = new Ref<Object>();
      if (rc != null && RTestUnitUtil.isClassUnitTestCase(rc, accessor)) {
        qualifiedClassName = RTestUnitUtil.getRuntimeQualifiedNameInRubyTestMode(rc, accessor);
        // A test case class whose runtime name cannot be resolved is run as a whole script rather
        // than by class or method.
        if (qualifiedClassName == null) {
          testType = TestType.TEST_SCRIPT;
        } else {
          //try to determine runnable params
          //it may be test case class (unit test or shoulda test) or unit test method
          final Ref<String> confNameRef = new Ref<String>(confName);
          final Ref<String> methodNameRef = new Ref<String>(methodName);
          final Ref<TestType> testTypeRef = new Ref<TestType>(testType);
          determineParamsForLocationsInClass(virtualFile, qualifiedClassName, currentRubyPsiELement, container, rc, confNameRef, methodNameRef, testTypeRef);
          confName = confNameRef.get();
          methodName = methodNameRef.get();
          testType = testTypeRef.get();
        }
      }
    } else if (container instanceof RMethod) {
      final RClass rc = RubyPsiUtil.getContainingUpperRClass(container);
      Ref<Object> accessor = new Ref<Object>();
      // The method name is recorded even if the enclosing class turns out not to be a test case;
      // testType then stays null and the check further down returns null.
      methodName = container.getName();
      if (rc != null && RTestUnitUtil.isClassUnitTestCase(rc, accessor)) {
        qualifiedClassName = RTestUnitUtil.getRuntimeQualifiedNameInRubyTestMode(rc, accessor);
        if (qualifiedClassName == null) {
          testType = TestType.TEST_SCRIPT;
        } else {
          //try to determine runnable params
          //it may be test case class (unit test or shoulda test) or unit test method
          final Ref<String> confNameRef = new Ref<String>(confName);
          final Ref<TestType> testTypeRef = new Ref<TestType>(testType);
          determineParamsForLocationsInMethod(qualifiedClassName, methodName, container, rc, confNameRef, testTypeRef);
          confName = confNameRef.get();
          testType = testTypeRef.get();
          // A null type here means the class's containing file is not an RFile, as
          // determineTestTypeForClass reports.
          if (testType == null) {
            return null;
          }
        }
      }
    } else {
      //no test classes in the current file?
      if (!RTestUnitUtil.containsTestCases(eltPsiFile)) {
        return null;
      }
      // The caret is outside any class or method, so the whole file runs as a script, provided the
      // file holds test cases.
      testType = TestType.TEST_SCRIPT;
    }

    //if testType isn't determined, e.g it's unit test class in a sources root.
    if (testType == null) {
      return null;
    }

    final RunnerAndConfigurationSettings settings = RunManager.getInstance(location.getProject()).createRunConfiguration(confName, configurationFactory);
    final AbstractRubyRunConfiguration rConf = (AbstractRubyRunConfiguration) settings.getConfiguration();
    //todo: use Ruby sdk from module
    //source path, current eltAtTheDocCaret file setup
    final Module module = ModuleUtil.findModuleForPsiElement(location.getPsiElement());
    // The settings created just above are not returned when the element has no module or the
    // module lacks Ruby support.
    if (module == null || !RModuleUtil.hasRubySupport(module)) {
      return null;
    }
    rConf.setModule(module);
    //work dir and environment, etc
    determineAndSetWorkingDir(virtualFile, rConf, module);
    //TEST-UNIT
    initUnitTestConfiguration(virtualFile, testType, qualifiedClassName, methodName, rConf, module);
    return settings;
  }


  /**
   * Only a method whose direct parent container is the test class and that passes the test-name
   * and non-singleton check becomes TEST_METHOD, named after the method. Any other method, such as
   * one inside a nested class, falls back to the class and its TEST_CLASS or TEST_SCRIPT type.
   */
  private void determineParamsForLocationsInMethod(@NotNull String qualifiedClassName, @NotNull String methodName, @NotNull RContainer currentRubyPsiELement,
                                                   @NotNull RClass rc, @NotNull Ref<String> confNameRef, @NotNull Ref<TestType> testTypeRef) {
    //check that we have not singleton method and method that inside testcase
    if (rc == currentRubyPsiELement.getParentContainer() && RTestUnitUtil.hasValidTestNameAndNotSingleton((RMethod) currentRubyPsiELement)) {
      testTypeRef.set(TestType.TEST_METHOD);
      confNameRef.set(methodName);
    } else {
      confNameRef.set(qualifiedClassName);
      testTypeRef.set(determineTestTypeForClass(rc));
    }
  }

  /**
   * Touches the working directory only when it is empty or whitespace, so an existing value is
   * kept. Rails files under the standard unit test root run from that root; other Rails files run
   * from their parent folder, or from the Rails app home if there is none. Non-Rails files use the
   * parent folder or null.
   */
  private void determineAndSetWorkingDir(@NotNull VirtualFile virtualFile, @NotNull AbstractRubyRunConfiguration rConf, @NotNull Module module) {
    //work dir and environment, etc
    if (StringUtil.isEmptyOrSpaces(rConf.getWorkingDirectory())) {
      VirtualFile parentFile = virtualFile.getParent();
      final String workingDir;
      if (RailsFacetUtil.hasRailsSupport(module)) {
        final String testFileURL = virtualFile.getUrl();
        final StandardRailsPaths rInfo = RailsFacetUtil.getRailsAppPaths(module);
        // Relies on a module with Rails support always having Rails app paths.
        assert rInfo != null;

        final String testsStdUnitRootURL = rInfo.getTestsStdUnitRootURL();
        // A plain URL prefix test: a file whose URL starts with the unit test root URL counts as a
        // unit test.
        if (testFileURL.startsWith(testsStdUnitRootURL)) {
          //unit tests
          workingDir = VfsUtil.urlToPath(testsStdUnitRootURL);
        } else {
          workingDir = parentFile != null ? parentFile.getPath() : RailsFacetUtil.getRailsAppHomeDirPath(module);
        }
      } else {
        workingDir = parentFile != null ? parentFile.getPath() : null;
      }
      rConf.setWorkingDirectory(workingDir);
    }
  }

  /**
   * Resolves the class case in priority order: a Shoulda example, then an ActiveSupport test
   * closure, then the class as a whole.
   */
  private void determineParamsForLocationsInClass(@NotNull VirtualFile virtualFile, @NotNull String qualifiedClassName, @NotNull RPsiElement eltAtTheDocCaret,
                                                  @NotNull RContainer currentRubyPsiELement, @NotNull RClass rc,
                                                  @NotNull Ref<String> confNameRef, @NotNull Ref<String> methodNameRef, @NotNull Ref<TestType> testTypeRef) {
    //try recognize when the caret is in a shoulda test block, e.g inside `should do' block, etc
    //inside Shoulda test with 'should do' expectation
    // Shoulda detection runs first and wins over the ActiveSupport closure check. Both names must
    // resolve, otherwise the code falls through to the checks below.
    if (ShouldaUtil.isShouldaTestFile(virtualFile, currentRubyPsiELement.getFileSymbolTree())) {
      //Shoulda tests
      final String currentExampleName = ShouldaUtil.determineCurrentExampleName(eltAtTheDocCaret, false);
      final String tname = ShouldaUtil.determineCurrentExampleTUnitName(eltAtTheDocCaret, false);
      if (currentExampleName != null && tname != null) {
        methodNameRef.set(tname);
        confNameRef.set(currentExampleName);
        testTypeRef.set(TestType.TEST_METHOD);
        return;
      }
    }

    if (TestUnitUtil.isInActiveSupportTestClosureScope(eltAtTheDocCaret)) {
      //ActiveSupport tests : used for tests generated by `def test(...) do' closure
      methodNameRef.set(TestUnitUtil.determineCurrentTestNameByTestClosure(eltAtTheDocCaret, false));
      // The closure's test name serves as both the method name and the configuration name.
      confNameRef.set(methodNameRef.get());
      testTypeRef.set(TestType.TEST_METHOD);
    } else {
      confNameRef.set(qualifiedClassName);
      testTypeRef.set(determineTestTypeForClass(rc));
    }
  }

  /**
   * Returns null when the class's containing file is not an RFile, which makes the caller give up
   * on the location.
   */
  @Nullable
  private static TestType determineTestTypeForClass(RClass rc) {
    TestType result = null;
    final PsiFile pf = rc.getContainingFile();
    if (pf instanceof RFile) {
      //it's unittest if we have at least 2 classes or one class with explicit 'require test/unit'
      result = RTestUnitUtil.checkForAnotherTestCases(rc, ((RFile) pf)) ? TestType.TEST_CLASS : TestType.TEST_SCRIPT;
    }
    return result;
  }

  /**
   * tt must be non-null. The sync-IO Ruby arguments are applied for every type; TEST_CLASS then
   * applies the class-run arguments in a second call, and TEST_METHOD stores class and method
   * names. Any other type sets only the script path.
   */
  private static void initUnitTestConfiguration(final VirtualFile virtualFile, final TestType tt, @Nullable final String qualifName, @Nullable final String tname,
                                                final AbstractRubyRunConfiguration rConf, @NotNull Module module) {
    final RTestUnitRunConfiguration rTConf = (RTestUnitRunConfiguration) rConf;
    assert tt != null;
    rTConf.setTestType(tt);
    rTConf.setTestScriptPath(virtualFile.getPath());
    RunConfigurationUtil.setupRubyArgs(rTConf, RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_ARGUMENTS));
    switch (tt) {
      case TEST_CLASS:
        rTConf.setTestQualifiedClassName(qualifName);
        RunConfigurationUtil.setupRubyArgs(rTConf, RunConfigurationUtil.collectArguments(RubyUtil.SYNC_IO_TESTUNIT_RUN_CLASS_ARGS));
        break;
      case TEST_METHOD:
        rTConf.setTestQualifiedClassName(qualifName);
        rTConf.setTestMethodName(tname);
        break;
      default:
    }
    RunConfigurationUtil.setRailsDefaultTestEnvironment(rTConf, module);
  }

  @Nullable
  private RunnerAndConfigurationSettings createRunAllUnitTestsInFolderConf(@NotNull PsiDirectory psiDirectoryTestsFolder) {
    //Run all tests
    final Project project = psiDirectoryTestsFolder.getProject();
    final VirtualFile vf = psiDirectoryTestsFolder.getVirtualFile();
    //tests folder
    final String confName = RBundle.message("run.configuration.test.default.name", vf.getName());
    final RunnerAndConfigurationSettings settings = RunManager.getInstance(project).createRunConfiguration(confName, configurationFactory);
    final RTestUnitRunConfiguration rConf = (RTestUnitRunConfiguration) settings.getConfiguration();
    //todo: use Ruby sdk from module
    //source path, current eltAtTheDocCaret file setup
    final Module module = ModuleUtil.findModuleForPsiElement(psiDirectoryTestsFolder);
    if (module == null || !RModuleUtil.hasRubySupport(module)) {
      return null;
    }
    rConf.setModule(module);
    rConf.setTestType(TestType.ALL_IN_FOLDER);
    rConf.setTestsFolderPath(vf.getPath());
    //todo: filemask
    if (StringUtil.isEmptyOrSpaces(rConf.getTestFileMask())) {
      rConf.setTestFileMask(RTestUnitRunConfiguration.DEFAULT_TESTS_SEARCH_MASK);
    }
    //work dir and environment, etc
    if (StringUtil.isEmptyOrSpaces(rConf.getWorkingDirectory())) {
      rConf.setWorkingDirectory(vf.getPath());
    }
    RunConfigurationUtil.setRailsDefaultTestEnvironment(rConf, module);
    return settings;
  }

  public boolean isConfigurationByLocation(RunConfiguration runConfiguration, Location location) {
    // Matching of an existing configuration to a location is delegated entirely to
    // RunConfigurationUtil.
    return RunConfigurationUtil.isConfigurationByLocation(runConfiguration, location);
  }

  public String getDisplayName() {
    return RBundle.message("run.configuration.tests.display.name");
  }

  public String getConfigurationTypeDescription() {
    return RBundle.message("run.configuration.tests.description");
  }

  public Icon getIcon() {
    return RubyIcons.RTEST_RUN_CONFIGURATION;
  }

  @NotNull
  public String getId() {
    return ID;
  }

  public ConfigurationFactory[] getConfigurationFactories() {
    // Builds a new array on each call, always holding the one shared factory instance.
    return new ConfigurationFactory[]{configurationFactory};
  }

  public static TestUnitRunConfigurationType getInstance() {
    // Looks up the registered instance of this type through ConfigurationTypeUtil rather than
    // creating a new one.
    return ConfigurationTypeUtil.findConfigurationType(TestUnitRunConfigurationType.class);
  }
}
