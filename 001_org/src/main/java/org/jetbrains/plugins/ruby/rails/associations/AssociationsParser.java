package org.jetbrains.plugins.ruby.rails.associations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Per-module service that reads the associations a model class declares. One association call
 * gives the same Association object until the project's PSI changes, so callers may keep them in
 * sets while they match both sides of a pair.
 */
public class AssociationsParser {
  private final Module module;
  private final Map<RCall, Association> associations = new HashMap<RCall, Association>();
  private long modificationCount = -1;

  public AssociationsParser(Module module) {
    this.module = module;
  }

  public static AssociationsParser getInstance(Module module) {
    return ModuleServiceManager.getService(module, AssociationsParser.class);
  }

  /** The associations declared in this declaration of the class, in the order of their calls. */
  @NotNull
  public synchronized List<Association> getAllAssociations(@NotNull RClass rClass) {
    long count = PsiManager.getInstance(module.getProject()).getModificationTracker().getModificationCount();
    if (count != modificationCount) {
      associations.clear();
      modificationCount = count;
    }
    List<Association> result = new ArrayList<Association>();
    for (RCall call : AssociationsUtil.getAssociations(rClass)) {
      Association association = associations.get(call);
      if (association == null) {
        association = AssociationsUtil.createAssociation(call, rClass, null);
        associations.put(call, association);
      }
      if (association != null) result.add(association);
    }
    return result;
  }
}
