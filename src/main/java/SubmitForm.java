/*
 * Collects a name, email and country before saving the game score. The constructor prefills name
 * and email from the owner's scoreData, split at "::". On OK with all three fields filled, it
 * stores them and saves the score through RecordStorage when the stored list has room or the score
 * beats the first entry, then shows the score screen. Cancel returns to the game canvas with its
 * state set to 0.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SubmitForm extends Form
  implements CommandListener
{
  public Command cancelCommand;
  public Command okCommand;
  public GMIDlet midlet;
  public String playerName = "-";

  public String email;

  public String country;

  public String scoreText;

  /**
   * Values parsed from scoreData, with room for four.
   */
  private String[] savedFields = new String[4];

  public TextField nameField;

  public TextField emailField;

  public TextField countryField;

  public SubmitForm(GMIDlet owner)
  {
    super("Submit Your Score");

    this.midlet = owner;

    this.okCommand = new Command("OK", Command.SCREEN, 1);
    this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    this.nameField = new TextField("*Your name:", "", 15, TextField.ANY);
    this.emailField = new TextField("*Email:", "", 30, TextField.ANY);
    this.countryField = new TextField("*Country:", "", 15, TextField.ANY);

    int i = 0;

    if ((owner.scoreData != null) && (owner.scoreData != "")) {
      this.scoreText = owner.scoreData;

      // Stored data is a "::"-separated list of field values
      while (this.scoreText.indexOf("::") != -1) {
        this.savedFields[i] = this.scoreText.substring(0, this.scoreText.indexOf("::"));

        // Each pass drops the parsed value and its separator, so text after the last "::" is never
        // stored.
        this.scoreText = this.scoreText.substring(this.scoreText.indexOf("::") + 2); i++;
      }

      // With scoreData "::::::", three empty values are parsed, so name and email start empty.
      this.nameField.setString(this.savedFields[0]);
      this.emailField.setString(this.savedFields[1]);
    }

    addCommand(this.okCommand);
    addCommand(this.cancelCommand);
    append(this.nameField);
    append(this.emailField);
    append(this.countryField);
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.okCommand) {
      // All three fields are required; showing the alert alone leaves this form as the screen it
      // returns to.
      if ((this.nameField.getString().length() == 0) || (this.emailField.getString().length() == 0) || (this.countryField.getString().length() == 0)) {
        Alert alert = new Alert("");
        alert.setString("Please fill the fields marked with '*'");
        alert.setType(AlertType.INFO);
        // The user must dismiss the alert.
        alert.setTimeout(Alert.FOREVER);
        GMIDlet.display.setCurrent(alert);
      }
      else {
        this.playerName = this.nameField.getString();
        this.email = this.emailField.getString();
        this.country = this.countryField.getString();

        String[][] entries = new RecordStorage().loadEntries();
        try
        {
          if ((entries == null) || (entries.length == 0))
          {
            new RecordStorage().saveEntry("" + GMIDlet.gameScreen.score, 
              null, this.midlet.submitForm.playerName);
          }
          else
          {
            // With five entries stored, a new score only goes in if it beats the first one
            if (entries.length >= 5) {
              // entries[0][1] is parsed as an integer score, so a non-numeric value throws into
              // the catch below.
              if (GMIDlet.gameScreen.score > Integer.parseInt(entries[0][1])) {
                new RecordStorage().saveEntry("" + GMIDlet.gameScreen.score, entries[0][1], 
                  this.midlet.submitForm.playerName);
              }
            }
            else
              new RecordStorage().saveEntry("" + GMIDlet.gameScreen.score, 
                null, this.midlet.submitForm.playerName);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // Runs after the save attempt whether it succeeded, was skipped or threw, so a valid OK
        // always ends on the score screen.
        GMIDlet.display.setCurrent(this.midlet.scoreScreen);
        this.midlet.scoreScreen.showScore(GMIDlet.gameScreen.score, this.midlet.submitForm.playerName);
      }
    }
    else if (command == this.cancelCommand) {
      GMIDlet.gameScreen.screenState = 0;
      GMIDlet.display.setCurrent(GMIDlet.gameScreen);
    }
  }
}
