// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.options;

/** A settings page that the settings dialog's search finds. */
public interface SearchableConfigurable extends Configurable {
  /** A page with child pages under it in the settings tree. */
  interface Parent extends SearchableConfigurable {
    Configurable[] getConfigurables();

    /** A parent that builds its child pages once, when they are first asked for. */
    abstract class Abstract implements Parent {
      private Configurable[] myKids;

      public Configurable[] getConfigurables() {
        if (myKids == null) myKids = buildConfigurables();
        return myKids;
      }

      protected abstract Configurable[] buildConfigurables();
    }
  }
}
