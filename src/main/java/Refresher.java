/*
 * Runnable bridge to CardUtil: the constructor registers it through CardUtil.setRefresher, run
 * enters CardUtil.refreshLoop, the static methods forward commands to CardUtil, and repaintScreen
 * repaints the canvas.
 */
import javax.microedition.lcdui.Command;

public final class Refresher
  implements Runnable
{
  public HoldemCanvas screen = null;

  public Refresher(CardUtil cardUtil, HoldemCanvas canvas)
  {
    CardUtil.setRefresher(cardUtil, this);
    this.screen = canvas;
  }

  public final void run()
  {
    CardUtil.refreshLoop();
  }

  public static void forwardCommandWithText(Command command, String text)
  {
    CardUtil.handleCommandWithText(command, text);
  }

  public static void forwardCommand(Command command)
  {
    CardUtil.handleCommand(command);
  }

  public final void repaintScreen()
  {
    this.screen.repaint();
  }
}
