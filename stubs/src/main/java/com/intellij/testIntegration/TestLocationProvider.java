// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.testIntegration;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;

import java.util.List;

/** Finds the places in the project that a test result's location hint ("protocol://data") names. */
public interface TestLocationProvider {
  List<Location> getLocation(String protocolId, String locationData, Project project);
}
