package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.refactoring.classMembers.MemberInfoBase;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A member of a Ruby class or module that a class-members refactoring offers: a method, or a module
 * named by an include or extend call.
 */
public class RubyMemberInfo extends MemberInfoBase<RPsiElement> {
  public RubyMemberInfo(RPsiElement member) {
    super(member);
  }
}
