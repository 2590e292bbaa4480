/*
 * Walks Ruby PSI trees and hands the calls it meets to a PsiCallable handler, packing the call's
 * name, arguments and attached block into RCallArguments. A handler is chosen in this order:
 * callables bound to method arguments or block variables, then callables registered under a fully
 * qualified or simple name, then the self handler passed in. The visited set keeps the same root
 * from being interpreted twice and can be shared with child interpreters, while the argument and
 * name maps belong to one instance, so bindings and registrations must come before the walk. Light
 * mode skips scope-variable and symbol-tree resolution. Static helpers separately find the
 * enclosing call or block call whose name lies in a given set.
 */
package org.jetbrains.plugins.ruby.ruby.interpret;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.HashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockVariables;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

/**
 * Instances keep state: bindings made by interpretMethod or interpretBlock and names given to
 * registerCallable stay in effect for every later interpretation on the same instance.
 */
public class RubyPsiInterpreter {
  /**
   * по parameterCallables можно вычислить PsiCallable для блока.
   * ключом в RbVariable usage - элемент в описании параметров метода, т.е.
   * def method1(a, b, c)
   * ...
   * method2 do |a|
   * ...
   * end
   * ...
   * end
   * <p/>
   * В блоке метода1 добавить соответствие для переменной a. В других местах (т.е. в тексте RBVariable он не будет определен.)
   */
  private final Map<PsiElement, PsiCallable> parameterCallables = new HashMap<PsiElement, PsiCallable>();

  /**
   * fqn or simple name to PsiCallable
   */
  private final Map<String, PsiCallable> callablesByName = new HashMap<String, PsiCallable>();
  /**
   * Holds the roots already interpreted. Only the element passed to interpret or
   * interpretCallsTreePath is added, not its descendants, and child interpreters receive this same
   * collection.
   */
  private final Collection<PsiElement> visitedElements;
  private static final Logger LOG = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter");
  /**
   * When true, findCallable skips scope-variable bindings and symbol-tree lookup, so only
   * simple-name registrations and self remain.
   */
  private final boolean lightMode;

  /**
   * Both public constructors give the instance its own empty visited set; this one uses full mode.
   */
  public RubyPsiInterpreter() {
    this(false);
  }

  public RubyPsiInterpreter(boolean lightMode) {
    this(new HashSet<PsiElement>(), lightMode);
  }

  /**
   * Shares the given collection of already visited elements.
   */
  RubyPsiInterpreter(final Collection<PsiElement> visitedElements) {
    this(visitedElements, false);
  }

  RubyPsiInterpreter(@Nullable final Collection<PsiElement> visitedElements, boolean lightMode) {
    this.visitedElements = visitedElements;
    this.lightMode = lightMode;
  }

  /**
   * Runs without a symbol tree, so getCallableForSymbolRef always yields null and only parameter,
   * simple-name and self lookups apply.
   */
  public void interpret(final PsiElement element, final PsiCallable self) {
    interpret(element, null, self);
  }

  public boolean isInLightMode() {
    return lightMode;
  }

  /**
   * Only the root is recorded as visited. Passing the same element again does nothing, but a child
   * element passed later is still walked even if it lay inside an earlier root.
   */
  public void interpret(final PsiElement element, final FileSymbolTree fileSymbolTree, final PsiCallable self) {
    if (visitedElements.contains(element)) {
      return;
    }

    visitedElements.add(element);
    // The recursive visitor descends the subtree and routes each block call, plain call and dot
    // reference to the matching dispatcher, all with the same symbol tree and self.
    element.accept(new RubyRecursiveElementVisitor() {

      public void visitRBlockCall(final RBlockCall blockCall) {
        RubyPsiInterpreter.this.visitRBlockCall(blockCall, fileSymbolTree, self);
      }

      public void visitRCall(final RCall call) {
        RubyPsiInterpreter.this.visitRCall(call, fileSymbolTree, self);
      }

      public void visitRDotReference(final RDotReference reference) {
        RubyPsiInterpreter.this.visitRDotReference(reference, fileSymbolTree, self);
      }
    });
  }

  /**
   * Binds the method's arguments to the given callables and interprets the method body.
   * self is used as the PsiCallable for any call that has no callable of its own.
   */
  public void interpretMethod(final RMethod method, final FileSymbolTree fileSymbolTree, final PsiCallable self, final PsiCallable... blockCallables) {

    final List<RArgument> arguments = method.getArgumentList().getArguments();
    // Pairs arguments with callables by position and stops at the shorter list: for def m(a, b, c)
    // with two callables, a and b are bound and c stays unbound.
    for (int i = 0; i < arguments.size() && i < blockCallables.length; i++) {
      final RArgument argument = arguments.get(i);
      // Keyed by the argument's identifier, which findCallable later meets as a declaration of the
      // scope variable behind a use of that name.
      parameterCallables.put(argument.getIdentifier(), blockCallables[i]);
    }

    // Bindings are stored before the walk so that uses of the arguments inside the body resolve to
    // them.
    interpret(method, fileSymbolTree, self);
  }

  /**
   * Interprets the calls on the path from the element up through its parents.
   */
  public void interpretCallsTreePath(final PsiElement element, final FileSymbolTree fileSymbolTree,
                                     final PsiCallable self) {
    // As in interpret, only the start element is recorded as visited.
    if (visitedElements.contains(element)) {
      return;
    }

    visitedElements.add(element);
    // This non-recursive visitor climbs from the element to the file root instead of descending,
    // and dispatches each call-like ancestor on the way.
    element.accept(new RubyElementVisitor() {

      // Any other node is not dispatched; the walk just moves on to its parent.
      public void visitElement(final PsiElement element) {
        final PsiElement parent = element.getParent();
        if (parent != null) {
          parent.accept(this);
        }
      }

      // After dispatching, the climb continues so that enclosing calls are handled too.
      public void visitRCall(final RCall rcall) {
        RubyPsiInterpreter.this.visitRCall(rcall, fileSymbolTree, self);
        visitParent(rcall);
      }

      public void visitRBlockCall(final RBlockCall blockCall) {
        RubyPsiInterpreter.this.visitRBlockCall(blockCall, fileSymbolTree, self);
        visitParent(blockCall);
      }

      public void visitRDotReference(final RDotReference reference) {
        RubyPsiInterpreter.this.visitRDotReference(reference, fileSymbolTree, self);
        visitParent(reference);
      }

      // Stops at the root, whose parent is null.
      private void visitParent(final PsiElement element) {
        if (element == null) {
          return;
        }

        final PsiElement parent = element.getParent();
        if (parent != null) {
          parent.accept(this);
        }
      }
    });
  }

  /**
   * Binds block variables by position, as interpretMethod does for arguments; a block with no
   * variable list binds nothing. The block is then walked without a symbol tree.
   */
  public void interpretBlock(final RCodeBlock codeBlock, final PsiCallable self, final PsiCallable... blockCallables) {
    final RBlockVariables blockVariables = codeBlock.getBlockVariables();
    if (blockVariables != null) {
      final List variables = blockVariables.getVariables();
      // For do |x, y| with one callable, only x is bound.
      for (int i = 0; i < variables.size() && i < blockCallables.length; i++) {
        ((Map)parameterCallables).put(variables.get(i), blockCallables[i]);
      }
    }

    interpret(codeBlock, self);
  }

  /**
   * A name registered twice keeps the last callable. Names can be fully qualified names matched
   * through the symbol tree, or plain text matched against the lookup object's text.
   */
  public void registerCallable(final PsiCallable callable, @NonNls final String... fqns) {
    for (final String fqn : fqns) {
      callablesByName.put(fqn, callable);
    }
  }

  /**
   * Handle instance methods call.
   */


  public void visitRCall(final RCall call, final FileSymbolTree fileSymbolTree, final PsiCallable self) {
    // The call's command element is dispatched with the call's own argument list and no block.
    dispatchCall(call.getPsiCommand(), call, null, fileSymbolTree, self);
  }

  public void visitRBlockCall(final RBlockCall blockCall, final FileSymbolTree fileSymbolTree, final PsiCallable self) {
    final RPossibleCall callee = blockCall.getCall();
    // A callee that is a full call contributes its command and arguments; any other callee is
    // dispatched itself with an empty argument list. In both cases the block is passed along.
    if (callee instanceof RCall) {
      dispatchCall(((RCall)callee).getPsiCommand(), (RCall)callee, blockCall.getBlock(), fileSymbolTree, self);
    } else {
      dispatchCall(callee, null, blockCall.getBlock(), fileSymbolTree, self);
    }
  }

  public void visitRDotReference(final RDotReference reference, final FileSymbolTree fileSymbolTree, final PsiCallable self) {
    // A bare dot reference carries no arguments or block.
    dispatchCall(reference, null, null, fileSymbolTree, self);
  }

  /**
   * Picks the handler and builds RCallArguments. An identifier command is looked up through its
   * own poly-variant reference; any other element must yield an RQualifiedReference, or nothing is
   * processed. When no callable is found the self handler takes the call, and if self is null too
   * the call is dropped.
   */
  private void dispatchCall(final PsiElement element,
                            @Nullable final RCall call,
                            @Nullable final RCodeBlock codeBlock,
                            final FileSymbolTree fileSymbolTree,
                            final PsiCallable self) {
    if ((element instanceof RIdentifier)) {
      PsiCallable callable = null;
      final PsiReference reference = element.getReference();
      if (reference instanceof RPsiPolyVariantReference) {
        // For an identifier, the reference's element is the lookup object, so parameter bindings
        // and its own text are tried.
        callable = findCallable(reference.getElement(), (RPsiPolyVariantReference)reference, fileSymbolTree);
      }

      callable = callable != null ? callable : self;
      if (callable != null) {
        // The identifier's text is the name passed on; without a call the argument list is empty.
        callable.processCall(new RCallArguments(this, 
                                                self,
                                                element, 
                                                element.getText(), 
                                                call == null ? Collections.emptyList() : call.getArguments(),
                                                codeBlock));
      }
    }
    else {
      RQualifiedReference reference;
      if (element instanceof RPsiElement) {
        // RPsi elements give their extended reference, passing true; other elements fall back to
        // the plain reference.
        final PsiReference ref = ((RPsiElement)element).getReferenceEx(true);
        reference = ref instanceof RQualifiedReference ? (RQualifiedReference)ref : null;
      }
      else {
        final PsiReference ref = element.getReference();
        reference = ref instanceof RQualifiedReference ? (RQualifiedReference)ref : null;
      }


      if (reference != null) {
        //# Resolve reference
        PsiCallable r = findCallable(reference.getRefObject(), reference, fileSymbolTree);
        r = r != null ? r : self;
        if (r != null) {
          r.processCall(new RCallArguments(this, self, element, reference.getRefValue().getText(),
                                           call == null ? Collections.emptyList() : call.getArguments(), codeBlock));
        }
      }
    }
  }

  /**
   * Resolve reference using some approximations.
   */
  @Nullable
  protected PsiCallable findCallable(@Nullable PsiElement refObject, RPsiPolyVariantReference reference, final FileSymbolTree fileSymbolTree) {
    //# Looking for named callable
    if (refObject instanceof RIdentifier) {
      // Outside light mode, an identifier backed by a scope variable is answered only by parameter
      // bindings. The first declaration with a bound callable wins, and if none is bound the
      // result is null without trying registered names.
      final RIdentifier identifier = (RIdentifier)refObject;
      // parameter callback?
      if (!isInLightMode()) {
        final ScopeVariable scopeVariable = identifier.getScopeVariable();
        if (scopeVariable != null) {
          for (final RPsiElement declarationElement : scopeVariable.getDeclarations()) {
            final PsiCallable r = parameterCallables.get(declarationElement);
            if (r != null) {
              return r;
            }
          }
          return null;
        }
      }
    }

    // Name lookups run only once something has been registered.
    if (!callablesByName.isEmpty()) {
      //# Lookup by full symbol name
      if (!isInLightMode()) {
        // The fully qualified match comes first and is skipped in light mode or when no symbol
        // tree was given.
        final PsiCallable c = getCallableForSymbolRef(reference, fileSymbolTree);
        if (c != null) {
          return c;
        }
      }

      //# Lookup by simple name
      if (refObject != null) {
        // Falls back to the object's raw text, so a simple registered name matches without any
        // resolution.
        return callablesByName.get(refObject.getText());
      }
    }

    return null;
  }

  @Nullable
  protected PsiCallable getCallableForSymbolRef(final RPsiPolyVariantReference reference, final FileSymbolTree fileSymbolTree) {
    // Resolves the reference against the tree, takes the fully qualified name of the symbol's
    // linked symbol and looks it up among registered names; a missing tree, symbol or name yields
    // null.
    if (fileSymbolTree != null) {
      final Symbol symbol = reference.resolveToSymbol(fileSymbolTree).getSymbol();
      if (symbol != null) {
        final String fqn = SymbolUtil.getSymbolFullyQualifiedName(symbol.getLinkedSymbol());
        if (fqn != null) {
          return callablesByName.get(fqn);
        }
      }
    }
    return null;
  }

  /**
   * Determine in which block of methodsNames the rcall is located.
   */
  public static boolean isInResolvableCallScope(@NotNull final PsiElement element, 
                                                @NotNull final HashSet<String> methodsNames, 
                                                @Nullable final HashSet<String> deniedFqns) {
    // True exactly when getResolvableCallScope finds a matching call.
    return getResolvableCallScope(element, methodsNames, deniedFqns) != null;
  }

  /**
   * Determine in which block of methodsNames the rcall is located.
   */
  @Nullable
  public static RPossibleCall getResolvableCallScope(@NotNull final PsiElement element,
                                                     @NotNull final HashSet<String> methodsNames,
                                                     @Nullable final HashSet<String> deniedFqns) {
    // The covering Ruby element supplies its own file symbol tree; without such an element no
    // scope is found.
    final RPsiElement psiElement = RubyPsiUtil.getCoveringRPsiElement(element);
    return psiElement == null ? null : getResolvableCallScope(psiElement, psiElement.getFileSymbolTree(), methodsNames, deniedFqns);
  }

  /**
   * Determine in which block of methodsNames the rcall is located.
   */
  public static boolean isInResolvableCallScope(@NotNull final PsiElement element,
                                                @Nullable final FileSymbolTree fileSymbolTree, 
                                                @NotNull final HashSet<String> methodsNames,
                                                @Nullable final HashSet<String> deniedFqns) {
    return getResolvableCallScope(element, fileSymbolTree, methodsNames, deniedFqns) != null;
  }

  /**
   * Determine in which block of methodsNames the rcall is located.
   */
  @Nullable
  public static RPossibleCall getResolvableCallScope(@NotNull final PsiElement element,
                                                     @Nullable final FileSymbolTree fileSymbolTree, 
                                                     @NotNull final HashSet<String> methodsNames,
                                                     @Nullable final HashSet<String> deniedFqns) {
    // Starts from the element itself when it is a possible call, else from its nearest enclosing
    // one.
    final RPossibleCall call = element instanceof RPossibleCall ? (RPossibleCall)element :
                               PsiTreeUtil.getParentOfType(element, RPossibleCall.class);
    if (call == null) {
      return null;
    }
    final PsiElement psiCommand = call.getPossiblePsiCommand();
    // Only an actual call with a command is resolved; otherwise the search moves straight to the
    // enclosing block call.
    if (psiCommand != null && call.isCall()) {
      final PsiReference reference = psiCommand instanceof RPsiElement ? ((RPsiElement)psiCommand).getReferenceEx(true) : psiCommand.getReference();
      if (reference instanceof RPsiPolyVariantReference) {
        final Symbol symbol = ((RPsiPolyVariantReference)reference).resolveToSymbol(fileSymbolTree).getSymbol();
        if (symbol != null) {
          final String fqn = SymbolUtil.getSymbolFullyQualifiedName(symbol.getLinkedSymbol());
          // A match on the resolved fully qualified name ends the search with this call; a denied
          // name ends it with null, which stops the climb before outer blocks are checked.
          if (methodsNames.contains(fqn)) {
            return call;
          }

          if (deniedFqns != null && deniedFqns.contains(fqn)) {
            return null;
          }
        }
        // Reached whenever a poly-variant reference was neither accepted nor denied, including
        // when it resolved to a symbol outside both sets.
        LOG.info("unresolved reference in isResolvableCallScope(): " + psiCommand.getText());
      }
    }

    // Climbs to the enclosing block call, which the recursion treats as the next candidate: for x
    // inside outer do inner do x end end, x is tried, then inner's block call, then outer's.
    final RBlockCall blockCall = PsiTreeUtil.getParentOfType(call, RBlockCall.class);
    return blockCall != null ? getResolvableCallScope(blockCall, fileSymbolTree, methodsNames, deniedFqns) : null;
  }

  /**
   * Simple algorithm that does not resolve references (identifiers) - only name-based.
   */
  @Nullable
  public static RPossibleCall getSimpleCallScope(@NotNull final PsiElement element,
                                                 @NotNull final Set<String> methodsNames,
                                                 @Nullable final Set<String> deniedNames) {
    // Name-only variant: looks at the block call that owns the nearest enclosing code block and
    // compares its command text, with no symbol tree.
    final RCodeBlock codeBlock = PsiTreeUtil.getParentOfType(element, RCodeBlock.class);
    final RBlockCall blockCall = codeBlock == null ? null : codeBlock.getBlockCall();
    if (blockCall == null) {
      return null;
    }
    final String name = blockCall.getPossibleCommand();
    if (name != null) {
      // An allowed name returns that block call, a denied name stops the search with null, and any
      // other name moves outward.
      if (methodsNames.contains(name)) {
        return blockCall;
      }

      if (deniedNames != null && deniedNames.contains(name)) {
        return null;
      }
    }

    // Recurses from the block call itself, so the next step finds the code block enclosing it; the
    // parent check ends the search once no outer block call exists.
    final RBlockCall parentBlockCall = PsiTreeUtil.getParentOfType(blockCall, RBlockCall.class);
    return parentBlockCall != null ? getSimpleCallScope(blockCall, methodsNames, deniedNames) : null;
  }

  /**
   * The child shares the visited set, so a root seen by either is skipped by both, but it starts
   * in full mode with no bindings or registrations of its own.
   */
  public RubyPsiInterpreter child() {
    return new RubyPsiInterpreter(visitedElements);
  }

}
