// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkTypeId;

public class ProjectJdkImpl implements Sdk {
  private final String myName;
  private final SdkTypeId myType;
  private String myHomePath;
  private String myVersionString;
  private SdkAdditionalData myAdditionalData;

  public ProjectJdkImpl(String name, SdkTypeId type) {
    myName = name;
    myType = type;
  }

  public SdkTypeId getSdkType() {
    return myType;
  }

  public String getName() {
    return myName;
  }

  public String getVersionString() {
    return myVersionString;
  }

  public void setVersionString(String versionString) {
    myVersionString = versionString;
  }

  public String getHomePath() {
    return myHomePath;
  }

  public void setHomePath(String homePath) {
    myHomePath = homePath;
  }

  public SdkAdditionalData getSdkAdditionalData() {
    return myAdditionalData;
  }

  public void setSdkAdditionalData(SdkAdditionalData data) {
    myAdditionalData = data;
  }

  public String toString() {
    return myName;
  }
}
