package org.jetbrains.plugins.ruby.ruby;

import org.jetbrains.annotations.NonNls;

/** What the Ruby runs of the plug-in share. */
public class RubyUtil {
  /**
   * Interpreter arguments put before a script: they make standard output and error unbuffered, so
   * that output reaches the console as it is written, then load the script (the first argument left)
   * with $0 set to it. No argument holds a space, as run configurations keep them in one line.
   */
  @NonNls
  public static final String[] SYNC_IO_ARGUMENTS = {"-e", "STDOUT.sync=true;STDERR.sync=true;load($0=ARGV.shift)"};

  /**
   * The same for a Windows ".bat" launcher (irb.bat): its Ruby code follows a "#!...ruby" line
   * after the batch part, so only that part is run, with $0 set to the launcher.
   */
  @NonNls
  public static final String[] SYNC_IO_IRB_WIN_ARGUMENTS =
    {"-e", "STDOUT.sync=true;STDERR.sync=true;$0=ARGV.shift;eval(File.read($0).split(/^#!.*ruby.*$/,2).last,TOPLEVEL_BINDING,$0)"};

  /**
   * Added after SYNC_IO_ARGUMENTS when one test class runs through the class runner: the class
   * runner runs that class itself, so Test::Unit is told it has run and runs nothing more at exit.
   */
  @NonNls
  public static final String[] SYNC_IO_TESTUNIT_RUN_CLASS_ARGS = {"-e", "Test::Unit.run=true"};

  private RubyUtil() {
  }
}
