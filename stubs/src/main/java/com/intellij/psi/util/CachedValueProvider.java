// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

/** Works out a cached value and tells what it depends on. */
public interface CachedValueProvider<T> {
  Result<T> compute();

  class Result<T> {
    private final T myValue;
    private final Object[] myDependencies;

    public Result(T value, Object... dependencies) {
      myValue = value;
      myDependencies = dependencies == null ? new Object[0] : dependencies;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<T>(value, dependencies);
    }

    public T getValue() {
      return myValue;
    }

    public Object[] getDependencyItems() {
      return myDependencies;
    }
  }
}
