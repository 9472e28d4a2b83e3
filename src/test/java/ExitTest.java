/*
 * Checks that moving up from the main menu wraps to its last item, and that selecting it ends the
 * MIDlet and removes its context.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  @Test
  public void exitEndsTheMidlet() throws Exception
  {
    HoldemCanvas canvas = Host.canvas();
    assertNotNull(MIDletBridge.getMIDletContext(canvas.midlet));
    canvas.keyPressed(-1);
    canvas.keyPressed(-5);
    assertNull(MIDletBridge.getMIDletContext(canvas.midlet));
  }
}
