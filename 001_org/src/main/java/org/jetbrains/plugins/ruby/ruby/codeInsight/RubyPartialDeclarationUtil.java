/*
 * Gathers every declaration of a Ruby class or module that shares one qualified name, such as
 * reopened class bodies across files. It merges two sources: the symbol's earlier declarations in
 * the file symbol tree, and containers from the project-wide class/module name index. Index hits
 * must have the same PSI class and the same qualified name. Both getPartialDeclarations overloads
 * go through mergePartialDeclarations, which collects into a set so a declaration found by both
 * sources appears once.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.HashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public class RubyPartialDeclarationUtil {



    private RubyPartialDeclarationUtil() {
    }

    
    public static Collection<RContainer> getPartialDeclarations(RContainer container) {
        // Callers must pass a class or module. The container itself is left out, because the
        // symbol-tree walk stops at it and the index step skips it.
        assert container instanceof RModule || container instanceof RClass : "Module or class expected here!";

        return mergePartialDeclarations(getFileSymbolTreePartialDeclarations(container), container);
    }

    public static Collection<RContainer> getPartialDeclarations(
            @NotNull Symbol symbol,
            @NotNull FileSymbolTree symbolTree
    ) {
        assert Types.MODULE_OR_CLASS.contains(symbol.getType()) : "Module or class expected here!";

        List<RContainer> fileSymbolTreePartialDeclarations = getFileSymbolTreePartialDeclarations(symbol, symbolTree, null);
        // The symbol's last declaration anchors the index search. If there is none, the whole
        // result is empty, even when the symbol tree found declarations.
        RContainer lastDeclaration = (RContainer)symbol.getLastDeclaration(symbolTree);

        if(lastDeclaration == null)
            return Collections.emptyList();

        return mergePartialDeclarations(fileSymbolTreePartialDeclarations, lastDeclaration);
    }

    private static HashSet<RContainer> mergePartialDeclarations(List<RContainer> fileSymbolTreePartialDeclarations, RContainer container) {
        HashSet<RContainer> result = new HashSet<RContainer>();

        result.addAll(fileSymbolTreePartialDeclarations);
        // Runs after the symbol-tree results are added, so addSameNamedContainers can skip those
        // without recomputing their names.
        addSameNamedContainers(container, result);
        
        return result;
    }

    
    public static List<RContainer> getFileSymbolTreePartialDeclarations(RContainer container) {
        // Returns an empty list when the container has no symbol tree or no symbol in it.
        FileSymbolTree symbolTable = container.getFileSymbolTree();
        if (symbolTable == null) return Collections.emptyList();
        Symbol symbol = symbolTable.getSymbolForContainer(container);
        if(symbol != null)
            return getFileSymbolTreePartialDeclarations(symbol, symbolTable, container);
        return Collections.emptyList();
    }

    public static List<RContainer> getFileSymbolTreePartialDeclarations(
            @NotNull Symbol symbol,
            @NotNull FileSymbolTree symbolTable,
            @Nullable RContainer container
    ) {
        ArrayList<RContainer> overridingElements = new ArrayList<RContainer>();

        for (PsiElement declaration : symbol.getAllDeclarations(symbolTable)) {
            // With a null container nothing matches, so every container declaration is returned.
            // Otherwise only those before the container are returned. A non-container declaration
            // is skipped without ending the scan.
            if(declaration == container) break;
            if(!(declaration instanceof RContainer)) continue;

            overridingElements.add((RContainer)declaration);
        }

        return overridingElements;
    }

    
    // Adds containers of the same kind that share the container's qualified name
    private static void addSameNamedContainers(RContainer container, HashSet<RContainer> result) {
        String fqn = RContainerPresentationUtil.getContainerNameWithLocation(container, false);
        String name = container.getName();
        Project project = container.getProject();
        // Candidates are compared by exact runtime class, so a module never counts as a partial
        // declaration of a class with the same name, or the other way round.
        Class containerClass = container.getClass();
        
        GlobalSearchScope scope = GlobalSearchScope.allScope(project);
        for (RPsiElement e : RubyClassModuleNameIndex.find(project, name, scope)) {
            ProgressManager.checkCanceled();
            if (e.getClass() == containerClass) {
                RContainer r = (RContainer) e;
                // Skips the container itself and anything already collected before computing the
                // candidate's qualified name.
                if (e != container && !result.contains(r)) {
                    if (fqn.equals(RContainerPresentationUtil.getContainerNameWithLocation(r,false))) {
                        result.add(r);
                    }
                }
            }
        }
    }
}
