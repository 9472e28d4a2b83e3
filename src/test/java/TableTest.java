import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table's rules, played with CardUtil.tick, the game loop's own step, and no pauses.
 */
public class TableTest
{
  // A seat left to decide for itself.
  private static final int ANY = -1;

  private static HoldemCanvas canvas;

  @BeforeClass
  public static void host() throws Exception
  {
    canvas = Host.canvas();
  }

  private static void newTable(int... chips)
  {
    new CardUtil(canvas.midlet, canvas).startGame();
    // Sets the stacks of all eight seats, so chips needs eight values.
    for (int i = 0; i < 8; i++) {
      CardUtil.players[i].chips = chips[i];
    }
  }

  private static int[] stacks()
  {
    return new int[] { 2000, 2000, 2000, 2000, 2000, 2000, 2000, 2000 };
  }

  /**
   * Ticks until the condition holds, each seat deciding as choices says: 0 check or call, 1 raise
   * by 100, 2 fold, 5 all in.
   */
  private static void play(int[] choices, BooleanSupplier until)
  {
    // At most 3000 ticks, so a stuck table fails at the assertion instead of hanging.
    for (int n = 0; (n < 3000) && !until.getAsBoolean(); n++) {
      for (int i = 0; i < 8; i++) {
        if (choices[i] != ANY) {
          // Set before every tick, so a seat finds its choice whenever it acts. The wager is
          // always the bet plus 100.
          CardUtil.players[i].pendingChoice = choices[i];
          CardUtil.players[i].wager = CardUtil.currentBet() + 100;
        }
      }
      CardUtil.tick(50, true);
    }
    assertTrue(until.getAsBoolean());
  }

  private static int stackTotal()
  {
    int total = 0;
    for (int i = 0; i < 8; i++) {
      total += CardUtil.players[i].chips;
    }
    return total;
  }

  private static int card(String name)
  {
    // Rank 0..12 plus 13 times the suit. For example, "Kd" is 11 + 13 * 1 = 24.
    return "23456789TJQKA".indexOf(name.charAt(0)) + 13 * "cdhs".indexOf(name.charAt(1));
  }

  // Two cards in hand and the rest on the board.
  private static int score(String cards)
  {
    String[] names = cards.split(" ");
    int[] board = new int[6];
    for (int i = 2; i < names.length; i++) {
      // board[0] counts the cards, so five board names fill board[1..5] and leave board[0] = 5.
      board[++board[0]] = card(names[i]);
    }
    return CardUtil.evaluate(card(names[0]), card(names[1]), board);
  }

  // Once the river is out, fixes the board and the cards of the seats given.
  private static void setCards(String board, int[] seats, String[] hands)
  {
    String[] names = board.split(" ");
    for (int i = 0; i < 5; i++) {
      // Index 0 of the board and of each seat's cards is the count, so the cards start at index 1.
      CardUtil.boardCards()[i + 1] = card(names[i]);
    }
    for (int i = 0; i < seats.length; i++) {
      CardUtil.seatCards[seats[i]][1] = card(hands[i].substring(0, 2));
      CardUtil.seatCards[seats[i]][2] = card(hands[i].substring(3));
    }
  }

  private static void press(int keyCode)
  {
    CardUtil.pressKey(keyCode);
    CardUtil.tick(50, true);
    CardUtil.releaseKey(keyCode);
  }

  // Plays on until the human is to act, then lets the turn's first half second pass.
  private static void humanTurn(int[] choices)
  {
    play(choices, () -> (CardUtil.activeSeat == CardUtil.humanSeat) && CardUtil.menuOpen);
    // Moving the start time back a second stands in for a real wait, keeping the test free of
    // pauses.
    CardUtil.players[CardUtil.humanSeat].startTime -= 1000L;
  }

  @Test
  public void handCategoriesRankInOrder()
  {
    // From high card up to a royal flush. The wheel, A2345, is the lowest straight but still beats
    // three of a kind.
    String[] ascending = { "As Kd 9h 7c 5s 3d 2c", "2s 2d 9h 7c 5s 4d Kc", "3s 3d 2h 2c 9s 7d 5c",
      "4s 4d 4h 9c 7s 5d 2c", "As 2d 3h 4c 5s 9d Jc", "2s 3d 4h 5c 6s 9d Jc", "2h 5h 7h 9h Jh 3c 4d",
      "3s 3d 3h 2c 2s 9d Jc", "2s 2d 2h 2c 3s 5d 7c", "5h 6h 7h 8h 9h 2c 3d", "Th Jh Qh Kh Ah 2c 3d" };
    for (int i = 1; i < ascending.length; i++) {
      assertTrue(ascending[i], score(ascending[i - 1]) < score(ascending[i]));
    }
    assertEquals("STRAIGHT Five HIGH", CardUtil.handName(score(ascending[4])));
    assertEquals("ROYAL FLUSH", CardUtil.handName(score(ascending[10])));
    assertEquals("PAIR of Kings", CardUtil.handName(score("Ks Kd 9h 7c 5s 3d 2c")));
    assertEquals("FULL HOUSE Kings over Tens", CardUtil.handName(score("Ks Kd Kh Tc Ts 3d 2c")));
  }

  @Test
  public void kickersBreakTiesAndOnlyTheBestFiveCount()
  {
    // Same pair of kings: the ace kicker beats the queen.
    assertTrue(score("Ks Kd Ah 7c 5s 3d 2c") > score("Kh Kc Qs 7d 5h 3c 2d"));
    // Same two pair: the king kicker beats the queen.
    assertTrue(score("9s 9d 4h 4c Ks 2d 3c") > score("9h 9c 4s 4d Qs 2h 3d"));
    // The 3 and the 4 fall outside the best five, K K A Q J, so the scores are equal.
    assertEquals(score("Ks Kd Ah Qc Js 3d 2c"), score("Kh Kc As Qd Jh 4s 2d"));
  }

  @Test
  public void aShortAllInWinsOnlyWhatItCovered()
  {
    newTable(2000, 100, 2000, 2000, 2000, 2000, 2000, 2000);
    // Seat 1 holds only 100 and goes all in, seat 2 raises and seat 3 calls.
    int[] choices = { 2, 5, 1, 0, 2, 2, 2, 2 };
    play(choices, () -> CardUtil.boardCards()[0] == 5);
    // Once the board is out, seat 2 only calls, so the pots stop growing.
    choices[2] = 0;
    // Seat 1 makes three kings with the board, seat 2 three jacks and seat 3 a pair of twos.
    setCards("2c 7d 9h Jc Ks", new int[] { 1, 2, 3 }, new String[] { "Kh Kd", "Jh Js", "2h 3s" });
    int[] before = new int[8];
    int[] paid = new int[8];
    int pot = 0;
    int main = 0;
    for (int i = 0; i < 8; i++) {
      before[i] = CardUtil.players[i].chips;
      paid[i] = CardUtil.players[i].committed + CardUtil.players[i].ante;
      pot += paid[i];
    }
    for (int i = 0; i < 8; i++) {
      // The main pot takes from each seat at most what seat 1 paid.
      main += Math.min(paid[i], paid[1]);
    }
    assertTrue(paid[2] > paid[1]);

    // 7 * 2000 + 100 = 14100 is back in the stacks once both pots are paid.
    play(choices, () -> stackTotal() == 14100);
    assertEquals(before[1] + main, CardUtil.players[1].chips);
    assertEquals(before[2] + pot - main, CardUtil.players[2].chips);
    assertEquals(before[3], CardUtil.players[3].chips);
  }

  @Test
  public void equalHandsSplitThePot()
  {
    newTable(stacks());
    // Only seats 2 and 3 stay in, and both play the board's straight, so they tie.
    int[] choices = { 2, 2, 0, 0, 2, 2, 2, 2 };
    play(choices, () -> CardUtil.boardCards()[0] == 5);
    setCards("As Kd Qh Jc Ts", new int[] { 2, 3 }, new String[] { "2c 3d", "2d 3c" });
    int pot = CardUtil.potSize();
    int before2 = CardUtil.players[2].chips;
    int before3 = CardUtil.players[3].chips;

    play(choices, () -> stackTotal() == 16000);
    int won2 = CardUtil.players[2].chips - before2;
    int won3 = CardUtil.players[3].chips - before3;
    assertEquals(pot, won2 + won3);
    // An odd chip may leave the two shares one apart.
    assertTrue(Math.abs(won2 - won3) <= 1);
  }

  @Test
  public void aRoundEndsWhenAllHaveActedAndMatchedAndARaiseIsAtLeastTheLastRaise()
  {
    newTable(stacks());
    // The first tick chooses the seat to act, which becomes the raiser.
    CardUtil.tick(50, true);
    int raiser = CardUtil.activeSeat;
    int next = (raiser + 1) % 8;
    CardUtil.players[raiser].pendingChoice = 1;
    CardUtil.players[raiser].wager = 80;
    CardUtil.tick(50, true);
    assertEquals(80, CardUtil.currentBet());
    // A raise from 20 to 80 is a raise of 60, so the next seat must raise by at least 60.
    assertEquals(60, CardUtil.minRaise(next));

    // A raise of 20 after one of 60 is too small, so it is a call.
    CardUtil.players[next].pendingChoice = 1;
    CardUtil.players[next].wager = 100;
    CardUtil.tick(50, true);
    assertEquals(80, CardUtil.currentBet());
    assertEquals(80, CardUtil.players[next].committed);

    // The blinds acted before the raise, so the flop waits for them to call it.
    int[] calls = new int[8];
    play(calls, () -> CardUtil.boardCards()[0] == 3);
    int[] actions = new int[8];
    for (int i = 0; i < 8; i++) {
      assertEquals(80, CardUtil.players[i].committed);
      actions[i] = CardUtil.players[i].actionCount;
    }
    // All have matched on the flop, but the turn waits until each has checked.
    play(calls, () -> CardUtil.boardCards()[0] == 4);
    for (int i = 0; i < 8; i++) {
      // Each seat acted exactly once more on the flop.
      assertEquals(actions[i] + 1, CardUtil.players[i].actionCount);
    }
  }

  @Test
  public void aHandWonByFoldsGoesToTheLastSeatBeforeTheFlop()
  {
    newTable(stacks());
    CardUtil.tick(50, true);
    // All fold to seat 3, which takes the pot before any board card is dealt.
    play(new int[] { 2, 2, 2, 0, 2, 2, 2, 2 }, () -> stackTotal() == 16000);
    int lost = 0;
    for (int i = 0; i < 8; i++) {
      if (i != 3) {
        lost += 2000 - CardUtil.players[i].chips;
      }
    }
    assertEquals(2000 + lost, CardUtil.players[3].chips);
    assertEquals(0, CardUtil.boardCards()[0]);
  }

  @Test
  public void theHumanActsWithTheKeys()
  {
    newTable(stacks());
    Player2 human = CardUtil.players[CardUtil.humanSeat];
    // Index 0 is left ANY, so only the keys decide for the human.
    int[] calls = { ANY, 0, 0, 0, 0, 0, 0, 0 };

    // The left soft key opens the hint view and closes it; 1 checks or calls.
    humanTurn(calls);
    press(-6);
    assertEquals(5, Player2.menuState);
    press(-6);
    assertEquals(0, Player2.menuState);
    press('1');
    assertEquals(CardUtil.currentBet(), human.committed);

    // On the flop: down to Bet, select, right twice for two steps of 10, select.
    humanTurn(calls);
    int level = CardUtil.currentBet();
    press(-2);
    press(-5);
    assertEquals(4, Player2.menuState);
    press(-4);
    press(-4);
    press(-5);
    // The amount started 20 above the bet, and two steps of 10 give level + 40.
    assertEquals(level + 40, CardUtil.currentBet());
    assertEquals(level + 40, human.committed);

    humanTurn(calls);
    // 7 folds.
    press('7');
    assertFalse(CardUtil.isInHand(CardUtil.humanSeat));

    // In the next hand: Raise, then up to All in.
    humanTurn(calls);
    press(-2);
    press(-5);
    press(-1);
    press(-5);
    assertEquals(0, human.chips);
  }

  @Test
  public void aWholeHandAmongComputerPlayersKeepsEveryChip()
  {
    newTable(stacks());
    int[] humanFolds = { 2, ANY, ANY, ANY, ANY, ANY, ANY, ANY };
    play(humanFolds, () -> {
      // Checked on every tick: the stacks plus the pot always total 16000.
      assertEquals(16000, stackTotal() + CardUtil.potSize());
      return CardUtil.players[0].handCount == 2;
    });
  }

  @Test
  public void theGameEndsWhenTheHumanLosesOrWinsEveryChip() throws Exception
  {
    // Out of chips: a new game is offered, and NO ends the game with the final screens.
    newTable(0, 2000, 2000, 2000, 2000, 2000, 2000, 2000);
    // The human starts with no chips, so state 16 offers a new game.
    play(new int[] { ANY, 2, 2, 2, 2, 2, 2, 0 }, () -> canvas.screenState == 16);
    assertFalse(canvas.gameActive);
    // Right soft answers NO, which goes to state 14 and then through the final screens to the
    // menu.
    canvas.keyPressed(-7);
    CardUtil.tick(50, true);
    assertEquals(14, canvas.screenState);
    Host.waitFor(() -> canvas.screenState == 0, 10000);

    // The human already holds all 16000 chips, which leads to the win screen, state 13.
    newTable(16000, 0, 0, 0, 0, 0, 0, 0);
    play(new int[8], () -> canvas.screenState == 13);
    assertFalse(canvas.gameActive);
    Host.waitFor(() -> canvas.screenState == 0, 10000);
  }
}
