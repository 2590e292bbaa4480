/*
 * Stores a chain of declaration lists for PSI elements as anchors, where each level may point to
 * base data whose elements come first. Additions take this level's write lock. Reads take the read
 * lock and resolve each anchor back to a live element. getAll walks the chain from the base down
 * to this level. getLast reports the most recent addition, falling back to the base.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiAnchor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.util.concurrency.JBReentrantReadWriteLock;
import com.intellij.util.concurrency.LockFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Declarations extends DataStorage<Declarations> {
  private static final Logger log = Logger.getInstance("#org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.data.Declarations");


  /**
   * Shared instance with its own lock and no base data.
   */
  public static Declarations EMPTY_DECLARATIONS = new Declarations(LockFactory.createReadWriteLock(), null);
  /** All the declarations we know. */
  private final List<PsiAnchor> anchors = new ArrayList<PsiAnchor>();

  private final JBReentrantReadWriteLock lock;

  /**
   * Anchor of the most recent successful add; getLast reads it without taking the lock.
   */
  private PsiAnchor lastAnchor;

  /**
   * @param baseData base declarations whose elements precede the own ones, may be null.
   */
  public Declarations(JBReentrantReadWriteLock lock, @Nullable Declarations baseData) {
    super(baseData);
    this.lock = lock;
  }

  @NotNull
  public Collection<PsiElement> getAll() {
    // LinkedHashSet keeps the base-first order and keeps only one copy of an element reached
    // through two anchors.
    final Set<PsiElement> collection = new LinkedHashSet<PsiElement>();
    collectAll(collection);
    return collection;
  }

  @NotNull
  public Collection<PsiElement> getOwnAll() {
    final Set<PsiElement> collection = new LinkedHashSet<PsiElement>();

    lock.readLock().lock();
    try {
      for (PsiAnchor anchor : anchors) {
        // An anchor whose element can no longer be retrieved yields null and is skipped.
        final PsiElement element = anchor.retrieve();
        if (element != null) collection.add(element);
      }
    }
    finally {
      lock.readLock().unlock();
    }

    return collection;
  }

  private void collectAll(@NotNull final Collection<PsiElement> result) {
    // The base is collected before this level's lock is taken, so each level's lock is held only
    // while reading its own list.
    if (myBaseData != null) myBaseData.collectAll(result);
    lock.readLock().lock();
    try {
      for (PsiAnchor anchor : anchors) {
        final PsiElement element = anchor.retrieve();
        if (element != null) result.add(element);
      }
    }
    finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Adds new declaration to the data structure.
   *
   * @param newDeclaration A new declaration.
   */
  public void add(@NotNull PsiElement newDeclaration) {
    // Invalid elements are ignored and leave lastAnchor unchanged.
    if (newDeclaration.isValid()) {
      lock.writeLock().lock();
      try {
        if (!(newDeclaration instanceof StubBasedPsiElement) && !(newDeclaration instanceof PsiFile)) {
          log.info("Creating declaration pointer to a non-stub-based element " + newDeclaration);
        }
        lastAnchor = PsiAnchor.create(newDeclaration);
        anchors.add(lastAnchor);
      }
      finally {
        lock.writeLock().unlock();
      }
    }
  }

  @Nullable
  public PsiElement getLast() {
    // Falls back to the base only when nothing was added at this level; if this level's last
    // anchor retrieves null, the result is null even when the base has elements.
    return lastAnchor != null ? lastAnchor.retrieve() :
           myBaseData != null ? myBaseData.getLast() :
           null;
  }

  public boolean hasElements() {
    return getLast() != null;
  }
}
