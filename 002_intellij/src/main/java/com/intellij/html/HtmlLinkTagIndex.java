/*
 * Indexes markup files by regular expression rather than by parse tree. Each link tag whose rel
 * contains 'stylesheet' is stored as an array of its href, media, rel and title values, with null
 * for an absent attribute. All arrays of a file go under one key. getReferencedFiles reads them
 * back for a single file and wraps each one so its href resolves from that file's folder. The
 * externalizer writes the list size and then four strings per link, and read must mirror that
 * order exactly.
 */
package com.intellij.html;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.css.impl.VirtualFileUtil;
import com.intellij.psi.search.GlobalSearchScope;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stylesheet links of markup files: for each file, the href, media, rel and title of its link tags. */
public class HtmlLinkTagIndex extends FileBasedIndexExtension<String, List<String[]>> {
  public static final ID<String, List<String[]>> INDEX_ID = ID.create("HtmlLinkTagIndex");
  /**
   * Every file stores its links under this single key, so a lookup narrows to one file by passing
   * the file itself.
   */
  private static final String KEY = "link";
  /**
   * Captures the text between '<link' and the first '>'; the word boundary keeps tags such as
   * <linker> out.
   */
  private static final Pattern LINK = Pattern.compile("<link\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  /**
   * A value is double-quoted, single-quoted, or bare up to whitespace or '>'. Quotes stay in group
   * 2 and are stripped later.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
  /**
   * This order fixes the array slots (0 href, 1 media, 2 rel, 3 title), which resolve, the getters
   * and the rel check all rely on.
   */
  private static final String[] NAMES = {"href", "media", "rel", "title"};

  /** A link of a markup file to a stylesheet. */
  public static final class LinkReferenceResult {
    private final PsiFile myFile;
    private final String[] myValues;

    LinkReferenceResult(PsiFile file, String[] values) {
      myFile = file;
      myValues = values;
    }

    /** The linked file, looked up from the markup file's folder. */
    public PsiFile resolve() {
      return myValues[0] == null ? null : VirtualFileUtil.findPsiFile(myFile, myValues[0]);
    }

    public String getMediaValue() {
      return myValues[1];
    }

    public String getRelValue() {
      return myValues[2];
    }

    public String getTitleValue() {
      return myValues[3];
    }
  }

  /**
   * Returns an empty list when the file has no PSI file or has no stored links.
   */
  public static List<LinkReferenceResult> getReferencedFiles(VirtualFile file, Project project) {
    final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    final List<LinkReferenceResult> result = new ArrayList<LinkReferenceResult>();
    if (psiFile == null) return result;
    FileBasedIndex.getInstance().processValues(INDEX_ID, KEY, file, new FileBasedIndex.ValueProcessor<List<String[]>>() {
      public boolean process(VirtualFile f, List<String[]> links) {
        // Each stored array becomes one result bound to the markup file, so its href resolves
        // relative to that file.
        for (String[] link : links) result.add(new LinkReferenceResult(psiFile, link));
        return true;
      }
    }, GlobalSearchScope.allScope(project));
    return result;
  }

  public ID<String, List<String[]>> getName() {
    return INDEX_ID;
  }

  public DataIndexer<String, List<String[]>, FileContent> getIndexer() {
    return new DataIndexer<String, List<String[]>, FileContent>() {
      public Map<String, List<String[]>> map(FileContent inputData) {
        final List<String[]> links = new ArrayList<String[]>();
        final Matcher link = LINK.matcher(inputData.getContentAsText());
        while (link.find()) {
          // A fresh array for each tag; attributes that are not found stay null.
          final String[] values = new String[NAMES.length];
          final Matcher attribute = ATTRIBUTE.matcher(link.group(1));
          while (attribute.find()) {
            for (int i = 0; i < NAMES.length; i++) {
              // A repeated attribute overwrites an earlier one. The replace strips one leading and
              // one trailing quote, so "a.css" becomes a.css.
              if (NAMES[i].equalsIgnoreCase(attribute.group(1))) values[i] = attribute.group(2).replaceAll("^[\"']|[\"']$", "");
            }
          }
          // Kept only if rel contains 'stylesheet' in any case, so 'Alternate Stylesheet' counts
          // and a link with rel 'icon' does not.
          if (values[2] != null && values[2].toLowerCase().contains("stylesheet")) links.add(values);
        }
        // A file with no stylesheet links adds no key at all.
        return links.isEmpty() ? Collections.<String, List<String[]>>emptyMap() : Collections.singletonMap(KEY, links);
      }
    };
  }

  public KeyDescriptor<String> getKeyDescriptor() {
    return new EnumeratorStringDescriptor();
  }

  public DataExternalizer<List<String[]>> getValueExternalizer() {
    return new DataExternalizer<List<String[]>>() {
      public void save(DataOutput out, List<String[]> value) throws IOException {
        out.writeInt(value.size());
        for (String[] link : value) {
          // writeUTF cannot take null, so an absent value is saved as the one-character string \0.
          // Each link writes exactly four strings, in slot order.
          for (String s : link) out.writeUTF(s == null ? "\0" : s);
        }
      }

      public List<String[]> read(DataInput in) throws IOException {
        final List<String[]> result = new ArrayList<String[]>();
        // Reads the count written by save, then four strings per link; a \0 string turns back into
        // null.
        for (int i = in.readInt(); i > 0; i--) {
          final String[] link = new String[NAMES.length];
          for (int j = 0; j < link.length; j++) {
            final String s = in.readUTF();
            link[j] = s.equals("\0") ? null : s;
          }
          result.add(link);
        }
        return result;
      }
    };
  }

  public FileBasedIndex.InputFilter getInputFilter() {
    return new FileBasedIndex.InputFilter() {
      public boolean acceptInput(VirtualFile file) {
        final String extension = file.getExtension();
        // The extension is matched in any case against html, htm, xhtml, jsp, jspx, erb and rhtml.
        // Files without an extension are never indexed.
        return extension != null && extension.toLowerCase().matches("html?|xhtml|jspx?|erb|rhtml");
      }
    };
  }

  public boolean dependsOnFileContent() {
    return true;
  }

  public int getVersion() {
    // The stored format depends on the indexer and the externalizer, so changing either one needs
    // this number raised.
    return 1;
  }
}
