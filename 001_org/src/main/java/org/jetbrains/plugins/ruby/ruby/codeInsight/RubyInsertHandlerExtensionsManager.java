package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.components.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.MethodInsertHandlerCreator;

/**
 * Insert handlers that Ruby extension scripts give for methods, by the method's fully qualified name.
 * RubySupportLoader clears them when it unloads the scripts.
 */
public class RubyInsertHandlerExtensionsManager {
  private final Map<String, MethodInsertHandlerCreator> myHandlers = new HashMap<String, MethodInsertHandlerCreator>();

  public static RubyInsertHandlerExtensionsManager getInstance() {
    return ServiceManager.getService(RubyInsertHandlerExtensionsManager.class);
  }

  public void registerHandler(String methodFQN, MethodInsertHandlerCreator creator) {
    myHandlers.put(methodFQN, creator);
  }

  @Nullable
  public MethodInsertHandlerCreator getHandlerFor(String methodFQN) {
    return myHandlers.get(methodFQN);
  }

  public void clear() {
    myHandlers.clear();
  }
}
