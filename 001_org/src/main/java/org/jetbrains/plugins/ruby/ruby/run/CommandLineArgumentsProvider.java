package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/** The command line of a tool run in a console: its arguments, extra environment and SDK. */
public interface CommandLineArgumentsProvider {
  String[] getArguments();

  @Nullable
  Map<String, String> getAdditionalEnvs();

  @Nullable
  Sdk getSdk();
}
