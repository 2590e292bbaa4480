// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.notification;

/** A message for the user from a group of notifications. */
public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;

  public Notification(String groupId, String title, String content, NotificationType type) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public String toString() {
    return myType + " [" + myGroupId + "] " + myTitle + ": " + myContent;
  }
}
