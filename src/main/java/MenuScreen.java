import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The global scorecard. HoldemCanvas sets state 10, makes it current and calls refresh(); Back
 * returns to the canvas at the scorecard's menu item (state 4).
 */
public final class MenuScreen extends Form
  implements CommandListener
{
  public GMIDlet midlet;
  public Command backCommand;
  /**
   * Only state 10 lists scores; any other value leaves the form empty after refresh.
   */
  public int state;

  public MenuScreen(GMIDlet owner)
  {
    super("Global Scorecard");

    this.midlet = owner;
    this.backCommand = new Command("Back", Command.BACK, 1);

    addCommand(this.backCommand);
    setCommandListener(this);
  }

  /**
   * At state 10 lists the stored scores, highest first and at most five.
   */
  public final void refresh()
  {
    // Clears the last listing so that repeated refreshes never pile up items.
    deleteAll();
    if (this.state == 10) {
      String[][] entries = new RecordStorage().loadEntries();
      if ((entries == null) || (entries.length == 0)) {
        append("No scores yet.");
        return;
      }

      // loadEntries sorts the lowest score first, so the list is read from its end.
      for (int rank = 1; rank <= Math.min(5, entries.length); rank++) {
        String[] entry = entries[entries.length - rank];
        // Each entry is name then score, giving lines like "1. High  99999".
        append(rank + ". " + entry[0] + "  " + entry[1] + "\n");
      }
    }
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.backCommand) {
      // Set before the switch, so the canvas reappears on the scorecard item, not the top of the
      // menu.
      GMIDlet.gameScreen.screenState = 4;
      GMIDlet.display.setCurrent(GMIDlet.gameScreen);
    }
  }
}
