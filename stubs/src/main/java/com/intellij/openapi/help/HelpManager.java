// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.help;

/** Shows help topics; with no help installed it says which topic was asked for. */
public class HelpManager {
  private static final HelpManager ourInstance = new HelpManager();

  public static HelpManager getInstance() {
    return ourInstance;
  }

  public void invokeHelp(String id) {
    System.out.println("help: " + id);
  }
}
