/*
 * Flattens the interpreter options, the command and the command's arguments into one array when
 * built, and gives that array, the extra environment and the SDK back through the
 * CommandLineArgumentsProvider getters.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.openapi.projectRoots.Sdk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Gives the interpreter's options, then the command, then the command's further arguments, as one list. */
public class MergingCommandLineArgumentsProvider implements CommandLineArgumentsProvider {
  private final String[] myArguments;

  private final Map<String, String> myEnvs;
  private final Sdk mySdk;

  public MergingCommandLineArgumentsProvider(@NotNull String[] command, @Nullable String[] rubyArgs,
                                             @Nullable String[] commandArgs, @Nullable Map<String, String> envs,
                                             @Nullable Sdk sdk) {
    // Interpreter options come first so the interpreter reads them as its own: rubyArgs {"-w"},
    // command {"rake"} and commandArgs {"test"} give {"-w", "rake", "test"}. A null options or
    // arguments array adds nothing.
    List<String> args = new ArrayList<String>();
    if (rubyArgs != null) args.addAll(Arrays.asList(rubyArgs));
    args.addAll(Arrays.asList(command));
    if (commandArgs != null) args.addAll(Arrays.asList(commandArgs));
    myArguments = args.toArray(new String[args.size()]);
    myEnvs = envs;
    mySdk = sdk;
  }

  public String[] getArguments() {
    return myArguments;
  }

  @Nullable
  public Map<String, String> getAdditionalEnvs() {
    return myEnvs;
  }

  @Nullable
  public Sdk getSdk() {
    return mySdk;
  }
}
