// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

public interface Notifications {
  /** With no screen, a notification is printed on the error output. */
  class Bus {
    public static void notify(Notification notification, NotificationDisplayType displayType, Project project) {
      System.err.println(notification);
    }
  }
}
