// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The members of a class and of its ancestors, for a class-members refactoring: the subclass builds the
 * map of each ancestor's subclasses (once, from the class) and extracts each class's members; the filter
 * picks the ones offered.
 */
public abstract class AbstractMemberInfoStorage<T extends PsiElement, C extends PsiElement, M extends MemberInfoBase<T>> {
  protected final C myClass;
  private final MemberInfoBase.Filter<T> myFilter;
  private final Map<C, Set<C>> mySubclasses = new HashMap<C, Set<C>>();
  private final Map<C, List<M>> myClassMembers = new HashMap<C, List<M>>();
  private boolean myMapBuilt;

  protected AbstractMemberInfoStorage(C aClass, MemberInfoBase.Filter<T> memberInfoFilter) {
    myClass = aClass;
    myFilter = memberInfoFilter;
  }

  /** The classes known to inherit from the class; filled while the map is built. */
  protected Set<C> getSubclasses(C aClass) {
    return mySubclasses.computeIfAbsent(aClass, c -> new LinkedHashSet<C>());
  }

  /** The members of a class (the class or one of its ancestors) that the filter offers. */
  public List<M> getClassMemberInfos(C aClass) {
    if (!myMapBuilt) {
      myMapBuilt = true;
      buildSubClassesMap(myClass);
    }
    List<M> result = myClassMembers.get(aClass);
    if (result == null) {
      ArrayList<M> all = new ArrayList<M>();
      extractClassMembers(aClass, all);
      result = new ArrayList<M>();
      for (M info : all) {
        if (myFilter.includeMember(info.getMember())) result.add(info);
      }
      myClassMembers.put(aClass, result);
    }
    return result;
  }

  protected abstract void buildSubClassesMap(C aClass);

  protected abstract void extractClassMembers(C aClass, ArrayList<M> temp);
}
