/*
 * Turns a name in the PSI into a list of parts plus a flag for a leading ::, and writes and reads
 * that pair in a stub stream. getPath and isGlobal both unwrap an RName to its first RPsiElement
 * child, then walk RReference receivers; createName packs their results into an RStubName.
 * serialize and deSerialize must agree on field order: a presence flag, the global flag, the part
 * count, then each part.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubName;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Names of classes, modules and methods: their path from the PSI (A::B::c), and as stubs keep them.
 */
public class RNameUtil {
  /**
   * Joins parts in getName and marks a global name when it leads the leftmost reference's text.
   */
  private static final String DELIMITER = "::";

  private RNameUtil() {
  }

  /** The path of a name: the parts of A::B::c (or of a.b); a plain name is one part. */
  @NotNull
  public static List<String> getPath(@NotNull PsiElement element) {
    final List<String> path = new ArrayList<String>();
    addPath(element, path);
    return path;
  }

  /**
   * Appends parts left to right by recursion: if A::B::c is a reference whose receiver is the
   * reference A::B and whose value is c, the receiver is visited first, giving [A, B], and then c
   * is added.
   */
  private static void addPath(PsiElement element, List<String> path) {
    if (element instanceof RName) {
      final PsiElement first = PsiTreeUtil.getChildOfType(element, RPsiElement.class);
      if (first != null) {
        addPath(first, path);
        // Returning here keeps the RName's own text from being added as a further part.
        return;
      }
    }
    if (element instanceof RReference) {
      final RPsiElement receiver = ((RReference)element).getReceiver();
      final RPsiElement value = ((RReference)element).getValue();
      // Receiver before value keeps the source order; a missing receiver or value is skipped, so a
      // reference with neither adds no part.
      if (receiver != null) addPath(receiver, path);
      if (value != null) addPath(value, path);
      return;
    }
    // Any element that is neither an unwrapped RName nor an RReference adds its whole text as one
    // part.
    path.add(element.getText());
  }

  /** Whether the name starts at the top level: ::A. */
  public static boolean isGlobal(@NotNull PsiElement element) {
    final PsiElement first = element instanceof RName ? PsiTreeUtil.getChildOfType(element, RPsiElement.class) : null;
    // Walks to the leftmost reference in the receiver chain, the only place a leading :: can
    // appear.
    PsiElement e = first != null ? first : element;
    while (e instanceof RReference && ((RReference)e).getReceiver() != null) e = ((RReference)e).getReceiver();
    // An element that is not an RReference is never global, whatever its text.
    return e instanceof RReference && e.getText().startsWith(DELIMITER);
  }

  /** The qualified name of a path: A::B::c. */
  @NotNull
  public static String getName(@NotNull List<String> path) {
    // An empty path gives an empty string; a single part gives that part unchanged.
    return String.join(DELIMITER, path);
  }

  @NotNull
  public static RStubName createName(@NotNull PsiElement element) {
    return new RStubName(getPath(element), isGlobal(element));
  }

  /** Writes a name, or that there is none. */
  public static void serialize(@Nullable RStubName name, @NotNull StubOutputStream dataStream) throws IOException {
    // The presence flag comes first, so deSerialize can return null before reading anything else.
    dataStream.writeBoolean(name != null);
    if (name == null) return;
    dataStream.writeBoolean(name.isGlobal());
    // The count tells the reader how many names follow.
    dataStream.writeVarInt(name.getPath().size());
    for (String part : name.getPath()) dataStream.writeName(part);
  }

  @Nullable
  public static RStubName deSerialize(@NotNull StubInputStream dataStream) throws IOException {
    // Reads in exactly the order serialize writes; any change to one must be made to the other.
    if (!dataStream.readBoolean()) return null;
    final boolean global = dataStream.readBoolean();
    final int size = dataStream.readVarInt();
    final List<String> path = new ArrayList<String>(size);
    for (int i = 0; i < size; i++) path.add(dataStream.readName().getString());
    return new RStubName(path, global);
  }
}
