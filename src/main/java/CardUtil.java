import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The Texas Hold'em table: eight seats, the human's among them, dealing, the betting rounds, the
 * computer players' turns, the showdown and the drawing of the table. The table's state is static
 * so that Player2 can read it; one instance stands for each game the canvas starts, and its
 * Refresher thread runs refreshLoop() until the game is finished.
 *
 * A card is 0..51: rank card % 13 (0 = Two .. 12 = Ace), suit card / 13. A card list keeps its
 * count in slot 0 and the cards from slot 1.
 */
public final class CardUtil
{
  // The steps of a hand that step() moves through.
  private static final int DEAL = 0;
  private static final int BETTING = 1;
  private static final int RESULT = 2;
  private static final int BUSTED = 3;
  private static final int WON = 4;

  // Pauses in milliseconds after a step, so that a person can follow the table.
  private static final int TICK = 50;
  private static final int ACTION_PAUSE = 900;
  private static final int STREET_PAUSE = 1500;
  private static final int RESULT_PAUSE = 4000;

  // Random deals that winChance plays out.
  private static final int TRIALS = 300;

  private static final String RANKS = "23456789TJQKA";
  private static final String SUITS = "cdhs";

  // Where each seat is drawn on a 240x320 table, the human's first and then clockwise: the box's
  // left and top, then the left and top of its first card.
  private static final int[][] SEAT_LAYOUT = { { 3, 270, 78, 280 }, { 3, 172, 76, 174 },
    { 3, 112, 76, 114 }, { 3, 52, 76, 54 }, { 85, 2, 158, 4 }, { 167, 52, 134, 54 },
    { 167, 112, 134, 114 }, { 167, 172, 134, 174 } };

  public static Player2[] players;
  public static int[][] seatCards;
  public static Deck deck;
  public static int humanSeat = 0;
  public static int activeSeat;
  public static int tableBet;
  public static int betUnit = 20;
  public static int limitType = 2;
  public static int aiStyle;
  public static boolean remoteMode = false;
  /**
   * The small blind, the big blind and the ante.
   */
  public static int[] forcedBets = { 10, 20, 5 };
  public static int roundRaises;
  public static int roundCalls;
  public static boolean showHint;
  public static boolean waitingForInput;
  public static boolean menuOpen;
  public static int listOffset;
  public static int listScroll;

  private static CardUtil current;
  private static Random random = new Random();
  private static String playerName = "";
  private static int[] board = new int[6];
  private static boolean[] acted = new boolean[8];
  private static int dealer;
  private static int phase;
  private static int street;
  private static int streetBet;
  private static int lastRaise;
  private static boolean showdown;
  private static boolean bustOffered;
  private static String[] message = new String[0];
  // Keys pressed since the last tick, each handled on its own, and the keys held down.
  private static int[] keysPressed = new int[8];
  private static int pressCount;
  private static int keysHeld;

  private HoldemCanvas canvas;
  private Refresher refresher;
  private boolean finished;

  public CardUtil(GMIDlet midlet, HoldemCanvas canvas)
  {
    if (Strings.strings == null) {
      Strings.initStrings();
    }
    this.canvas = canvas;
  }

  public static String getString(int i)
  {
    return Strings.strings[i];
  }

  public static void setPlayerName(String name)
  {
    playerName = name;
    if (players != null) {
      players[humanSeat].playerName = name;
    }
  }

  public static void setRefresher(CardUtil game, Refresher refresher)
  {
    game.refresher = refresher;
    current = game;
  }

  /**
   * Seats the human and seven computer players with $2000 each, then starts the game loop on a
   * thread of its own.
   */
  public final void startGame()
  {
    // The lock is the class, the same one the static synchronized methods take, so the table is
    // not stepped or drawn while the seats are being set up.
    synchronized (CardUtil.class) {
      players = new Player2[8];
      seatCards = new int[8][3];
      // Every seat is created first, since pickNameIndex reads the name indexes of all eight.
      for (int i = 0; i < 8; i++) {
        players[i] = new Player2(playerName, i);
        players[i].chips = 2000;
      }
      for (int i = 0; i < 8; i++) {
        if (i != humanSeat) {
          players[i].nameIndex = (byte)Player2.pickNameIndex(10);
          players[i].setPlayer(getString(210 + players[i].nameIndex), i);
          players[i].setRateTable(random(5));
          players[i].resetPolicy();
        }
        // The human's seat always takes the first layout, at the bottom, and the others follow
        // clockwise. The 240x320 coordinates are scaled to the canvas: on 176x208 the human's box
        // at 3,270 goes to 2,175.
        int[] place = SEAT_LAYOUT[(i - humanSeat + 8) % 8];
        players[i].setPosition(place[0] * this.canvas.getWidth() / 240, place[1] * this.canvas.getHeight() / 320);
      }
      deck = new Deck();
      board = new int[6];
      dealer = random(8);
      aiStyle = random(3);
      phase = DEAL;
      tableBet = 0;
      menuOpen = false;
      bustOffered = false;
      message = new String[0];
    }
    new Thread(new Refresher(this, this.canvas)).start();
  }

  public final void finishGame()
  {
    this.finished = true;
  }

  /**
   * The game loop. It moves the hand on only while this game is the canvas's and the canvas shows
   * the table, and keeps each step in view for the pause that step() asks for.
   */
  public static void refreshLoop()
  {
    CardUtil game = current;
    long next = 0L;
    long last = System.currentTimeMillis();
    while ((game.canvas.game == game) && !game.finished) {
      long now = System.currentTimeMillis();
      if ((game.canvas.screenState == 10) && game.canvas.gameActive) {
        // A step is due only once the previous step's pause has run out. -1 leaves the deadline as
        // it was, and a pause of 0 makes the next tick due.
        int wait = tick((int)(now - last), now >= next);
        if (wait >= 0) {
          next = now + wait;
        }
        game.refresher.repaintScreen();
      }
      // last moves on even while the table is not shown, so the time passed to tick covers one
      // loop, not the time spent away.
      last = now;
      try {
        Thread.sleep(TICK);
      } catch (InterruptedException e) {
      }
    }
  }

  /**
   * One tick of the loop: the keys go to the human on the human's turn, then the hand moves on
   * when it is due. Returns the step's pause, or -1 when no step was due.
   */
  static synchronized int tick(int elapsedMs, boolean due)
  {
    if ((activeSeat == humanSeat) && menuOpen) {
      // handleInput runs at least once per tick, with key 0 when nothing was pressed, so held keys
      // and elapsed time still reach it.
      for (int i = 0; i < Math.max(pressCount, 1); i++) {
        players[humanSeat].handleInput((i < pressCount) ? keysPressed[i] : 0, keysHeld, elapsedMs);
      }
    }
    pressCount = 0;
    return due ? step() : -1;
  }

  /**
   * Moves the hand on by one step and returns how long the table should stay as it is now.
   */
  static synchronized int step()
  {
    switch (phase) {
    case DEAL:
      newHand();
      return STREET_PAUSE;
    case BETTING:
      return bettingStep();
    case RESULT:
      return afterHand();
    case BUSTED:
      // The first pass offers a new game; back at the table after NO the game ends.
      if (!bustOffered) {
        bustOffered = true;
        current.canvas.screenState = 16;
        // With gameActive false, refreshLoop stops stepping until the canvas turns it back on.
        current.canvas.gameActive = false;
        current.canvas.repaint();
      } else {
        current.canvas.startEndScreen();
      }
      return 0;
    default:
      return 0;
    }
  }

  private static void newHand()
  {
    int inPlay = 0;
    for (int i = 0; i < 8; i++) {
      players[i].reset();
      players[i].finished = players[i].isEmpty();
      seatCards[i][0] = 0;
      acted[i] = false;
      if (!players[i].finished) {
        inPlay++;
      }
    }
    // afterHand deals only when the human and at least one other seat have chips, and startGame
    // gives every seat 2000. So nextInPlay always finds a seat, and at least two are in play.
    dealer = nextInPlay(dealer);
    deck.reset();
    deck.shuffle();
    board[0] = 0;
    street = 0;
    showdown = false;

    for (int i = 0; i < 8; i++) {
      if (!players[i].finished) {
        players[i].postForcedBet(2);
      }
    }
    // Heads-up the dealer posts the small blind.
    int small = (inPlay == 2) ? dealer : nextInPlay(dealer);
    int big = nextInPlay(small);
    players[small].postBlind(forcedBets[0]);
    players[small].markSmallBlind();
    players[big].postBlind(forcedBets[1]);
    players[big].markBigBlind();
    streetBet = 0;
    // The big blind is the bet to match preflop and also the smallest raise step.
    tableBet = bigBlind();
    lastRaise = bigBlind();
    roundRaises = 0;
    roundCalls = 0;

    for (int i = 0; i < 8; i++) {
      if (!players[i].finished) {
        seatCards[i][0] = 2;
        seatCards[i][1] = deck.nextCard();
        seatCards[i][2] = deck.nextCard();
      }
    }
    // Preflop the first to act is the seat left of the big blind.
    activeSeat = nextInPlay(big);
    message = new String[] { getString(180) };
    phase = BETTING;
  }

  private static int bettingStep()
  {
    if (seatsInHand() == 1) {
      for (int i = 0; i < 8; i++) {
        if (isInHand(i)) {
          int pot = potSize();
          players[i].addChips(pot);
          message = new String[] { players[i].playerName + getString(175) + pot };
        }
      }
      return endHand();
    }
    // The search goes round the table from the active seat; coming back to it means no seat has to
    // act and the round is over.
    if (!needsAction(activeSeat)) {
      int seat = activeSeat;
      do {
        seat = (seat + 1) % 8;
      } while ((seat != activeSeat) && !needsAction(seat));
      if (seat == activeSeat) {
        return nextStreet();
      }
      activeSeat = seat;
    }

    Player2 player = players[activeSeat];
    if ((activeSeat == humanSeat) && !menuOpen) {
      Player2.confirming = false;
      Player2.cursor = 0;
      menuOpen = true;
      player.updateMenu(0);
    }
    int decision = player.nextDecision();
    // 6 leaves the seat without acting and asks for no pause, so the same seat is asked again on
    // the next tick.
    if (decision == 6) {
      return 0;
    }
    act(activeSeat, decision);
    // The next seat may not need to act; the next step searches on from it.
    activeSeat = (activeSeat + 1) % 8;
    return ACTION_PAUSE;
  }

  /**
   * Carries out a decision: 0 check or call, 1 bet or raise to the seat's wager (a wager that is
   * not a legal raise is a call), 2 fold, 5 all in.
   */
  private static void act(int seat, int decision)
  {
    Player2 player = players[seat];
    int level = tableBet;
    int before = player.committed;
    // A bet or raise is taken only when it raises by at least minRaise or puts in every chip. With
    // tableBet 20 and lastRaise 20, a wager of 40 raises and a wager of 30 is a call.
    if ((decision == 1) && ((player.wager >= level + minRaise(seat)) || (player.wager >= maxBet(seat)))) {
      // tableBet still at streetBet means nobody has bet this round, so this is a bet. Preflop
      // streetBet is 0 while the blinds set the table bet, so any raise there is a raise.
      if (level == streetBet) {
        player.bet(player.wager);
      } else {
        player.raise(player.wager);
      }
    } else if ((decision == 0) || (decision == 1)) {
      player.call(level);
    } else if (decision == 2) {
      player.fold();
    } else if (decision == 5) {
      player.allIn();
    }
    acted[seat] = true;

    // A committed amount above the old level is a raise and sets the new level. lastRaise keeps
    // the largest step, which minRaise uses.
    if (player.committed > level) {
      lastRaise = Math.max(lastRaise, player.committed - level);
      tableBet = player.committed;
      roundRaises++;
    } else if (player.committed > before) {
      roundCalls++;
    }
  }

  /**
   * Ends a betting round: deals the next street, or goes to the showdown after the river.
   */
  private static int nextStreet()
  {
    for (int i = 0; i < 8; i++) {
      players[i].endStreet();
      if (canAct(i)) {
        players[i].clearState();
      }
      acted[i] = false;
    }
    street++;
    // Street 4 comes after the river, with five cards out.
    if (street == 4) {
      showdown = true;
      showdownResult();
      return endHand();
    }
    // Street 1 deals three cards, streets 2 and 3 one each; board[0] counts them.
    for (int n = (street == 1) ? 3 : 1; n > 0; n--) {
      board[++board[0]] = deck.nextCard();
    }
    message = new String[] { getString(180 + street) };
    // streetBet keeps the level this round started at, so act can tell a bet from a raise.
    streetBet = tableBet;
    lastRaise = bigBlind();
    roundRaises = 0;
    roundCalls = 0;
    // Seats that cannot act are skipped by the search in bettingStep.
    activeSeat = (dealer + 1) % 8;
    return STREET_PAUSE;
  }

  /**
   * Shares the pot among the best hands. Each level that a seat still in the hand has put in makes
   * a pot of its own, so that a seat all in for less wins only what it covered.
   */
  private static void showdownResult()
  {
    int[] paid = new int[8];
    int[] score = new int[8];
    int[] won = new int[8];
    int total = 0;
    for (int i = 0; i < 8; i++) {
      // The ante counts as paid, as potSize counts it in the pot too.
      paid[i] = players[i].committed + players[i].ante;
      total += paid[i];
      if (isInHand(i)) {
        score[i] = evaluate(seatCards[i][1], seatCards[i][2], board);
      }
    }

    int previous = 0;
    int lastWinner = -1;
    while (true) {
      // The next pot's level is the smallest amount above the last level that a seat still in the
      // hand paid; the loop ends when no such amount is left.
      int level = Integer.MAX_VALUE;
      for (int i = 0; i < 8; i++) {
        if (isInHand(i) && (paid[i] > previous) && (paid[i] < level)) {
          level = paid[i];
        }
      }
      if (level == Integer.MAX_VALUE) {
        break;
      }
      int pot = 0;
      int best = -1;
      int winners = 0;
      for (int i = 0; i < 8; i++) {
        // Each seat, folded or not, adds what it paid between the previous level and this one.
        // With 100 (all in), 300, 300 and a folded 50, the level 100 pot is 100+100+100+50 = 350
        // and the level 300 pot is 200+200 = 400, which only the two 300 seats can win.
        pot += Math.min(paid[i], level) - Math.min(paid[i], previous);
        if (isInHand(i) && (paid[i] >= level)) {
          if (score[i] > best) {
            best = score[i];
            winners = 0;
          }
          if (score[i] == best) {
            winners++;
          }
        }
      }
      // The odd chips of a split go to the first winners left of the dealer.
      int odd = pot % winners;
      for (int n = 1; n <= 8; n++) {
        int i = (dealer + n) % 8;
        if (isInHand(i) && (paid[i] >= level) && (score[i] == best)) {
          int share = pot / winners + ((odd-- > 0) ? 1 : 0);
          won[i] += share;
          total -= share;
          lastWinner = i;
        }
      }
      previous = level;
    }
    // Chips above every seat still in the hand go with the last pot.
    won[lastWinner] += total;

    String[] lines = new String[8];
    int count = 0;
    lines[count++] = getString(184);
    for (int i = 0; i < 8; i++) {
      if (won[i] > 0) {
        players[i].addChips(won[i]);
        // At most seven winners are listed below the header line, but every winner is paid.
        if (count < 8) {
          lines[count++] = players[i].playerName + getString(175) + won[i] + getString(176) + handName(score[i]);
        }
      }
    }
    message = new String[count];
    System.arraycopy(lines, 0, message, 0, count);
  }

  private static int endHand()
  {
    for (int i = 0; i < 8; i++) {
      // The pot has been paid out.
      players[i].committed = 0;
      players[i].ante = 0;
      if ((i != humanSeat) && !players[i].finished) {
        players[i].updatePolicy();
      }
    }
    menuOpen = false;
    phase = RESULT;
    return RESULT_PAUSE;
  }

  /**
   * After the result: the human out of chips is offered a new game, the human with every chip has
   * won, and otherwise the next hand is dealt.
   */
  private static int afterHand()
  {
    if (players[humanSeat].isEmpty()) {
      message = new String[] { getString(105) };
      phase = BUSTED;
      return STREET_PAUSE;
    }
    int others = 0;
    for (int i = 0; i < 8; i++) {
      if ((i != humanSeat) && !players[i].isEmpty()) {
        others++;
      }
    }
    if (others == 0) {
      phase = WON;
      current.canvas.stateCounter = 0;
      current.canvas.screenState = 13;
      current.canvas.gameActive = false;
      current.canvas.repaint();
      return 0;
    }
    phase = DEAL;
    // phase is DEAL now, so the next hand is dealt at once and its pause returned.
    return step();
  }

  private static boolean canAct(int seat)
  {
    // A seat all in with no chips left stays in the hand but no longer acts.
    return isInHand(seat) && (players[seat].chips > 0);
  }

  private static int seatsInHand()
  {
    int count = 0;
    for (int i = 0; i < 8; i++) {
      if (isInHand(i)) {
        count++;
      }
    }
    return count;
  }

  /**
   * A seat that can still bet acts when it has not matched the bet, or has not acted this round
   * while another seat can still bet too.
   */
  private static boolean needsAction(int seat)
  {
    if (!canAct(seat)) {
      return false;
    }
    if (players[seat].committed < tableBet) {
      return true;
    }
    int others = 0;
    for (int i = 0; i < 8; i++) {
      if ((i != seat) && canAct(i)) {
        others++;
      }
    }
    // A seat that has matched the bet still acts once per round, unless it is the only seat left
    // with chips, since no one could answer its raise.
    return !acted[seat] && (others > 0);
  }

  private static int nextInPlay(int seat)
  {
    do {
      seat = (seat + 1) % 8;
    } while (players[seat].finished);
    return seat;
  }

  public static boolean isInHand(int seat)
  {
    return (seatCards[seat][0] == 2) && (players[seat].action != 2) && !players[seat].finished;
  }

  public static int dealerSeat()
  {
    return dealer;
  }

  public static int bigBlind()
  {
    return forcedBets[1];
  }

  public static int currentBet()
  {
    return tableBet;
  }

  public static int amountToCall(int seat)
  {
    return currentBet() - players[seat].committed;
  }

  /**
   * The smallest raise step: the big blind, or this round's largest raise if that is more.
   */
  public static int minRaise(int seat)
  {
    return Math.max(bigBlind(), lastRaise);
  }

  public static int maxBet(int seat)
  {
    // Everything the seat can reach this round: what it has put in plus its chips.
    return players[seat].committed + players[seat].chips;
  }

  public static int potSize()
  {
    int pot = 0;
    for (int i = 0; i < 8; i++) {
      pot += players[i].committed + players[i].ante;
    }
    return pot;
  }

  public static int raiseOption()
  {
    return limitType;
  }

  public static boolean canRaise()
  {
    return limitType == 2;
  }

  public static int raiseCount()
  {
    return roundRaises;
  }

  public static int[] boardCards()
  {
    return board;
  }

  public static int cardCount(int[] cards)
  {
    return cards[0];
  }

  public static int deckSize()
  {
    return 52 - deck.dealtCount;
  }

  public static int takeScore()
  {
    return (players == null) ? 0 : players[humanSeat].chips;
  }

  public static int random(int n)
  {
    return random.nextInt(n);
  }

  public static int randomInt(int n)
  {
    return random(n);
  }

  public static String cardLabel(int card)
  {
    return "" + RANKS.charAt(card % 13) + SUITS.charAt(card / 13);
  }

  /**
   * 0..100: pairs above every other hand, then high cards, with suited and connected cards
   * higher.
   */
  public static int preflopStrength(int c1, int c2)
  {
    int high = Math.max(c1 % 13, c2 % 13);
    int low = Math.min(c1 % 13, c2 % 13);
    if (high == low) {
      return 50 + 4 * high;
    }
    // Examples: a pair of Twos scores 50, a pair of Aces 98, and Seven-Two of two suits 3*5 + 2*0
    // = 15.
    int strength = 3 * high + 2 * low;
    if (c1 / 13 == c2 / 13) {
      strength += 6;
    }
    if (high - low == 1) {
      strength += 4;
    } else if (high - low == 2) {
      strength += 2;
    }
    return strength;
  }

  /**
   * The made hand of the two cards and the board, scaled to 0..1024.
   */
  public static int handStrength(int c1, int c2, int[] cards)
  {
    // 9 << 20 is above every score, since the category reaches only 8, so the result stays under
    // 1024. Any pair scores at least (1 << 20) * 1024 / (9 << 20) = 113.
    return (int)((long)evaluate(c1, c2, cards) * 1024L / (9 << 20));
  }

  /**
   * The chance, in 0..1024, that the two cards beat every other seat still in the hand, from
   * random deals of the cards not yet dealt. A tie counts half.
   */
  public static int winChance(int c1, int c2, Deck cardDeck, int[] cards, int remaining)
  {
    int opponents = seatsInHand() - 1;
    if (opponents < 1) {
      return 1024;
    }
    int[] pool = new int[remaining];
    for (int i = 0; i < remaining; i++) {
      // The pool is the last remaining cards of the deck. A trial draws 5 - cards[0] board cards
      // plus two per opponent, and that must not exceed remaining.
      pool[i] = cardDeck.cardAt(52 - remaining + i);
    }
    int[] dealt = new int[6];
    int halves = 0;
    for (int trial = 0; trial < TRIALS; trial++) {
      int drawn = 0;
      // count + 1 entries are copied, since slot 0 is the count, and the board is then filled up
      // to five.
      System.arraycopy(cards, 0, dealt, 0, cards[0] + 1);
      while (dealt[0] < 5) {
        dealt[++dealt[0]] = drawFrom(pool, drawn++);
      }
      int mine = evaluate(c1, c2, dealt);
      // 2 is a win, 1 a tie and 0 a loss; one better opponent ends the trial as a loss. halves *
      // 512 / TRIALS turns 300 wins into 1024 and 300 ties into 512.
      int result = 2;
      for (int n = 0; (n < opponents) && (result > 0); n++) {
        int theirs = evaluate(drawFrom(pool, drawn++), drawFrom(pool, drawn++), dealt);
        if (theirs > mine) {
          result = 0;
        } else if (theirs == mine) {
          result = 1;
        }
      }
      halves += result;
    }
    return halves * 512 / TRIALS;
  }

  // Swaps a random card of those not yet drawn into slot n and returns it.
  private static int drawFrom(int[] pool, int n)
  {
    // Only slots from n onward are drawn, so a trial never repeats a card. The pool is not put
    // back between trials, so each trial starts from the order the last one left.
    int j = n + random(pool.length - n);
    int card = pool[j];
    pool[j] = pool[n];
    pool[n] = card;
    return card;
  }

  /**
   * The best five of the two cards and the board as one number that orders hands: the category
   * (0 high card .. 8 straight flush) from bit 20, then the ranks that break ties, four bits each.
   */
  static int evaluate(int c1, int c2, int[] cards)
  {
    int[] counts = new int[13];
    int[] suitRanks = new int[4];
    int ranks = 0;
    // Slot 0 holds the board's count, and the two hole cards come first, so slot i - 1 is a board
    // card. With a flop (count 3), i runs 0..4 and reads cards[1..3].
    for (int i = 0; i < cards[0] + 2; i++) {
      int card = (i == 0) ? c1 : ((i == 1) ? c2 : cards[i - 1]);
      counts[card % 13]++;
      suitRanks[card / 13] |= 1 << (card % 13);
      ranks |= 1 << (card % 13);
    }
    int flush = 0;
    for (int s = 0; s < 4; s++) {
      if (bitCount(suitRanks[s]) >= 5) {
        flush = suitRanks[s];
      }
    }
    if ((flush != 0) && (straightHigh(flush) >= 0)) {
      return (8 << 20) | straightHigh(flush);
    }
    int four = -1;
    int three = -1;
    int pair = -1;
    int pair2 = -1;
    // Ranks are scanned from the ace down, so each slot keeps the highest rank that fits. A second
    // set of three fails the three test and lands in pair through the >= 2 test, so two sets of
    // three make a full house.
    for (int r = 12; r >= 0; r--) {
      if (counts[r] == 4) {
        four = r;
      } else if ((counts[r] == 3) && (three < 0)) {
        three = r;
      } else if ((counts[r] >= 2) && (pair < 0)) {
        pair = r;
      } else if ((counts[r] == 2) && (pair2 < 0)) {
        pair2 = r;
      }
    }
    if (four >= 0) {
      return (7 << 20) | (four << 4) | highest(ranks & ~(1 << four), 1);
    }
    if ((three >= 0) && (pair >= 0)) {
      return (6 << 20) | (three << 4) | pair;
    }
    if (flush != 0) {
      return (5 << 20) | highest(flush, 5);
    }
    if (straightHigh(ranks) >= 0) {
      return (4 << 20) | straightHigh(ranks);
    }
    if (three >= 0) {
      return (3 << 20) | (three << 8) | highest(ranks & ~(1 << three), 2);
    }
    if (pair2 >= 0) {
      return (2 << 20) | (pair << 8) | (pair2 << 4) | highest(ranks & ~(1 << pair) & ~(1 << pair2), 1);
    }
    if (pair >= 0) {
      // One pair keeps three kickers in the low twelve bits: Kings with Ace, Nine, Four is 1 << 20
      // | 11 << 12 | 0xC72.
      return (1 << 20) | (pair << 12) | highest(ranks & ~(1 << pair), 3);
    }
    return highest(ranks, 5);
  }

  // The top rank of five in a row, with the ace also below the two; -1 for none.
  private static int straightHigh(int ranks)
  {
    for (int high = 12; high >= 4; high--) {
      // 0x1F << (high - 4) covers ranks high - 4 .. high, so high 12 tests Ten to Ace.
      int run = 0x1F << (high - 4);
      if ((ranks & run) == run) {
        return high;
      }
    }
    // 0x100F is the ace plus Two to Five; that straight scores as Five high (3), below Six high.
    return ((ranks & 0x100F) == 0x100F) ? 3 : -1;
  }

  // The k highest ranks set in the bits, four bits each, the highest first.
  private static int highest(int ranks, int k)
  {
    int value = 0;
    for (int r = 12; (r >= 0) && (k > 0); r--) {
      if ((ranks & (1 << r)) != 0) {
        value = (value << 4) | r;
        k--;
      }
    }
    // With fewer than k ranks set, the missing places are zero at the bottom, so the scores of one
    // category line up nibble for nibble.
    return value << (4 * k);
  }

  private static int bitCount(int bits)
  {
    int count = 0;
    for (; bits != 0; bits &= bits - 1) {
      count++;
    }
    return count;
  }

  /**
   * Names the hand that evaluate() scored, such as "PAIR of Kings" or "FULL HOUSE Kings over
   * Tens".
   */
  static String handName(int score)
  {
    StringBuffer name = new StringBuffer();
    switch (score >> 20) {
    case 8:
      // A straight flush with the Ace on top gets its own name.
      if ((score & 15) == 12) {
        return name.append(getString(152)).append(" ").append(getString(149)).toString();
      }
      return name.append(getString(148)).append(" ").append(getString(149)).append(" ").append(getString(158 + (score & 15))).append(" ").append(getString(144)).toString();
    case 7:
      return name.append(getString(151)).append(" ").append(getString(153)).append(" ").append(getString(154)).append(" ").append(getString(433 + ((score >> 4) & 15))).toString();
    case 6:
      // A full house reads the three from bits 4..7 and the pair from bits 0..3, as evaluate packs
      // them.
      return name.append(getString(150)).append(" ").append(getString(433 + ((score >> 4) & 15))).append(" ").append(getString(432)).append(" ").append(getString(433 + (score & 15))).toString();
    case 5:
      // A flush, like a high card, reads its top rank from bits 16..19, the first of its five
      // nibbles.
      return name.append(getString(149)).append(" ").append(getString(158 + ((score >> 16) & 15))).append(" ").append(getString(144)).toString();
    case 4:
      return name.append(getString(148)).append(" ").append(getString(158 + (score & 15))).append(" ").append(getString(144)).toString();
    case 3:
      return name.append(getString(147)).append(" ").append(getString(153)).append(" ").append(getString(154)).append(" ").append(getString(433 + ((score >> 8) & 15))).toString();
    case 2:
      return name.append(getString(146)).append(" ").append(getString(433 + ((score >> 8) & 15))).append(" ").append(getString(430)).append(" ").append(getString(433 + ((score >> 4) & 15))).toString();
    case 1:
      return name.append(getString(145)).append(" ").append(getString(431)).append(" ").append(getString(433 + ((score >> 12) & 15))).toString();
    default:
      return name.append(getString(158 + ((score >> 16) & 15))).append(" ").append(getString(144)).toString();
    }
  }

  /**
   * Every key of the table comes here. The right soft key leaves for the menu and 0 opens the key
   * help; the others become the bits that Player2.handleInput reads.
   */
  public static void pressKey(int keyCode)
  {
    if (keyCode == -7) {
      current.canvas.resetToMenu();
    } else if (keyCode == Canvas.KEY_NUM0) {
      current.canvas.screenState = 15;
      current.canvas.gameActive = false;
      current.canvas.repaint();
    } else {
      press(keyBit(keyCode));
    }
  }

  public static synchronized void releaseKey(int keyCode)
  {
    keysHeld &= ~keyBit(keyCode);
  }

  private static synchronized void press(int bit)
  {
    // Presses beyond eight in one tick are dropped, but the key still counts as held.
    if (pressCount < keysPressed.length) {
      keysPressed[pressCount++] = bit;
    }
    keysHeld |= bit;
  }

  private static int keyBit(int keyCode)
  {
    switch (keyCode) {
    case -6:
      return 0x10000;
    case Canvas.KEY_NUM1:
      return 0x1000;
    case Canvas.KEY_NUM2:
      return 1;
    case Canvas.KEY_NUM3:
      return 0x20;
    case Canvas.KEY_NUM4:
      return 4;
    case Canvas.KEY_NUM5:
      return 0x10;
    case Canvas.KEY_NUM6:
      return 8;
    case Canvas.KEY_NUM7:
      return 0x4000;
    case Canvas.KEY_NUM8:
      return 2;
    }
    // Number keys are matched first, so a number key that the device also maps to a game action
    // keeps its own bit.
    switch (current.canvas.getGameAction(keyCode)) {
    case Canvas.UP:
      return 1;
    case Canvas.DOWN:
      return 2;
    case Canvas.LEFT:
      return 4;
    case Canvas.RIGHT:
      return 8;
    case Canvas.FIRE:
      return 0x10;
    default:
      return 0;
    }
  }

  /**
   * A BACK, EXIT, CANCEL or STOP command acts as the right soft key, any other as fire.
   */
  public static void handleCommand(Command command)
  {
    int type = command.getCommandType();
    if ((type == Command.BACK) || (type == Command.EXIT) || (type == Command.CANCEL) || (type == Command.STOP)) {
      pressKey(-7);
    } else {
      press(0x10);
    }
  }

  public static void handleCommandWithText(Command command, String text)
  {
    setPlayerName(text);
    handleCommand(command);
  }

  public static void onMenuChanged()
  {
    if (current != null) {
      current.canvas.repaint();
    }
  }

  /**
   * The table: seats with name, chips and action, the dealer's mark, the board, the pot, the
   * message of the moment and, on the human's turn, the action menu.
   */
  public static synchronized void drawGame(Graphics g)
  {
    // This shares the class lock with tick and step, so a frame never shows a hand half dealt.
    int w = current.canvas.getWidth();
    int h = current.canvas.getHeight();
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    int lineHeight = font.getHeight();
    g.setFont(font);
    g.setClip(0, 0, w, h);
    g.setColor(0x002810);
    g.fillRect(0, 0, w, h);
    g.setColor(0x0A6A30);
    g.fillArc(8, 30, w - 16, h - 80, 0, 360);
    g.setColor(0x7A4A10);
    g.drawArc(8, 30, w - 16, h - 80, 0, 360);
    if (players == null) {
      return;
    }

    for (int i = 1; i <= board[0]; i++) {
      drawCard(g, board[i], w / 2 - 47 + (i - 1) * 19, 78 * h / 320, 18, 26, true);
    }
    drawText(g, getString(174) + ": $" + potSize(), w / 2, 136 * h / 320, 0xFFFFFF, w);

    for (int i = 0; i < 8; i++) {
      drawSeat(g, i, lineHeight, w, h);
    }

    // The message of the moment, wrapped to the screen's width.
    String[] lines = new String[2 * message.length];
    int count = 0;
    for (int i = 0; i < message.length; i++) {
      String line = message[i];
      int cut = line.length();
      // A line is cut at the last space that lets it fit w - 12; without such a space it stays
      // whole. Only one cut is made, so a line becomes at most two, which is why lines has twice
      // the room.
      while ((font.stringWidth(line.substring(0, cut)) > w - 12) && (line.lastIndexOf(' ', cut - 1) > 0)) {
        cut = line.lastIndexOf(' ', cut - 1);
      }
      lines[count++] = line.substring(0, cut);
      if (cut < line.length()) {
        lines[count++] = line.substring(cut + 1);
      }
    }
    if (count > 0) {
      int top = 153 * h / 320;
      int width = 0;
      for (int i = 0; i < count; i++) {
        width = Math.max(width, font.stringWidth(lines[i]) + 8);
      }
      g.setColor(0x000000);
      g.fillRect((w - width) / 2, top, width, count * lineHeight + 2);
      for (int i = 0; i < count; i++) {
        drawText(g, lines[i], w / 2, top + 1 + i * lineHeight, 0xFFE040, w);
      }
    }

    if ((activeSeat == humanSeat) && menuOpen && (phase == BETTING) && (Player2.menuItems != null)) {
      drawMenu(g, lineHeight, w, h);
    }
  }

  private static void drawSeat(Graphics g, int seat, int lineHeight, int w, int h)
  {
    Player2 player = players[seat];
    int[] place = SEAT_LAYOUT[(seat - humanSeat + 8) % 8];
    int x = player.posX;
    int y = player.posY;
    g.setColor(player.finished ? 0x303030 : (((seat == activeSeat) && (phase == BETTING)) ? 0x806000 : 0x101010));
    g.fillRoundRect(x, y, 70, 3 * lineHeight + 2, 8, 8);
    g.setColor(0xC0C0C0);
    g.drawRoundRect(x, y, 70, 3 * lineHeight + 2, 8, 8);
    drawText(g, player.playerName, x + 35, y + 1, 0xFFFFFF, w);
    if (player.finished) {
      return;
    }
    drawText(g, "$" + player.chips, x + 35, y + 1 + lineHeight, 0x80FF80, w);
    String label = player.getActionLabel(seat == humanSeat);
    if (label != null) {
      if (player.total > 0) {
        label = label + " " + player.total;
      }
      drawText(g, label, x + 35, y + 1 + 2 * lineHeight, 0xFFE040, w);
    }

    if (seat == dealer) {
      g.setColor(0xFFFFFF);
      g.fillArc(x - 3, y - 3, 11, 11, 0, 360);
      g.setColor(0x000000);
      g.drawChar('D', x + 3, y - 3, Graphics.TOP | Graphics.HCENTER);
    }
    if (isInHand(seat)) {
      int cardX = place[2] * w / 240;
      int cardY = place[3] * h / 320;
      for (int i = 1; i <= 2; i++) {
        if (seat == humanSeat) {
          drawCard(g, seatCards[seat][i], cardX + (i - 1) * 23, cardY, 21, 30, true);
        } else {
          drawCard(g, seatCards[seat][i], cardX + (i - 1) * 16, cardY, 14, 20, showdown);
        }
      }
    }
  }

  private static void drawCard(Graphics g, int card, int x, int y, int width, int height, boolean faceUp)
  {
    g.setColor(faceUp ? 0xFFFFFF : 0x2040A0);
    g.fillRoundRect(x, y, width, height, 4, 4);
    g.setColor(0x000000);
    g.drawRoundRect(x, y, width, height, 4, 4);
    if (faceUp) {
      int suit = card / 13;
      g.setColor(((suit == 1) || (suit == 2)) ? 0xD00000 : 0x000000);
      g.drawChar(RANKS.charAt(card % 13), x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
      drawSuit(g, suit, x + width / 2 - 3, y + height - 9);
    }
  }

  // A 7x8 suit mark: clubs, diamonds, hearts or spades.
  private static void drawSuit(Graphics g, int suit, int x, int y)
  {
    if (suit == 1) {
      g.fillTriangle(x + 3, y, x, y + 4, x + 7, y + 4);
      g.fillTriangle(x, y + 4, x + 7, y + 4, x + 3, y + 8);
    } else if (suit == 2) {
      g.fillArc(x, y, 4, 4, 0, 360);
      g.fillArc(x + 3, y, 4, 4, 0, 360);
      g.fillTriangle(x, y + 2, x + 7, y + 2, x + 3, y + 7);
    } else {
      if (suit == 0) {
        g.fillArc(x + 2, y, 4, 4, 0, 360);
      } else {
        g.fillTriangle(x + 3, y, x, y + 4, x + 7, y + 4);
      }
      g.fillArc(x, y + 3, 4, 4, 0, 360);
      g.fillArc(x + 3, y + 3, 4, 4, 0, 360);
      g.fillRect(x + 3, y + 4, 1, 4);
    }
  }

  private static void drawMenu(Graphics g, int lineHeight, int w, int h)
  {
    int toCall = amountToCall(humanSeat);
    String header = (toCall > 0) ? replaceU(getString(186), String.valueOf(toCall)) : "$" + players[humanSeat].chips;
    int width = 114;
    int height = (Player2.menuCount + 1) * lineHeight + 4;
    int x = w - width - 2;
    int y = h - height - 2;
    g.setColor(0x000000);
    g.fillRect(x, y, width, height);
    g.setColor(0xFFE040);
    g.drawRect(x, y, width, height);
    drawText(g, header, x + width / 2, y + 2, 0xFFE040, w);
    for (int i = 0; i < Player2.menuCount; i++) {
      int rowY = y + 2 + (i + 1) * lineHeight;
      String item = Player2.menuItems[i];
      // The amount of a bet or raise, which left and right change.
      if ((i == 1) && ((Player2.menuState == 3) || (Player2.menuState == 4))) {
        item = "< $" + item + " >";
      }
      if (i == Player2.cursor) {
        g.setColor(0xA00000);
        g.fillRect(x + 2, rowY, width - 3, lineHeight);
      }
      drawText(g, item, x + width / 2, rowY, 0xFFFFFF, w);
    }
  }

  private static String replaceU(String text, String value)
  {
    // The text must contain "%U", which becomes the amount with a dollar sign.
    int at = text.indexOf("%U");
    return text.substring(0, at) + "$" + value + text.substring(at + 2);
  }

  // Draws the text centred on x, moved in where it would run off a screen w wide.
  private static void drawText(Graphics g, String text, int x, int y, int color, int w)
  {
    int half = g.getFont().stringWidth(text) / 2;
    g.setColor(color);
    // A text 80 wide, centred at 230 on a 240 screen, is drawn centred at 199, with its right edge
    // at 239.
    g.drawString(text, Math.max(half + 1, Math.min(x, w - half - 1)), y, Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * The frames of the winner's screen: the table, "Congratulations!" and what the human won.
   */
  public static void drawIntro(Graphics g)
  {
    // The message is set again on every frame, so it shows the human's chips as they are now.
    message = new String[] { getString(104), getString(103) + takeScore() };
    drawGame(g);
  }
}
