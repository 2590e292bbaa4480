package org.jetbrains.plugins.ruby.rails.facet;

import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettingsHolder;

/** The Rails wizard's settings, kept in fields. */
public class RailsWizardSettingsHolderImpl implements RailsWizardSettingsHolder {
  @NonNls private static final String DEFAULT_DB = "sqlite3";
  private Sdk mySdk;
  private Generate myAppGenerateWay;
  private String myDBName;

  /** No SDK, the sources already in the folder, an sqlite3 database. */
  public static RailsWizardSettingsHolder createDefaultConf() {
    final RailsWizardSettingsHolderImpl settings = new RailsWizardSettingsHolderImpl();
    settings.setAppGenerateWay(Generate.EXISTING);
    settings.setDBNameToPreconfigure(DEFAULT_DB);
    return settings;
  }

  public Sdk getSdk() {
    return mySdk;
  }

  public void setSdk(final Sdk sdk) {
    mySdk = sdk;
  }

  public Generate getAppGenerateWay() {
    return myAppGenerateWay;
  }

  public void setAppGenerateWay(final Generate way) {
    myAppGenerateWay = way;
  }

  public String getDBNameToPreconfigure() {
    return myDBName;
  }

  public void setDBNameToPreconfigure(final String dbName) {
    myDBName = dbName;
  }
}
