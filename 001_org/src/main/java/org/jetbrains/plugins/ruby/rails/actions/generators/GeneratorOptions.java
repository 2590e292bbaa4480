package org.jetbrains.plugins.ruby.rails.actions.generators;

/** The common options of the Rails generators, as the user last chose them. */
public class GeneratorOptions {
  public boolean pretend;
  public boolean force;
  public boolean skip;
  public boolean backtrace;
  public boolean svn;
  public boolean git;
}
