package app.export;

import java.io.IOException;

/**
 * an exception instance thrown
 * when reading data with an unmatching version number
 */
public class VersionException extends IOException {
  //-------------------------------------------------------------------------
  public VersionException(byte version) {
    super("Incompatible version number found : "+version);
  }
  
  /**
   * Both numbers go into the message: expected 2 and found 3 give "Expected version 2 but found :
   * 3".
   */
  public VersionException(byte expected, byte found) {
    super("Expected version "+expected+" but found : "+found);
  }
  
  public VersionException() {
    super();
  }

  public VersionException(String s) {
    super(s);
  }
  public static int count;
}
