/*
 * Renders a FileSymbolTree as an HTML page for inspection. A header lists the tree's description,
 * its load path files and its URLs. The symbol hierarchy follows as nested lists, and each symbol
 * that has children gets a "+-" link whose inline script toggles the visibility of the block
 * holding those children.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class FileSymbolTreeHTMLDumper {
  private final FileSymbolTree tree;
  /**
   * Numbers the collapsible divs so that each toggle link targets a unique id. It is never reset,
   * so ids keep increasing across repeated dump calls.
   */
  private int listCounter = 0;

  public FileSymbolTreeHTMLDumper(FileSymbolTree tree) {
    this.tree = tree;
  }

  @NonNls
  public String dump() {
    StringBuilder builder = new StringBuilder();
    appendTreeInfo(builder);
    dumpHTML(tree.getRootSymbol(), builder);


    return "<html><body>" + "<script type=\"text/javascript\">\n" +
    "function hide(id) {\n" +
    " var x=document.getElementById(id);\n" +
    " if (x.style.visibility != \"hidden\") {\n" +
    "  x.style.visibility = \"hidden\"\n" +
    " } else {\n" +
    "  x.style.visibility = \"visible\"\n" +
    " }\n" +
    "}\n" +
    "</script>" +
    builder.toString() + "</html></body>";
  }

  private void appendTreeInfo(StringBuilder builder) {
    builder.append(tree.toString()).append("<br/>");

    builder.append("Loadpath: ");
    builder.append("<ul>");
    for (VirtualFile virtualFile : tree.getLoadPathFiles()) {
        builder.append("<li>");
        builder.append(virtualFile.getPath());
        builder.append("</li>");
    }
    builder.append("</ul>");

    builder.append("<br/>");
    builder.append("Urls: ");
    builder.append("<ul>");
    // Requires the tree to be a FileSymbolTreeImpl; any other implementation fails this cast.
    for (String url : ((FileSymbolTreeImpl)tree).getUrls()) {
        builder.append("<li>");
        builder.append(url);
        builder.append("</li>");
    }
    builder.append("</ul>");

    builder.append("<br/>");
  }

  /**
   * Recurses depth first, and ids are taken in visiting order. For example, if the root has
   * children A and B and A has one child, the root wraps its list in list1 and A wraps its list in
   * list2. Leaves get no link and only an empty list.
   */
  public void dumpHTML(@NotNull Symbol symbol, @NonNls @NotNull StringBuilder splitter) {
    splitter.append(symbol.toString());
    ArrayList<Symbol> all = new ArrayList<Symbol>();
    all.addAll(tree.getChildren(symbol).getAll());

    boolean isLink = !all.isEmpty();
    if (isLink) {
      listCounter ++;
      splitter.append("<a href=\"#\" onclick=\"javascript:hide('list" + listCounter + "');\">+-</a>");
      splitter.append("<div id=\"list" + listCounter + "\">");
    }

    splitter.append("<ul>");
    for (Symbol child : all) {
      splitter.append("<li>");
      dumpHTML(child, splitter);
      splitter.append("</li>");
    }
    splitter.append("</ul>");
    if (isLink) {
      splitter.append("</div>");
    }
  }
}
