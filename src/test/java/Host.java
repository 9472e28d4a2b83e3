import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Hosts the MIDlet in the test's JVM with MicroEmulator's Headless class, record stores in memory,
 * and waits through the start-up screens to the main menu.
 */
final class Host
{
  /** The canvas states seen on the way to the menu. */
  static final List<Integer> startStates = new ArrayList<Integer>();

  static HoldemCanvas canvas() throws InterruptedException
  {
    // Only the first call starts the emulator, so every test class shares one MIDlet and its
    // statics.
    if (GMIDlet.gameScreen == null) {
      // GMIDlet is loaded by the system class loader, so the tests read the same statics the
      // MIDlet writes.
      org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "GMIDlet" });
      waitFor(() -> GMIDlet.gameScreen != null, 5000);
      HoldemCanvas canvas = GMIDlet.gameScreen;
      // Keys stay blocked until the splash's timer fires; any key on the splash opens the menu.
      waitFor(() -> {
        int state = canvas.screenState;
        // A state is recorded only when it changes, giving one entry per screen, such as 111, 112,
        // 99, 0.
        if (startStates.isEmpty() || (startStates.get(startStates.size() - 1) != state)) {
          startStates.add(state);
        }
        if (state == 99) {
          canvas.keyPressed(-5);
        }
        return state == 0;
      }, 20000);
    }
    return GMIDlet.gameScreen;
  }

  static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException
  {
    long end = System.currentTimeMillis() + ms;
    while (!condition.getAsBoolean() && (System.currentTimeMillis() < end)) {
      Thread.sleep(20);
    }
    // Checks once more after the deadline, so a condition met at the last moment still passes.
    assertTrue("timed out", condition.getAsBoolean());
  }
}
