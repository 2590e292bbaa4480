// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

/** A member of a class that a class-members refactoring (pull up, extract superclass ...) offers. */
public class MemberInfoBase<T extends PsiElement> {
  protected final T myMember;

  public MemberInfoBase(T member) {
    myMember = member;
  }

  public T getMember() {
    return myMember;
  }

  /** Which members are offered. */
  public interface Filter<T extends PsiElement> {
    boolean includeMember(T member);
  }

  /** Offers every member. */
  public static class EmptyFilter<T extends PsiElement> implements Filter<T> {
    public boolean includeMember(T member) {
      return true;
    }
  }
}
