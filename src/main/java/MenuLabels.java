/**
 * Labels that HoldemCanvas reads for its menus: one item for each menu state 0..6, the two labels
 * of the mode screen (state 21) and the key help that state 15 shows two lines at a time.
 */
public final class MenuLabels
{
  /**
   * Index i is the label of menu state i, so the order must follow states 0..6.
   */
  public static final String[] menuLabels;

  /**
   * Items 0, 1 and 5 replace the main labels while a game is paused, and item 2 while sound is
   * off.
   */
  public static final String[] inGameMenuLabels;

  public static final String[] modeLabels;

  public static final String[] helpLines = { "2/UP: MENU UP", "8/DOWN: MENU DOWN", "4/LEFT: LESS",
    "6/RIGHT: MORE", "5/FIRE: SELECT", "1: CHECK/CALL", "3: BET/RAISE", "7: FOLD",
    "LEFT SOFT: HINT", "RIGHT SOFT: MENU", "0: KEY HELP" };

  private MenuLabels()
  {
  }

  static
  {
    // Strings may not be loaded when this class is, so the table is filled here before any index
    // is read.
    if (Strings.strings == null) {
      Strings.initStrings();
    }
    String[] s = Strings.strings;

    menuLabels = new String[] { s[28], s[35], s[34], s[33], s[31], s[36], s[37] };
    inGameMenuLabels = new String[] { s[96], s[35], s[74], s[33], s[31], s[97], s[37] };
    modeLabels = new String[] { s[39], "GAME: TOURNAMENT" };
  }
}
