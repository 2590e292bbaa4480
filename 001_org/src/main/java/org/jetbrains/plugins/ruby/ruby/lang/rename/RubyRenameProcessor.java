/*
 * Extends the platform rename refactoring for Ruby: when a class, module, method or file is
 * renamed, it gathers the other elements that must change with it into the map the platform passes
 * in. Classes and modules pull in their partial declarations and a matching file name. A file
 * named after its single top-level class or module renames that constant, and methods pull in
 * super and overriding methods. Extensions registered under EP_NAME can accept further elements
 * and add renames, first for the original element and then for each gathered entry.
 */
package org.jetbrains.plugins.ruby.ruby.lang.rename;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyPartialDeclarationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Process renaming for Ruby elements: process rename class->file etc.
 */
public class RubyRenameProcessor extends RenamePsiElementProcessor {
  /**
   * Extensions under this point are asked whether they handle an element and then to add their own
   * renames to the shared map.
   */
  public static ExtensionPointName<RenameProcessor> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyRenameProcessor");

  /**
   * Set by prepareRenaming and read by forcesShowPreview, so the preview decision follows the
   * element from the most recent prepare call.
   */
  private PsiElement renamedElement;

  @Override
  public boolean canProcessElement(PsiElement element) {
    if (!(element instanceof RPsiElement || element instanceof PsiFile)) {
      return false;
    }
    // Ruby modules, classes, methods and files are handled directly; any other Ruby element or
    // file is accepted only if some extension claims it.
    if (element instanceof RModule || element instanceof RClass || element instanceof RMethod || element instanceof RFile) {
      return true;
    }
    boolean canProcess = false;
    RenameProcessor[] extensions = Extensions.getExtensions(EP_NAME);
    for (RenameProcessor processor : extensions) {
      if (processor.canProcessElement(element)) {
        canProcess = true;
        break;
      }
    }
    return canProcess;
  }

  @Override
  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> renamedElements) {
    renamedElement = element;

    // let extensions contribute their renames
    prepareRenamingByExtensions(element, newName, renamedElements);

    if (element instanceof RFile) {
      renameTopLevelFile((RFile) element, newName, renamedElements);
    }
    if (element instanceof RClass || element instanceof RModule) {
      processPartialDeclarations(element, newName, renamedElements);
      renameContainerFile(element, newName, renamedElements);
    }

    if (element instanceof RMethod) {
      addOverrideRenames((RMethod) element, newName, renamedElements);
    }
    // Walks a snapshot of the entries because extensions may add to the map while being called.
    // Entries added during this pass are not handed to extensions again.
    for (Map.Entry<PsiElement, String> entry: new ArrayList<Map.Entry<PsiElement, String>>(renamedElements.entrySet())) {
      prepareRenamingByExtensions(entry.getKey(), entry.getValue(), renamedElements);
    }
  }

  private static void renameTopLevelFile(RFile file, String newName, Map<PsiElement, String> renamedElements) {
    // Proceeds only when the file holds exactly one top-level class or module and is named after
    // it. For example, class FooBar in foo_bar.rb passes, but two top-level classes return here
    // before modules are even fetched.
    List<RClass> classes = RContainerUtil.getTopLevelClasses(file);
    int size = classes.size();
    if (size > 1) {
      return;
    }
    List<RModule> modules = RContainerUtil.getTopLevelModules(file);
    if (size + modules.size() != 1) {
      return;
    }
    RConstantHolder element = (size == 1) ? classes.get(0) : modules.get(0);
    if (!file.getName().equals(NamingConventions.toUnderscoreCase(element.getName()) + "." + "rb")) {
      return;
    }
    newName = NamingConventions.toCamelCase(newName);
    // Cuts the last three characters, the length of the dot plus "rb", so the camel-cased new file
    // name loses its extension before it is used as the constant name.
    newName = newName.substring(0, newName.length() - 1 - "rb".length());
    addIfWritable(element, newName, renamedElements);
    processPartialDeclarations(element, newName, renamedElements);
  }

  @Override
  public boolean forcesShowPreview() {
    // Parameters and local variables are the only renames that skip the forced preview; every
    // other element, and a null one, returns true.
    if (renamedElement instanceof RIdentifier) {
      RIdentifier identifier = (RIdentifier) renamedElement;
      if (identifier.isParameterDeclaration() || identifier.isLocalVariable()) {
        return false;
      }
    }
    return true;
  }

  private static void renameContainerFile(PsiElement element, String newName, Map<PsiElement, String> renamedElements) {
    // The cast relies on callers passing only classes or modules.
    RContainer rContainer = (RContainer) element;
    RContainer parent = rContainer.getParentContainer();
    if (!(parent instanceof RFile)) {
      return;
    }
    RFile file = (RFile) parent;
    if (!(NamingConventions.toUnderscoreCase(rContainer.getName()) + "." + "rb").equals(file.getName())) {
      return;
    }
    // The file is renamed only when the container sits directly in it, is its only top-level class
    // or module, and matches its name. Renaming FooBar in foo_bar.rb to BazQux yields baz_qux.rb.
    if (!(RContainerUtil.getTopLevelClasses(file).size() + RContainerUtil.getTopLevelModules(file).size() == 1)) {
      return;
    }
    newName = NamingConventions.toUnderscoreCase(newName);
    newName += ".";
    newName += "rb";
    addIfWritable(file, newName, renamedElements);
  }

  private static void prepareRenamingByExtensions(PsiElement element, String newName, Map<PsiElement, String> renamedElements) {
    RenameProcessor[] extensions = Extensions.getExtensions(EP_NAME);
    for (RenameProcessor processor : extensions) {
      if (processor.canProcessElement(element)) {
        processor.prepareRenaming(element, newName, renamedElements);
      }
    }
  }

  private static void addOverrideRenames(RMethod element, String newName, Map<PsiElement, String> renamedElements) {
    // Elements under vendor are skipped unless the renamed method itself lies under vendor, so
    // library copies are not touched from application code.
    boolean processVendor = RailsUtil.isUnderVendor(element);
    Collection<PsiElement> superMethods = RubyOverrideImplementUtil.getSuperMethods(element);
    for (PsiElement superMethod : superMethods) {
      if (!processVendor && RailsUtil.isUnderVendor(superMethod)) {
        continue;
      }
      addIfWritable(superMethod, newName, renamedElements);
    }
    Collection<RContainer> overridingElements = RubyOverrideImplementUtil.getOverridingElements(element);
    for (RContainer container : overridingElements) {
      if (!processVendor && RailsUtil.isUnderVendor(container)) {
        continue;
      }
      addIfWritable(container, newName, renamedElements);
    }
  }

  /**
   * Also used by renameTopLevelFile with the name derived from the file, so partial declarations
   * of a class are renamed whether the class or its file starts the rename.
   */
  public static void processPartialDeclarations(PsiElement element, String newName, Map<PsiElement, String> renamedElements) {
    assert element instanceof RModule || element instanceof RClass : "Class or module expected here";
    boolean processVendor = RailsUtil.isUnderVendor(element);
    Collection<RContainer> decls = RubyPartialDeclarationUtil.getPartialDeclarations((RContainer) element);
    for (RContainer container : decls) {
      if (!processVendor && RailsUtil.isUnderVendor(container)) {
        continue;
      }
      addIfWritable(container, newName, renamedElements);
    }
  }

  private static void addIfWritable(PsiElement obj, String newName, Map<PsiElement, String> renamedElements) {
    // Read-only elements are left out without notice. A later put for the same element replaces
    // the name an earlier step chose.
    if (obj.isWritable()) {
      renamedElements.put(obj, newName);
    }
  }

  @Override
  public String getHelpID(PsiElement psiElement) {
    return "refactoring.renameDialogs";
  }

}
