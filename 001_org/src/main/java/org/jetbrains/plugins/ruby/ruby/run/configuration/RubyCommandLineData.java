package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

/**
 * What building a run or debug command line yields: the command line itself and, for a debug run,
 * the port rdebug-ide listens on and the script being debugged.
 */
public class RubyCommandLineData extends UserDataHolderBase {
  public static final Key<GeneralCommandLine> COMMAND_LINE_KEY = Key.create("RUBY_COMMAND_LINE");
  public static final Key<Integer> DEBUG_PORT_KEY = Key.create("RUBY_DEBUG_PORT");
  public static final Key<String> DEBUGED_SCRIPT_KEY = Key.create("RUBY_DEBUGED_SCRIPT");
}
