/*
 * Builds the symbol tree for one Ruby file by walking its PSI structure and recording modules,
 * classes, methods, fields, constants, global variables and include/extend links into a shared
 * FileSymbolTreeImpl. process is the entry point: it picks a starting symbol, optionally builds
 * and merges trees for implicitly required files, then recurses through processElement, which
 * dispatches each structure element to a process* method that creates a symbol and recurses with a
 * BuildContext. Require and load calls build the referenced files' trees into the same tree. Name
 * lookups for superclasses and included modules go through findSymbol, which asks
 * RubySymbolProvider extensions first and then searches the tree by path.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.InterpretationMode;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUndefStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RFieldHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RGlobalVarHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAliasCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.variables.RConstantStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.FieldType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

/**
 * Builds Symbol tree for one RFile
 */
class SymbolBuilder {
  /**
   * Shared logger; used for the missing Object class warning and the debug message when the file
   * has no virtual file.
   */
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolBuilder");
  /**
   * The file whose symbols are built; its virtual file is the base for resolving require paths.
   */
  private final RFile file;
  /**
   * Every symbol, link and declaration made by this builder is registered here, and nested builds
   * for required files write into it as well.
   */
  final FileSymbolTreeImpl symbolTree;
  /**
   * Controls how much is processed: EXTERNAL only follows requires, IGNORE_EXTERNAL skips require
   * and load calls, and isIgnoreImplicitRequires suppresses implicit require lookup.
   */
  final InterpretationMode mode;

  public SymbolBuilder(FileSymbolTree symbolTree, RFile file, InterpretationMode  mode) {
    this.file = file;
    // The cast makes construction fail with ClassCastException for any other FileSymbolTree
    // implementation.
    this.symbolTree = (FileSymbolTreeImpl) symbolTree;
    this.mode = mode;
  }

  public void process() {
    // In EXTERNAL mode no symbols are made for this file; only the files it requires are built.
    if (mode != InterpretationMode.EXTERNAL) {
      Symbol startingSymbol = symbolTree.getRootSymbol();
      // The file itself is recorded as a declaration of the root symbol before any wrapping.
      symbolTree.addDeclaration(startingSymbol, file);
      RubySymbolProvider[] extensions = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
      // Only the first extension returning a wrapper is used; the loop breaks, so later providers
      // never get to wrap, and the wrapper becomes the parent of all top-level symbols.
      for (RubySymbolProvider extension : extensions) {
        final Symbol wrapperSymbol = extension.wrapTopLevelSymbol(this.symbolTree, file);
        if (wrapperSymbol != null) {
          startingSymbol = wrapperSymbol;
          symbolTree.setWrappedRootSymbol(startingSymbol);
          break;
        }
      }
      final FileSymbolTree.Level level = symbolTree.getLevel();
      // Implicit requires are resolved only for MODIFIABLE and IMPLICIT_TREE levels, and are built
      // and merged before this file's elements are walked.
      if ((level == FileSymbolTree.Level.MODIFIABLE || level == FileSymbolTree.Level.IMPLICIT_TREE)
          && !mode.isIgnoreImplicitRequires()) {
        addImplicitRequireFiles();
      }
      processElement(file, startingSymbol, BuildContext.INSTANCE);
      // Extensions add implicit dependencies only after the whole file has been walked, and only
      // for a MODIFIABLE tree.
      if (level == FileSymbolTree.Level.MODIFIABLE) {
        final RubySymbolProvider[] extensions2 = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
        for (RubySymbolProvider extension : extensions2) {
          ProgressManager.checkCanceled();
          extension.appendImplicitSymbolsDependencies(symbolTree, file);
        }
      }
    } else {
      // Each require call is resolved and built with the same logic used during a full walk.
      for (RCall requireCall : file.getRequires()) {
        processRequireOrLoad(requireCall);
      }
    }
  }

  /**
   * Finds files that providers say are implicitly needed by the constants this file references,
   * builds them into the IMPLICIT_TREE tree and merges that tree back after each one.
   */
  private void addImplicitRequireFiles() {
    // The module may be null; it is passed on to the providers as is.
    Module module = ModuleUtil.findModuleForPsiElement(file);

    final List<ImplicitRequireProvider> providers = new ArrayList<ImplicitRequireProvider>();
    for (ImplicitRequireProvider extension : Extensions.getExtensions(ImplicitRequireProvider.EP_NAME)) {
      ProgressManager.checkCanceled();
      if (extension.isApplicable(module, file.getVirtualFile())) {
        providers.add(extension);
      }
    }
    // With no applicable provider the constant names are never collected.
    if (providers.isEmpty()) {
      return;
    }

    final VirtualFile ownerFile = symbolTree.getOwnerFile();
    // Each distinct qualified name is tried against every provider, so one name can pull in
    // several files; a reference to A::B gives the parts ["A", "B"].
    for (List<String> nameParts : collectRequiredNames(file)) {
      for (ImplicitRequireProvider provider : providers) {
        ProgressManager.checkCanceled();
        VirtualFile implicitFile = provider
          .findImplicitlyRequiredFile(module, symbolTree.getLoadPathFiles(), nameParts);
        // Skipping the owner file keeps a file from building its own tree again through an
        // implicit require.
        if (implicitFile != null && implicitFile != ownerFile) {
          // Only a build that doesn't ignore implicit requires comes here, so nested builds are FULL.
          final FileSymbolTree implicitTree = symbolTree.getFileSymbolTree(FileSymbolTree.Level.IMPLICIT_TREE);
          if (implicitTree != null) {
            implicitTree.buildSymbolTree(implicitFile, InterpretationMode.FULL, false);
            // Merging runs after every implicitly required file, not once at the end.
            symbolTree.merge();
          }
        }
      }
    }
  }

  /**
   * Collects the qualified names of constants that are referenced but not declared, reading stubs
   * when the file has a stub tree and the PSI tree otherwise; the set drops repeated names.
   */
  private static Set<List<String>> collectRequiredNames(RFile file) {
    final Set<List<String>> result = new HashSet<List<String>>();
    StubElement<?> root = ((PsiFileImpl)file).getStub();
    if (root != null) {
      collectStubRequiredNames(root, result);
    } else {
      // For a template file the top PSI is not Ruby, so the Ruby-language PSI from the same view
      // provider is walked instead; with none, the set stays empty.
      if (file.getViewProvider() instanceof TemplateLanguageFileViewProvider) {
        // template file: use its Ruby PSI tree
        final RFile rubyFile = (RFile) file.getViewProvider().getPsi(RubyLanguage.INSTANCE);
        if (rubyFile == null) {
          return result;
        }
        file = rubyFile;
      }
      file.acceptChildren(new org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor() {
        @Override
        public void visitRConstant(RConstant constant) {
          // A referenced constant is recorded and its children are not visited; only declarations
          // recurse through super.
          if (!constant.isDeclaration()) {
            final List<String> names = constant.getQualifiedName();
            // Constants with an empty qualified name are skipped.
            if (!names.isEmpty()) {
              result.add(names);
            }
          } else {
            super.visitRConstant(constant);
          }
        }
      });
    }
    return result;
  }

  /**
   * Stub counterpart of the PSI visitor, except that it recurses into the children of every stub,
   * including referenced constants.
   */
  private static void collectStubRequiredNames(StubElement<?> stub, Set<List<String>> result) {
    if (stub instanceof RConstantStub) {
      final RConstantStub constantStub = (RConstantStub) stub;
      if (!constantStub.isDeclaration()) {
        final List<String> names = constantStub.getQualifiedName();
        if (!names.isEmpty()) {
          result.add(names);
        }
      }
    }
    for (StubElement<?> childStub : stub.getChildrenStubs()) {
      collectStubRequiredNames(childStub, result);
    }
  }

  /**
   * Adds symbols for one container under parentSymbol: fields first, then constants, then global
   * variables, then each structure element in order. The context tells nested methods and fields
   * whether they are on instances, on the class, or on self.
   */
  private void processElement(@NotNull PsiElement rubyElement, @NotNull final Symbol parentSymbol, final BuildContext context) {
    ProgressManager.checkCanceled();
    if (rubyElement instanceof RFieldHolder) {
      for (RField field : ((RFieldHolder)rubyElement).getFieldsDeclarations()) {
        processField(field, parentSymbol, context);
      }
    }
    if (rubyElement instanceof RConstantHolder) {
      for (RConstant constant : ((RConstantHolder)rubyElement).getConstantDeclarations()) {
        processConstant(constant, parentSymbol);
      }
    }
    if (rubyElement instanceof RGlobalVarHolder) {
      for (RGlobalVariable globalVariable : ((RGlobalVarHolder)rubyElement).getGlobalVarDefinitions()) {
        processGlobalVariable(globalVariable, parentSymbol);
      }
    }
    if (rubyElement instanceof RContainer) {
      for (RPsiStructureElement structureElement : ((RContainer)rubyElement).getStructureElements()) {
        ProgressManager.checkCanceled();
        // Only the element kinds overridden here produce symbols; other elements still reach the
        // extensions below.
        structureElement.accept(new RubyElementVisitor() {
          public void visitRAliasStatement(RAliasStatement aliasStatement) {
            processAlias(aliasStatement, parentSymbol, context);
          }

          public void visitRCall(RCall call) {
            final RubyCallType callType = call.getCallType();
            if (callType instanceof RubyFileCallType) {
              // require and load calls are ignored in IGNORE_EXTERNAL mode, so the required files
              // are not built.
              if (mode != InterpretationMode.IGNORE_EXTERNAL) {
                processRequireOrLoad(call);
              }
            }
            else if (callType == RubyCallTypes.INCLUDE_CALL || callType == RubyCallTypes.EXTEND_CALL) {
              processCall(call, parentSymbol);
            } else {
              // Any other call kind builds its own symbols through its call type.
              callType.buildSymbols(symbolTree, parentSymbol, call, context);
            }
          }

          public void visitRClass(RClass rClass) {
            processClass(rClass, parentSymbol);
          }

          public void visitRModule(RModule rModule) {
            processModule(rModule, parentSymbol);
          }

          public void visitRObjectClass(RObjectClass rObjectClass) {
            processObjectClass(rObjectClass, parentSymbol);
          }

          public void visitRMethod(RMethod rMethod) {
            processMethod(rMethod, parentSymbol, context);
          }

          public void visitRSingletonMethod(RSingletonMethod rSingletonMethod) {
            processSingletonMethod(rSingletonMethod, parentSymbol);
          }

          public void visitRUndefStatement(RUndefStatement undefStatement) {
            processUndef(undefStatement, parentSymbol, context);
          }

        });
        // Every structure element, whatever its kind, is passed to all extensions after the
        // visitor has handled it.
        final RubySymbolProvider[] extensions = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
        for (RubySymbolProvider extension : extensions) {
          extension.addSymbolsToTree(symbolTree, parentSymbol, structureElement);
        }
      }
    }
  }

  private void processModule(@NotNull RModule rModule, @NotNull Symbol parentSymbol) {
    // The full path may have several parts, so a module named A::B is created through
    // SymbolCoreUtil along that whole path.
    final List<String> path = rModule.getFullPath();
    final Symbol symbol = SymbolCoreUtil.create(symbolTree, parentSymbol, path, rModule.isGlobal(), Type.MODULE, rModule);
    symbolTree.registerContainerSymbol(rModule, symbol);
    // The body is always walked in INSTANCE context, whatever context the module was found in.
    processElement(rModule, symbol, BuildContext.INSTANCE);
  }

  private void processClass(RClass rClass, Symbol parentSymbol) {
    final List<String> path = rClass.getFullPath();
    final Symbol symbol = SymbolCoreUtil.create(symbolTree, parentSymbol, path, rClass.isGlobal(), Type.CLASS, rClass);
    symbolTree.registerContainerSymbol(rClass, symbol);

    // The superclass value is a qualified name for a plain superclass or a set of field names for
    // a Struct-style one; any other value leaves the class without a superclass link.
    Object superClassNameOrSet = rClass.getSuperClassValue();
    Symbol superClass = null;
    if (superClassNameOrSet instanceof RQualifiedName) {
      final RQualifiedName superClassName = (RQualifiedName)superClassNameOrSet;
      superClass = findSymbol(parentSymbol, null, superClassName, Type.CLASS.asSet());
    }
    if (superClassNameOrSet instanceof Set) {
      //noinspection unchecked
      Set<String> nameSet = (Set<String>)superClassNameOrSet;
      // For the field-set form the superclass is looked up as the global name Struct, with a path
      // of just ["Struct"].
      superClass = findSymbol(parentSymbol, null, new RQualifiedName() {
        @NotNull
        public List<String> getPath() {
          return Collections.singletonList("Struct");
        }

        public boolean isGlobal() {
          return true;
        }

        @NotNull
        public String getBaseName() {
          return "Struct";
        }
      }, Type.CLASS.asSet());
      // A field set {a, b} adds readers a and b and writers a= and b= as children of the class
      // symbol.
      for (String fieldName : nameSet) {
        // create reader and writer for each class field
        final Symbol readerSymbol = new SymbolImpl(fieldName, Type.FIELD_READER, symbol);
        symbolTree.addChild(symbol, readerSymbol);
        final Symbol writeSymbol = new SymbolImpl(fieldName + '=', Type.FIELD_WRITER, symbol);
        symbolTree.addChild(symbol, writeSymbol);
      }
    }
    // No link is made if the superclass can't be found by either extensions or path search.
    if (superClass != null) {
      final LinkSymbol superClassLink = LinkSymbolImpl.createAndRegister(symbolTree, null, Type.SUPERCLASS, symbol, superClass, null);
      symbolTree.addChild(symbol, superClassLink);
    }
    // The body is walked in INSTANCE context after the superclass link is in place.
    processElement(rClass, symbol, BuildContext.INSTANCE);
  }

  /**
   * Handles a singleton class body: it is processed only when its name starts with an uppercase
   * letter or is a single-part path equal to the self keyword; any other target is skipped.
   */
  private void processObjectClass(RObjectClass rObjectClass, Symbol parentSymbol) {
    final String fullName = rObjectClass.getFullName();
    final List<String> path = rObjectClass.getFullPath();
    final boolean selfObjectClass = path.size() == 1 && RubyTokenTypes.kSELF.toString().equals(fullName);
    final boolean singletonClassForConstant = fullName.length() > 0 && Character.isUpperCase(fullName.charAt(0));
    if ((fullName.length() > 0 && singletonClassForConstant) || selfObjectClass) {
      // The target class or module is looked up with creation forced, so a missing constant gets a
      // symbol instead of null.
      Symbol constant = SymbolCoreUtil.find(symbolTree, parentSymbol, path, false, true, Types.MODULE_OR_CLASS, Context.CLASS);
      assert constant != null : "forceCreate flag was true";
      symbolTree.addPrototypeIfNeeded(constant, rObjectClass);
      Symbol fileSymbol = constant;
      while (fileSymbol != null && !Types.MODULE_OR_CLASS_OR_FILE.contains(fileSymbol.getType())) {
        fileSymbol = fileSymbol.getParentSymbol();
      }
      assert fileSymbol != null;
      // The singleton body is registered against the target constant's symbol, so its members go
      // onto that class or module.
      symbolTree.registerContainerSymbol(rObjectClass, constant);
      // A self target gives SELF context, a constant target CLASS context; either way methods
      // inside become class methods.
      processElement(rObjectClass, constant, selfObjectClass ? BuildContext.SELF : BuildContext.CLASS);
    }
  }

  /**
   * Makes a CLASS_METHOD symbol for a def whose name has a receiver. For a two-part path starting
   * with the self keyword text, only the method name is kept, so the method lands directly on
   * parentSymbol; any other path is created in full and marked as not includable.
   */
  private void processSingletonMethod(RSingletonMethod rSingletonMethod, Symbol parentSymbol) {
    RMethodSymbol symbol;
    List<String> path = rSingletonMethod.getFullPath();
    final String targetCandidate = path.get(0);
    if (path.size() == 2 && targetCandidate.equals(RubyTokenTypes.kSELF.toString())) {
      path = new ArrayList<String>(1);
      path.add(rSingletonMethod.getName());
      symbol = (RMethodSymbol)SymbolCoreUtil.create(symbolTree, parentSymbol, path, false, Type.CLASS_METHOD, rSingletonMethod);
    } else {
      symbol = (RMethodSymbol)SymbolCoreUtil.create(symbolTree, parentSymbol, path, false, Type.CLASS_METHOD, rSingletonMethod);
      symbol.markCannotBeIncluded();
    }
    // Singleton methods are always public here, regardless of surrounding visibility calls.
    symbol.setVisibility(Visibility.PUBLIC);
    // Children are cleared before parameters are added, so a rebuilt method holds only its current
    // parameters.
    symbolTree.setEmptyChildren(symbol);
    addParameters(rSingletonMethod, symbol);
    symbolTree.registerContainerSymbol(rSingletonMethod, symbol);
  }

  private void processMethod(@NotNull RMethod rMethod, @NotNull Symbol parentSymbol, BuildContext context) {
    // Climbs out of enclosing method symbols so a def nested inside another method is attached to
    // the nearest non-method ancestor.
    Symbol classOrModuleOrFileSymbol = parentSymbol;
    while (classOrModuleOrFileSymbol != null && Types.METHODS.contains(classOrModuleOrFileSymbol.getType())) {
      classOrModuleOrFileSymbol = classOrModuleOrFileSymbol.getParentSymbol();
    }
    assert classOrModuleOrFileSymbol != null;
    final String name = rMethod.getName();
    // Only INSTANCE context makes an instance method; CLASS and SELF contexts both make class
    // methods.
    final Type type = context == BuildContext.INSTANCE ? Type.INSTANCE_METHOD : Type.CLASS_METHOD;
    final RMethodSymbol symbol = (RMethodSymbol)SymbolCoreUtil.create(symbolTree, classOrModuleOrFileSymbol, Arrays.asList(name), false, type, rMethod);
    // A constructor is forced private; other methods take the visibility in effect at their
    // position in the body.
    if (rMethod.isConstructor()) {
      symbol.setVisibility(Visibility.PRIVATE);
    }
    else {
      symbol.setVisibility(((RMethodImpl)rMethod).getScopeVisibility());
    }
    // Methods from a constant's singleton class are marked not includable; methods from a self
    // singleton class are not.
    if (context == BuildContext.CLASS) {
      symbol.markCannotBeIncluded();
    }
    symbolTree.setEmptyChildren(symbol);
    addParameters(rMethod, symbol);
    symbolTree.registerContainerSymbol(rMethod, symbol);
  }

  /**
   * Adds one child symbol per argument, in declaration order, typed by toSymbolType.
   */
  private void addParameters(@NotNull RMethod rMethod, @NotNull Symbol methodSymbol) {
    for (ArgumentInfo arg : rMethod.getArgumentInfos()) {
      final Type symbolType = toSymbolType(arg.getType());
      final Symbol child = SymbolImpl.createAndRegister(symbolTree, arg.getName(), symbolType, methodSymbol, null);
      symbolTree.addChild(methodSymbol, child);
    }
  }

  /**
   * Chooses the field kind: class variables become CLASS_FIELD; other fields become INSTANCE_FIELD
   * only in INSTANCE context when the field's context accepts instance access; everything else,
   * such as an instance variable inside a singleton class body, becomes CLASS_INSTANCE_FIELD.
   */
  private void processField(@NotNull RField rField, @NotNull Symbol parentSymbol, BuildContext context) {
    Type type;
    if (rField.getType() == FieldType.CLASS_VARIABLE) {
      type = Type.CLASS_FIELD;
    } else if (context == BuildContext.INSTANCE && Context.getContext(rField, symbolTree).getAccess().acceptInstance()) {
      type = Type.INSTANCE_FIELD;
    } else {
      type = Type.CLASS_INSTANCE_FIELD;
    }
    final Symbol fieldSymbol = SymbolImpl.createAndRegister(symbolTree, rField.getName(), type, parentSymbol, rField);
    symbolTree.addChild(parentSymbol, fieldSymbol);
  }

  private void processGlobalVariable(RGlobalVariable rGlobalVariable, Symbol parentSymbol) {
    // The name is prefixed with '$', so a variable whose getName returns debug becomes the symbol
    // $debug.
    final Symbol varSymbol = SymbolImpl.createAndRegister(symbolTree, '$' + rGlobalVariable.getName(), Type.GLOBAL_VARIABLE, parentSymbol, rGlobalVariable);
    symbolTree.addChild(parentSymbol, varSymbol);
  }

  private void processConstant(@NotNull RConstant rConstant, @NotNull Symbol parentSymbol) {
    // The symbol returned by addChild is the one that receives the constant's declaration.
    final Symbol symbol = symbolTree.addChild(parentSymbol, new SymbolImpl(rConstant.getName(), Type.CONSTANT, parentSymbol));
    symbolTree.addDeclaration(symbol, rConstant);
  }

  /**
   * Adds INCLUDE or EXTEND links from the container to each argument that resolves to a module;
   * arguments that don't resolve are skipped.
   */
  private void processCall(RCall rCall, Symbol parentSymbol) {
    final RubyCallType callType = rCall.getCallType();
    final Type type = callType == RubyCallTypes.INCLUDE_CALL ? Type.INCLUDE : Type.EXTEND;
    // Only an include directly at file level is redirected; extend and nested includes always link
    // from parentSymbol.
    final boolean processingTopLevelInclude = type == Type.INCLUDE && Type.FILE == parentSymbol.getType();
    Symbol objectClass = null;
    if (processingTopLevelInclude) {
      objectClass = symbolTree.findSymbol(Type.CLASS, "Object");
      // If Object can't be found, the warning is logged and top-level modules included at file
      // level get no link, since the container stays null.
      if (objectClass == null) {
        LOG.warn("Cannot find Object class for " + symbolTree.getOwnerFile().getPath());
      }
    }
    for (RQualifiedName name : rCall.getCallArgumentsAsNames()) {
      final Symbol referencedModule = findSymbol(parentSymbol, rCall, name, Type.MODULE.asSet());
      if (referencedModule == null) {
        continue;
      }
      Symbol containerSymbol = parentSymbol;
      if (processingTopLevelInclude) {
        if (SymbolUtil.isTopLevelSymbol(referencedModule)) {
          // top-level include of a top-level module goes to the Object class
          containerSymbol = objectClass;
        }
      }
      if (containerSymbol == null) continue;
      final LinkSymbol link = LinkSymbolImpl.createAndRegister(symbolTree, null, type, containerSymbol, referencedModule, rCall);
      symbolTree.addChild(containerSymbol, link);
      // Only include runs the module's included hook; extend doesn't.
      if (callType == RubyCallTypes.INCLUDE_CALL) {
        applyIncludedHook(containerSymbol, referencedModule);
      }
    }
  }

  /**
   * Runs the module's own included class method, if it has one, through the PSI interpreter
   * against the including container; the callable's lookups go back through this builder's
   * findSymbol, so extensions and prototype recording apply as in a normal build.
   */
  private void applyIncludedHook(Symbol parentSymbol, Symbol module) {
    final Symbol includedMethod = module.getChildren(symbolTree).getSymbolByNameAndType("included", Type.CLASS_METHOD);
    if (includedMethod == null) return;
    PsiElement declaration = symbolTree.getLastDeclaration(includedMethod);
    // Only a last declaration that is a method body can be interpreted; anything else leaves the
    // hook unapplied.
    if (!(declaration instanceof RMethod)) {
      return;
    }
    RubyPsiInterpreter interpreter = new RubyPsiInterpreter();
    interpreter.interpretMethod((RMethod)declaration, symbolTree, null, new MetaPsiCallable(symbolTree, parentSymbol) {
      @Nullable
      protected Symbol findSymbol(final Symbol startFrom,
                                  @Nullable PsiElement callSite,
                                  @NotNull RQualifiedName name,
                                  TypeSet types) {
        return SymbolBuilder.this.findSymbol(startFrom, callSite, name, types);
      }
    });
  }

  /**
   * Alias statements use the same handling as alias calls, limited to the alias object types.
   */
  private void processAlias(@NotNull RAliasStatement aliasStatement, @NotNull Symbol parentSymbol, BuildContext context) {
    RubyAliasCallType.doProcessAlias(symbolTree, aliasStatement, parentSymbol, aliasStatement.getOldName(), aliasStatement.getNewName(), Types.ALIAS_OBJECTS, context);
  }

  private void processUndef(RUndefStatement undefStatement, Symbol parentSymbol, BuildContext context) {

  }

  /**
   * Resolves a require or load call to files relative to this file and builds each match into the
   * shared tree.
   */
  private void processRequireOrLoad(@NotNull RCall requireOrLoad) {
    final VirtualFile currentFile = this.file.getVirtualFile();
    // A file without a virtual file has no base for path resolution, so the call is dropped with
    // only a debug message.
    if (currentFile == null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("VirtualFile not found for " + this.file);
      }
      return;
    }
    final String filePath = RFileUtil.getRequirePath(currentFile, requireOrLoad);
    if (filePath != null) {
      List<VirtualFile> files = RFileUtil.findFilesForName(symbolTree, filePath, currentFile, false);
      // Nested builds never inherit EXTERNAL or IGNORE_EXTERNAL: they get IGNORE_IMPLICIT_REQUIRES
      // when this mode ignores implicit requires, and FULL otherwise.
      final InterpretationMode iMode = mode.isIgnoreImplicitRequires() ? InterpretationMode.IGNORE_IMPLICIT_REQUIRES : InterpretationMode.FULL;
      for (VirtualFile virtualFile : files) {
        symbolTree.buildSymbolTree(virtualFile, iMode, false);
      }
    }
  }

  @Nullable
  final Symbol findSymbol(@NotNull Symbol startFrom, @Nullable PsiElement callSite, @NotNull RQualifiedName name, TypeSet types) {
    final RubySymbolProvider[] extensions = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
    for (RubySymbolProvider extension : extensions) {
      final Symbol symbol = extension.findSymbol(symbolTree, startFrom, name.getPath(), name.isGlobal(), types);
      if (symbol != null) {
        return symbol;
      }
    }

    final Symbol foundSymbol = findSymbolByPath(startFrom, name, types);
    if (foundSymbol != null && callSite != null) {
      symbolTree.addPrototypeIfNeeded(foundSymbol, callSite);
    }
    return foundSymbol;
  }

  @Nullable
  private Symbol findSymbolByPath(Symbol startFrom, RQualifiedName name, TypeSet types) {
    List<String> path = name.getPath();
    boolean global = name.isGlobal();
    Symbol symbol = SymbolCoreUtil.find(symbolTree, startFrom, path, global, false, types, Context.CLASS);
    if (symbol != null) {
      return symbol;
    }
    symbol = SymbolCoreUtil.find(symbolTree, startFrom, path, global, true, types, Context.CLASS);
    return symbol;
  }

  /**
   * Maps the four argument kinds to parameter symbol types; any other kind throws
   * IllegalArgumentException, which stops addParameters for that method.
   */
  private static Type toSymbolType(final ArgumentInfo.Type type) {
    if (type == ArgumentInfo.Type.SIMPLE) {
      return Type.ARG_SIMPLE;
    } else if (type == ArgumentInfo.Type.PREDEFINED) {
      return Type.ARG_PREDEFINED;
    } else if (type == ArgumentInfo.Type.ARRAY) {
      return Type.ARG_ARRAY;
    } else if (type == ArgumentInfo.Type.BLOCK) {
      return Type.ARG_BLOCK;
    } else {
      throw new IllegalArgumentException("Wrong parameter type");
    }
  }

}
