/*
 * Builds the command line that starts a Rails server and can open a browser once the server
 * reports that it is up. createRunCommandLine starts from the default Ruby command line and
 * appends the Rails script, the server type, the port, the bind address, the environment and the
 * user's arguments. createCommandLineAndProcessHandler wraps the parent's process handler. When a
 * browser URL is set, it adds a listener that scans the output and launches the browser one time.
 */
package org.jetbrains.plugins.ruby.rails.run.configuration.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.net.NetUtils;

import java.io.IOException;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunCommandLineState;

public class RailsServerRunCommandLineState extends RubyRunCommandLineState {
  public RailsServerRunCommandLineState(final RailsServerRunConfiguration config, final ExecutionEnvironment environment) {
    super(config, environment);
  }

  @Override
  public RailsServerRunConfiguration getConfig() {
    return (RailsServerRunConfiguration) super.getConfig();
  }

  /**
   * The debug-plus-GlassFish rejection comes before any port lookup, so that combination fails
   * without probing sockets.
   */
  protected RubyCommandLineData createRunCommandLine(AbstractRubyRunConfiguration.RunnerType runnerType) throws ExecutionException {
    final RailsServerRunConfiguration config = getConfig();
    final RubyCommandLineData currentState = createDefaultCommandLine(config, runnerType);
    final GeneralCommandLine commandLine = currentState.getUserData(RubyCommandLineData.COMMAND_LINE_KEY);

    if (runnerType == AbstractRubyRunConfiguration.RunnerType.DEBUG && config.isGlassFish()) {
      throw new ExecutionException(RBundle.message("sdk.error.glassfish.cannot.debug"));
    }

    int port;
    if (config.isChoosePortManually()) {
      // The manually entered port string is parsed directly. Text that is not an integer throws
      // NumberFormatException here rather than an ExecutionException.
      port = Integer.valueOf(config.getPort());
    } else {
      try {
        // NetUtils picks a currently free port. A failed search is reported as an
        // ExecutionException with a fixed message.
        port = NetUtils.findAvailableSocketPort();
      } catch (IOException e) {
        throw new ExecutionException("Error ocurred while searching for free port");
      }
    }

    // The script path has to come before the server options, so that the options below become
    // arguments of the script.
    addExecutionScript(currentState, commandLine, config.getRailsScriptPath());

    String serverCommand = config.getServerType();

    // The server type is passed only for a configuration that is neither default nor GlassFish.
    // For example, a non-default setup on port 3000 adds the server name, then "-p 3000", "-b"
    // with the IP address, and "-e" with the environment.
    if (!config.isDefault() && !config.isGlassFish()) {
      commandLine.addParameter(serverCommand);
    }

    commandLine.addParameter("-p");
    commandLine.addParameter(String.valueOf(port));
    
    // GlassFish gets no "-b" bind address. Every other server binds to the configured IP.
    if (!config.isGlassFish()) {
      commandLine.addParameter("-b");
      commandLine.addParameter(config.getIPAddr());
    }

    // A set of the SERVER-Environments ----------------------
    
    commandLine.addParameter("-e");
    commandLine.addParameter(config.getRailsEnvironmentType());

    // User script arguments are appended last, after the built-in options.
    addParams(commandLine, config.getScriptArgs());

    return currentState;
  }

  public Pair<RubyCommandLineData, OSProcessHandler> createCommandLineAndProcessHandler(final AbstractRubyRunConfiguration.RunnerType runnerType) throws ExecutionException {
    final Pair<RubyCommandLineData, OSProcessHandler> pair = super.createCommandLineAndProcessHandler(runnerType);

    final OSProcessHandler processHandler = pair.getSecond();

    if (getConfig().getBrowserUrl() != null) {
      // The shared Ref flag makes sure the browser is launched at most once, even though matching
      // text may appear in several output chunks.
      final Ref<Boolean> browserStarted = new Ref<Boolean>(false);

      processHandler.addProcessListener(new ProcessAdapter() {
        public void onTextAvailable(final ProcessEvent event, final Key key) {
          if (browserStarted.get()) return;

          final String text = event.getText();
          // Each output chunk is checked for several startup phrases. The two "ctrl" phrases are
          // matched ignoring case, and the others are case-sensitive.
          if (text.contains("listening at") ||
              text.contains("started on") ||
              StringUtil.containsIgnoreCase(text, "ctrl+c to") ||
              text.contains("-d to detach") ||
              StringUtil.containsIgnoreCase(text, "ctrl-c to")) {
            browserStarted.set(true);
            BrowserUtil.launchBrowser(getConfig().getBrowserUrl());
          }
        }
      });

    }

    return pair;
  }
}
