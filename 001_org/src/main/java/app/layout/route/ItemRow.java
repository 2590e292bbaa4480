package app.layout.route;

/**
 * Debug switch read by the organic edge router's loops; false is the working setting.
 */
class ItemRow {
  static boolean guard;
}
