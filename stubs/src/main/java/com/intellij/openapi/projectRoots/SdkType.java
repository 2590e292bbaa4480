// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.extensions.Extensions;

/** A kind of SDK; the plug-ins register theirs under the extension point com.intellij.sdkType. */
public abstract class SdkType implements SdkTypeId {
  private final String myName;

  protected SdkType(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  /** The page of the type's own SDK settings in the SDK editor; null for none. */
  public AdditionalDataConfigurable createAdditionalDataConfigurable(SdkModel sdkModel, SdkModificator sdkModificator) {
    return null;
  }

  /** This host shows no SDK icons. */
  public javax.swing.Icon getIcon() {
    return null;
  }

  public abstract String suggestHomePath();

  public abstract boolean isValidSdkHome(String path);

  public abstract String getVersionString(String sdkHome);

  public abstract String suggestSdkName(String currentSdkName, String sdkHome);

  public void setupSdkPaths(Sdk sdk) {
  }

  public static <T extends SdkType> T findInstance(Class<T> sdkTypeClass) {
    for (Object o : Extensions.getExtensions("com.intellij.sdkType")) {
      if (o.getClass() == sdkTypeClass) return sdkTypeClass.cast(o);
    }
    return null;
  }
}
