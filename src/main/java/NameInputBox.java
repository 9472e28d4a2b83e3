/*
 * Text box that asks for the player's name and handles its own OK and Cancel commands. When OK is
 * pressed with at least two characters, the name is saved through RecordStorage, the trimmed name
 * is handed to GMIDlet.gameScreen, and that screen is shown again. Shorter input brings up an
 * alert instead. Cancel returns to the game screen without saving.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/*******Name Input Box********/
public final class NameInputBox extends TextBox implements CommandListener
{
    public GMIDlet  midlet;
    public Command  okCommand;
    public Command  cancelCommand;

    public NameInputBox(GMIDlet midlet, String title,int maxsize,int type,String str)
    {
        super(title, str , maxsize,javax.microedition.lcdui.TextField.ANY);
        this.midlet = midlet;

        okCommand      = new Command("OK", Command.SCREEN,1);
        cancelCommand  = new Command("Cancel", Command.CANCEL,1);

        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        // Registering itself as listener means commandAction below receives both commands added
        // above.
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable s)
    {
        if(c == okCommand)
        {
            // Length is counted before trimming, so an empty box or "A" is refused while "Al"
            // passes.
            if((this.getString().length() <=1))
            {
                Alert alert = new Alert("");
                alert.setString("Please enter name");
                alert.setType(AlertType.INFO);
                // The alert stays up until the user dismisses it.
                alert.setTimeout(Alert.FOREVER);
                // Showing the alert without naming a next screen lets the display return to this
                // box once it is dismissed, so the user can type again.
                GMIDlet.display.setCurrent(alert);
            }
            else
            {
                // The stored copy is the text as typed, while the game screen receives the trimmed
                // form.
                new RecordStorage().savePlayerName(getString());
                GMIDlet.gameScreen.playerName = getString().trim();
                GMIDlet.display.setCurrent(GMIDlet.gameScreen);
                GMIDlet.gameScreen.repaint();
            }
        }
        else if(c == cancelCommand)
        {
            GMIDlet.display.setCurrent(GMIDlet.gameScreen);
        }
    }
}//End of Name Input Box Class
