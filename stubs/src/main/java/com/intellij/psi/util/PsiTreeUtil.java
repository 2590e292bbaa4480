// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiElementProcessor;

/** Walks the PSI tree. */
public class PsiTreeUtil {
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (isInstance(e, classes)) return (T)e;
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (e instanceof PsiFile) return null;
    }
    return null;
  }

  /** The nearest parent of the class, or null if an element of a stop class comes first. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (isInstance(e, stopAt) || e instanceof PsiFile) return null;
    }
    return null;
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    if (element == null) return null;
    return getNonStrictParentOfType(element.getParent(), classes);
  }

  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** The children of the element that are of the class, in order; null if there are none. */
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(PsiElement element, Class<T> aClass) {
    final java.util.List<T> found = new java.util.ArrayList<T>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) found.add(aClass.cast(child));
    }
    return found.isEmpty() ? null : found.toArray((T[])java.lang.reflect.Array.newInstance(aClass, found.size()));
  }

  public static <T extends PsiElement> T getNextSiblingOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static <T extends PsiElement> T getPrevSiblingOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e.equals(ancestor)) return true;
      // The walk stops at the file even when the ancestor is a directory, so a directory above the
      // file is not found here; the platform keeps climbing past the file when the ancestor is a
      // file or a directory.
      if (e instanceof PsiFile) return false;
    }
    return false;
  }

  public static PsiElement getDeepestFirst(PsiElement element) {
    PsiElement e = element;
    while (e.getFirstChild() != null) e = e.getFirstChild();
    return e;
  }

  public static PsiElement getDeepestLast(PsiElement element) {
    PsiElement e = element;
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  public static PsiElement firstChild(PsiElement element) {
    return getDeepestFirst(element);
  }

  /** The leaf after the element in the file, or null at the file's end. */
  public static PsiElement nextLeaf(PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile) && e.getNextSibling() == null) e = e.getParent();
    return e == null || e instanceof PsiFile ? null : getDeepestFirst(e.getNextSibling());
  }

  public static PsiElement prevLeaf(PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile) && e.getPrevSibling() == null) e = e.getParent();
    return e == null || e instanceof PsiFile ? null : getDeepestLast(e.getPrevSibling());
  }

  /** The child of the scope that holds the element, or null if the element is not under the scope. */
  public static PsiElement findPrevParent(PsiElement scope, PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (e.getParent() == scope) return e;
    }
    return null;
  }

  /** Hands the element and everything below it to the processor, until it returns false. */
  public static boolean processElements(PsiElement element, PsiElementProcessor processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  private static boolean isInstance(PsiElement element, Class<?>[] classes) {
    for (Class<?> c : classes) {
      if (c.isInstance(element)) return true;
    }
    return false;
  }
}
