// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;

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

  /** The value kept under the key of the holder, worked out again from the parameter when a dependency changed. */
  public <T, P> T getParameterizedCachedValue(UserDataHolder holder, Key<ParameterizedCachedValue<T, P>> key,
                                              final ParameterizedCachedValueProvider<T, P> provider, boolean trackValue, P parameter) {
    ParameterizedCachedValue<T, P> value = holder.getUserData(key);
    if (value == null) {
      final ParameterizedCachedValue<T, P> created = new ParameterizedCachedValue<T, P>() {
        private CachedValueProvider.Result<T> myResult;
        private long myStamp;

        public synchronized T getValue(P param) {
          if (myResult == null || stamp(myResult.getDependencyItems()) != myStamp) {
            myResult = provider.compute(param);
            myStamp = stamp(myResult.getDependencyItems());
          }
          return myResult.getValue();
        }
      };
      holder.putUserData(key, created);
      value = created;
    }
    return value.getValue(parameter);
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
