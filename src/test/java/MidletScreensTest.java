/*
 * Drives one hosted MIDlet through key taps and checks the canvas state, painted pixels, current
 * displayable and record stores. Every test shares the canvas that Host starts once per JVM. Tests
 * often assign screenState directly to jump to a menu item before pressing select. The @Before
 * step closes any table left open, so each test starts with no game. Some tests clear the score
 * store first, because scores saved by one test stay for the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MIDlet's screens driven by keys from the start, as a person would.
 */
public class MidletScreensTest
{
  /**
   * Filled once for the class from Host, so all tests act on the same canvas and MIDlet.
   */
  private static HoldemCanvas canvas;
  private static GMIDlet midlet;

  @BeforeClass
  public static void host() throws Exception
  {
    canvas = Host.canvas();
    midlet = canvas.midlet;
  }

  /**
   * A press followed by its release makes one tap, as a real key would.
   */
  private static void key(int keyCode)
  {
    canvas.keyPressed(keyCode);
    canvas.keyReleased(keyCode);
  }

  /**
   * Paints the current state into an off-screen 240 by 320 image and returns its pixels, so a test
   * can tell whether a key changed what is drawn without a display.
   */
  private static int[] screenshot()
  {
    Image image = Image.createImage(240, 320);
    canvas.paint(image.getGraphics());
    int[] rgb = new int[240 * 320];
    image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
    return rgb;
  }

  /**
   * A setCurrent call may take effect later, so this polls for up to three seconds.
   */
  private static void waitForCurrent(Object screen) throws InterruptedException
  {
    Host.waitFor(() -> GMIDlet.display.getCurrent() == screen, 3000);
  }

  // From the main menu to the table, giving the name Bob when none is saved.
  private static void startTable() throws Exception
  {
    canvas.screenState = 0;
    key(-5);
    // With no saved name, select opens a prompt and a second select opens the name box; OK on the
    // box returns to the canvas.
    if (canvas.playerName == null) {
      key(-5);
      canvas.nameBox.setString("Bob");
      canvas.nameBox.commandAction(canvas.nameBox.okCommand, canvas.nameBox);
      waitForCurrent(canvas);
    }
    // Waits for state 10 with a game object, then for the human seat's entry 0 to read 2, as the
    // start-game test checks after dealing.
    key(-2);
    key(-5);
    Host.waitFor(() -> (canvas.screenState == 10) && (canvas.game != null), 5000);
    Host.waitFor(() -> CardUtil.seatCards[CardUtil.humanSeat][0] == 2, 5000);
  }

  // The right soft key, LEAVE TABLE, YES, then NO on the score page.
  private static void leaveTable()
  {
    key(-7);
    // Jumps to item 5 of the table menu; select asks to confirm (12), select again shows the score
    // page (27), and the right soft key ends at the main menu (0).
    canvas.screenState = 5;
    key(-5);
    assertEquals(12, canvas.screenState);
    key(-5);
    assertEquals(27, canvas.screenState);
    key(-7);
    assertEquals(0, canvas.screenState);
  }

  private static void deleteScores()
  {
    try {
      // Throws when the store does not exist yet; the catch lets either case end with no scores.
      RecordStore.deleteRecordStore("savehiTexasHoldemhfghyfdsgfw");
    } catch (Exception e) {
    }
  }

  @Before
  public void noTable()
  {
    // Leaves a table kept by an earlier test, including one that failed midway.
    if (canvas.game != null) {
      leaveTable();
    }
  }

  @Test
  public void startUpShowsLoadingLogoAndSplashThenAnyKeyOpensTheMenu()
  {
    // Host recorded each new state in order while waiting; it answers splash state 99 with select.
    assertEquals(Arrays.asList(111, 112, 99, 0), Host.startStates);
  }

  @Test
  public void theMainMenuMovesAndWrapsAtBothEnds()
  {
    // Up from item 0 wraps to item 6 and down wraps back; the digit keys 8 and 2 act as down and
    // up.
    canvas.screenState = 0;
    key(-1);
    assertEquals(6, canvas.screenState);
    key(-2);
    assertEquals(0, canvas.screenState);
    key('8');
    assertEquals(1, canvas.screenState);
    key('2');
    assertEquals(0, canvas.screenState);
  }

  @Test
  public void instructionsAndAboutScrollAndReturnToTheMenu()
  {
    // Instructions (23): down changes the picture, up restores the first picture exactly, select
    // returns to item 1.
    canvas.screenState = 1;
    key(-5);
    assertEquals(23, canvas.screenState);
    int[] top = screenshot();
    key(-2);
    assertFalse(Arrays.equals(top, screenshot()));
    key(-1);
    assertArrayEquals(top, screenshot());
    key(-5);
    assertEquals(1, canvas.screenState);

    canvas.screenState = 5;
    key(-5);
    assertEquals(24, canvas.screenState);
    key(-5);
    assertEquals(5, canvas.screenState);
  }

  @Test
  public void soundTogglesAndAGameStartedWithSoundPlaysTheTune() throws Exception
  {
    // Expects sound off on entry, so one select turns it on.
    canvas.screenState = 2;
    key(-5);
    assertTrue(canvas.soundOn);
    startTable();
    // The player field is private, so reflection reads it.
    Field field = GMIDlet.class.getDeclaredField("player");
    field.setAccessible(true);
    assertEquals(Player.STARTED, ((Player)field.get(null)).getState());
    leaveTable();

    // Toggling again turns sound off, as it was before this test.
    canvas.screenState = 2;
    key(-5);
    assertFalse(canvas.soundOn);
  }

  @Test
  public void topScoreListsTheStoredScoresOrSaysEmpty() throws Exception
  {
    deleteScores();
    canvas.screenState = 3;
    key(-5);
    assertEquals(22, canvas.screenState);
    int[] empty = screenshot();
    // The screen reads the store when painted, so a save made after opening it changes the next
    // picture.
    new RecordStorage().saveEntry("1500", null, "Ann");
    assertFalse(Arrays.equals(empty, screenshot()));
    key(-5);
    assertEquals(3, canvas.screenState);
  }

  @Test
  public void theGlobalScorecardListsScoresHighestFirstAndBackReturns() throws Exception
  {
    // The higher score is saved last but must be listed first.
    new RecordStorage().saveEntry("10", null, "Low");
    new RecordStorage().saveEntry("99999", null, "High");
    canvas.screenState = 4;
    key(-5);
    assertEquals(26, canvas.screenState);
    // Select on the scorecard prompt (26) switches to the MIDlet's form.
    key(-5);
    waitForCurrent(midlet.menuScreen);
    assertTrue(((StringItem)midlet.menuScreen.get(0)).getText().startsWith("1. High  99999"));
    midlet.menuScreen.commandAction(midlet.menuScreen.backCommand, midlet.menuScreen);
    waitForCurrent(canvas);
    assertEquals(4, canvas.screenState);

    // Answering the prompt with the right soft key also goes back to item 4, without the form.
    key(-5);
    key(-7);
    assertEquals(4, canvas.screenState);
  }

  @Test
  public void startGameAsksForANameThenOpensTheTable() throws Exception
  {
    try {
      RecordStore.deleteRecordStore("savePlayerNametexas");
    } catch (Exception e) {
    }
    canvas.screenState = 0;
    key(-5);
    // With the name store deleted, Start leads to state 113 and the canvas holds no name.
    assertEquals(113, canvas.screenState);
    assertNull(canvas.playerName);
    key(-5);
    waitForCurrent(canvas.nameBox);
    // A one-letter name is refused with an alert.
    canvas.nameBox.setString("A");
    canvas.nameBox.commandAction(canvas.nameBox.okCommand, canvas.nameBox);
    Host.waitFor(() -> GMIDlet.display.getCurrent() instanceof Alert, 3000);
    assertEquals("Please enter name", ((Alert)GMIDlet.display.getCurrent()).getString());

    canvas.nameBox.setString("Bob");
    canvas.nameBox.commandAction(canvas.nameBox.okCommand, canvas.nameBox);
    waitForCurrent(canvas);
    assertEquals("Bob", RecordStorage.loadPlayerName());
    startTable();
    assertEquals("Bob", CardUtil.players[CardUtil.humanSeat].playerName);
    assertEquals(2, CardUtil.seatCards[CardUtil.humanSeat][0]);
    leaveTable();
  }

  @Test
  public void atTheTableTheHumanCallsLeavesResumesOpensTheKeyHelpAndNoSavesTheScore() throws Exception
  {
    deleteScores();
    startTable();
    // Computer seats act until the human's turn opens its menu; the sleep lets the turn's first
    // half second pass, as TableTest does by moving startTime back.
    Host.waitFor(() -> (CardUtil.activeSeat == CardUtil.humanSeat) && CardUtil.menuOpen, 30000);
    Thread.sleep(600);
    key('1');
    Host.waitFor(() -> !CardUtil.menuOpen, 3000);
    assertEquals(CardUtil.currentBet(), CardUtil.players[CardUtil.humanSeat].committed);

    CardUtil game = canvas.game;
    int[] cards = CardUtil.seatCards[CardUtil.humanSeat].clone();
    // The right soft key pauses to the main menu; item 0 then resumes the same game with the same
    // cards.
    key(-7);
    assertEquals(0, canvas.screenState);
    key(-5);
    assertEquals(10, canvas.screenState);
    assertSame(game, canvas.game);
    assertArrayEquals(cards, CardUtil.seatCards[CardUtil.humanSeat]);

    int[] table = screenshot();
    // Key 0 opens the key help (15), drawn over the table; select closes it.
    key('0');
    assertEquals(15, canvas.screenState);
    assertFalse(Arrays.equals(table, screenshot()));
    key(-5);
    assertEquals(10, canvas.screenState);
    leaveTable();
    // Even answering NO on the score page leaves one stored entry, name then score, equal to
    // canvas.score.
    String[][] entries = new RecordStorage().loadEntries();
    assertEquals(1, entries.length);
    assertEquals(String.valueOf(canvas.score), entries[0][1]);
  }

  @Test
  public void exitAtTheTableSubmitsTheScoreAndTopScoreListsIt() throws Exception
  {
    startTable();
    key(-7);
    // Up from the paused menu's item 0 wraps to item 6; selecting it at a table shows the score
    // page with the game's score.
    key(-1);
    key(-5);
    assertEquals(27, canvas.screenState);
    assertEquals(CardUtil.takeScore(), canvas.score);

    // Select on the score page opens the submit form; OK with the fields marked '*' still empty
    // raises an alert.
    key(-5);
    SubmitForm form = midlet.submitForm;
    waitForCurrent(form);
    form.commandAction(form.okCommand, form);
    Host.waitFor(() -> GMIDlet.display.getCurrent() instanceof Alert, 3000);
    assertEquals("Please fill the fields marked with '*'", ((Alert)GMIDlet.display.getCurrent()).getString());

    form.emailField.setString("bob@example.org");
    form.countryField.setString("Peru");
    form.commandAction(form.okCommand, form);
    waitForCurrent(midlet.scoreScreen);
    assertEquals("Bob\n", ((StringItem)midlet.scoreScreen.get(0)).getText());
    assertEquals("Score: " + canvas.score, ((StringItem)midlet.scoreScreen.get(1)).getText());
    // OK on ScoreScreen returns to the main menu.
    midlet.scoreScreen.commandAction(midlet.scoreScreen.okCommand, midlet.scoreScreen);
    waitForCurrent(canvas);
    assertEquals(0, canvas.screenState);

    // The store may hold scores from earlier tests, so this searches for the new entry instead of
    // counting.
    boolean listed = false;
    for (String[] entry : new RecordStorage().loadEntries()) {
      listed |= entry[0].equals("Bob") && entry[1].equals(String.valueOf(canvas.score));
    }
    assertTrue(listed);
    leaveTable();
  }
}
