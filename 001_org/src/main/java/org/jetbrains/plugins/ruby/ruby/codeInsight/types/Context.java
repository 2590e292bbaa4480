/*
 * Lookup context that decides which symbols are visible, from a visibility, an access kind, a flag
 * for accepting modules, classes and constants, and a flag marking contexts reached through
 * include, extend or a superclass. accept filters one symbol at a time, and getContext picks a
 * starting context from the element's enclosing container. When lookup moves into an included,
 * extended or inherited scope, it asks for a derived context; each one is built lazily on first
 * request and then reused by that same instance. Symbol-provider extensions get the first say both
 * in accept and in getContext.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.NotNullLazyValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class Context {
  /**
   * Constants use the private constructor, so their include/extend/superclass flag is false; only
   * INSTANCE and INSTANCE_PROTECTED reject modules, classes and constants.
   */
  public static final Context INSTANCE = new Context(Visibility.PUBLIC, Access.INSTANCE, false, false);
  public static final Context INSTANCE_PROTECTED = new Context(Visibility.PROTECTED, Access.INSTANCE, false, false);
  public static final Context INSTANCE_PRIVATE = new Context(Visibility.PRIVATE, Access.INSTANCE, true, false);
  public static final Context CLASS = new Context(Visibility.PUBLIC, Access.CLASS, true, false);
  public static final Context CLASS_PRIVATE = new Context(Visibility.PRIVATE, Access.CLASS, true, false);
  public static final Context MIXED_PRIVATE = new Context(Visibility.PRIVATE, Access.MIXED, true, false);
  public static final Context MIXED = new Context(Visibility.PUBLIC, Access.MIXED, true, false);


  /**
   * Each derived context is computed on the first call to its getter and cached, so repeated calls
   * on one context return the same object.
   */
  private final NotNullLazyValue<Context> extendContextValue;
  private final NotNullLazyValue<Context> superclassContextValue;
  private final NotNullLazyValue<Context> includeContextValue;
  private final NotNullLazyValue<Context> implicitSuperclassValue;

  protected final Visibility myVisibility;
  protected final Access myAccess;

  protected final boolean myAcceptModulesClassesConstants;
  /**
   * True for every context made through the public constructor, which includes all derived
   * contexts; it makes accept decide class methods by canBeIncluded.
   */
  protected final boolean myIsIncludeExtendOrSuperclass;

  /**
   * The returned copy answers includeContext and superclassContext with itself, so those lookups
   * keep its settings unchanged; extendContext and implicitSuperclass still build new contexts.
   */
  public Context immutable() {
    return new Context(myVisibility, myAccess, myAcceptModulesClassesConstants, myIsIncludeExtendOrSuperclass) {
      @Override
      public Context includeContext(@NotNull Symbol parent) {
        return this;
      }

      @Override
      public Context superclassContext(@NotNull Symbol parent) {
        return this;
      }
    };
  }

  /**
   * Contexts built here always carry the include/extend/superclass flag set to true.
   */
  public Context(Visibility visibility, Access access, boolean acceptModulesClassesConstants) {
      this(visibility, access, acceptModulesClassesConstants, true);
  }

  private Context(Visibility visibility, Access access, boolean acceptModulesClassesConstants, boolean isIncludeExtendOrSuperclass) {
    myVisibility = visibility;
    myAccess = access;
    myAcceptModulesClassesConstants = acceptModulesClassesConstants;
    myIsIncludeExtendOrSuperclass = isIncludeExtendOrSuperclass;

    extendContextValue = new NotNullLazyValue<Context>() {
      @Override
      @NotNull
      protected Context compute() {
        // Extended scopes are searched with instance access, keeping the visibility and the
        // constant flag.
        return new Context(myVisibility, Access.INSTANCE, myAcceptModulesClassesConstants);
      }
    };

    superclassContextValue = new NotNullLazyValue<Context>() {
      @Override
      @NotNull
      protected Context compute() {
        return new Context(myVisibility.lower(), myAccess, myAcceptModulesClassesConstants);
      }
    };

    includeContextValue = new NotNullLazyValue<Context>() {
      @Override
      @NotNull
      protected Context compute() {
        // The include context copies every setting; it differs only in the flag, which is now
        // true.
        return new Context(myVisibility, myAccess, myAcceptModulesClassesConstants);
      }
    };

    implicitSuperclassValue = new NotNullLazyValue<Context>() {
      @Override
      @NotNull
      protected Context compute() {
        // Access gains INSTANCE, so CLASS (0x2) or INSTANCE (0x1) becomes MIXED (0x3), and
        // visibility is fixed at PROTECTED.
        return new Context(Visibility.PROTECTED, myAccess.or(Access.INSTANCE), myAcceptModulesClassesConstants);
      }
    };
  }

  /**
   * A provider can only add acceptance, never veto. Methods are then filtered by visibility, next
   * the symbol type is checked against the access kind, and last modules, classes and constants
   * are accepted if allowed.
   */
  public boolean accept(@NotNull Symbol s) {
    RubySymbolProvider[] providers = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
    for (final RubySymbolProvider provider : providers) {
      if (provider.acceptsSymbol(s, this)) return true;
    }

    if (s instanceof RMethodSymbol) {
      RMethodSymbol m = (RMethodSymbol)s;
      if (!myVisibility.accepts(m.getVisibility())) return false;
    }

    Type type = s.getType();

    if (myAccess.acceptInstance()) {
      if (Types.INSTANCE_CONTEXT_TYPES.contains(type)) return true;
      Symbol parent = s.getParentSymbol();
      // Under instance access, a class method whose parent is the file symbol is also accepted.
      if ((type == Type.CLASS_METHOD) && (parent != null) && (parent.getType() == Type.FILE)) return true;
    }

    if (myAccess.acceptClass()) {
      // In a derived context, a class method under class access is settled by canBeIncluded alone,
      // and the later checks are skipped.
      if (myIsIncludeExtendOrSuperclass && type == Type.CLASS_METHOD) return ((RMethodSymbol) s).canBeIncluded();
      if (Types.STATIC_CONTEXT_TYPES.contains(type)) return true;
    }

    // NOT_DEFINED symbols pass whatever the flag says.
    if ((myAcceptModulesClassesConstants && Types.MODULE_OR_CLASS_OR_CONSTANT.contains(type)) || type == Type.NOT_DEFINED) {
      return true;
    }

    return false;
  }

  public Visibility getVisibility() {
    return myVisibility;
  }

  public Access getAccess() {
    return myAccess;
  }

  public boolean acceptModulesClassesConstants() {
    return myAcceptModulesClassesConstants;
  }

  public static Context getContext(@NotNull RPsiElement children) {
    return getContext(children, null);
  }

  /**
   * The first provider returning non-null wins. Otherwise class and module bodies, singleton
   * methods, and methods inside an RObjectClass get CLASS_PRIVATE; everything else gets
   * INSTANCE_PRIVATE.
   */
  @NotNull
  public static Context getContext(@NotNull RPsiElement children, @Nullable FileSymbolTree fileSymbolTree) {
    RubySymbolProvider[] providers = Extensions.getExtensions(RubySymbolProvider.EP_NAME);
    for (final RubySymbolProvider provider : providers) {
      final Context context = provider.getAccessContext(fileSymbolTree, children);
      if (context != null) return context;
    }

    final RContainer p = children.getParentContainer();
    if (p instanceof RClass || p instanceof RModule ||
        p instanceof RSingletonMethod ||
        (p instanceof RMethod && p.getParentContainer() instanceof RObjectClass)) {
      return CLASS_PRIVATE;
    }
    return INSTANCE_PRIVATE;
  }

  /**
   * The parent symbol is ignored here and in the other derived-context getters; the cached value
   * is returned.
   */
  public Context includeContext(@NotNull Symbol parent) {
    return includeContextValue.getValue();
  }

  public Context extendContext(@NotNull Symbol parent) {
    return extendContextValue.getValue();
  }

  public Context superclassContext(@NotNull Symbol parent) {
    return superclassContextValue.getValue();
  }

  public Context implicitSuperclass(@NotNull Symbol symbol) {
    return implicitSuperclassValue.getValue();
  }

  @Override
  public String toString() {
    return myVisibility + " " + myAccess;
  }
}
