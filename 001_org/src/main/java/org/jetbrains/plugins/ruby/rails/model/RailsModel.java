/*
 * Recognizes models and converts between their names. The three fromFile overloads lead from a
 * module and virtual file, through a PSI file, to an RFile. There the file must lie under the
 * models root and declare the class its name gives. The resulting RailsModel holds that class, and
 * its file is the class's containing file. getName, getController and getFileByModelName map
 * between class names, file names and controller names through NamingConventions and the module's
 * inflector.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/** A model: a Ruby file under app/models (user.rb, admin/account.rb) with the class its name gives (User, Account). */
public class RailsModel extends RailsFileItem implements RailsViewOwner {
  private final RClass myRClass;

  /**
   * The file is read from the class, so a model's file and class always agree.
   */
  protected RailsModel(@NotNull final Module module, @NotNull final RClass rClass) {
    super(rClass.getContainingFile().getVirtualFile(), module);
    myRClass = rClass;
  }

  @Nullable
  public static RailsModel fromFile(@NotNull final Module module, @NotNull final VirtualFile file) {
    return fromFile(PsiManager.getInstance(module.getProject()).findFile(file));
  }

  @Nullable
  public static RailsModel fromFile(@Nullable final PsiFile file) {
    return file instanceof RFile ? fromFile((RFile)file) : null;
  }

  @Nullable
  public static RailsModel fromFile(@NotNull final RFile file) {
    final VirtualFile virtualFile = file.getVirtualFile();
    final Module module = virtualFile == null ? null : ModuleUtil.findModuleForPsiElement(file);
    final RailsApp app = module == null ? null : RailsApp.fromModule(module);
    if (app == null || relativePath(app.getModelsRoot(), virtualFile) == null) {
      return null;
    }
    // user_account.rb gives UserAccount; the folder plays no part, so admin/account.rb gives
    // Account.
    final String className = NamingConventions.toCamelCase(virtualFile.getNameWithoutExtension());
    // A one-element array lets the lambda hand the match out; returning false stops the walk at
    // the first class of that name.
    final RClass[] found = new RClass[1];
    PsiTreeUtil.processElements(file, (PsiElement element) -> {
      if (element instanceof RClass && className.equals(((RClass)element).getName())) {
        found[0] = (RClass)element;
        return false;
      }
      return true;
    });
    // A file under the models root that declares no class of its name is not a model.
    return found[0] == null ? null : new RailsModel(module, found[0]);
  }

  /** The file of a model by its class or file name ("UserAccount" or "user_account"): user_account.rb under app/models. */
  @Nullable
  public static VirtualFile getFileByModelName(@NotNull final Module module, @NotNull final String modelName) {
    final RailsApp app = RailsApp.fromModule(module);
    final VirtualFile root = app == null ? null : app.getModelsRoot();
    return root == null ? null : root.findFileByRelativePath(NamingConventions.toUnderscoreCase(modelName) + ".rb");
  }

  @NotNull
  public RClass getRClass() {
    return myRClass;
  }

  /** The controller of the model: its name pluralized (user: users_controller.rb); null without the module's inflector. */
  @Nullable
  public RailsController getController() {
    final org.jetbrains.plugins.ruby.rails.InflectorService inflector = org.jetbrains.plugins.ruby.rails.InflectorService.getInstance(myModule);
    // The model user gives "users", which is then looked up as a controller; without the inflector
    // no lookup is tried.
    final String name = inflector.isInflectorAvailable() ? inflector.pluralize(getName()) : null;
    return name == null ? null : RailsController.fromQualifiedName(myModule, name);
  }

  /** The model's name in file form: "user_account" for UserAccount. */
  @NotNull
  public String getName() {
    return NamingConventions.toUnderscoreCase(myRClass.getName());
  }
}
