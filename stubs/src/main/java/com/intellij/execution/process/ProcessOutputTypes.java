// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key SYSTEM = new Key("system");
  Key STDOUT = new Key("stdout");
  Key STDERR = new Key("stderr");
}
