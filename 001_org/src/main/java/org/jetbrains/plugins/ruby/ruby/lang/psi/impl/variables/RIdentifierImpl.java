/*
 * PSI element for a bare Ruby identifier, which may be a parameter, a local variable or a method
 * call. The kind is decided by two checks: UsageAnalyzer for parameter declarations, and the Scope
 * of the element's real context for declared and implicit local variables. Those checks choose the
 * reference class, the use scope, the icon and the isCall answer. Type inference asks the
 * RubyTypeProvider extensions first, then uses control flow for local variables and call typing
 * for everything else. Renames are checked so that a name keeps its accessor form and does not
 * start with a capital letter.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RubyIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.NewReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.psi.RIdentifierReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiPsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.TypeInferenceHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RIdentifierImpl extends RPsiElementBase implements RIdentifier {

  public RIdentifierImpl(ASTNode node) {
    super(node);
  }

  @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof RubyElementVisitor) {
            ((RubyElementVisitor)visitor).visitRIdentifier(this);
        } else {
            super.accept(visitor);
        }
    }

  @NotNull
  public String getName() {
    // The name is the raw text; unlike global variables, nothing is stripped.
    return getText();
  }

  @Nullable
  public PsiReference getReference() {
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    // No reference is created without a real context, or when ResolveUtil refuses one for this
    // element.
    if(context == null) {
      return null;
    }
    if (!ResolveUtil.canCreateReference(this)) {
      return null;
    }
    final Project project = getProject();
    final String name = getName();
    // "new" used where the access context accepts a class, as in Foo.new, gets a NewReference; a
    // parameter or local variable that happens to be called new falls through to the ordinary
    // RIdentifierReference.
    if ("new".equals(name) && Context.getContext(this).getAccess().acceptClass()
        && !isParameterDeclaration() && !isLocalVariable()) {
      return new NewReference(project, this, context);
    } else {
      return new RIdentifierReference(project, this, context);
    }
  }

  /**
   * A rename may not change whether a name passes TextUtil.isAID; if the old name passes and the
   * new one does not, or the reverse, the rename fails. The new name also may not start with an
   * uppercase letter and must pass isCID or isFID, so "Total" is rejected.
   */
  private static void checkName(@NonNls @NotNull String oldName, String newName) throws IncorrectOperationException {
    if (TextUtil.isAID(oldName) != TextUtil.isAID(newName)){
      throw new IncorrectOperationException(RBundle.message("rename.cannot.rename.accessor.method.to.common"));
    }

    if (Character.isUpperCase(newName.charAt(0)) || (!TextUtil.isCID(newName) && !TextUtil.isFID(newName))) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }
  }

  public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
    final String oldName = getName();
    // Renaming to the same name returns at once, with no checks and no tree edit.
    if (Comparing.equal(oldName, newName)) {
      return this;
    }
    checkName(oldName, newName);
    // Unlike global variables, no prefix is passed along with the name.
    return RubyPsiUtil.setElementName(this, newName, null);
  }

  @Nullable
  public ScopeVariable getScopeVariable() {
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    if (context == null) {
      return null;
    }
    final Scope scope = ScopeUtil.getScope(context);
    return scope != null ? scope.getDeclaredVariable(context, getName()) : null;
  }

  /**
   * Parameters and explicit calls are ruled out before the scope lookup; what remains is local
   * only if the scope knows an implicit local variable by this name.
   */
  public boolean isLocalVariable() {
    // parameter can't be local variable
    if(isParameterDeclaration()) {
      return false;
    }
    // explicit call can't be local variable
    if(RubyPsiUtil.isExplicitCall(this)) {
      return false;
    }
    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    if (context == null) {
      return false;
    }
    final Scope scope = ScopeUtil.getScope(context);
    return scope != null && scope.getImplicitLocalVariable(context, getName()) != null;
  }

  public boolean isParameterDeclaration() {
    return UsageAnalyzer.isParameter(this);
  }

  public boolean isMethodParameterDeclaration() {
    return UsageAnalyzer.isMethodParameter(this);
  }

  public boolean isBlockParameterDeclaration() {
    return UsageAnalyzer.isBlockParameter(this);
  }

  public boolean isRescueParameterDeclaration() {
    return UsageAnalyzer.isRescueParameter(this);
  }

  public boolean isLambdaParameterDeclaration() {
    return UsageAnalyzer.isLambdaParameter(this);
  }

  public boolean isBlockCallLocalDeclaration() {
    return UsageAnalyzer.isBlockCallLocalDeclaration(this);
  }

  /**
   * True for the declaring occurrence itself, or for a usage whose scope variable has type
   * METHOD_PARAMETER; other scope variable types do not count here.
   */
  public boolean isParameter() {
    if(isParameterDeclaration()) {
      return true;
    }
    ScopeVariable variable = getScopeVariable();
    return variable != null && variable.getType() == Type.METHOD_PARAMETER;
  }

  @NotNull
    public RType getType(@Nullable FileSymbolTree symbolTable) {
    // Providers are tried in extension order, and the first non-null type wins.
    final RubyTypeProvider[] typeProviders = Extensions.getExtensions(RubyTypeProvider.EP_NAME);
    for (RubyTypeProvider typeProvider : typeProviders) {
      final RType type = typeProvider.createTypeByRExpression(symbolTable, this);
      if (type != null) {
        return type;
      }
    }

    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    final Scope scope = context != null ? ScopeUtil.getScope(context) : null;
    String name = getName();
    // An implicit local variable gets a control-flow type within its scope holder; anything else
    // is typed as a call with no argument types. If the chosen branch yields null, the method does
    // not try the other branch and returns REmptyType.
    if (scope != null && scope.getImplicitLocalVariable(context, name) != null) {
      final RType type = TypeInferenceHelper.inferControlFlowBasedType(symbolTable, scope.getScopeHolder(), name, context);
      if (type != null) {
        return type;
      }
    }
    else {
      final RType type = TypeInferenceHelper.inferCallType(symbolTable, this, Collections.<RType>emptyList());
      if (type != null) {
        return type;
      }
    }
    return REmptyType.INSTANCE;
  }

  @Nullable
  public Symbol createLocalVariableSymbol() {
    final String name = getName();

    final RPsiElement context = RubyPsiUtil.getRealContext(this);
    // Callers must ensure a real context exists; this is checked only by assertion.
    assert context != null : "RealContext cannot be null here";

    final Scope scope = ScopeUtil.getScope(context);
    if (scope == null) {
      return null;
    }

    // A declared variable takes precedence over an implicit local. Its declarations are sorted
    // into source order using isBefore, so the MultiPsiElementSymbol lists them from first to
    // last.
    final ScopeVariable var = scope.getDeclaredVariable(context, name);
    if (var != null) {
      ArrayList<RPsiElement> psis = new ArrayList<RPsiElement>(var.getDeclarations());
      Collections.sort(psis, new Comparator<RPsiElement>() {
        public int compare(RPsiElement rPsiElement, RPsiElement rPsiElement1) {
          return RubyPsiUtil.isBefore(rPsiElement, rPsiElement1) ? -1 : 1;
        }
      });
      return new MultiPsiElementSymbol(psis, name, var.getType());
    }
    // An implicit local variable becomes a single-element symbol of type LOCAL_VARIABLE; if the
    // name is neither declared nor implicit, no symbol is made.
    final RIdentifier identifier = scope.getImplicitLocalVariable(context, name);
    if (identifier != null) {
      return new PsiElementSymbol<RPsiElement>(identifier, name, Type.LOCAL_VARIABLE);
    }
    else {
      return null;
    }
  }

  @NotNull
  public SearchScope getUseScope() {
    // Parameters and local variables are searched only in their containing file; calls keep the
    // default, wider scope.
    if (isParameterDeclaration() || isLocalVariable()) {
      return new LocalSearchScope(getContainingFile());
    } else {
      return super.getUseScope();
    }
  }

  public Icon getIcon(int flags) {
    // The parameter check comes first; isLocalVariable returns false for parameter declarations,
    // so the two icons never compete.
    if (isParameterDeclaration()) {
      return RubyIcons.RUBY_PARAMETER_NODE;
    } else if (isLocalVariable()) {
      return RubyIcons.RUBY_VARIABLE_NODE;
    } else {
      return super.getIcon(flags);
    }
  }

  /**
   * A call is whatever is neither a parameter declaration nor a local variable, the same checks
   * that pick the icon and the use scope.
   */
  public boolean isCall() {
    return !isParameterDeclaration() && !isLocalVariable();
  }

  @NotNull
  public PsiElement getPossiblePsiCommand() {
    return this;
  }

  @NotNull
  public String getPossibleCommand() {
    return getName();
  }

  public PsiElement getNameIdentifier() {
    return this;
  }
}
