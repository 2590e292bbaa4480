// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

/** A named, stored set of settings that runs something. */
public interface RunConfiguration extends RunProfile, Cloneable {
  Project getProject();

  ConfigurationFactory getFactory();

  void checkConfiguration() throws RuntimeConfigurationException;

  void readExternal(Element element) throws InvalidDataException;

  void writeExternal(Element element) throws WriteExternalException;
}
