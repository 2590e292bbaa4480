/*
 * Keeps, per module name, the set of gem requirements that are switched off, and saves it as XML
 * in the workspace file. getState writes a "requirements" root with one "module" element per
 * entry; each has a "name" attribute and the state element of each of its requirements. loadState
 * rebuilds the map from that shape and replaces whatever was held. disableNotInstalledIfNeeded
 * syncs the sets with what is installed.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.HashMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemRequirement;

@State(name = "DisabledGemRequirementsHolder",
    storages = {@Storage(id = "other", file = "$WORKSPACE_FILE$")})
public class DisabledGemRequirementsHolder implements PersistentStateComponent<Element> {

  // Keyed by Module.getName(), so entries follow the name rather than the Module object. A module
  // with no key has nothing disabled. After enableRequirement removes the last item, the key keeps
  // an empty set, which getState still writes as an empty module element.
  private Map<String, Set<GemRequirement>> disabledRequirements = new HashMap<String, Set<GemRequirement>>();

  private static final String MODULE_TAG = "module";

  private static final String NAME_TAG = "name";

  public static DisabledGemRequirementsHolder getInstance(Project project) {
    return ServiceManager.getService(project, DisabledGemRequirementsHolder.class);
  }

  @Override
  public Element getState() {
    Element root = new Element("requirements");
    for (Map.Entry<String, Set<GemRequirement>> entry : disabledRequirements.entrySet()) {
      String moduleName = entry.getKey();

      Element moduleElement = new Element(MODULE_TAG);
      moduleElement.setAttribute(NAME_TAG, moduleName);
      for (GemRequirement requirement : entry.getValue()) {
        moduleElement.addContent(requirement.getState());
      }
      root.addContent(moduleElement);
    }

    return root;
  }

  @Override
  public void loadState(Element element) {
    // Cleared first so entries absent from the loaded element do not survive a reload.
    disabledRequirements.clear();

    for (Element module : (List<Element>) element.getChildren(MODULE_TAG)) {
      String name = module.getAttributeValue(NAME_TAG);
      // A module element without a name attribute is skipped along with all of its requirements.
      if (name == null) continue;

      Set<GemRequirement> requirements = new HashSet<GemRequirement>();
      // The set is stored before it is filled, so a module element with no requirement children
      // still yields an empty entry. If a module name appears twice, the later element replaces
      // the earlier one.
      disabledRequirements.put(name, requirements);
      for (Element requirement : (List<Element>) module.getChildren("requirement")) {
        requirements.add(GemRequirement.create(requirement));
      }
    }
  }

  public void disableRequirement(@NotNull Module module, @NotNull GemRequirement requirement) {
    String name = module.getName();
    Set<GemRequirement> requirements = disabledRequirements.get(name);
    if (requirements == null) {
      requirements = new HashSet<GemRequirement>();
      disabledRequirements.put(name, requirements);

      requirements.add(requirement);
    }
    else {
      requirements.add(requirement);
    }
  }

  // Does nothing when the module has no set. Removing the last requirement leaves an empty set in
  // the map.
  public void enableRequirement(@NotNull Module module, @NotNull GemRequirement requirement) {
    String name = module.getName();
    Set<GemRequirement> requirements = disabledRequirements.get(name);
    if (requirements == null) {
      return;
    }

    requirements.remove(requirement);
  }

  public boolean isDisabled(@NotNull Module module, @Nullable GemRequirement requirement) {
    String name = module.getName();
    Set<GemRequirement> requirements = disabledRequirements.get(name);
    return requirements != null && requirements.contains(requirement);
  }

  // Example: required {a, b}, installed {a}. With disableByDefault false, a is enabled and b is
  // left as it was. With true, b is also disabled. Requirements that are installed but not
  // required are never touched.
  public static void disableNotInstalledIfNeeded(Collection<GemRequirement> required, Collection<GemRequirement> installed,
                                                 Module module, boolean disableByDefault) {
    DisabledGemRequirementsHolder holder = getInstance(module.getProject());
    for (GemRequirement requirement : required) {
      if (installed.contains(requirement)) {
        holder.enableRequirement(module, requirement);
      }
      else if (disableByDefault) {
        holder.disableRequirement(module, requirement);
      }
    }
  }
}
