/*
 * Records the indent that applies from a given text position onward, and finds the indent in
 * effect at a position from a list of such records.
 */
package org.jetbrains.plugins.ruby.rails.langs.haml;

import java.util.List;

public class IndentInfo {
  private final int position;
  private final int indent;

  /**
   * The constructor takes the indent first and the position second, the reverse of the field
   * order.
   */
  public IndentInfo(int indent, int position) {
    this.indent = indent;
    this.position = position;
  }

  public int getPosition() {
    return position;
  }

  public int getIndent() {
    return indent;
  }

  @Override
  public String toString() {
    return "Position: " + position + " Indent: " + indent;
  }

  /**
   * This expects records sorted by ascending position, and returns the indent of the last record
   * at or before the position, or 0 for an empty list or a position before the first record. With
   * records (indent 2, position 0) and (indent 4, position 10), position 5 gives 2, position 10
   * gives 4 and position -1 gives 0.
   */
  public static int getIndent(List<IndentInfo> indentInfoList, int position){
    int indent = 0;
    for(IndentInfo indentInfo : indentInfoList){
      if(indentInfo.getPosition() > position){
        return indent;
      }
      indent = indentInfo.getIndent();
    }
    return indent;
  }
}
