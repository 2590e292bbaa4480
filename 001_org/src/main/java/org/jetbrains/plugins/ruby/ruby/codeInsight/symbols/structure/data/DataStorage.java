/*
 * Holds one nullable base value of type T, assigned in the constructor through the overridable
 * setter.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data;

import org.jetbrains.annotations.Nullable;

public class DataStorage<T> {
  protected T myBaseData;

  public DataStorage(@Nullable T baseData) {
    setBaseData(baseData);
  }

  public void setBaseData(@Nullable T baseData) {
    myBaseData = baseData;
  }
}
