/*
 * Finds the methods a Ruby method overrides, and the methods, classes and modules that override or
 * inherit from a given container. Super methods come from the file symbol tree: same-named method
 * symbols collected from the enclosing class, plus earlier declarations of the same symbol.
 * Overriding elements are found the other way, through RubyInheritanceIndex.
 * addOverridingModulesOrClasses finds classes whose superclass names the container, and containers
 * whose include or extend arguments name it. collectOverridingMethodsIn walks those inheritors
 * recursively, matching methods by name and singleton kind and skipping the super methods, while
 * matchesFQN decides whether a referenced name denotes the container's qualified name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolFilterFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public class RubyOverrideImplementUtil {

    private RubyOverrideImplementUtil() {
    }

    /**
     * Returns declarations, not symbols: first every declaration of each overridden symbol, then
     * the declarations of the method's own symbol that come before this method, so an earlier
     * definition in the same symbol counts as overridden. The loop stops at the method itself, so
     * later redefinitions are left out; with no symbol tree or no symbol for the method the list
     * is empty.
     */
    public static List<PsiElement> getSuperMethods(@NotNull final RMethod method) {
        FileSymbolTree fileSymbolTree = method.getFileSymbolTree();

        if(fileSymbolTree == null)
            return Collections.emptyList();

        Symbol methodSymbol = fileSymbolTree.getSymbolForContainer(method);

        if(methodSymbol != null) {
            final List<PsiElement> superMethods = new ArrayList<PsiElement>();

            for(Symbol overriddenMethodSymbol : getOverriddenMethodSymbols(fileSymbolTree, methodSymbol))
                superMethods.addAll(overriddenMethodSymbol.getAllDeclarations(fileSymbolTree));
            for(PsiElement declarationForMethod: methodSymbol.getAllDeclarations(fileSymbolTree)) {
                if(declarationForMethod == method)
                    break;
                superMethods.add(declarationForMethod);
            }

            return superMethods;
        }

        return Collections.emptyList();
    }

    public @NotNull static List<Symbol> getOverriddenMethodSymbols(
            @Nullable FileSymbolTree symbolTree,
            @NotNull Symbol methodSymbol
    ) {
        // Only named, method-like symbols can override anything; any other symbol yields an empty
        // list.
        String methodName = methodSymbol.getName();

        if (methodName == null)
            return Collections.emptyList();

        if (!Types.METHODS_LIKE.contains(methodSymbol.getType()))
            return Collections.emptyList();

        List<Symbol> superMethodSymbols = new ArrayList<Symbol>();
        // The result is null when the symbol's parent is not a class, and the returned list then
        // stays empty.
        List<Symbol> methodSymbols = getMethodsInScope(symbolTree, methodSymbol, methodName, Types.METHODS_LIKE);

        if (methodSymbols != null) {
            // Walks the members from the end towards the front and keeps each one until it meets
            // methodSymbol itself, so the result holds the members after it, in reverse order; if
            // methodSymbol is absent, every member is kept. For members [A, M, B, C] with M as
            // methodSymbol the result is [C, B].
            for (int i = methodSymbols.size() - 1; i >= 0; i--) {
                Symbol superMethodSymbol = methodSymbols.get(i);

                if (methodSymbol == superMethodSymbol)
                    break;

                superMethodSymbols.add(superMethodSymbol);
            }
        }

        return superMethodSymbols;

    }

    /**
     * Collects the members of the parent class that pass the name and type filter, seen through an
     * immutable instance-private context. Returns null, not an empty list, unless symbolInScope is
     * method-like and its parent symbol is a class, so a method in a module gets null.
     */
    public static @Nullable List<Symbol> getMethodsInScope(
            FileSymbolTree symbolTree,
            Symbol symbolInScope,
            String methodName,
            TypeSet types
    ) {
        Type symbolType = symbolInScope.getType();

        if (Types.METHODS_LIKE.contains(symbolType)) {
            Symbol parent = symbolInScope.getParentSymbol();

            if(parent != null && Type.CLASS == parent.getType()) {

                Context context = Context.INSTANCE_PRIVATE.immutable();

                return SymbolScopeUtil.collectMembers(symbolTree, parent, context,
                        SymbolFilterFactory.createFilterByNameAndTypes(methodName, types));
            }
        }

        return null;
    }

    public static String classMembersToString(@NotNull final List<ClassMember> classMembers) {
        final StringBuilder result = new StringBuilder();

        for(ClassMember classMember : classMembers) {
            result.append(classMember.getText()).append("\n");
        }

        // Every member's text is followed by a newline; trim drops the last one and any whitespace
        // at both ends, and an empty list gives an empty string.
        return result.toString().trim();
    }

    
    /**
     * Only methods, classes and modules produce results; for any other container the set is empty.
     * The set keeps each element once, even if it is found along several paths.
     */
    public static Collection<RContainer> getOverridingElements(RContainer container) {
        Set<RContainer> overridingElements = new HashSet<RContainer>();

        if (container instanceof RMethod) {
            collectOverridingMethods((RMethod) container, overridingElements);
        }
        if (container instanceof RClass || container instanceof RModule) {
            addOverridingModulesOrClasses(container, overridingElements);
        }
        return overridingElements;
    }

    
    private static void collectOverridingMethods(RMethod element, Set<RContainer> result) {
        RContainer elementContainer = element.getParentContainer();
        
        // A singleton method defined on another receiver is not counted as a member of its
        // container, so nothing is reported as overriding it.
        if (element instanceof RSingletonMethod &&
                !isSingletonOfContainer(elementContainer, element)) {
            return;
        }
        // Methods outside a class or module get no results. The visited set is shared by every
        // walk, so a container already reached from one partial declaration is not searched again,
        // including the element's own container.
        if (elementContainer instanceof RClass || elementContainer instanceof RModule) {
            HashSet<PsiElement> overriddenMethods = new HashSet<PsiElement>(getSuperMethods(element));
            HashSet<RContainer> visited = new HashSet<RContainer>();
            Collection<RContainer> pds = RubyPartialDeclarationUtil.getPartialDeclarations(elementContainer);
            for (RContainer pd : pds) {
                collectOverridingMethodsIn(element, pd, visited, overriddenMethods, result);
            }
            collectOverridingMethodsIn(element, elementContainer, visited, overriddenMethods, result);
        }
    }

    
    // A singleton method belongs to the container if it is defined on self or on the container's own name
    private static boolean isSingletonOfContainer(RContainer container, RMethod element) {
        String text = element.getFullName();
        return text.startsWith(RubyTokenTypes.kSELF.toString()) || text.startsWith(container.getFullName()) || text.startsWith(container.getName());
    }

    
    private static void collectOverridingMethodsIn(
            RMethod element, RContainer container,
            HashSet<RContainer> visited, Set<PsiElement> overriddenMethods, Set<RContainer> result) {
        // Lets the user cancel, since the recursion over inheritors can reach many containers.
        ProgressManager.checkCanceled();
        
        // Marking a container before recursing stops cycles, such as two modules including each
        // other, from looping forever.
        if (visited.contains(container)) return;
        visited.add(container);
        
        String name = element.getName();
        boolean elementIsSingleton = element instanceof RSingletonMethod;
        
        for (RMethod elem : RContainerUtil.selectElementsByType(container.getStructureElements(), RMethod.class)) {
            if (element == elem) continue;
            
            // Methods that element overrides are never reported as overriding it, and methods
            // already in result are not checked again.
            if (overriddenMethods.contains(elem)) continue;
            if (result.contains(elem)) continue;
            
            if (!name.equals(elem.getName())) continue;
            // A singleton method only matches a singleton method that belongs to this container,
            // and an instance method only matches instance methods.
            boolean eligible = false;
            if (elem instanceof RSingletonMethod) {
                eligible = elementIsSingleton && isSingletonOfContainer(container, elem);
            } else {
                eligible = !elementIsSingleton;
            }
            if (eligible) {
                result.add(elem);
            }
        }
        
        // Recursing into each class or module that subclasses, includes or extends this container
        // reaches indirect overrides, such as a method in a grandchild class.
        final Set<RContainer> inheritors = new HashSet<RContainer>();
        addOverridingModulesOrClasses(container, inheritors);
        for (RContainer elem : inheritors) {
            collectOverridingMethodsIn(element, elem, visited, overriddenMethods, result);
        }
    }

    
    public static void addOverridingModulesOrClasses(RContainer element, Set<RContainer> result) {
        String name = element.getName();
        final Project project = element.getProject();
        final String fqn = RContainerPresentationUtil.getContainerNameWithLocation(element, false);
        final int pos = fqn.lastIndexOf(RubyTokenTypes.tCOLON2.toString());
        // prefixFqn is the enclosing namespace: for fqn A::B::C it is A::B, and a top-level name
        // gives an empty string.
        final String prefixFqn = pos >= 0 ? fqn.substring(0, pos) : "";
        
        final GlobalSearchScope scope = GlobalSearchScope.allScope(project);
        // The lookup uses only the simple name, so hits can be other containers with that name;
        // matchesFQN filters them out.
        for (RContainer e : RubyInheritanceIndex.find(project, name, scope)) {
            ProgressManager.checkCanceled();
            if (e instanceof RClass) {
                final Object superName = ((RClass) e).getSuperClassValue();
                if (superName instanceof RQualifiedName) {
                    // The superclass is written outside the class body, so it is resolved from the
                    // class's parent container.
                    if (matchesFQN(fqn, prefixFqn, e.getParentContainer(), RNameUtil.getName(((RQualifiedName) superName).getPath()))) {
                        result.add(e);
                    }
                }
            }
            for (RPsiStructureElement structureElement : e.getStructureElements()) {
                if (structureElement instanceof RCall) {
                    RCall call = (RCall) structureElement;
                    final RubyCallType callType = call.getCallType();
                    // include and extend arguments sit inside e's body, so e itself is the
                    // referrer, and the argument's source text is matched as written.
                    if (callType == RubyCallTypes.INCLUDE_CALL || callType == RubyCallTypes.EXTEND_CALL) {
                        for (RPsiElement argument : call.getArguments()) {
                            if (matchesFQN(fqn, prefixFqn, e, argument.getText())) {
                                result.add(e);
                            }
                        }
                    }
                }
            }
        }
    }

    
    /**
     * A name starting with "::" is compared directly. Otherwise, any referrer whose own FQN is
     * prefixFqn or nested in it matches. Failing that, the name is taken as nested in the referrer: referrer
     * "X" plus "C" gives "X::C".
     */
    public static boolean matchesFQN(String fqn, String prefixFqn, RContainer element, String classNameOrQName) {
        // a leading "::" means the name is absolute
        if (classNameOrQName.startsWith(RubyTokenTypes.tCOLON2.toString())) {
            // Worked case: fqn A::B with name ::A::B gives A::B after the two colons are dropped,
            // so it matches.
            return fqn.equals(classNameOrQName.substring(2));
        } else {
            final String elementFQN = element instanceof RFile ? "" : RContainerPresentationUtil.getContainerNameWithLocation(element, false);
            // A top-level target (empty prefix) matches any referrer without looking at the name.
            // With fqn A::B and prefix A, referrers A and A::X match here, while referrer Z falls
            // through.
            if (prefixFqn.isEmpty() || elementFQN.equals(prefixFqn) || elementFQN.startsWith(prefixFqn + RubyTokenTypes.tCOLON2.toString())) {
                return true;
            } else {
                // A file counts as the top level, so its name is compared as written. For fqn
                // M::C, referrer N and name C give N::C, which does not match.
                final String fqClassName = elementFQN.isEmpty() ? classNameOrQName : elementFQN + RubyTokenTypes.tCOLON2.toString() + classNameOrQName;
                return fqn.equals(fqClassName);
            }
        }
    }
}
