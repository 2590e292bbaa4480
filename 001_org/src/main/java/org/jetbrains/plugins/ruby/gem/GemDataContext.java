package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/** What is known of a gem (from its gemspec, a library name or gem list output), by GemsDataKeys. */
public class GemDataContext implements DataContext {
  private final Map<String, Object> myData = new HashMap<String, Object>();

  public <T> void putData(DataKey<T> key, @Nullable T value) {
    myData.put(key.getName(), value);
  }

  @Nullable
  public Object getData(String dataId) {
    return myData.get(dataId);
  }
}
