/*
 * Gathers the members of a Ruby class or module, and of the containers it inherits from or mixes
 * in, for the platform's class-member refactorings. buildSubClassesMap caches the file symbol tree
 * of the storage's own container. It then walks super classes and modules recursively, linking
 * each one to its subclass and sorting it into an instance set or a static set by access.
 * extractClassMembers reads members through the same cached tree, so buildSubClassesMap must run
 * before it. Member infos are deduplicated by element identity, and a conflict is reported only
 * when both elements are methods.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.AbstractMemberInfoStorage;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.FileSymbolTree;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;

public class RubyMemberInfoStorage extends AbstractMemberInfoStorage<RPsiElement, RContainer, RubyMemberInfo> {
  /**
   * Symbol kinds that count as members in extractClassMembers: class methods, instance methods,
   * and extend and include entries.
   */
  private final static TypeSet memberSymbolTypes = new TypeSet(Type.CLASS_METHOD, Type.INSTANCE_METHOD, Type.EXTEND, Type.INCLUDE);

  /**
   * Both sets are created together on the first collectSuperClasses call, so they, and the getters
   * below, stay null until buildSubClassesMap has run.
   */
  private Set<RContainer> instanceClasses;
  private Set<RContainer> staticClasses;
  /**
   * Taken from myClass even when buildSubClassesMap gets another container, and reused by
   * extractClassMembers.
   */
  private FileSymbolTree symbolTree;

  public RubyMemberInfoStorage(RContainer aClass) {
    this(aClass, new MemberInfoBase.EmptyFilter<RPsiElement>());
  }

  private RubyMemberInfoStorage(RContainer aClass, MemberInfoBase.Filter<RPsiElement> memberInfoModel) {
    super(aClass, memberInfoModel);
  }

  /**
   * Answers only from the subclass sets that registerSuperClasses filled, so it is meaningful only
   * after buildSubClassesMap.
   */
  protected boolean isInheritor(RContainer aClass, RContainer baseClass) {
    final Set<RContainer> set = getSubclasses(baseClass);
    return set.contains(aClass);
  }

  protected void buildSubClassesMap(RContainer aClass) {
    symbolTree = myClass.getFileSymbolTree();
    final Set<RContainer> visited = new HashSet<RContainer>();
    collectSuperClasses(aClass, visited);
  }

  /**
   * The container is marked visited before its supers are read, so mutual includes or a module
   * reached twice do not recurse without end.
   */
  private void collectSuperClasses(RContainer aClass, Set<RContainer> visited) {
    visited.add(aClass);

    if (instanceClasses == null) {
      instanceClasses = new HashSet<RContainer>();
      staticClasses = new HashSet<RContainer>();
    }

    // Each Context carries the access under which that super container contributes to aClass.
    Map<RContainer, Context> superClasses = RubySuperClassesCollector.getSuperClassesAndAllModules(aClass, symbolTree);
    registerSuperClasses(aClass, visited, superClasses);
  }

  private void registerSuperClasses(RContainer aClass, Set<RContainer> visited, Map<RContainer, Context> superClasses) {
    for (Map.Entry<RContainer, Context> entry : superClasses.entrySet()) {
      final RContainer superClass = entry.getKey();
      getSubclasses(superClass).add(aClass);

      final Access access = entry.getValue().getAccess();
      
      // A class always goes into staticClasses, and so does any container whose access rejects
      // instances. A module with instance access lands only in instanceClasses, while a class with
      // instance access lands in both sets.
      if (!access.acceptInstance() || superClass instanceof RClass)
        staticClasses.add(superClass);

      if (access.acceptInstance())  
        instanceClasses.add(superClass);

      if (!visited.contains(superClass)) {
        collectSuperClasses(superClass, visited);
      }
    }
  }


  /**
   * No symbol for the container yields no members. For each member symbol, its last declaration is
   * used; for a call such as an include listing several modules, each argument becomes its own
   * member.
   */
  protected void extractClassMembers(RContainer aClass, ArrayList<RubyMemberInfo> memberInfos) {
    final Symbol symbol = SymbolUtil.getSymbolByContainer(symbolTree, aClass);
    if (symbol == null) return;

    for (Symbol child : symbol.getChildren(symbolTree, memberSymbolTypes)) {
      final PsiElement element = child.getLastDeclaration(symbolTree);
      if (element instanceof RCall) {
        final RCall call = (RCall) element;

        for (RPsiElement newMethod : call.getCallArguments().getElements()) {
          addMemberInfo(memberInfos, newMethod);
        }
      } else if (element instanceof RPsiElement) {
        addMemberInfo(memberInfos, element);
      }
    }
  }

  /**
   * A linear identity scan drops an element already present, e.g. one reached both directly and
   * through a call argument. Every caller passes an RPsiElement, which makes the cast hold.
   */
  private static void addMemberInfo(ArrayList<RubyMemberInfo> memberInfos, PsiElement newMethod) {
    for (RubyMemberInfo memberInfo : memberInfos) {
      if (memberInfo.getMember() == newMethod) return;
    }

    final RPsiElement method = (RPsiElement) newMethod;
    memberInfos.add(new RubyMemberInfo(method));
  }

  protected boolean memberConflict(PsiElement element1, PsiElement element2) {
    return (element1 instanceof RMethod) && (element2 instanceof RMethod) &&
           RubyRefactoringUtil.areConflictingMethods((RMethod)element2, (RMethod)element1);
  }

  public Set<RContainer> getInstanceClasses() {
    return instanceClasses;
  }

  public Set<RContainer> getStaticClasses() {
    return staticClasses;
  }
}
