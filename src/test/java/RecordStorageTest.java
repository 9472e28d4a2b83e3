/*
 * Checks the score and name stores of the hosted MIDlet: loadEntries gives null when there are no
 * scores and otherwise sorts lowest score first, and with six scores stored a save given an old
 * score replaces it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStorageTest
{
  @BeforeClass
  public static void host() throws Exception
  {
    Host.canvas();
  }

  @Test
  public void scoresLoadLowestFirstAndFromSixOnASaveReplacesTheGivenScore()
  {
    RecordStorage storage = new RecordStorage();
    // Expects no scores stored when this runs.
    assertNull(storage.loadEntries());
    storage.saveEntry("300", null, "Ann");
    storage.saveEntry("100", null, "Bob");
    storage.saveEntry("200", null, "Cy");
    String[][] entries = storage.loadEntries();
    assertEquals("Bob", entries[0][0]);
    assertEquals("100", entries[0][1]);
    assertEquals("Ann", entries[2][0]);

    storage.saveEntry("400", null, "Di");
    storage.saveEntry("500", null, "Ed");
    storage.saveEntry("600", null, "Flo");
    // With six stored, 700 takes the place of 100, so six remain and 200 is lowest.
    storage.saveEntry("700", "100", "Gus");
    entries = storage.loadEntries();
    assertEquals(6, entries.length);
    assertEquals("200", entries[0][1]);
    assertEquals("Gus", entries[5][0]);
  }

  @Test
  public void theNameStoreKeepsTheLastName()
  {
    RecordStorage storage = new RecordStorage();
    // A later save replaces the name saved before it.
    storage.savePlayerName("Ann");
    storage.savePlayerName("Bob");
    assertEquals("Bob", RecordStorage.loadPlayerName());
  }
}
