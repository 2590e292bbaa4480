/*
 * Builds a file-based index over .css files that maps each id or class selector name to the places
 * it occurs in that file. The indexer parses the indexed content as CSS and walks every PSI
 * element. For each id selector or class it records an Entry holding the kind and the start
 * offset, under the element's name. The externalizer writes each list as a count followed by int
 * pairs, and read rebuilds the list in the same order. Files whose extension is css in any letter
 * case are indexed, and because the index depends on content, a file is reindexed when its text
 * changes.
 */
package com.intellij.psi.css.index;

import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.css.CssIdSelector;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The id and class selectors of the stylesheets: name to the places (type 0 id, 1 class; offset) in each .css file. */
public class CssIndex extends FileBasedIndexExtension<String, List<CssIndex.Entry>> {
  /**
   * Key under which the platform stores and queries this index; getName returns it.
   */
  public static final ID<String, List<Entry>> CSS_INDEX = ID.create("CssIndex");

  /**
   * One occurrence: type is 0 for an id selector and 1 for a class, and offset is the element's
   * start in the file text.
   */
  public static final class Entry {
    public final int type;
    public final int offset;

    public Entry(int type, int offset) {
      this.type = type;
      this.offset = offset;
    }
  }

  public ID<String, List<Entry>> getName() {
    return CSS_INDEX;
  }

  public DataIndexer<String, List<Entry>, FileContent> getIndexer() {
    return new DataIndexer<String, List<Entry>, FileContent>() {
      public Map<String, List<Entry>> map(FileContent inputData) {
        final Map<String, List<Entry>> result = new HashMap<String, List<Entry>>();
        // Parses the content's own text as CSS under the file's name, so the tree walked is
        // exactly the text being indexed.
        final PsiFile file = PsiFileFactory.getInstance(inputData.getProject())
          .createFileFromText(inputData.getFileName(), CSSLanguage.INSTANCE, inputData.getContentAsText());
        file.accept(new PsiRecursiveElementVisitor() {
          public void visitElement(PsiElement element) {
            if (element instanceof CssIdSelector || element instanceof CssClass) {
              final String name = element instanceof CssClass ? ((CssClass)element).getName() : ((CssIdSelector)element).getName();
              // Occurrences of one name share one list in visiting order, so a name used three
              // times yields one key with three entries.
              final List<Entry> entries = result.computeIfAbsent(name, k -> new ArrayList<Entry>());
              entries.add(new Entry(element instanceof CssClass ? 1 : 0, element.getTextRange().getStartOffset()));
            }
            // Descending after recording is what reaches selectors nested inside rulesets and
            // @media blocks.
            super.visitElement(element);
          }
        });
        return result;
      }
    };
  }

  public KeyDescriptor<String> getKeyDescriptor() {
    return new EnumeratorStringDescriptor();
  }

  public DataExternalizer<List<Entry>> getValueExternalizer() {
    return new DataExternalizer<List<Entry>>() {
      public void save(DataOutput out, List<Entry> value) throws IOException {
        // The count goes first so read knows how many pairs follow, and the type-then-offset order
        // must match read.
        out.writeInt(value.size());
        for (Entry entry : value) {
          out.writeInt(entry.type);
          out.writeInt(entry.offset);
        }
      }

      public List<Entry> read(DataInput in) throws IOException {
        final List<Entry> result = new ArrayList<Entry>();
        // The count is read once. Java evaluates constructor arguments left to right, so each
        // pair's first int becomes the type and its second the offset.
        for (int i = in.readInt(); i > 0; i--) result.add(new Entry(in.readInt(), in.readInt()));
        return result;
      }
    };
  }

  public FileBasedIndex.InputFilter getInputFilter() {
    return new FileBasedIndex.InputFilter() {
      public boolean acceptInput(VirtualFile file) {
        // A file with no extension gives null here, and equalsIgnoreCase returns false for it, so
        // such files are skipped.
        return "css".equalsIgnoreCase(file.getExtension());
      }
    };
  }

  public boolean dependsOnFileContent() {
    return true;
  }

  public int getVersion() {
    // Changing this number makes the platform discard stored data and reindex, which is required
    // whenever the Entry layout or the indexer's output changes.
    return 1;
  }
}
