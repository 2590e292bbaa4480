/*
 * A Walker that also exposes a NodePoint through getPort.
 */
package app.diagram;

import app.table.Walker;

public interface PortHolder extends Walker {

  public NodePoint getPort();
}
