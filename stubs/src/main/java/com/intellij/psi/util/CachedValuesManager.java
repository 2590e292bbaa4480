// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

import com.intellij.psi.PsiFile;

/** Makes cached values; a value is worked out again when a file it depends on (also in an array) has a new modification stamp. */
public class CachedValuesManager {
  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider) {
    return createCachedValue(provider, false);
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValue<T>() {
      private CachedValueProvider.Result<T> myResult;
      private long[] myStamps;

      public synchronized T getValue() {
        if (myResult == null || changed()) {
          myResult = provider.compute();
          Object[] dependencies = myResult.getDependencyItems();
          myStamps = new long[dependencies.length];
          for (int i = 0; i < dependencies.length; i++) myStamps[i] = stamp(dependencies[i]);
        }
        return myResult.getValue();
      }

      private boolean changed() {
        Object[] dependencies = myResult.getDependencyItems();
        for (int i = 0; i < dependencies.length; i++) {
          if (stamp(dependencies[i]) != myStamps[i]) return true;
        }
        return false;
      }
    };
  }

  private static long stamp(Object dependency) {
    if (dependency instanceof Object[]) {
      long stamp = 0;
      for (Object o : (Object[])dependency) stamp = stamp * 31 + stamp(o);
      return stamp;
    }
    return dependency instanceof PsiFile ? ((PsiFile)dependency).getModificationStamp() : 0;
  }
}
