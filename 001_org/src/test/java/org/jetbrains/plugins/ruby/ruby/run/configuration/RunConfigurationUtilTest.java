/*
 * Checks the validation, storage and argument helpers shared by Ruby run configurations, using a
 * minimal subclass whose validation runs the SDK check and then the working-directory check. The
 * first test fills in settings one at a time and expects each check to name the next missing one.
 * The second writes settings to an XML element and reads them into a fresh configuration, then
 * checks that a clone's environment map is separate. The third checks that setupRubyArgs appends
 * only arguments that are not already there.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

/** The checks a Ruby run configuration makes before it runs, and the interpreter arguments it is set up with. */
public class RunConfigurationUtilTest {
  /** A configuration that, like the rake one, needs an SDK and a working directory. */
  static class Config extends AbstractRubyRunConfiguration<Config> {
    Config(File dir) {
      super("c", new RunConfigurationModule(new ProjectImpl(dir)), null);
    }

    protected String getSerializationId() {
      return "TEST";
    }

    protected AbstractRubyRunConfiguration createInstance() {
      return null;
    }

    protected void validateConfiguration(boolean withExceptions) throws Exception {
      // The SDK is checked before the working directory, which fixes the order in which errors
      // appear.
      RunConfigurationUtil.inspectSDK(this, withExceptions);
      RunConfigurationUtil.inspectWorkingDirectory(true, this, withExceptions);
    }

    protected SettingsEditor<Config> createConfigurationEditor() {
      return null;
    }

    public RunProfileState getState(Executor executor, ExecutionEnvironment env) {
      return null;
    }
  }

  @Test
  void validationNamesTheFirstMissingSettingAsEditorOrRunError(@TempDir File dir) throws Exception {
    Config config = new Config(dir);
    // The module check comes first, so its message wins even though no SDK is set yet either.
    assertEquals("No module is chosen.", assertThrows(RuntimeConfigurationException.class, config::checkConfiguration).getMessage());
    config.setShouldUseAlternativeSdk(true);
    // Called with true, validateConfiguration reports the missing SDK as an ExecutionException,
    // the run-time kind, while checkConfiguration raises RuntimeConfigurationException, the editor
    // kind.
    assertEquals("No Ruby SDK is chosen.", assertThrows(ExecutionException.class, () -> config.validateConfiguration(true)).getMessage());
    config.setAlternativeSdk(new ProjectJdkImpl("ruby", null));
    assertEquals("No working directory is set.", assertThrows(RuntimeConfigurationException.class, config::checkConfiguration).getMessage());
    config.setWorkingDirectory(dir.getPath() + "/missing");
    // A path that does not exist is rejected too, not only an empty one.
    assertTrue(assertThrows(RuntimeConfigurationException.class, config::checkConfiguration).getMessage().contains("does not exist"));
    config.setWorkingDirectory(dir.getPath());
    // With every setting present the check completes without throwing.
    config.checkConfiguration();
  }

  @Test
  void settingsSurviveStorageAndCopiesAreIndependent(@TempDir File dir) throws Exception {
    Config config = new Config(dir);
    config.setWorkingDirectory(dir.getPath());
    config.setRubyArgs("-w");
    config.setPassParentEnvs(false);
    config.setEnvs(java.util.Map.of("A", "1"));
    org.jdom.Element element = new org.jdom.Element("configuration");
    config.writeExternal(element);

    Config read = new Config(dir);
    read.readExternal(element);
    assertEquals(dir.getPath(), read.getWorkingDirectory());
    assertEquals("-w", read.getRubyArgs());
    assertFalse(read.isPassParentEnvs());
    assertEquals(java.util.Map.of("A", "1"), read.getEnvs());

    AbstractRubyRunConfiguration copy = read.clone();
    // Changing the copy's map must leave the original's as it was, so the clone must not share the
    // map.
    copy.getEnvs().put("B", "2");
    assertEquals(java.util.Map.of("A", "1"), read.getEnvs());
  }

  @Test
  void setupRubyArgsAddsOnlyMissingArguments(@TempDir File dir) {
    Config config = new Config(dir);
    config.setRubyArgs(RunConfigurationUtil.collectArguments(new String[]{"-e", "STDOUT.sync=true"}));
    // Traced: the existing -e and STDOUT.sync=true are skipped and only -Itest is appended after a
    // single space, so the double space in the input does not reach the result.
    RunConfigurationUtil.setupRubyArgs(config, "-e STDOUT.sync=true  -Itest");
    assertEquals("-e STDOUT.sync=true -Itest", config.getRubyArgs());
  }
}
