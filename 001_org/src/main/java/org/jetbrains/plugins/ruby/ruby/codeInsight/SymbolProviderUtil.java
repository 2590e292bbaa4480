/*
 * Helpers for filling a FileSymbolTree. They link a class or module found by path into a parent
 * symbol as an INCLUDE or EXTEND symbol, test whether a class's direct superclass is written as a
 * given path, and define synthetic method symbols from a DynamicMethodsTable. For dynamic methods,
 * the lists are looked up by name and the one whose module name equals the symbol's full path is
 * chosen. Each of its methods is then defined, with findResolveTarget supplying the declaration it
 * points to.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RQualifiedName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;

public class SymbolProviderUtil {

    private SymbolProviderUtil() {
    }

    /**
     * The module is looked up by path and, when found, linked into parent with INCLUDE.
     */
    public static void findAndIncludeModule(FileSymbolTree tree, Symbol parent, @NonNls String... path) {
        Symbol module = tree.findSymbol(Type.MODULE, path);

        if (module != null) tree.defineLinkedSymbol(parent, Type.INCLUDE, module);
    }

    public static void findAndIncludeClass(FileSymbolTree tree, Symbol parent, @NonNls String... path) {
        Symbol classSymbol = tree.findSymbol(Type.CLASS, path);

        includeClass(tree, parent, classSymbol);
    }

    public static void includeClass(FileSymbolTree tree, Symbol parent, Symbol classSymbol) {
        tree.defineLinkedSymbol(parent, Type.INCLUDE, classSymbol);
    }

    public static void findAndExtendClass(FileSymbolTree tree, Symbol parent, @NonNls String... path) {
        Symbol classSymbol = tree.findSymbol(Type.CLASS, path);

        extendClass(tree, parent, classSymbol);
    }

    public static void extendClass(FileSymbolTree tree, Symbol parent, Symbol classSymbol) {
        tree.defineLinkedSymbol(parent, Type.EXTEND, classSymbol);
    }

    public static void findAndExtendModule(FileSymbolTree tree, Symbol parent, @NonNls String... path) {
        Symbol module = tree.findSymbol(Type.MODULE, path);

        tree.defineLinkedSymbol(parent, Type.EXTEND, module);
    }

    public static boolean isSubclassOf(RClass clazz, @NonNls String... path) {
        // The object class, and any class whose superclass is not a plain qualified name, never
        // match.
        if(clazz instanceof RObjectClass) return false;
        Object value = clazz.getSuperClassValue();
        if(!(value instanceof RQualifiedName)) return false;

        List<String> names = ((RQualifiedName)value).getPath();

        // Only the direct superclass is checked, part by part and at equal length: path A, B
        // matches A::B but not B or X::A::B.
        if(names.size() != path.length) return false;

        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);

            if(!name.equals(path[i])) return false;
        }

        return true;
    }

    public static void defineDynamicMethodsInSymbol(
            Symbol symbol,
            Context context,
            String name,
            FileSymbolTree tree,
            DynamicMethodsTable dynamicMethodsTable
    ) {
        // Lists are fetched by name, and nothing is defined when there are none or none belongs to
        // this symbol's full path.
        Collection<DynamicMethodList> lists =
                dynamicMethodsTable.getMethodListsBy(name);

        if(lists.isEmpty()) return;

        String methodsInSymbolToDefine = SymbolUtil.getSymbolFullPath(symbol);

        // only the first list matching the symbol's full path is used
        for (DynamicMethodList list : lists) {
            if(!list.getQualifiedModuleName().equals(methodsInSymbolToDefine)) continue;

            defineDynamicMethodsInSymbol(symbol, context, list, tree);
            return;
        }
    }

    /**
     * Each method becomes a child of symbol with its listed name and type, pointing at the resolve
     * target, which may be null. The cast requires defineSymbol to return an RMethodSymbol for
     * every listed type, and each result is then marked synthetic.
     */
    public static void defineDynamicMethodsInSymbol(
            Symbol symbol,
            Context context,
            DynamicMethodList dynamicMethodList,
            FileSymbolTree tree
    ) {
        for (DynamicMethod method : dynamicMethodList.getMethods()) {
            PsiElement resolveTargetElement =
                    findResolveTarget(symbol, context, tree, method);

            RMethodSymbol methodSymbol = (RMethodSymbol)tree.defineSymbol(
                    symbol,
                    method.getName(),
                    method.getType(),
                    resolveTargetElement
            );

            methodSymbol.markSynthetic();
        }
    }


    /**
     * The descriptor's qualified name becomes a path searched from symbol, limited to the
     * descriptor's type and the given context, and the last declaration of the found symbol is
     * returned. Null comes back when the method has no descriptor or no symbol is found.
     */
    public static @Nullable
    PsiElement findResolveTarget(Symbol symbol, Context context, FileSymbolTree tree, DynamicMethod method) {
        ResolveTargetDescriptor resolveTarget = method.getResolveTarget();

        if(resolveTarget != null) {
            Symbol target = SymbolUtil.findSymbol(tree, symbol,
                    SymbolUtil.qualifiedNameToPath(resolveTarget.getQualifiedName()),
                    false,
                    resolveTarget.getType().asSet(),
                    context
            );

            if(target != null)
                return target.getLastDeclaration(tree);
        }

        return null;
    }
}
