/*
 * Reads Rails association declarations (has_many, has_and_belongs_to_many, has_one and belongs_to
 * calls) inside a Ruby class and resolves them to model classes found under the application's
 * models root. getAssociations filters a class's structure elements down to association calls.
 * findAssociatedModel reads the :through, :source, :class_name and :polymorphic options, then
 * either follows a :through chain via findModelForThrough and findMatchingAssociationModel,
 * recursing with one shared set of visited calls, or looks up a class name built by inflection.
 * createAssociationTypeFromIdentifier turns an identifier naming an association into a type.
 * createAssociation and createAssociationText work the other way and build call text from a key
 * map. resolveToModel requires the module's InflectorService to be available before any lookup
 * starts.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsTypeUtil;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections.RAbstractCollectionType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.utils.NamingConventions;
import org.jetbrains.plugins.ruby.utils.RubyVirtualFileScanner;

/**
 * @noinspection HardCodedStringLiteral
 */
public class AssociationsUtil {

  /**
   * Member names listed for has_many associations; the has_and_belongs_to_many list below repeats
   * all of these and adds find_first and delete_all.
   */
  @NonNls
  public static final String[] HAS_MANY_MEMBER_NAMES = {
    "=",
    "<<",
    "push",
    "concat",
    "build",
    "create",
    "create!",
    "size",
    "length",
    "count",
    "sum",
    "empty?",
    "clear",
    "delete",
    "destroy_all",
    "find",
    "uniq",
    "reset"
  };

  /**
   * delete_all is kept out of HAS_MANY_MEMBER_NAMES and listed here on its own, while the
   * has_and_belongs_to_many list contains it directly.
   */
  @NonNls
  public static final String[] HAS_MANY_WITHOUT_THROUGH_MEMBER_NAMES = {
    "delete_all"
  };

  @NonNls
  public static final String[] HAS_AND_BELONGS_TO_MANY_MEMBER_NAMES = {
    "=",
    "<<",
    "push",
    "concat",
    "build",
    "create",
    "create!",
    "size",
    "length",
    "count",
    "sum",
    "empty?",
    "clear",
    "delete",
    "destroy_all",
    "find",
    "uniq",
    "reset",
    "find_first",
    "delete_all"
  };

  /**
   * The singular association lists are short: has_one has assignment and create!, and belongs_to
   * adds nil? to those two.
   */
  @NonNls
  public static final String[] HAS_ONE_MEMBER_NAMES = {
    "=",
    "create!"
  };

  @NonNls
  public static final String[] BELONGS_TO_MEMBER_NAMES = {
    "=",
    "create!",
    "nil?",
  };
  /**
   * Keys of the map given to createAssociation; createAssociationText reads each of these five
   * keys and treats a missing key as null.
   */
  @NonNls
  public static final String ASSOCIATION_NAME = "association.name";
  @NonNls
  public static final String ASSOCIATION_TYPE = "association.type";
  @NonNls
  public static final String ASSOCIATION_CLASS_NAME = "association.class.name";
  @NonNls
  public static final String ASSOCIATION_THROUGH = "association.through";
  @NonNls
  public static final String ASSOCIATION_SOURCE = "association.through.source";

  /**
   * The four call types that isAssociationCall accepts, so this set decides which calls every
   * lookup in the class sees.
   */
  public static final Set<RubyCallType> ASSOCIATIONS_CALL_TYPES;
  /**
   * belongs_to and has_one; membership chooses camel-casing over classifying when a model is
   * resolved, and a plain type over a collection type when an association type is built.
   */
  public static final Set<AssociationType> SINGULAR_ASSOCIATIONS;

  static {
    HashSet<RubyCallType> callTypes = new HashSet<>();
    callTypes.add(RailsCallTypeProvider.HAS_MANY_CALL);
    callTypes.add(RailsCallTypeProvider.HAS_AND_BELONGS_TO_MANY_CALL);
    callTypes.add(RailsCallTypeProvider.HAS_ONE_CALL);
    callTypes.add(RailsCallTypeProvider.BELONGS_TO_CALL);
    // Wrapped as unmodifiable so that callers cannot change these public sets.
    ASSOCIATIONS_CALL_TYPES = Collections.unmodifiableSet(callTypes);
    SINGULAR_ASSOCIATIONS = Collections.unmodifiableSet(EnumSet.of(AssociationType.BELONGS_TO, AssociationType.HAS_ONE));
  }

  /**
   * Static helpers only; not instantiated.
   */
  private AssociationsUtil() {
  }

  /**
   * Method that searches for list of PsiElement - associations in ActiveRecord Model.
   *
   * @param element PsiElement which should be in Class scope.
   * @return List of association calls (matches to grammar), can be empty
   */
  @NotNull
  public static List<RCall> getAssociations(@Nullable PsiElement element) {
    // Only an RClass gives results; any other element, null included, gets the shared empty list.
    // Calls whose name is null, such as a call with no arguments, are skipped, so every returned
    // call has a first argument.
    if (element instanceof RClass) {
      RClass rClass = (RClass) element;
      List<RCall> associatonCalls = new ArrayList<>();
      for (RPsiStructureElement structureElement : rClass.getStructureElements()) {
        if (isAssociationCall(structureElement) && getAssociationName((RCall) structureElement) != null) {
          associatonCalls.add((RCall) structureElement);
        }
      }
      return associatonCalls;
    }
    return Collections.emptyList();
  }

  /**
   * Method that searches for psielement that is association name. If element isn't found returns null.
   *
   * @param anyElement class whose associations are searched
   * @param name       name of association
   * @return psi element
   */
  @Nullable
  public static PsiElement resolveToAssociationName(@NotNull final RClass anyElement, @NotNull final String name) {
    // The first association whose name text equals name wins, so a duplicated name resolves to its
    // earliest declaration.
    for (RCall assocCall : getAssociations(anyElement)) {
      if (name.equals(getAssociationName(assocCall))) return getAssociationNameElement(assocCall);

    }
    return null;
  }

  /**
   * Despite the annotation this never returns null: it returns the shared empty list when no names
   * were found, and empty names are skipped.
   */
  @Nullable
  public static List<String> getAssociationsNames(@NotNull final RClass anyElement) {
    final ArrayList<String> names = new ArrayList<String>(2);
    for (RCall assocCall : getAssociations(anyElement)) {
      final String name = getAssociationName(assocCall);
      if (!StringUtil.isEmpty(name)) names.add(name);
    }
    return names.isEmpty() ? Collections.<String>emptyList() : names;
  }

  /**
   * Resolves assoc call to the ActiveRecord model class. <p>
   * Workflow of the method: <br>
   * 1. Try to get class name from options (:class_name), extract
   * 2. Transform association name to class name: classify/singularize,
   * 3. Try to resolve extracted class name to the real class.
   *
   * @param assocCall the call of the association.
   * @return model class if found, null otherwise.
   */
  @Nullable
  public static RClass resolveToModel(@NotNull RCall assocCall) {
    // Skipped in unit test mode, so tests may pass calls of any type.
    assert ApplicationManager.getApplication().isUnitTestMode() || isAssociationCall(assocCall) : assocCall.getName() + " isn't association call, " + assocCall.getContainingFile().getName();
    Module module = ModuleUtil.findModuleForPsiElement(assocCall);
    // Without a module or an available inflector, the name classifying and singularizing done
    // later could not run, so resolution stops here.
    if (module == null || !InflectorService.getInstance(module).isInflectorAvailable()) {
      return null;
    }
    // A fresh visited set for each top-level resolution; every recursive step of the chain shares
    // it.
    return findAssociatedModel(assocCall, new HashSet<>());
  }

  @Nullable
  private static RClass findAssociatedModel(RCall assocCall, final HashSet<RCall> used) {
    //to avoid infinite recursion
    if (used.contains(assocCall)) return null;
    // Marking before any recursion means a :through chain that leads back to this call returns
    // null instead of looping.
    used.add(assocCall);

    String className = null;
    String through = null;
    String source = null;
    String polymorphic = null;

    // Every argument is tested for each option, and an option keeps its first value once set, so a
    // repeated key takes its earliest occurrence.
    for (RPsiElement argument : assocCall.getCallArguments().getElements()) {
      through = through != null ? through : getAssociationOption("through", argument);
      source = source != null ? source : getAssociationOption("source", argument);
      className = className != null ? className : getAssociationOption("class_name", argument);
      polymorphic = polymorphic != null ? polymorphic : getAssociationOption("polymorphic", argument);
    }
    Module module = ModuleUtil.findModuleForPsiElement(assocCall);
    String assocName = getAssociationName(assocCall);

    // :through is followed only when the association type allows it. :source defaults to the
    // association name, so has_many :tags, :through => :taggings looks for "tags" in the through
    // model.
    if (through != null && getAssociationType(assocCall).allowsThrough()) {
      return findModelForThrough(module, assocCall, through, className, source != null ? source : assocName, used);
    }

    // An explicit :class_name is tried first; with no class_name this lookup returns null at once.
    RClass candidate = findModelClassByName(className, module);

    // Additional magic if no :class_name attribute is set.
    if (candidate == null && through == null && className == null) {
      // Singular names are camel-cased without singularizing. Plural names go through the
      // inflector's classify, which for Rails-style inflection turns line_items into LineItem.
      if (isSingularAssociation(assocCall)) {
        String camelName = NamingConventions.toCamelCase(assocName);
        candidate = findModelClassByName(camelName, module);
      }
      else {
        // assocName is overwritten with the classified form (possibly null), but only on the
        // plural branch; the polymorphic fallback below, which is only reached for belongs_to,
        // therefore sees the raw name.
        assocName = classifyName(module, assocName);
        candidate = findModelClassByName(assocName, module);
      }

      // [belongs_to] resolving polymorphic
      if (candidate == null && AssociationType.BELONGS_TO == getAssociationType(assocCall) && Comparing.strEqual("true", polymorphic)) {
        candidate = findModelClass(module, assocName);
      }
    }
    return candidate;
  }

  /**
   * Scans only the direct children of the models root, not subdirectories. The first top-level
   * class that contains, anywhere inside it, an assignment whose left side is an identifier with
   * text equal to name is returned.
   */
  @Nullable
  private static RClass findModelClass(Module module, final String name) {
    RailsApp railsApp = RailsApp.fromModule(module);
    if (railsApp == null) return null;
    VirtualFile modelsRoot = railsApp.getModelsRoot();
    if (modelsRoot == null) return null;
    for (VirtualFile root : modelsRoot.getChildren()) {
      if (!RubyVirtualFileScanner.isRubyFile(root)) continue;
      RFile rFile = (RFile) PsiManager.getInstance(module.getProject()).findFile(root);
      // Ruby files under the models root are expected to parse to RFile; the cast above relies on
      // it.
      assert rFile != null;
      // A Ref holds the flag because the anonymous visitor can only capture effectively final
      // locals.
      final Ref<Boolean> def = new Ref<Boolean>(false);
      RubyElementVisitor visitor = new RubyRecursiveElementVisitor() {
        @Override
        public void visitRAssignmentExpression(RAssignmentExpression call) {
          RPsiElement lhsExpr = call.getObject();
          if (lhsExpr instanceof RIdentifier && Comparing.strEqual(name, lhsExpr.getText())) {
            def.set(true);
            // Returning without calling super stops descent into this assignment once a match is
            // found.
            return;
          }
          super.visitRAssignmentExpression(call);
        }
      };
      for (RClass clazz : RContainerUtil.getTopLevelClasses(rFile)) {
        clazz.accept(visitor);
        if (def.get()) return clazz;
      }
    }
    return null;
  }

  /**
   * These three wrappers each fetch the module's InflectorService per call and may return null,
   * which callers pass on to name lookups that treat null as "not found".
   */
  @Nullable
  private static String singularizeName(Module module, final String assocName) {
    final InflectorService inflectorService = InflectorService.getInstance(module);
    return inflectorService.singularize(assocName);
  }

  @Nullable
  private static String classifyName(Module module, final String assocName) {
    final InflectorService inflectorService = InflectorService.getInstance(module);
    return inflectorService.classify(assocName);
  }

  @Nullable
  private static String pluralizeName(Module module, final String assocName) {
    final InflectorService inflectorService = InflectorService.getInstance(module);
    return inflectorService.pluralize(assocName);
  }

  /**
   * Maps a class name to its underscore-case file name plus ".rb" under the models root; it
   * returns null for a null name, a null module or a module that is not a Rails app.
   */
  @Nullable
  public static VirtualFile findModelVirtualFile(String rclazz, Module module) {
    if (rclazz == null || module == null) return null;
    String fileName = NamingConventions.toUnderscoreCase(rclazz);
    RailsApp railsApp = RailsApp.fromModule(module);
    if (railsApp == null) return null;
    return RFileUtil.findFileRelativeTo(railsApp.getModelsRoot(), fileName + ".rb");
  }

  /**
   * Works in two stages: first find the class reached through the :through association, then find
   * the association in that class matching source (or className) and resolve it with the shared
   * visited set. For post has_many :tags, :through => :taggings, the first stage finds Tagging,
   * and Tagging's belongs_to :tag then resolves to Tag.
   */
  @Nullable
  private static RClass findModelForThrough(Module module, RCall assocCall, String through, final String className, String source,
                                            HashSet<RCall> used) {
    RClass rclazz = findModelForAssociation(module, assocCall, through, source, used);
    return findMatchingAssociationModel(module, assocCall, source, className, used, rclazz);
  }

  /**
   * The className parameter receives the source name here. The through name is first classified
   * and tried as a model directly (taggings to Tagging); otherwise the class holding assocCall is
   * searched for an association named like through, and that association is resolved.
   */
  @Nullable
  private static RClass findModelForAssociation(Module module, RCall assocCall, final String through, final String className,
                                                final HashSet<RCall> used) {
    final String throughCamelized = classifyName(module, through);
    RClass throughClass = findModelClassByName(throughCamelized, module);
    if (throughClass != null) return throughClass;

    RClass rclazz = RubyPsiUtil.getContainingRClass(assocCall);
    return findMatchingAssociationModel(module, assocCall, through, className, used, rclazz);
  }

  @Nullable
  private static RClass findModelClassByName(@Nullable final String assocName, @Nullable final Module module) {
    // Null name or module, a non-Rails module, or a missing models root all give null.
    if (assocName == null || module == null) return null;
    RailsApp railsApp = RailsApp.fromModule(module);
    VirtualFile modelsRoot = railsApp != null ? railsApp.getModelsRoot() : null;
    if (modelsRoot == null) return null;
    final Project project = module.getProject();
    // Searches the name index over the whole project scope and keeps the first RClass whose file
    // lies strictly below the models root; same-named classes elsewhere are ignored, and index
    // order decides among duplicates under the root.
    for (RPsiElement element : RubyClassModuleNameIndex.find(project, assocName, GlobalSearchScope.allScope(project))) {
      final PsiFile containingFile = element.getContainingFile();
      final VirtualFile vile = containingFile.getVirtualFile();
      if (element instanceof RClass && vile != null && VfsUtil.isAncestor(modelsRoot, vile, true)) {
        return (RClass) element;
      }
    }
    return null;
  }

  @Nullable
  private static RClass findMatchingAssociationModel(Module module, RCall assocCall, String through, String className, HashSet<RCall> used,
                                                     RClass rclazz) {
    // getAssociations(null) is empty, so a null class gives null; only the first matching
    // association is resolved.
    for (RCall next : getAssociations(rclazz)) {
      if (isMatchingAssociation(module, assocCall, className, through, next)) {
        return findAssociatedModel(next, used);
      }
    }
    return null;
  }

  private static boolean isMatchingAssociation(Module module, RCall assocCall, String name, String through, RCall next) {
    RubyCallType nextCallType = next.getCallType();
    RubyCallType assocCallType = assocCall.getCallType();
    // A candidate must have the same call type as assocCall, or be a belongs_to, which is accepted
    // for any type.
    if (nextCallType != assocCallType && nextCallType != RailsCallTypeProvider.BELONGS_TO_CALL) {
      return false;
    }
    // Non-short-circuit | evaluates all three tests, inflector calls included. A match is any of:
    // name equals through; for has_many, singularized through equals the name (through "tags"
    // matches belongs_to :tag); or the classified candidate name equals the given class name.
    return Comparing.strEqual(through, getAssociationName(next)) |
           (assocCallType == RailsCallTypeProvider.HAS_MANY_CALL && Comparing.strEqual(singularizeName(module, through), getAssociationName(next)))
           | Comparing.strEqual(name, classifyName(module, getAssociationName(next)));
  }

  @Nullable
  private static String getAssociationOption(@NonNls String option, RPsiElement callArgument) {
    // Only a key/value argument can carry an option; positional arguments such as the association
    // name always give null.
    if (callArgument instanceof RAssoc) {
      RPsiElement key = ((RAssoc) callArgument).getKey();
      RPsiElement value = ((RAssoc) callArgument).getValue();
      if (key != null && value != null) {
        // Returns the value's text when the key text equals the option name, so :polymorphic =>
        // true yields "true" for the later string comparison.
        return Comparing.strEqual(option, RubyPsiUtil.getElementText(key)) ? RubyPsiUtil.getElementText(value) : null;
      }
    }
    return null;
  }

  /**
   * Constructs class type for association call.
   *
   * @param tree       symbol tree
   * @param identifier usage
   * @param symbol     class symbol of currently parsed activerecord model
   * @return <ul><li>non-empty association type if an association name arg matches the identifier string</li>
   * <li>empty type if the association class symbol can't be found</li>
   * <li>null if we got non active record class symbol, passed identifier without name
   * or no association name arg matches the identifier string</li></ul>
   */
  public static @Nullable RType createAssociationTypeFromIdentifier(@NotNull final FileSymbolTree tree,
                                                                    @NotNull final RIdentifier identifier,
                                                                    final Symbol symbol) {
    String name = identifier.getName();

    // Returns null without a name or symbol, or when the symbol is not an ActiveRecord class.
    if (name == null || symbol == null || !ActiveRecordModel.isActiveRecordClass(tree, symbol)) return null;
    RCall targetCall = null;
    // Picks the first association of the symbol's last declaration whose first argument text
    // equals the identifier name.
    for (RCall assocCall : getAssociations(symbol.getLastDeclaration(tree))) {
      targetCall = hasAssociationNameArgument(name, assocCall) ? assocCall : null;
      if (targetCall != null) break;
    }
    if (targetCall == null) return null;

    // May be null when the module, the inflector or a matching model is missing; the type is then
    // built from a null target.
    RClass rclass = resolveToModel(targetCall);

    ArrayList<String> classPath = null;
    // Each of the four association call types maps to its proxy class path
    // ActiveRecord::Associations::<Kind>Association in the symbol tree.
    if (targetCall.getCallType() == RailsCallTypeProvider.HAS_MANY_CALL) {
      classPath = new ArrayList<>(
        Arrays.asList("ActiveRecord", "Associations", "HasManyAssociation"));
    }
    else if (targetCall.getCallType() == RailsCallTypeProvider.HAS_AND_BELONGS_TO_MANY_CALL) {
      classPath = new ArrayList<>(
        Arrays.asList("ActiveRecord", "Associations", "HasAndBelongsToManyAssociation"));
    }
    else if (targetCall.getCallType() == RailsCallTypeProvider.HAS_ONE_CALL) {
      classPath = new ArrayList<>(Arrays.asList("ActiveRecord", "Associations", "HasOneAssociation"));
    }
    else if (targetCall.getCallType() == RailsCallTypeProvider.BELONGS_TO_CALL) {
      classPath = new ArrayList<>(Arrays.asList("ActiveRecord", "Associations", "BelongsToAssociation"));
    }

    if (classPath != null) {
      // If the proxy class symbol cannot be found, control falls through to the empty type at the
      // end.
      final Symbol assoc = SymbolUtil.findSymbol(tree, symbol, classPath, false, Type.CLASS.asSet());
      if (assoc != null) {
        final RType baseType = new RSymbolTypeImpl(tree, assoc, Context.INSTANCE);
        RClass target = rclass;
        Symbol targetSymbol = tree.getSymbolForContainer(target);
        // The target's symbol may be absent because its file's tree was never built; building it
        // fully and asking again lets the model type resolve.
        if (targetSymbol == null && target != null) {
          // build the tree of the target's file so its symbol can be resolved
          tree.buildSymbolTree(target.getContainingFile().getVirtualFile(), InterpretationMode.FULL, false);
          targetSymbol = tree.getSymbolForContainer(target);
        }
        // With no model type only the proxy type is returned.
        RType rtype = RailsTypeUtil.createActiveRecordType(tree, targetSymbol, Context.MIXED);
        if (rtype != null) {
          // Singular associations combine the model type with the proxy type; plural ones combine
          // it with a collection of the proxy whose element type is the model type, presented
          // under the proxy class name.
          return isSingularAssociation(targetCall) ? RTypeUtil.joinAnd(rtype, baseType)
                                                   : RTypeUtil.joinAnd(rtype, new RAbstractCollectionType(baseType, rtype) {
                                                     @Override
                                                     public String getPresentableName() {
                                                       return assoc.getName();
                                                     }
                                                   });
        }
        else {
          return baseType;
        }
      }
    }

    // Reached when no proxy class path was chosen or its symbol was not found.
    return REmptyType.INSTANCE;
  }

  /**
   * @return true if the association type is singular, false otherwise.
   */
  public static boolean isSingularAssociation(RCall targetCall) {
    // UNDEFINED is not in the set, so non-association calls count as not singular.
    return SINGULAR_ASSOCIATIONS.contains(getAssociationType(targetCall));
  }

  /**
   * Maps the call type to the enum; any other call type gives UNDEFINED.
   */
  public static AssociationType getAssociationType(RCall assocCall) {
    RubyCallType callType = assocCall.getCallType();
    if (callType == RailsCallTypeProvider.HAS_ONE_CALL) {
      return AssociationType.HAS_ONE;
    }
    if (callType == RailsCallTypeProvider.BELONGS_TO_CALL) {
      return AssociationType.BELONGS_TO;
    }
    if (callType == RailsCallTypeProvider.HAS_AND_BELONGS_TO_MANY_CALL) {
      return AssociationType.HAS_AND_BELONGS_TO_MANY;
    }
    else if (callType == RailsCallTypeProvider.HAS_MANY_CALL) {
      return AssociationType.HAS_MANY;
    }
    return AssociationType.UNDEFINED;
  }

  /**
   * Returns the association name (text of the first call argument), or null.
   *
   * @param assoc called association
   */
  public static @Nullable String getAssociationName(RCall assoc) {
    RPsiElement nameElement = getAssociationNameElement(assoc);
    return nameElement != null ? RubyPsiUtil.getElementText(nameElement) : null;
  }

  /**
   * Null for non-association calls and for association calls with no arguments.
   */
  public static @Nullable RPsiElement getAssociationNameElement(RCall assoc) {
    if (!isAssociationCall(assoc)) return null;

    List<RPsiElement> callArgs = assoc.getCallArguments().getElements();
    return callArgs.size() > 0 ? callArgs.get(0) : null;
  }


  /**
   * Tests only the first argument's text and not the call type; the caller passes calls already
   * filtered by getAssociations.
   */
  private static boolean hasAssociationNameArgument(String string, RCall associationCall) {
    List<RPsiElement> callArgs = associationCall.getCallArguments().getElements();
    return callArgs.size() > 0 && Comparing.strEqual(string, RubyPsiUtil.getElementText(callArgs.get(0)));
  }

  public static boolean isAssociationCall(final PsiElement element) {
    // A null element fails instanceof and gives false.
    return (element instanceof RCall && ASSOCIATIONS_CALL_TYPES.contains(((RCall) element).getCallType()));
  }

  /**
   * Returns default association name without :class_name option. Name depends on type of association(singular/plural).
   */
  @Nullable
  public static String getAssociationDefaultName(AssociationType associationType, final RClass rclazz) {
    // For a class LineItem, singular types return the underscore-case class name, and plural types
    // return that name pluralized by the inflector, which may be null.
    final Module module = ModuleUtil.findModuleForPsiElement(rclazz);
    String underscoreAssociatedClassName = NamingConventions.toUnderscoreCase(rclazz.getName());

    if (SINGULAR_ASSOCIATIONS.contains(associationType)) {
      return underscoreAssociatedClassName;
    }
    else {
      return pluralizeName(module, underscoreAssociatedClassName);
    }
  }

  /**
   * Creates an association call element in the context of the specified project.
   *
   * @param project      The project
   * @param associations Must contain <br> - association.name: key = ASSOCIATION_NAME <br>
   *                     - association.type: key = ASSOCIATION_TYPE <br>
   * @return An assoc call element.
   */
  public static RCall createAssociation(@NotNull Project project, @NotNull Map<String, String> associations) {
    // The generated text must parse to exactly one top-level call; the result is marked as
    // generated before it is returned.
    List<RPsiElement> topLevelElements = RubyElementFactory.getTopLevelElements(project, createAssociationText(associations));
    assert topLevelElements.size() == 1 && topLevelElements.get(0) instanceof RCall;
    RCall call = (RCall) topLevelElements.get(0);
    RubyPsiUtil.markGenerated(call);
    return call;
  }

  /**
   * Creates correct association call.
   *
   * @return the text of a call.
   * @see AssociationsUtil#createAssociation(Project, java.util.Map)
   */
  static String createAssociationText(final Map<String, String> associations) {
    String assocName = associations.get(ASSOCIATION_NAME);
    String className = associations.get(ASSOCIATION_CLASS_NAME);
    String through = associations.get(ASSOCIATION_THROUGH);
    String source = associations.get(ASSOCIATION_SOURCE);

    AssociationType associationType = AssociationType.get(associations.get(ASSOCIATION_TYPE));

    // Name and a defined type are required; class_name and through exclude each other; through
    // needs a type that allows it; source needs through.
    assert assocName != null && associationType != AssociationType.UNDEFINED;
    assert className != null && through == null || className == null;
    assert associationType.allowsThrough() || !associationType.allowsThrough() && through == null;
    assert through != null || source == null;

    StringBuilder assocCallText = new StringBuilder();
    // The call name comes from the enum's string form. With name comments, through posts and
    // source notes the text reads "<type> :comments, :through => :posts, :source => :notes".
    assocCallText.append(associationType).append(" :").append(assocName);
    // class_name takes the branch whenever present, so through and source are written only without
    // it, matching the assertion above.
    if (className != null) {
      assocCallText.append(", :class_name => '").append(className).append("'");
    }
    else if (through != null) {
      assocCallText.append(", :through => :").append(through);
      if (source != null) {
        assocCallText.append(", :source => :").append(source);
      }
    }
    return assocCallText.toString();
  }

  /**
   * @param explicitClass class used instead of <code>recordClass</code> when not null
   */
  @Nullable
  public static Association createAssociation(RCall source, RClass recordClass, final RClass explicitClass) {
    assert isAssociationCall(source);
    // explicitClass, when given, takes the place of recordClass as the owning class.
    RClass rclass = explicitClass != null ? explicitClass : recordClass;

    final Module module = ModuleUtil.findModuleForPsiElement(source);
    // A call outside any module gives no association.
    if (module == null) return null;

    String className = null;
    String through = null;
    String source1 = null;
    String as = null;
    String polymorphic = null;

    // Same first-value-wins option parsing as findAssociatedModel, plus :as.
    for (RPsiElement argument : source.getCallArguments().getElements()) {
      through = through != null ? through : getAssociationOption("through", argument);
      source1 = source1 != null ? source1 : getAssociationOption("source", argument);
      className = className != null ? className : getAssociationOption("class_name", argument);
      as = as != null ? as : getAssociationOption("as", argument);
      polymorphic = polymorphic != null ? polymorphic : getAssociationOption("polymorphic", argument);
    }

    String assocName = getAssociationName(source);
    AssociationType type = getAssociationType(source);

    // Resolved independently of the through lookup below; it may be null when the inflector is
    // unavailable or no model matches.
    final RClass associatedModel = resolveToModel(source);
    String srcWithDefault = source1 != null ? source1 : assocName;
    // The source name defaults to the association name, and this lookup gets its own visited set,
    // separate from the one resolveToModel used.
    final RClass throughClass = findModelForAssociation(module, source, through, srcWithDefault, new HashSet<RCall>());

    // Polymorphic is set only when the option text is exactly "true".
    return new Association(assocName, type, source, rclass, associatedModel, throughClass, className, as, Comparing.strEqual(polymorphic, "true"));
  }
}
