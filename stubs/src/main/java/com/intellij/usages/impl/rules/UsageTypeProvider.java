// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;

/** Tells the kind of a usage (usageTypeProvider extensions); null when it does not know the element. */
public interface UsageTypeProvider {
  UsageType getUsageType(PsiElement element);
}
