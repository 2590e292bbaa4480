package launcher;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.*;

class LicenceStartTest {
  /** The licence manager's key values are hidden placeholders, so its check fails as it loads and the start stops. */
  @Test
  void startStopsWhenTheLicenceCheckFails() throws Exception {
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    assertFalse(Launcher.checkLicence(new PrintStream(err, true)));
    assertTrue(err.toString().startsWith("Licence check failed, stopping: java.lang.NumberFormatException"), err.toString());
  }
}
