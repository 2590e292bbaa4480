/*
 * Reports local variables and method parameters whose assigned values are never read, running one
 * check per scope holder: files, modules, classes, object classes, methods and singleton methods.
 * For each holder it first gathers every write of a named identifier from the holder's control
 * flow into a map keyed by variable name. It then walks the reads and self-assignments and, using
 * the holder scope's per-instruction data-flow maps, removes the writes each one can see. The
 * writes that remain are registered as problems, worded as an unused parameter or an unused local
 * variable. The map is built and consumed within one call, so no state carries over between
 * visits.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.unusedlocals;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.erb.psi.ERbFile;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.MethodParameterAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.SelfAssignAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.ControlFlow;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowUtil.Operation;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.Instruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions.ReadWriteInstruction;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.DFAMap;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * Keeps no mutable state of its own; problems are registered through the inherited
 * registerProblem, which reports to the holder passed to the superclass.
 */
public class RubyUnusedLocalVariableVisitor extends RubyInspectionVisitor {
    /**
     * Writes to a variable named exactly _ are never collected or matched, so Ruby's throwaway
     * name is never reported.
     */
    private static final String WILDCARD_NAME = "_";
    private static final Logger LOG =
            Logger.getInstance(RubyUnusedLocalVariableVisitor.class.getName());

    public RubyUnusedLocalVariableVisitor(@NotNull final ProblemsHolder holder) {
        super(holder);
    }

    @Override
    public void visitERbFile(final ERbFile file) {
        // We must do nothing!
    }

    /**
     * Each visit override hands its node to checkUnusedLocals as its own scope holder; ERb files
     * get no such call.
     */
    @Override
    public void visitRFile(final RFile file) {
        checkUnusedLocals(file);
    }

    @Override
    public void visitRModule(final RModule aModule) {
        checkUnusedLocals(aModule);
    }

    @Override
    public void visitRClass(final RClass aClass) {
        checkUnusedLocals(aClass);
    }

    @Override
    public void visitRObjectClass(final RObjectClass rObjectClass) {
        checkUnusedLocals(rObjectClass);
    }

    @Override
    public void visitRMethod(final RMethod aMethod) {
        checkUnusedLocals(aMethod);
    }

    @Override
    public void visitRSingletonMethod(final RSingletonMethod aMethod) {
        checkUnusedLocals(aMethod);
    }

    /**
     * Runs two passes over the holder's control-flow instructions, one to collect writes and one
     * to cancel them, and then reports every write still left.
     */
    private void checkUnusedLocals(final ScopeHolder scopeHolder) {
        final PsiFile file = scopeHolder.getContainingFile();
        // Expression code fragments are skipped entirely, so nothing is reported for them.
        if (file instanceof RubyExpressionCodeFragment) {
            return;
        }
        // Parameters are checked only when the method declares at least one argument and
        // getSuperMethods finds no super method. For an overriding method the parameter writes are
        // left out, so an unused parameter there goes unreported.
        boolean checkMethodParameters = false;
        if (scopeHolder instanceof RMethod) {
            if (!((RMethod)scopeHolder).getArgumentInfos().isEmpty()) {
                checkMethodParameters = RubyOverrideImplementUtil.getSuperMethods((RMethod)scopeHolder).isEmpty();
            }
        }
        // Maps a variable name to the identifiers that write it and have not yet been matched to a
        // read; all writes of one name share one list.
        final HashMap<String, List<RPsiElement>> unusedElementsMap =
                new HashMap<String, List<RPsiElement>>();
        final ControlFlow cf = scopeHolder.getControlFlow();

        // dfaMaps is indexed by instruction number, the same index used into instructions below,
        // so entry i holds the scope variables known at instruction i.
        final List<DFAMap<ScopeVariable>> dfaMaps = ((ScopeImpl)scopeHolder.getScope()).computeScopeVariables();
        final Instruction[] instructions = cf.getInstructions();
        
        // add variables to unusedElementsMap
        for (int i=0; i<instructions.length; i++) {
            final Instruction inst = instructions[i];
            if (inst instanceof ReadWriteInstruction) {
                final String varName = ((ReadWriteInstruction)inst).getName();
                final RPsiElement element = inst.getElement();
                // Only identifier elements count; reads and writes of any other element are
                // ignored in both passes.
                if ((element instanceof RIdentifier) && (!WILDCARD_NAME.equals(varName))) {
                    final Access access = ((ReadWriteInstruction)inst).getAccess();
                    if (access instanceof WriteAccess) {
                        // Parameter writes enter the map only when checkMethodParameters is true,
                        // while ordinary writes always do.
                        if (checkMethodParameters || (!(access instanceof MethodParameterAccess))) {
                            addUsage(unusedElementsMap, varName, element);
                        }
                    }
                }
            }
        }

        // remove overloaded variables from unusedElementsMap
        for (int i=0; i<instructions.length; i++) {
            final Instruction inst = instructions[i];
            if (inst instanceof ReadWriteInstruction) {
                final String varName = ((ReadWriteInstruction)inst).getName();
                final RPsiElement element = inst.getElement();

                if ((element instanceof RIdentifier) && (!WILDCARD_NAME.equals(varName))) {
                    final Access access = ((ReadWriteInstruction) inst).getAccess();
                    // Plain writes are skipped in this pass, leaving reads and self-assignments; a
                    // self-assignment such as x += 1 reads x as well as writing it.
                    if ((access instanceof WriteAccess) && !(access instanceof SelfAssignAccess)) {
                        continue;
                    }

                    // For a self-assignment the element is the left-hand identifier, but the
                    // lookup starts from the instruction of the whole expression. For x += 1 the
                    // index of x is replaced by the index of x += 1, and a missing expression or
                    // an index of -1 trips the assertions.
                    int correctIndex = i;
                    if (access instanceof SelfAssignAccess) {
                        final RSelfAssignmentExpression operation = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(element);
                        LOG.assertTrue(operation != null, "Self assignment cannot be null here!");
                        correctIndex = RControlFlowUtil.findInstructionNumberByElement(instructions, operation);
                        LOG.assertTrue(correctIndex != -1, "Instruction not found for: " + operation);
                    }
                    // The variable's scope comes from the data-flow state at that index. When the
                    // name is absent there, varScope is null and every write visited is removed
                    // without the scope test.
                    final DFAMap<ScopeVariable> dfaMap = dfaMaps.get(correctIndex);
                    final ScopeVariable v = dfaMap.get(varName);
                    //noinspection ConstantConditions
                    final RPsiElement varScope = v != null ? v.getScope() : null;

                    // whether element is overloaded writeUsage
                    RControlFlowUtil.iterateWriteAccessFor(varName, correctIndex, instructions,
                        new Function<ReadWriteInstruction, Operation>() {
                            @Override
                            public Operation fun(ReadWriteInstruction inst) {
                                final RPsiElement useElement = inst.getElement();
                                if (varScope != null) {
                                    // OK, now check whether use Element is in the same scope
                                    if (!PsiTreeUtil.isAncestor(varScope, ScopeUtil.getScopeElement(useElement), false)) {
                                        // A write whose scope lies outside the variable's recorded
                                        // scope is not used by this read, so it stays in the map and
                                        // may still be reported.
                                        return Operation.NEXT;
                                    }
                                }
                                // A write that passes the scope test is matched by this read, so
                                // it is dropped from the map before CONTINUE is returned.
                                removeUsage(unusedElementsMap, varName, useElement);
                                return Operation.CONTINUE;
                            }
                        }
                    );
                }
            }
        }

        // Writes still in the map were never removed by any read, and each remaining list entry
        // produces one report.
        for (final List<RPsiElement> o : unusedElementsMap.values()) {
            for (final RPsiElement elem : o) {
                final RIdentifier c = (RIdentifier)elem;
                final String varName = c.getName();
                // The message wording depends only on whether the identifier itself declares a
                // parameter.
                if (c.isParameterDeclaration()) {
                    reportUnusedVariable(elem,
                            RBundle.message("inspection.unused.locals.parameter.isnot.used", varName));
                } else {
                    reportUnusedVariable(elem,
                            RBundle.message("inspection.unused.locals.local.variable.isnot.used", varName));
                }
            }
        }
    }

    /**
     * Every report uses the unused-symbol highlight style.
     */
    private void reportUnusedVariable(final RPsiElement element, final String descr) {
        registerProblem(element, descr,
                ProblemHighlightType.LIKE_UNUSED_SYMBOL);
    }

    /**
     * Removes one occurrence of the element from the name's list. An unknown name or an element
     * not in the list leaves the map unchanged, and an emptied list stays in the map but reports
     * nothing.
     */
    static void removeUsage(final HashMap<String, List<RPsiElement>> unusedElementsMap, final String name, final RPsiElement element) {
        final List<RPsiElement> list = unusedElementsMap.get(name);
        if (list == null) return;
        list.remove(element);
    }

    /**
     * Creates the name's list on first use and then appends, so the same element added twice would
     * be stored twice.
     */
    private static void addUsage(final HashMap<String, List<RPsiElement>> unusedElementsMap, final String text, final RPsiElement element) {
        List<RPsiElement> list = unusedElementsMap.get(text);
        if (list == null) {
            list = new ArrayList<RPsiElement>();
            unusedElementsMap.put(text, list);
        }
        list.add(element);
    }
}
