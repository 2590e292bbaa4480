// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A command line; createProcess starts it for real. */
public class GeneralCommandLine {
  private String myExePath;
  private final List<String> myParameters = new ArrayList<>();
  private File myWorkDirectory;
  private Map<String, String> myEnvParams = new HashMap<>();
  private boolean myPassParentEnvs = true;

  public void setExePath(String exePath) {
    myExePath = exePath;
  }

  public String getExePath() {
    return myExePath;
  }

  public void addParameter(String parameter) {
    myParameters.add(parameter);
  }

  public void addParameters(String... parameters) {
    for (String p : parameters) addParameter(p);
  }

  public List<String> getParameters() {
    return myParameters;
  }

  public void setWorkDirectory(String path) {
    myWorkDirectory = path == null ? null : new File(path);
  }

  public File getWorkDirectory() {
    return myWorkDirectory;
  }

  public Map<String, String> getEnvParams() {
    return myEnvParams;
  }

  public void setEnvParams(Map<String, String> envParams) {
    myEnvParams = envParams == null ? new HashMap<>() : envParams;
  }

  public void setPassParentEnvs(boolean passParentEnvs) {
    myPassParentEnvs = passParentEnvs;
  }

  public List<String> getCommands() {
    List<String> commands = new ArrayList<>();
    commands.add(myExePath);
    commands.addAll(myParameters);
    return commands;
  }

  /** Quotes a parameter holding a space for the command shell. */
  public static String quote(String parameter) {
    return parameter.contains(" ") && !parameter.startsWith("\"") ? "\"" + parameter + "\"" : parameter;
  }

  public String getCommandLineString() {
    // Joins the commands with single spaces and quotes none of them, unlike IntelliJ, whose
    // command-line string quotes parameters that hold spaces.
    return String.join(" ", getCommands());
  }

  public Process createProcess() throws ExecutionException {
    ProcessBuilder builder = new ProcessBuilder(getCommands()).directory(myWorkDirectory);
    if (!myPassParentEnvs) builder.environment().clear();
    builder.environment().putAll(myEnvParams);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
  }
}
