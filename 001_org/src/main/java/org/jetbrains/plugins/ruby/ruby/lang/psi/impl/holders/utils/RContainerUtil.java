/*
 * Static helpers for querying the structure elements of Ruby containers such as files, classes and
 * modules. They filter those elements by type, find a child by exact name, walk "::" paths, gather
 * classes and module names recursively, and test inheritance. The static getStructureElements
 * builds an element list in one of two ways: from a stub's children, or by walking the PSI tree
 * while tracking which visibility applies to each method. Inheritance checks resolve superclasses
 * through a FileSymbolTree and keep a set of visited classes so that cyclic hierarchies end.
 * getSelfObject works out the symbol for self from a call's receiver type or from the enclosing
 * class or module.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUndefStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.VisibilityUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class RContainerUtil {

    private RContainerUtil() {
    }

    /**
     * Returns a new list with every element that is an instance of cls, kept in input order; the
     * isInstance check is what justifies the unchecked cast below.
     */
    @NotNull
    public static <T extends RPsiStructureElement> List<T> selectElementsByType(@NotNull final List<RPsiStructureElement> structureElements,
                                                                                @NotNull Class<T> cls) {
        final List<T> elements = new ArrayList<T>();
        for (RPsiStructureElement structureElement : structureElements) {
            if (cls.isInstance(structureElement))
                //noinspection unchecked
                elements.add((T) structureElement);
        }
        return elements;
    }

    @Nullable
    public static RClass getClassByName(@NotNull final RContainer container, @Nullable String name) {
        final List<RClass> classes = selectElementsByType(container.getStructureElements(), RClass.class);
        for (RClass rc : classes) {
            // The third argument asks for a case-sensitive comparison, so "Foo" does not match
            // "foo"; the first match in structure-element order wins.
            if (Comparing.strEqual(rc.getName(), name, true))
                return rc;
        }
        return null;
    }

    /**
     * Walks a "::" path one segment at a time. For "A::B::C" the segments are "A", "B" and "C",
     * and each is looked up among the current container's direct children. Intermediate steps
     * accept any container, such as a module, but the last must be a class, otherwise null is
     * returned.
     */
    @Nullable
    public static RClass findClassByName(@NotNull final RContainer container, @Nullable String name) {
        if (name == null) {
            return null;
        }
        final String[] pathElements = name.split("::");

        RContainer currentContainer = container;

        // A path element that matches no child ends the search with null.
        for (String pathElement : pathElements) {
            RContainer slave = getContainerByName(currentContainer, pathElement);
            if (slave == null) {
                return null;
            }
            currentContainer = slave;
        }

        if (currentContainer instanceof RClass) {
            return (RClass) currentContainer;
        } else {
            return null;
        }
    }

    /**
     * Same first-match, case-sensitive lookup as getClassByName, restricted to methods that are
     * direct structure elements of the container.
     */
    @Nullable
    public static RMethod getMethodByName(@NotNull final RContainer container,
                                          @NonNls @Nullable String name) {
        final List<RMethod> methods = selectElementsByType(container.getStructureElements(), RMethod.class);
        for (RMethod method : methods) {
            if (Comparing.strEqual(method.getName(), name, true))
                return method;
        }
        return null;
    }

    @Nullable
    public static RModule getModuleByName(@NotNull final RContainer container, @Nullable String name) {
        final List<RModule> containers = selectElementsByType(container.getStructureElements(), RModule.class);
        for (RModule container1 : containers) {
            if (Comparing.strEqual(container1.getName(), name, true))
                return container1;
        }
        return null;
    }

    /**
     * Searches for {@link RContainer} with specified name
     *
     * @param container container to be searched in
     * @param name      name of container
     * @return container with specified name
     */
    @Nullable
    public static RContainer getContainerByName(@NotNull final RContainer container, @Nullable String name) {
        // Matches any kind of container, class or module alike, which lets findClassByName descend
        // through modules as well as classes.
        final List<RContainer> containers = selectElementsByType(container.getStructureElements(), RContainer.class);
        for (RContainer container1 : containers) {
            if (Comparing.strEqual(container1.getName(), name, true))
                return container1;
        }
        return null;
    }


    /**
     * Gets structure elements defined in container
     *
     * @param stub - ruby stub
     * @return list of structure elements defined in container
     */
    @NotNull
    public static <E extends PsiElement> List<RPsiStructureElement> getStructureElements(@NotNull final RContainer container, final StubElement<E> stub) {
        final List<RPsiStructureElement> elements = new ArrayList<RPsiStructureElement>();
        // The stub path avoids parsing: each child stub's PSI is taken, and method stubs carry
        // their stored scope visibility across to the method implementation.
        if (stub != null) {
            List<StubElement> subStubs = stub.getChildrenStubs();
            for (StubElement subStub : subStubs) {
                PsiElement psi = subStub.getPsi();
                if (psi instanceof RPsiStructureElement) {
                    if (subStub instanceof RMethodStub && psi instanceof RMethodImpl) {
                        ((RMethodImpl) psi).setScopeVisibilty(((RMethodStub) subStub).getScopeVisibility());
                    }
                    elements.add((RPsiStructureElement) psi);
                }
            }
        } else {
            // With no stub, visibility is tracked while walking. Methods defined directly in a
            // file start as PRIVATE and those in a class or module start as PUBLIC, until a
            // visibility keyword changes the current value.
            final Ref<Visibility> scopeVisibility = new Ref<Visibility>(
                    container instanceof RFile
                            ? Visibility.PRIVATE
                            : Visibility.PUBLIC
            );
            // None of these overrides call super, so the walk does not go into a found module,
            // class, method or call; nested definitions are left to the structure elements of
            // those containers. Other nodes, such as conditionals, are still traversed by the
            // recursive visitor.
            container.acceptChildren(new RubyRecursiveElementVisitor() {
                @Override
                public void visitRModule(RModule module) {
                    elements.add(module);
                }

                @Override
                public void visitRClass(RClass rc) {
                    elements.add(rc);
                }

                @Override
                public void visitRObjectClass(RObjectClass roc) {
                    elements.add(roc);
                }

                @Override
                public void visitRMethod(RMethod method) {
                    ((RMethodImpl) method).setScopeVisibilty(scopeVisibility.get());
                    elements.add(method);
                }

                @Override
                public void visitRSingletonMethod(RSingletonMethod method) {
                    elements.add(method);
                }

                @Override
                public void visitRCall(@NotNull RCall call) {
                    final RubyCallType callType = call.getCallType();
                    // Only calls whose call type reports itself persistent become structure
                    // elements; all other calls are dropped.
                    if (callType.isPersistent()) {
                        if (RubyCallTypes.INCLUDE_CALL == callType || RubyCallTypes.EXTEND_CALL == callType) {
                            // Searches for an enclosing block call strictly above the call,
                            // stopping at the nearest container or file, so a block in an outer
                            // class does not count.
                            final RBlockCall blockCall = PsiTreeUtil.getParentOfType(call, RBlockCall.class, true, RContainer.class, PsiFile.class);
                            if (blockCall != null && isContextChangingBlockCall(blockCall)) {
                                // An include or extend inside a class_eval block is left out of
                                // this container's elements.
                                return;
                            }
                        }

                        elements.add(call);
                    }
                }

                @Override
                public void visitRAliasStatement(RAliasStatement statement) {
                    elements.add(statement);
                }

                @Override
                public void visitRUndefStatement(RUndefStatement statement) {
                    elements.add(statement);
                }

                @Override
                public void visitRIdentifier(RIdentifier identifier) {
                    // A bare private, public or protected identifier changes the scope visibility
                    // for methods visited after it. The assert relies on getVisibility recognising
                    // every identifier that isVisibilityChangeCall accepts.
                    if (VisibilityUtil.isVisibilityChangeCall(identifier.getNode())) {
                        Visibility visibility = VisibilityUtil.getVisibility(identifier.getText());
                        assert visibility != null : "Scope visibility cannot be null here";
                        scopeVisibility.set(visibility);
                    }
                }
            });
        }

        return elements;
    }

    /**
     * Only the "class_eval" command counts; any other block command returns false.
     */
    public static boolean isContextChangingBlockCall(@NotNull RBlockCall blockCall) {
        return "class_eval".equals(blockCall.getPossibleCommand());
    }

    /**
     * Despite the name, classes nested in modules are included too. Direct classes of comp come
     * first, then each module's classes depth-first. For "class B; module M; class A" the result
     * is B then A, while a class nested inside B is left out.
     */
    @NotNull
    public static List<RClass> getTopLevelClasses(@NotNull RContainer comp) {
        final List<RClass> classes = new ArrayList<RClass>();
        gatherClasses(comp, classes);
        return classes;
    }

    /**
     * Recurses into modules only and never into classes, so classes inside classes are not
     * gathered.
     */
    private static void gatherClasses(@NotNull RContainer comp, @NotNull List<RClass> classes) {
        for (final RClass rc : selectElementsByType(comp.getStructureElements(), RClass.class)) {
            classes.add(rc);
        }
        for (final RModule module : selectElementsByType(comp.getStructureElements(), RModule.class)) {
            gatherClasses(module, classes);
        }
    }

    /**
     * Only modules that are direct structure elements of the container; nested modules are not
     * included.
     */
    public static List<RModule> getTopLevelModules(@NotNull RContainer container) {
        final List<RModule> result = new ArrayList<RModule>();
        for (final RModule module : selectElementsByType(container.getStructureElements(), RModule.class)) {
            result.add(module);
        }
        return result;
    }

    public static List<String> getAllModulesNames(@NotNull RContainer comp) {
        return getAllModulesNamesImpl(comp, "");
    }

    /**
     * Builds names depth-first in pre-order, each parent before its nested modules. With an empty
     * prefix, a module's name is the path string built from its full path alone. Nested modules
     * get the parent's full name plus "::" in front, and that result becomes the prefix for the
     * next level down.
     */
    private static List<String> getAllModulesNamesImpl(@NotNull RContainer comp, @NotNull String prefix) {
        final List<String> names = new ArrayList<String>();
        final String startString = Comparing.equal(prefix, "") ? "" : prefix + "::";
        for (final RModule module : selectElementsByType(comp.getStructureElements(), RModule.class)) {
            final String fullModuleName = startString + SymbolUtil.getFullyQualifiedNameByPath(module.getFullPath());
            names.add(fullModuleName);
            names.addAll(getAllModulesNamesImpl(module, fullModuleName));
        }
        return names;
    }

    @Nullable
    public static RClass getFirstClassInFile(@Nullable PsiFile file) {
        if (file instanceof RFile) {
            final List<RClass> classes = getTopLevelClasses((RFile) file);
            if (!classes.isEmpty()) {
                return classes.get(0);
            }
        }
        return null;
    }

    @Nullable
    public static RModule getFirstModuleInFile(@Nullable PsiFile file) {
        if (file instanceof RFile) {
            final List<RModule> modules = getTopLevelModules((RFile) file);
            if (!modules.isEmpty()) {
                return modules.get(0);
            }
        }
        return null;
    }

    /**
     * Uses the class's own file symbol tree for resolution; the overload below lets the caller
     * supply one.
     */
    public static boolean isInheritor(RClass rc, @NonNls String className) {
        final FileSymbolTree fileSymbolTree = rc.getFileSymbolTree();
        final Set<RClass> visitedClasses = new HashSet<RClass>();
        return searchInheritance(rc, visitedClasses, className, fileSymbolTree);
    }

    /**
     * A null fst is allowed; searchInheritance then falls back to the class's own symbol tree.
     */
    public static boolean isInheritor(RClass rc, @NonNls String className, @Nullable FileSymbolTree fst) {
        final Set<RClass> visitedClasses = new HashSet<RClass>();
        return searchInheritance(rc, visitedClasses, className, fst);
    }

    /**
     * Checks the superclass in two steps. First it compares the superclass as written in source,
     * when it is a qualified name, against className. Then it resolves actual superclasses through
     * the symbol tree and recurses into them.
     */
    private static boolean searchInheritance(RClass rc, Set<RClass> visitedClasses, String className, FileSymbolTree fileSymbolTree) {
        final Object o = rc.getSuperClassValue();
        // No superclass value at all means the class cannot inherit from className.
        if (o == null) {
            return false;
        }

        if (o instanceof RQualifiedName) {
            if (className.equals(SymbolUtil.getFullyQualifiedNameByPath(((RQualifiedName) o).getPath()))) {
                return true;
            }
        }

        if (fileSymbolTree == null) {
            fileSymbolTree = rc.getFileSymbolTree();
        }
        final Set<RClass> superClasses = rc.resolveSuperClass(fileSymbolTree);
        for (RClass superClass : superClasses) {
            // The visited set is shared across the whole recursion, so a cycle such as A < B < A
            // ends with false instead of recursing forever.
            if (visitedClasses.contains(superClass)) {
                return false;
            }
            visitedClasses.add(superClass);
            // Resolved superclasses are compared by their qualified name in the given symbol tree,
            // so a short name written in source can still match a fully qualified className.
            if (className.equals(superClass.getQualifiedName(fileSymbolTree))) {
                return true;
            } else if (searchInheritance(superClass, visitedClasses, className, fileSymbolTree)) return true;
        }
        return false;
    }

    /**
     * Returns self object.
     *
     * @return self object.
     */
    @Nullable
    public static Symbol getSelfObject(RIdentifier ri) {
        // Without a symbol tree no symbol can be resolved, so the result is null.
        final FileSymbolTree fileSymbolTree = ri.getFileSymbolTree();
        if (fileSymbolTree == null) {
            return null;
        }
        final RReferenceBase referenceBase = PsiTreeUtil.getParentOfType(ri, RReferenceBase.class);
        // Applies only when ri is the value part of a reference such as "recv.name". In that case
        // self is the receiver, whose inferred type must be a symbol type to yield a symbol.
        if (referenceBase != null && ri == referenceBase.getValue()) {
            final RPsiElement receiver = referenceBase.getReceiver();
            if (receiver instanceof RExpression) {
                final RType receiverType = ((RExpression) receiver).getType(fileSymbolTree);
                if (receiverType instanceof RSymbolType) {
                    return ((RSymbolType) receiverType).getSymbol();
                }
            }
        }

        // Otherwise self is the nearest enclosing class or module. Outside any of them the result
        // is null.
        final RContainer rContainer = PsiTreeUtil.getParentOfType(ri, RClass.class, RModule.class);
        if (rContainer == null) {
            return null;
        }
        // The container is mapped to its original element before lookup, because the symbol tree
        // is keyed by original elements rather than by copies.
        return fileSymbolTree.getSymbolForContainer(PsiUtilBase.getOriginalElement(rContainer, rContainer.getClass()));
    }
}
