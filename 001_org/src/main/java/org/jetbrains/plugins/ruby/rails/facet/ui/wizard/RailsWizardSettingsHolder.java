package org.jetbrains.plugins.ruby.rails.facet.ui.wizard;

import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.Nullable;

/** What the Rails wizard asks for a new Rails module: the SDK, whether to generate the application, its database. */
public interface RailsWizardSettingsHolder {
  /** How the module gets its Rails application: generated anew, or the sources already in its folder. */
  enum Generate {
    NEW,
    EXISTING
  }

  @Nullable
  Sdk getSdk();

  void setSdk(@Nullable Sdk sdk);

  Generate getAppGenerateWay();

  void setAppGenerateWay(Generate way);

  /** The database the generated application is set up for (the rails script's -d option). */
  String getDBNameToPreconfigure();

  void setDBNameToPreconfigure(String dbName);
}
