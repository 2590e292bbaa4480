package org.jetbrains.plugins.ruby.ruby.run;

/** What a finished external process printed, and its exit code. */
public class Output {
  private final String myStdout;
  private final String myStderr;
  private final int myExitCode;

  public Output(String stdout, String stderr, int exitCode) {
    myStdout = stdout;
    myStderr = stderr;
    myExitCode = exitCode;
  }

  public String getStdout() {
    return myStdout;
  }

  public String getStderr() {
    return myStderr;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
