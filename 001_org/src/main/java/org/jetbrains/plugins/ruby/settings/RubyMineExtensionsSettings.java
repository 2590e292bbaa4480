/*
 * Application-level service holding the user's extension script folders, the scripts disabled in
 * them and the disabled built-in scripts, persisted to an XML file in the application config
 * directory. Enabled scripts are not stored; they are derived by walking each folder recursively
 * and keeping every file path not in the matching disabled set. State is saved as attributes of
 * one element: a count attribute per collection plus one indexed attribute per entry.
 */
package org.jetbrains.plugins.ruby.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubySupportLoader;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;

@State(
  name = "RubyMineExtensionsSettings",
  storages = {
          @Storage(id ="main", file = "$APP_CONFIG$/extensions_settings.xml")}
)
public class RubyMineExtensionsSettings implements PersistentStateComponent<Element> {

  private final static String rootElementName = "RubyMineExtensionsSettings";
  private final static String foldersAttribute = "Folders";
  private final static String folderAttribute = "Folder";
  private final static String scriptsAttribute = "Scripts";
  private final static String scriptAttribute = "Script";
  private final static String builtinScriptsAttribute = "BuiltinScripts";
  private final static String builtinScriptAttribute = "BuiltinScript";

  // Getters return these collections themselves and setters store the given ones, so callers'
  // changes go straight into what getState writes.
  private List<String> scriptFoldersPaths = new ArrayList<String>();
  private Set<String> disabledScriptsPaths = new HashSet<String>();
  private Set<String> builtinDisabledScriptsPaths = new HashSet<String>();

  public static RubyMineExtensionsSettings getInstance() {
    return ServiceManager.getService(RubyMineExtensionsSettings.class);
  }

  public List<String> getScriptFoldersPaths() {
    return scriptFoldersPaths;
  }

  public void setScriptFoldersPaths(List<String> scriptFoldersPaths) {
    this.scriptFoldersPaths = scriptFoldersPaths;
  }

  public Set<String> getDisabledScriptsPaths() {
    return disabledScriptsPaths;
  }

  // Recomputed on every call; each file path found is matched against the disabled set by exact
  // string.
  public Set<String> getEnabledScriptsPaths() {
    final HashSet<String> enabledScripts = new HashSet<String>();
    for (String folder : scriptFoldersPaths) {
      RFileUtil.processFilesRecursively(folder, new Consumer<String>(){
        public void consume(String path) {
          if (!disabledScriptsPaths.contains(path)) {
            enabledScripts.add(path);
          }
        }
      });
    }
    return enabledScripts;
  }

  public Set<String> getBuiltinEnabledScriptsPaths() {
    final HashSet<String> builtinEnabledScripts = new HashSet<String>();
    for (String folder : getBuiltinScriptFoldersPaths()) {
      RFileUtil.processFilesRecursively(folder, new Consumer<String>(){
        public void consume(String path) {
          if (!builtinDisabledScriptsPaths.contains(path)) {
            builtinEnabledScripts.add(path);
          }
        }
      });
    }
    return builtinEnabledScripts;
  }

  public void setDisabledScriptsPaths(Set<String> disabledScriptsPaths) {
    this.disabledScriptsPaths = disabledScriptsPaths;
  }

   // Built-in folders come from the support loader and are exposed read-only.
   public List<String> getBuiltinScriptFoldersPaths() {
    return Collections.unmodifiableList(RubySupportLoader.getBuiltinScriptFolders());
  }

  public Set<String> getBuiltinDisabledScriptsPaths() {
    return builtinDisabledScriptsPaths;
  }

  public void setBuiltinDisabledScriptsPaths(Set<String> builtinDisabledScriptsPaths) {
    this.builtinDisabledScriptsPaths = builtinDisabledScriptsPaths;
  }

  public Element getState() {
    // With nothing to store, null is returned so no element is written.
    if (scriptFoldersPaths.isEmpty() && disabledScriptsPaths.isEmpty() && builtinDisabledScriptsPaths.isEmpty()) {
      return null;
    }
    Element root = new Element(rootElementName);
    // Example: folders [a, b] give Folders="2", Folder0="a", Folder1="b". Sets are numbered in
    // their iteration order, so indices may change between saves.
    root.setAttribute(builtinScriptsAttribute, String.valueOf(builtinDisabledScriptsPaths.size()));
    int i = 0;
    for (String path : builtinDisabledScriptsPaths) {
      root.setAttribute(builtinScriptAttribute + i++, path);
    }
    root.setAttribute(foldersAttribute, String.valueOf(scriptFoldersPaths.size()));
    for (int j = 0; j < scriptFoldersPaths.size(); j++) {
      root.setAttribute(folderAttribute + j, scriptFoldersPaths.get(j));
    }
    root.setAttribute(scriptsAttribute, String.valueOf(disabledScriptsPaths.size()));
    int k = 0;
    for (String path : disabledScriptsPaths) {
      root.setAttribute(scriptAttribute + k++, path);
    }
    return root;
  }

  public void loadState(@NotNull Element rootElement) {
    // Starting from empty means loaded state replaces what was held rather than merging with it.
    builtinDisabledScriptsPaths.clear();
    scriptFoldersPaths.clear();
    disabledScriptsPaths.clear();
    try {
      // A missing or non-numeric count throws, and the catch below ends loading silently, keeping
      // the entries read so far; e.g. built-in scripts read before a bad Folders count stay
      // loaded.
      int buildinScriptsCount = Integer.valueOf(rootElement.getAttributeValue(builtinScriptsAttribute));
      for (int i = 0; i < buildinScriptsCount; i++) {
        final String scriptPath = rootElement.getAttributeValue(builtinScriptAttribute + i);
        builtinDisabledScriptsPaths.add(scriptPath);
      }
      final int foldersCount = Integer.valueOf(rootElement.getAttributeValue(foldersAttribute));
      for (int i = 0; i < foldersCount; i++) {
        final String folder = rootElement.getAttributeValue(folderAttribute + i);
        scriptFoldersPaths.add(folder);
      }
      final int scriptsCount = Integer.valueOf(rootElement.getAttributeValue(scriptsAttribute));
      for (int j = 0; j < scriptsCount; j++) {
        final String script = rootElement.getAttributeValue(scriptAttribute + j);
        disabledScriptsPaths.add(script);
      }
    } catch (Exception ignored) {}
  }
}
