/*
 * Checks a Ruby script configuration: it needs a script path that names an existing file. Its
 * command line lists the interpreter arguments, then the script, then the script's arguments. The
 * run environment provider extension point is registered before the configuration is made.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import org.jetbrains.plugins.ruby.ruby.run.RunEnvironmentProvider;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** A Ruby script configuration: the script it needs, and the order of its command line. */
class RubyRunConfigurationTest {
  @Test
  void needsAnExistingScriptAndRunsInterpreterArgumentsScriptThenItsArguments(@TempDir File dir) throws Exception {
    Extensions.registerExtensionPoint(RunEnvironmentProvider.EP_NAME.getName(), RunEnvironmentProvider.class);
    RubyRunConfiguration config = new RubyRunConfiguration(new ProjectImpl(dir), null, "s");
    ProjectJdkImpl sdk = new ProjectJdkImpl("ruby", null);
    // The SDK home is only a path, because the command line is built here but never started.
    sdk.setHomePath("/usr/bin/ruby");
    config.setShouldUseAlternativeSdk(true);
    config.setAlternativeSdk(sdk);
    assertEquals("No script is chosen.", assertThrows(RuntimeConfigurationException.class, config::checkConfiguration).getMessage());
    config.setScriptPath(dir + "/a.rb");
    // The path is set but the file does not exist yet, so the message quotes the path.
    assertEquals("Script '" + dir + "/a.rb' does not exist.", assertThrows(RuntimeConfigurationException.class, config::checkConfiguration).getMessage());

    Files.writeString(dir.toPath().resolve("a.rb"), "p ARGV\n");
    config.setRubyArgs("-w  -Ku");
    // Both argument strings contain double spaces; the expected list shows each is split on
    // whitespace with no empty pieces.
    config.setScriptArgs("x  y");
    RubyCommandLineData data = new RubyRunCommandLineState(config, null).createRunCommandLine(AbstractRubyRunConfiguration.RunnerType.RUN);
    GeneralCommandLine cmd = data.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);
    assertEquals(List.of("-w", "-Ku", dir + "/a.rb", "x", "y"), cmd.getParameters());
    // The script path is also stored on the command-line data under DEBUGED_SCRIPT_KEY.
    assertEquals(dir + "/a.rb", data.getUserData(RubyCommandLineData.DEBUGED_SCRIPT_KEY));
  }
}
