/*
 * Form that shows one finished score, the name on its first item and the score on its second; its
 * OK command puts the canvas back on main menu state 0 and makes it current again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows the score that SubmitForm has just saved; its command returns to the main menu.
 */
public final class ScoreScreen extends Form
  implements CommandListener
{
  public GMIDlet midlet;
  public Command okCommand;

  public ScoreScreen(GMIDlet owner)
  {
    super("Your Score");

    this.midlet = owner;
    this.okCommand = new Command("OK", Command.OK, 1);

    addCommand(this.okCommand);
    setCommandListener(this);
  }

  /**
   * Clears earlier items first, so each call leaves just this score's two items.
   */
  public final void showScore(int score, String name)
  {
    deleteAll();
    append(name + "\n");
    append("Score: " + score);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.okCommand) {
      GMIDlet.gameScreen.screenState = 0;
      GMIDlet.display.setCurrent(GMIDlet.gameScreen);
    }
  }
}
