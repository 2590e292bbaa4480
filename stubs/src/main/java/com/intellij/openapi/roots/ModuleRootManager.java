// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Map;
import java.util.WeakHashMap;

/** A module's roots: here, its SDK. */
public class ModuleRootManager {
  private static final Map<Module, ModuleRootManager> ourManagers = new WeakHashMap<>();
  private Sdk mySdk;

  public static synchronized ModuleRootManager getInstance(Module module) {
    return ourManagers.computeIfAbsent(module, m -> new ModuleRootManager());
  }

  /** The modules this one depends on; none in this host. */
  public Module[] getDependencies() {
    return new Module[0];
  }

  public Sdk getSdk() {
    return mySdk;
  }

  public void setSdk(Sdk sdk) {
    mySdk = sdk;
  }
}
