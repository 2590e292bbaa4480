// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.codeInspection;

/** Reading the inspection ids named in a suppression comment. */
public class SuppressionUtil {
  public static final String ALL = "ALL";

  /** Whether the comma-separated list names the tool, or ALL. */
  public static boolean isInspectionToolIdMentioned(String inspectionsList, String inspectionToolID) {
    for (String id : inspectionsList.split("[, ]")) {
      if (id.trim().equals(inspectionToolID) || id.trim().equals(ALL)) return true;
    }
    return false;
  }
}
