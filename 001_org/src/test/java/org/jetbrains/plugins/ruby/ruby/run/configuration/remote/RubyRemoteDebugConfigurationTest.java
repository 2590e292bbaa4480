/*
 * Steps a remote debug configuration through each missing or invalid setting and checks the
 * message each one raises. checkConfiguration covers the host and port, while the local root
 * folder is checked only when getState builds the run state, as an ExecutionException. Once every
 * setting is valid, getState returns a mock command-line state.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.impl.ProjectImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** What a remote debug configuration needs before it attaches: host, port, remote root and an existing local folder. */
class RubyRemoteDebugConfigurationTest {
  @Test
  void eachMissingSettingIsNamedAndACompleteConfigurationAttachesWithoutAProcess(@TempDir File dir) throws Exception {
    RubyRemoteDebugConfiguration config = new RubyRemoteDebugConfiguration(new ProjectImpl(dir), null, "remote");
    // A host made only of a space counts as missing.
    config.setRemoteHost(" ");
    config.setPort(1234);
    config.setRemoteRoot("/srv/app");
    config.setLocalRoot(dir.getPath());
    assertEquals("No remote host is set.", assertThrows(RuntimeConfigurationException.class, config::checkConfiguration).getMessage());
    config.setRemoteHost("127.0.0.1");
    // A port of -1 counts as unset.
    config.setPort(-1);
    assertEquals("No remote port is set.", assertThrows(RuntimeConfigurationException.class, config::checkConfiguration).getMessage());
    config.setPort(1234);
    // A missing local folder is caught by getState here; checkConfiguration is not called until
    // the folder is fixed.
    config.setLocalRoot(new File(dir, "missing").getPath());
    ExecutionEnvironment environment = new ExecutionEnvironment(config, DefaultDebugExecutor.getDebugExecutorInstance(), config.getProject());
    assertEquals("The local root folder is not set or is not a folder.",
                 assertThrows(ExecutionException.class, () -> config.getState(environment.getExecutor(), environment)).getMessage());
    config.setLocalRoot(dir.getPath());
    config.checkConfiguration();
    assertInstanceOf(RubyRemoteDebugMockCommandLineState.class, config.getState(environment.getExecutor(), environment));
  }
}
