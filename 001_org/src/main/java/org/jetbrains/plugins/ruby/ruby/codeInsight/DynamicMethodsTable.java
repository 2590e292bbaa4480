/*
 * Indexes dynamic methods by module. Each key is the last segment of a module name and maps to the
 * lists of all modules sharing that segment, one list per qualified name. registerDynamicMethods
 * fills the index, getMethodListsBy reads it, clear empties it and dumpDynamicMethods prints it as
 * indented text.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;

/**
 * Represents dynamic methods list
 */
public class DynamicMethodsTable {
  private final MultiMap<String, DynamicMethodList> methodsByName = new MultiMap<String, DynamicMethodList>();

  public void registerDynamicMethods(@NonNls String qualifiedName,
                                     @NotNull Type type,
                                     @Nullable ResolveTargetDescriptor resolveTarget,
                                     @NonNls String... methods) {
    // For "A::B::C" the last "::" is at index 4, so the key is the text from index 6, "C"; a name
    // without "::" is its own key.
    final int pos = qualifiedName.lastIndexOf("::");
    final String shortName = pos < 0 ? qualifiedName : qualifiedName.substring(pos+2);

    // Modules with the same short name share a key, so the qualified name picks the list; a match
    // gets the new methods appended, with no check for duplicates.
    for (DynamicMethodList dynamicMethodList : methodsByName.get(shortName)) {
      if (dynamicMethodList.getQualifiedModuleName().equals(qualifiedName)) {
        for (String method : methods) {
          dynamicMethodList.getMethods().add(new DynamicMethod(method, type, resolveTarget));
        }
        return;
      }
    }

    List<DynamicMethod> dynamicMethods = new ArrayList<DynamicMethod>();
    for (String method : methods) {
      dynamicMethods.add(new DynamicMethod(method, type, resolveTarget));
    }
    methodsByName.putValue(shortName, new DynamicMethodList(qualifiedName, dynamicMethods));
  }

  @NotNull
  public Collection<DynamicMethodList> getMethodListsBy(String methodName) {
    // The argument is compared with the short-name keys built in registerDynamicMethods.
    return methodsByName.get(methodName);
  }

  public void clear() {
    methodsByName.clear();
  }

  public String dumpDynamicMethods() {
    StringBuilder builder = new StringBuilder();
    for (String s : methodsByName.keySet()) {
      // Output shape: the key, then each qualified module indented by two spaces, then each method
      // as name:type indented by four.
      builder.append(s).append("\n");
      for (DynamicMethodList dynamicMethodList : methodsByName.get(s)) {
        builder.append("  ").append(dynamicMethodList.getQualifiedModuleName()).append("\n");
        for (DynamicMethod dynamicMethod : dynamicMethodList.getMethods()) {
          builder.append("    ").append(dynamicMethod.getName()).append(":").append(dynamicMethod.getType()).append("\n");
        }
      }
    }
    return builder.toString();
  }
}
