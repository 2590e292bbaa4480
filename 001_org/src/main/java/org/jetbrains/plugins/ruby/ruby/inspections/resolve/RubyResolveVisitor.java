/*
 * Reports Ruby references that cannot be resolved and registers them as unknown-symbol problems,
 * sometimes with quick fixes. Covered elements include constants, fids, identifiers, global
 * variables, qualified and operator references, alias targets, method names in visibility calls,
 * require/load paths, include/extend arguments, attr calls and instance or class variables. Most
 * element visits first filter through shouldInspectElement. They then resolve either through
 * ResolveUtil.multiResolve in batch mode (analyzeElement) or through cached symbol resolution when
 * onTheFly is set. The declaredFields map persists across visits, so each field name is checked
 * only once per container for the lifetime of a visitor instance.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.resolve;

import com.intellij.codeInspection.HintAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.gem.inspection.quickfixes.AttachGemQuickFix;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.VersionComparatorUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.AttrFieldReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.MethodReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RFileReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ImplicitResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.SymbolPsiResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolBinExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBoolNegExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RRangeExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RFileUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;

public class RubyResolveVisitor extends RubyInspectionVisitor {
  /**
   * Selects the resolve strategy: false uses analyzeElement's multiResolve, while true uses cached
   * symbol resolution and also enables auto-import hints and reports of implicit resolve results.
   */
  private final boolean onTheFly;

  public RubyResolveVisitor(@NotNull final ProblemsHolder holder, final boolean onTheFly) {
    super(holder);
    this.onTheFly = onTheFly;
  }

  /**
   * Checks whether symbol can be resolved
   *
   * @param element checked symbol
   * @return true if can be resolved
   */
  private boolean analyzeElement(@NotNull final RPsiElement element) {
    // Elements without a reference count as resolvable; a problem is registered only when a
    // reference exists and multiResolve yields no results. No caller in this class uses the
    // returned boolean.
    if (
        (null != element.getReference()) && ResolveUtil.multiResolve(element).isEmpty()
       ) {
      registerProblem(element, RBundle.message("inspection.resolve.cannot.find", element.getText()));
      return false;
    }
    return true;
  }

  @Override
  protected void registerProblem(final PsiElement element,
                                 final String s) {
    // Every two-argument report in this class passes through here and so gets the unknown-symbol
    // highlight plus create-method fixes built with a null context; reports that need another fix
    // or context call the longer overloads directly.
    super.registerProblem(element, s, ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, createQuickFixes(element, null));
  }

  /**
   * @param context can be null
   */
  private static LocalQuickFix[] createQuickFixes(final PsiElement element, @Nullable final Context context) {
    final List<LocalQuickFix> quickFixList = new ArrayList<LocalQuickFix>();
    // Only identifiers, fids and symbols get a create-method fix; for any other element, such as a
    // constant or global variable, the returned array is empty.
    final boolean isFromScope = element instanceof RIdentifier || element instanceof RFid || element instanceof RSymbol;
    if (isFromScope) {
      // Detect container to add def to
      final RContainer container = PsiTreeUtil.getParentOfType(element, RClass.class, RModule.class);
      if (null != container) {
        quickFixList.add(new CreateRubyMethodFix((RPsiElement)element, container, RubyPsiUtil.getElementText(element), context, null));
      }
    }
    // Always returns an array, possibly empty, never null.
    return quickFixList.toArray(new LocalQuickFix[quickFixList.size()]);
  }

  @NotNull
  private static LocalQuickFix[] createMethodFixes(RType type, RQualifiedReference qualifiedReference) {
    // If it's a constant, don't suggest to create method.
    // Checking it here to avoid expensive detection in more sophisticated cases
    if (TextUtil.isConstId(qualifiedReference.getCanonicalText())) {
      return LocalQuickFix.EMPTY_ARRAY;
    }
    final List<LocalQuickFix> quickFixList = new ArrayList<LocalQuickFix>();
    // A fix is built only when the receiver type reduces to one symbol type. The method is created
    // in that symbol's last declaration within the receiver's file symbol tree, and only if that
    // declaration is a class or module.
    final RSymbolType extracted = RTypeUtil.extractSymbolType(type);
    if (extracted != null) {
      Symbol classSymbol = extracted.getSymbol();
      RPsiElement refObject = qualifiedReference.getRefObject();
      if (refObject != null) {
        PsiElement classContainer = classSymbol.getLastDeclaration(refObject.getFileSymbolTree());
        if (classContainer instanceof RClass || classContainer instanceof RModule) {
          quickFixList.add(
              new CreateRubyMethodFix((RPsiElement)qualifiedReference.getElement(),
                  (RContainer)classContainer,
                  qualifiedReference.getCanonicalText(),
                  extracted.getContext(),
                  null
              )
          );
        }
      }
    }
    return quickFixList.toArray(new LocalQuickFix[quickFixList.size()]);
  }

  @Override
  public void visitRConstant(@NotNull final RConstant constant) {
    // Constants that RubyPsiUtil treats as declarations are not checked as references.
    if (RubyPsiUtil.isDeclaration(constant)) {
      return;
    }

    if (shouldInspectElement(constant)) {
      if (RCallNavigator.getByCommand(constant) != null) {
        // Omit commands here (i.e. case like `print 'text'`)
        return;
      }
      if (!onTheFly) {
        analyzeElement(constant);
      }
      else {
        // A symbol that resolves but has type NOT_DEFINED is treated the same as no symbol at all.
        Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(constant);
        if (symbol == null || symbol.getType() == Type.NOT_DEFINED) {
          HintAction extension = null;
          // The first provider returning a non-null auto-import action wins; if none does, the
          // problem is still registered, with a null hint.
          for (RubyAutoImportProvider provider : Extensions.getExtensions(RubyAutoImportProvider.EP_NAME)) {
            extension = provider.getAutoImportAction(constant);
            if (extension != null) break;
          }
          registerProblem(constant, RBundle.message("inspection.resolve.cannot.find", constant.getText()),
              ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, extension);
        }
      }
    }
  }

  @Override
  public void visitRFid(@NotNull final RFid rFid) {
    // Unlike the on-the-fly branch, batch mode runs analyzeElement without the
    // shouldInspectElement filter.
    if (!onTheFly) {
      analyzeElement(rFid);
    }
    else if (shouldInspectElement(rFid)) {
      if (null == ResolveUtil.resolveToSymbolWithCaching(rFid)) {
        registerProblem(rFid, RBundle.message("inspection.resolve.cannot.find", rFid.getText()));
      }
    }
  }

  @Override
  public void visitRIdentifier(@NotNull final RIdentifier rId) {
    if (shouldInspectElement(rId)) {
      // Parameters and local variables are skipped before any resolution is attempted.
      if (rId.isParameterDeclaration() || rId.isLocalVariable()) {
        return;
      } else if (!onTheFly) {
        analyzeElement(rId);
      }
      else {
        final String idName = rId.getText();
        // query official symbol table
        if (null == ResolveUtil.resolveToSymbolWithCaching(rId)) {
          // Unresolved identifiers whose nearest enclosing class or module is a module are not
          // reported on the fly; inside a class or at top level they are.
          if (!(RubyPsiUtil.getContainingRClassOrModule(rId) instanceof RModule)) {
            registerProblem(rId, RBundle.message("inspection.resolve.cannot.find", idName));
          }
        }
      }
    }
  }

  @Override
  public void visitRGlobalVariable(@NotNull final RGlobalVariable rGlobalVar) {
    if (!onTheFly) {
      analyzeElement(rGlobalVar);
    }
    else if (shouldInspectElement(rGlobalVar)) {
      if (null == ResolveUtil.resolveToSymbolWithCaching(rGlobalVar)) {
        registerProblem(rGlobalVar, RBundle.message("inspection.resolve.cannot.find", rGlobalVar.getText()));
      }
    }
  }

  @Override
  public void visitRReference(@NotNull final RReference rReference) {
    // The cast assumes every RReference visited here is an RReferenceBase; constructor-like
    // references are skipped entirely.
    if (((RReferenceBase)rReference).isConstructorLike()) {
      return;
    }
    if (!shouldInspectElement(rReference)) {
      return;
    }
    PsiReference reference = rReference.getReference();
    if (reference instanceof RQualifiedReference) {
      final RQualifiedReference qualifiedReference = (RQualifiedReference)reference;
      // The receiver type is computed before resolving because it decides whether an empty result,
      // or a result pointing back at the reference itself, gets reported.
      final RType type = qualifiedReference.getRefObjectType(rReference.getFileSymbolTree());
      final ResolveResult[] results = qualifiedReference.multiResolve(false);
      // With no results, untyped receivers stay silent, so calls on values of unknown type produce
      // no warning.
      if (results.length == 0) {
        // Report this as error only if type of base symbol is resolved
        if (type.isTyped()) {
          reportUnresolvedReference(type, qualifiedReference);
        }
      }
      else {
        // resolved to a symbol that is not defined
        if (results[0] instanceof SymbolPsiResolveResult &&
            ((SymbolPsiResolveResult)results[0]).getSymbol().getType() == Type.NOT_DEFINED) {
          reportUnresolvedReference(type, qualifiedReference);
        }
        else if (results[0].getElement() == rReference.getValue() && type.isTyped()) {
          reportUnresolvedReference(type, qualifiedReference);
        }
        else if (onTheFly && results[0] instanceof ImplicitResolveResult) {
          // we've implicitly added item
          registerProblem(qualifiedReference.getRefValue(), RBundle.message("inspection.resolve.cannot.find", qualifiedReference.getCanonicalText()));
        }
      }
    }

  }

  @Override
  public void visitRBinaryExpression(final RBinaryExpression binaryExpression) {
    // Range and boolean binary expressions are skipped before any type or reference work.
    if (binaryExpression instanceof RRangeExpression || binaryExpression instanceof RBoolBinExpression) {
      return;
    }
    if (!shouldInspectElement(binaryExpression)) {
      return;
    }
    final FileSymbolTree fst = binaryExpression.getFileSymbolTree();
    RPsiElement leftOperand = binaryExpression.getLeftOperand();
    RType type = null;
    // If the left operand is not an RExpression, type stays null and the check still runs;
    // reportUnresolvedReference then falls back to the generic message.
    if (leftOperand instanceof RExpression) {
      type = ((RExpression)leftOperand).getType(fst);
      if (!type.isTyped()) {
        return;
      }
    }
    final PsiReference reference = binaryExpression.getReference();
    // Every remaining binary expression is expected to carry a qualified reference; with
    // assertions disabled, another reference type fails at the cast below instead.
    assert reference instanceof RQualifiedReference :
            "Unexpected reference " + reference + " found in binary expression";
    final RQualifiedReference qualifiedReference = (RQualifiedReference)reference;
    if (qualifiedReference.multiResolve(false).length == 0) {
      reportUnresolvedReference(type, qualifiedReference);
    }
  }

  private void reportUnresolvedReference(RType type, final RQualifiedReference qualifiedReference) {
    // A non-null presentable type name selects the typed message, with the canonical text and type
    // name as arguments and create-method fixes for that type. Otherwise the two-argument overload
    // applies, whose fixes come from createQuickFixes.
    String typeName = type != null ? type.getPresentableName() : null;
    if (typeName != null) {
      registerProblem(qualifiedReference.getRefValue(),
              RBundle.message("inspection.resolve.cannot.find.in.type", qualifiedReference.getCanonicalText(), typeName),
              ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, createMethodFixes(type, qualifiedReference));
    }
    else {
      registerProblem(qualifiedReference.getRefValue(),
              RBundle.message("inspection.resolve.cannot.find", qualifiedReference.getCanonicalText()));
    }
  }

  @Override
  public void visitRUnaryExpression(final RUnaryExpression unaryExpression) {
    // Boolean negations are skipped; note that this visit does not call shouldInspectElement.
    if (unaryExpression instanceof RBoolNegExpression) {
      return;
    }
    FileSymbolTree fst = unaryExpression.getFileSymbolTree();
    RPsiElement element = unaryExpression.getElement();
    RType type = null;
    if (element instanceof RExpression) {
      type = ((RExpression)element).getType(fst);
      if (!type.isTyped()) {
        return;
      }
    }
    final PsiReference reference = unaryExpression.getReference();
    // Unlike the binary case there is no assertion here; references of any other kind are silently
    // ignored.
    if (reference instanceof RQualifiedReference) {
      final RQualifiedReference qualifiedReference = (RQualifiedReference)reference;
      if (qualifiedReference.multiResolve(false).length == 0) {
        reportUnresolvedReference(type, qualifiedReference);
      }
    }
  }

  @Override
  public void visitRAliasStatement(final RAliasStatement rAliasStatement) {
    final PsiReference[] refs = rAliasStatement.getReferences();
    // Each unresolved reference reports on the old-name element, so two unresolved references in
    // one alias yield two problems on the same element.
    for (final PsiReference ref : refs) {
      final PsiElement resolve = ref.resolve();
      if (resolve == null) {
        registerProblem(rAliasStatement.getPsiOldName(),
            RBundle.message("inspection.resolve.cannot.find", rAliasStatement.getOldName()));
      }
    }
  }

  private static boolean shouldInspectElement(@NotNull final RPsiElement key) {
    // Invalid PSI elements are never inspected.
    if (!key.isValid()) {
      return false;
    }
    if (null != RReferenceNavigator.getReferenceByRightPart(key)) {
      // Skip Foo::bar
      return false;
    }
    // Names in class, module or method headers are declarations, not uses.
    if (RubyPsiUtil.isClassModuleOrMethodName(key)) {
      return false;
    }
    if (RSymbolNavigator.getSymbolByObject(key) != null) {
      // skip elements used as symbol objects
      return false;
    }
    return true;
  }

  @Override
  public void visitRequireCall(@NotNull RCall call) {
    // require and load share the same path check.
    checkRequiredFile(call);
  }

  @Override
  public void visitLoadCall(@NotNull RCall call) {
    checkRequiredFile(call);
  }

  @Override
  public void visitPublicCall(@NotNull RCall call) {
    // public, protected and private calls share the method-name check.
    checkMethodCall(call);
  }

  @Override
  public void visitProtectedCall(@NotNull RCall call) {
    checkMethodCall(call);
  }

  @Override
  public void visitPrivateCall(@NotNull RCall call) {
    checkMethodCall(call);
  }

  private void checkMethodCall(RCall call) {
    for (PsiReference reference : call.getReferences()) {
      // Only MethodReference instances whose resolve returns null are reported; create-method
      // fixes use the INSTANCE_PRIVATE context.
      if (reference instanceof MethodReference && reference.resolve() == null) {
        PsiElement element = ((MethodReference)reference).getReferenceContent();
        registerProblem(
            element,
            RBundle.message("inspection.resolve.cannot.find", reference.getCanonicalText()),
            ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
            createQuickFixes(element, Context.INSTANCE_PRIVATE)
        );
      }
    }
  }

  private void checkRequiredFile(RCall call) {
    // Bundler calls are skipped before any reference is examined.
    if (BundlerUtil.isBundlerCall(call)) {
      return;
    }
    for (PsiReference reference : call.getReferences()) {
      if (reference instanceof RFileReference) {
        RFileReference fileReference = (RFileReference)reference;
        // The cast assumes the call lives in an RFile.
        final RFile file = (RFile)call.getContainingFile();
        PsiElement refValue = fileReference.getRefValue();
        // A null result means the argument could not be turned into a path string statically; that
        // case is reported as an implicit required item.
        String evaluatedValue = RFileUtil.evaluate(file.getVirtualFile(), refValue);
        if (evaluatedValue != null) {
          List<VirtualFile> results = fileReference.multiResolveToVirtualFiles(file.getFileSymbolTree());
          // When no file is found, the SDK's gems are searched so that an attach-gem fix can be
          // offered instead of a plain error.
          if (results.isEmpty()) {
            Module module = ModuleUtil.findModuleForPsiElement(call);
            // Without a module there is no SDK, and findGemContaining is called with a null SDK.
            Sdk sdk = module != null ? RubySdkType.findRubySdkForModule(module) : null;
            GemInfo gemInfo = findGemContaining(sdk, evaluatedValue);
            if (gemInfo != null) {
              // Reaching this branch is taken to imply that both module and SDK were found.
              assert module != null && sdk != null;
              registerProblem(
                  refValue,
                  RBundle.message("inspection.resolve.cannot.find.required.file.in.attached.gems"),
                  new AttachGemQuickFix(sdk, module, gemInfo, true)
              );
            }
            else {
              registerProblem(refValue, RBundle.message("inspection.resolve.cannot.find.required.file"));
            }
          }
          // Counts matches excluding files whose parent directory is named rubystubs18 or
          // rubystubs19. For example, three matches with one in rubystubs19 leave 2, which reports
          // an ambiguous require; with no matches the loop does nothing and the count stays 0.
          int realResultsCount = results.size();
          for (VirtualFile variant : results) {
            final String containerName = variant.getParent().getName();
            if ("rubystubs18".equals(containerName) || "rubystubs19".equals(containerName)) {
              // files from the Ruby stubs are not counted
              realResultsCount--;
            }
          }

          if (realResultsCount > 1) {
            registerProblem(refValue, RBundle.message("inspection.resolve.implicit.multivariant.required.item"));
          }
        }
        else {
          registerProblem(refValue, RBundle.message("inspection.resolve.implicit.required.item"));
        }
      }
    }
  }

  @Nullable
  private static GemInfo findGemContaining(Sdk sdk, String relativePath) {
    // Returns the highest-version gem whose lib folder contains relativePath, or null when none
    // matches.
    Collection<GemInfo> allGems = GemManager.getInstance().getAllGems(sdk);
    GemInfo found = null;
    String foundVersion = null;
    for (GemInfo gemInfo : allGems) {
      // Lets a cancelled inspection abort the gem scan between iterations.
      ProgressManager.checkCanceled();
      if (RFileUtil.findFileRelativeTo(gemInfo.getLibFolder(), relativePath) != null) {
        String version = gemInfo.getVersion();
        // foundVersion starts as null, so the first match is kept only when compare(null, version)
        // is negative. For example, gems at 1.0 and 2.0 that both contain the file yield 2.0; for
        // equal versions the earlier gem is kept.
        if (VersionComparatorUtil.compare(foundVersion, version) < 0) {
          // higher version
          found = gemInfo;
          foundVersion = version;
        }
      }
    }
    return found;
  }

  @Override
  public void visitIncludeCall(@NotNull RCall call) {
    checkIncludeArguments(call);
  }

  @Override
  public void visitExtendCall(@NotNull RCall call) {
    checkIncludeArguments(call);
  }

  private void checkIncludeArguments(RCall call) {
    // Each argument must resolve to a symbol whose type is not NOT_DEFINED; each failing argument
    // gets its own problem.
    for (RPsiElement arg : call.getArguments()) {
      Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(arg);
      if (symbol == null || symbol.getType() == Type.NOT_DEFINED) {
        registerProblem(arg, RBundle.message("inspection.resolve.cannot.resolve.include"));
      }
    }
  }

  @Override
  public void visitAttrAccessorCall(@NotNull RCall call) {
    checkAttrCall(call);
  }

  @Override
  public void visitAttrWriterCall(@NotNull RCall call) {
    checkAttrCall(call);
  }

  @Override
  public void visitAttrReaderCall(@NotNull RCall call) {
    checkAttrCall(call);
  }

  @Override
  public void visitAttrInternalCall(@NotNull RCall call) {
    checkAttrCall(call);
  }

  private void checkAttrCall(@NotNull RCall call) {
    for (PsiReference ref : call.getReferences()) {
      // The cast assumes every reference of an attr call is an AttrFieldReference.
      AttrFieldReference reference = (AttrFieldReference)ref;
      ResolveResult[] results = reference.multiResolve(true);
      PsiElement refValue = reference.getReferenceContent();
      // Only ambiguity, meaning more than one result, is reported; zero results produce no problem
      // here.
      if (results.length > 1) {
        registerProblem(refValue, RBundle.message("inspection.resolve.multivariable.found"));
      }
    }
  }

  @Override
  public void visitRInstanceVariable(final RInstanceVariable var) {
    checkField(var);
  }

  @Override
  public void visitRClassVariable(final RClassVariable var) {
    checkField(var);
  }

  private HashMap<RContainer, Set<String>> declaredFields = new HashMap<RContainer, Set<String>>();

  private void checkField(final RField var) {
    if (!shouldInspectElement(var)) {
      return;
    }
    RContainer container = var.getParentContainer();
    Set<String> declaredVarsForContainer = declaredFields.get(container);
    if (declaredVarsForContainer == null) {
      declaredVarsForContainer = new HashSet<String>();
      declaredFields.put(container, declaredVarsForContainer);
    }
    if (declaredVarsForContainer.contains(var.getText())) {
      return;// do not check this var again
    }
    // The name is recorded before the module checks, so fields in modules are also marked as seen.
    declaredVarsForContainer.add(var.getText());
    // Fields whose container is itself a module are not checked.
    if (container instanceof RModule) {
      return;// do not check fields declared in module
    }
    // Finds the nearest class, module or file strictly above the container; a module there, for
    // example a method defined inside a module, also skips the check.
    RModule containerModule = PsiTreeUtil.getParentOfType(container, RClass.class, RModule.class, RFile.class) instanceof RModule ? 
        (RModule)PsiTreeUtil.getParentOfType(container, RClass.class, RModule.class, RFile.class) : null;
    if (containerModule != null) {
      return;
    }
    // Batch mode uses multiResolve, while on-the-fly mode uses cached symbol resolution with the
    // generic message.
    if (!onTheFly) {
      analyzeElement(var);
    }
    else {
      if (ResolveUtil.resolveToSymbolWithCaching(var) == null) {
        registerProblem(var, RBundle.message("inspection.resolve.cannot.find", var.getText()));
      }
    }
  }
}
