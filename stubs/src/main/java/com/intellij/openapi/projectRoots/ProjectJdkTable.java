// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots;

import java.util.ArrayList;
import java.util.List;

/** The SDKs the IDE knows. */
public class ProjectJdkTable {
  public interface Listener {
    void jdkAdded(Sdk sdk);

    void jdkRemoved(Sdk sdk);

    void jdkNameChanged(Sdk sdk, String previousName);
  }

  public static final com.intellij.util.messages.Topic<Listener> JDK_TABLE_TOPIC =
    com.intellij.util.messages.Topic.create("Project JDK table", Listener.class);

  private static final ProjectJdkTable ourInstance = new ProjectJdkTable();
  private final List<Sdk> mySdks = new ArrayList<>();

  public static ProjectJdkTable getInstance() {
    return ourInstance;
  }

  public Sdk[] getAllJdks() {
    return mySdks.toArray(new Sdk[0]);
  }

  public Sdk findJdk(String name) {
    for (Sdk sdk : mySdks) if (sdk.getName().equals(name)) return sdk;
    return null;
  }

  public List<Sdk> getSdksOfType(SdkTypeId type) {
    List<Sdk> result = new ArrayList<>();
    for (Sdk sdk : mySdks) if (sdk.getSdkType() == type) result.add(sdk);
    return result;
  }

  /**
   * Unlike the platform's table, this stub does not check for a write action before it adds or
   * removes an SDK.
   */
  public void addJdk(Sdk sdk) {
    mySdks.add(sdk);
    publisher().jdkAdded(sdk);
  }

  public void removeJdk(Sdk sdk) {
    mySdks.remove(sdk);
    publisher().jdkRemoved(sdk);
  }

  private static Listener publisher() {
    return com.intellij.openapi.application.ApplicationManager.getApplication().getMessageBus().syncPublisher(JDK_TABLE_TOPIC);
  }
}
