/*
 * Tracks one seat's chip stack and the chips it has committed, and turns call, bet, raise, fold
 * and all-in requests into stack changes and single-letter action codes. Each turn the game polls
 * nextDecision. For the human seat, handleInput reads key bits, drives the menu that updateMenu
 * builds, and leaves a pendingChoice that nextDecision hands back. Other seats get a choice from
 * chooseAction, which weighs hand strength against a per-dealer-position rate table and the
 * learned policyTable. computeTarget and clampBet then turn a bet or raise decision into the wager
 * level.
 */
import javax.microedition.lcdui.Image;

/**
 * One seat's state at an eight-seat table: chip stack, chips committed to the pot, AI policy, and
 * the human player's action menu. Menu fields and several flags are static, so only one seat's
 * menu exists at a time.
 */
public final class Player2 {


    /**
     * chips is not set here and stays 0 until addChips. policyTable holds zeros until resetPolicy
     * runs. currentTable stays null until setRateTable runs, and both clampBet and the non-open
     * path of chooseAction index it, so setRateTable must be called before the seat acts.
     */
    public Player2(String s, int i) {
        committed = 0;
        total = 0;
        handCount = 0;
        paused = false;
        finished = false;
        actionCount = 0;
        pendingChoice = -1;
        startTime = 0L;
        lastTickTime = 0L;
        wager = 0;
        updated = false;
        accumulator = 0;
        policyTable = new byte[7][8][2];
        currentTable = null;
        nameIndex = 0;
        System.out.println("--------------------game player----------" + s + "=" + i);
        playerName = s;
        seat = i;
        finished = false;
    }

    /**
     * Clears per-hand state and counts the hand in handCount, while keeping chips, wager and
     * policy data. subState is static, so this also clears the shared menu sub-state.
     */
    public final void reset() {
        committed = 0;
        total = 0;
        delta = 0;
        paused = false;
        action = -1;
        actionCode = '/';
        handCount++;
        lastDrawn = 0;
        actionCount = 0;
        ante = 0;
        startTime = 0L;
        pendingChoice = -1;
        subState = -1;
    }

    public final void setPlayer(String s, int i) {
        playerName = s;
        seat = i;
    }

    /**
     * Treats amount as a target committed level, not an increment. Example: committed 0, chips 30,
     * amount 50 gives i = 30, diff = 30, chips 0, total 30, return 30. It sets no action code;
     * markSmallBlind or markBigBlind records that afterwards.
     */
    public final int postBlind(int amount) {
        int i = Math.min(amount, chips);
        // diff is the extra needed to reach the requested level, limited by the stack; committed is
        // the new committed level.
        int diff = i - committed;
        lastDrawn = i;
        committed = i;
        chips -= diff;
        total += diff;
        actionCount++;
        return diff;
    }

    /**
     * True only when the stack is exactly zero.
     */
    public final boolean isEmpty() {
        if (chips == 0) return true;
        return false;
    }

    /**
     * call, bet and raise fall back here whenever the stack cannot cover more than the needed
     * difference. It records action 5 with code 'a'.
     */
    public final int allIn() {
        int i = chips;
        action = 5;
        actionCode = 'a';
        // committed is increased by the stack before chips is cleared; i keeps the amount for total
        // and the return value.
        committed += chips;
        total += i;
        chips = 0;
        actionCount++;
        return i;
    }

    /**
     * No chips move, and chips already committed stay where they are.
     */
    public final void fold() {
        actionCode = 'f';
        action = 2;
        actionCount++;
    }

    /**
     * Run after postBlind: delta takes the blind just committed, and action 3 marks the small
     * blind.
     */
    public final void markSmallBlind() {
        actionCode = 's';
        delta = committed;
        action = 3;
    }

    /**
     * Action 4 is checked by menuLabel, by the big-blind walk and the aggression rule in
     * chooseAction, and so changes labels and AI choices for this seat.
     */
    public final void markBigBlind() {
        actionCode = 'B';
        delta = committed;
        action = 4;
    }

    /**
     * i is the target committed level. Example: committed 20, i 50, chips 100 gives diff 30, chips
     * 70, total +30, return 30. With chips 30 the same call goes all-in and returns 30. A zero
     * difference is recorded as a check.
     */
    public final int call(int i) {
        int diff = i - committed;
        if (diff == 0) {
            check();
            return 0;
        }
        // Equality also goes all-in, so chips never ends at zero through this path without being
        // recorded as action 5.
        if (chips <= diff) return allIn();
        action = 0;
        committed = i;
        chips -= diff;
        total += diff;
        actionCode = 'c';
        delta = diff;
        actionCount++;
        return diff;
    }

    /**
     * Same accounting as call, but it has no zero-difference check branch and records action 1
     * with code 'b'.
     */
    public final int bet(int i) {
        int diff = i - committed;
        if (chips <= diff) return allIn();
        committed = i;
        chips -= diff;
        total += diff;
        action = 1;
        actionCode = 'b';
        delta = diff;
        actionCount++;
        return diff;
    }

    /**
     * Same as bet except for code 'r', which describeAction turns into a different label.
     */
    public final int raise(int i) {
        int diff = i - committed;
        if (chips <= diff) return allIn();
        chips -= diff;
        total += diff;
        committed = i;
        action = 1;
        actionCode = 'r';
        delta = diff;
        actionCount++;
        return diff;
    }

    /**
     * Clears the street display state while keeping chips and committed. The '/' code makes
     * getActionLabel return null.
     */
    public final void clearState() {
        actionCode = '/';
        total = 0;
        delta = 0;
        action = -1;
    }

    /**
     * Only reached from call when nothing more is owed. It counts as action 0, like a call, but
     * with code 'k' and a delta of 0.
     */
    private void check() {
        action = 0;
        actionCode = 'k';
        delta = 0;
        actionCount++;
    }

    /**
     * Extra chips needed to reach level i; the result is negative when committed already exceeds
     * i.
     */
    public final int distanceFrom(int i) {
        return i - committed;
    }

    /**
     * flag picks between two string sets for 'c', 'f', 'b', 'k' and 'r'; a code missing from the
     * first switch falls through to the shared codes 'B', 'a' and 's'. Any other code, including
     * '/', yields null.
     */
    private static String describeAction(char c, boolean flag) {
        if (!flag) {
            switch(c) {
            default:
                break;

            case 'c':
                return CardUtil.getString(137);

            case 'f':
                return CardUtil.getString(135);

            case 'b':
                return CardUtil.getString(138);

            case 'k':
                return CardUtil.getString(136);

            case 'r':
                return CardUtil.getString(139);
            }
        } else {
            switch(c) {
            default:
                break;

            case 'c':
                return CardUtil.getString(130);

            case 'f':
                return CardUtil.getString(128);

            case 'b':
                return CardUtil.getString(131);

            case 'k':
                return CardUtil.getString(129);

            case 'r':
                return CardUtil.getString(132);
            }
        }
        switch(c) {
        case 'B':
            return CardUtil.getString(127);

        case 'a':
            return CardUtil.getString(133);

        case 's':
            return CardUtil.getString(126);
        }
        return null;
    }

    /**
     * '/' is the no-action marker set by reset and clearState.
     */
    public final String getActionLabel(boolean flag) {
        if (actionCode == '/') return null;
        else return describeAction(actionCode, flag);
    }

    public final void addChips(int i) {
        chips += i;
    }

    /**
     * Fixed-point share of the pot this call would make up, scaled by 1024. Example: 50 to call
     * into a pot of 150 gives (50<<10)/200 = 256, which chooseAction turns into ratio 25.
     */
    private int computeRatio() {
        int i = distanceFrom(CardUtil.currentBet());
        return (i << 10) / (CardUtil.potSize() + i);
    }

    /**
     * paused stays true until reset clears it.
     */
    public final void endStreet() {
        paused = true;
        // Zeroes this street's total while keeping the chips committed.
        total = 0;
    }

    public final int postForcedBet(int i) {
        // Takes the forced bet for index i but never more than the stack; the chips go to ante,
        // not to committed or total.
        int j = Math.min(chips, CardUtil.forcedBets[i]);
        chips -= j;
        ante += j;
        return j;
    }

    /**
     * menuState values 0 to 6 select menu layouts, and some cases redirect by calling updateMenu
     * again. onMenuChanged fires only when the state changes, before the new state is stored. Case
     * 0 checks CardUtil.humanSeat's stack rather than this seat's stack.
     */
    public final void updateMenu(int idx) {
        if (menuState != idx) CardUtil.onMenuChanged();
        menuState = idx;
        switch (idx) {
            case 0:
                // When the amount to call covers the whole stack, only the two-entry menu 1 is
                // offered: string 133, which handleInput maps to all-in, and fold.
                if (CardUtil.amountToCall(CardUtil.humanSeat) >= CardUtil.players[CardUtil.humanSeat].chips) {
                    updateMenu(1);
                    return;
                }
                // With raiseOption 0 and four or more raises this round, menu 2 drops the
                // bet/raise entry.
                if (CardUtil.raiseOption() == 0 && CardUtil.raiseCount() >= 4) {
                    updateMenu(2);
                    return;
                }
                // Call/check label, bet/raise label, then fold. handleInput matches the selected
                // entry by its text.
                menuCount = 3;
                menuItems = new String[menuCount];
                menuItems[0] = menuLabel(0);
                menuItems[1] = menuLabel(1);
                menuItems[2] = CardUtil.getString(128);
                return;

            case 1:
                menuCount = 2;
                menuItems = new String[menuCount];
                menuItems[0] = CardUtil.getString(133);
                menuItems[1] = CardUtil.getString(128);
                return;

            case 2:
                menuCount = 2;
                menuItems = new String[menuCount];
                menuItems[0] = menuLabel(0);
                menuItems[1] = CardUtil.getString(128);
                return;

            // Amount menu. Entry 1 is the editable number that handleInput adjusts while the
            // cursor is 1. Example: wager 200, current bet 100, 50 to call and total 50 shows 200.
            // Entry 2 (string 22) returns to menu 0.
            case 3:
                menuCount = 3;
                menuItems = new String[menuCount];
                menuItems[0] = "";
                menuItems[1] = String.valueOf((wager - CardUtil.currentBet()) + CardUtil.amountToCall(seat) + total);
                menuItems[2] = CardUtil.getString(22);
                return;

            case 4:
                // If the minimum raise is at least what remains after calling, only menu 6 is
                // offered.
                if (CardUtil.canRaise()) {
                    if (CardUtil.minRaise(seat) >= chips - CardUtil.amountToCall(seat)) {
                        updateMenu(6);
                        return;
                    }
                    menuCount = 3;
                    menuItems = new String[menuCount];
                    menuItems[0] = CardUtil.getString(133);
                    menuItems[1] = String.valueOf((wager - CardUtil.currentBet()) + CardUtil.amountToCall(seat) + total);
                    menuItems[2] = CardUtil.getString(22);
                    return;
                }
                // Under limitType 1, entry 0 is string 174, which handleInput maps to wager =
                // maxBet and a bet/raise.
                if (CardUtil.limitType == 1) {
                    menuCount = 3;
                    menuItems = new String[menuCount];
                    menuItems[0] = CardUtil.getString(174);
                    menuItems[1] = String.valueOf((wager - CardUtil.currentBet()) + CardUtil.amountToCall(seat) + total);
                    menuItems[2] = CardUtil.getString(22);
                    return;
                }
                updateMenu(3);
                return;

            // Hint view, built while confirming. Entry 0 is the advice in subState from
            // chooseAction(true): 0 shows check, call or string 133 depending on the amount owed,
            // and 1 shows a raise label. Entries 1 and 2 show strength and pot odds.
            case 5:
                menuCount = 3;
                menuItems = new String[menuCount];
                if (subState == 0) {
                    if (CardUtil.amountToCall(seat) == 0) {
                        menuItems[0] = CardUtil.getString(129);
                    } else if (CardUtil.amountToCall(seat) >= chips) {
                        menuItems[0] = CardUtil.getString(133);
                    } else {
                        menuItems[0] = CardUtil.getString(130);
                    }
                } else if (subState == 1) {
                    // With four or more raises the raise advice is downgraded to call, and
                    // subState is rewritten to 0.
                    if (CardUtil.raiseCount() >= 4) {
                        menuItems[0] = CardUtil.getString(130);
                        subState = 0;
                    } else if (CardUtil.amountToCall(seat) >= chips) {
                        menuItems[0] = CardUtil.getString(133);
                    } else {
                        menuItems[0] = menuLabel(subState);
                    }
                } else {
                    menuItems[0] = menuLabel(subState);
                }
                menuItems[1] = CardUtil.getString(171) + percentChance + "%";
                if (ratio == 0) {
                    menuItems[2] = CardUtil.getString(172) + CardUtil.getString(173);
                } else {
                    // Pot odds with one decimal: pot 150 and 40 to call give i = 3 and j =
                    // (1500/40) % 10 = 7, shown as "3.7:1".
                    int i = CardUtil.potSize() / CardUtil.amountToCall(seat);
                    int j = 10 * CardUtil.potSize() / CardUtil.amountToCall(seat) % 10;
                    menuItems[2] = CardUtil.getString(172) + i + "." + j + ":1";
                }
                // Remembered so that closing the hint moves the cursor back to the matching entry
                // of menu 0.
                selectedLabel = menuItems[0];
                return;

            // Two entries: string 133, which handleInput maps to all-in, and string 22, which
            // returns to menu 0.
            case 6:
                menuState = 6;
                menuCount = 2;
                menuItems = new String[menuCount];
                menuItems[0] = CardUtil.getString(133);
                menuItems[1] = CardUtil.getString(22);
                break;

            default:
                break;
        }
        System.out.println("^^^^^^^^^^^^^^^^^^^^^>>>>>>>>>>>..." + menuItems);
    }

    /**
     * handleInput compares selected text against these exact strings, including the ": " plus
     * amount suffix built for case 0, so the two formats must stay in step. Case 1 uses string 131
     * only when nothing is owed and the seat is not the big blind, and string 132 otherwise. Any
     * other index returns null.
     */
    private String menuLabel(int i) {
        String s = null;
        int toCall = CardUtil.amountToCall(seat);
        switch(i) {
            case 0:
                if (toCall == 0) {
                    s = CardUtil.getString(129);
                } else {
                    s = CardUtil.getString(130) + ": " + toCall;
                }
                break;

            case 1:
                if (toCall == 0 && action != 4) {
                    s = CardUtil.getString(131);
                } else {
                    s = CardUtil.getString(132);
                }
                break;

            case 2:
                s = CardUtil.getString(128);
                break;
        }
        return s;
    }

    /**
     * accumulator sums the elapsed ms while an adjust key is held, and nothing moves until it
     * reaches 200. Example: accumulator 500, i 50 gives 2048*500*50/1000 = 51200, >>10 = 50;
     * accumulator 1000 gives 100.
     */
    private int scaleDelta(int i) {
        accumulator += i;
        if (accumulator < 200) return 0;
        // step grows with how long the key has been held, rounded down to tens
        int step = Math.abs(2048 * accumulator * i / 1000 >> 10);
        return step / 10 * 10;
    }

    /**
     * Only the human seat reads menu keys. Other seats read keys only in remoteMode, mapping key
     * bits straight to pendingChoice. Menu keys are ignored while startTime is 0 and for the first
     * 500 ms after nextDecision sets it.
     */
    public final void handleInput(int keys, int heldKeys, int elapsedMs) {
        if (seat == CardUtil.humanSeat) {
            // While the hint view is open, every key except bits 0x10000 and 0x10 is dropped.
            boolean pause = confirming && (keys & 0x10000) == 0 && (keys & 0x10) == 0;
            if (pause) return;
            if (startTime != 0L && System.currentTimeMillis() - startTime > 500L) {
                // Toggles the hint view, but only on this seat's turn.
                if (CardUtil.activeSeat == seat && ((keys & 0x10000) != 0 || (keys & 0x10) != 0 && confirming)) {
                    confirming = !confirming;
                    if (confirming) {
                        // The advice is computed once per decision; nextDecision resets subState
                        // to -1.
                        if (subState == -1) subState = chooseAction(true);
                        CardUtil.listOffset = 0;
                        CardUtil.listScroll = 0;
                        updateMenu(5);
                    } else {
                        updateMenu(0);
                        cursor = 0;
                        // Restores the cursor to the entry whose text matches the label remembered
                        // in menu 5, or leaves it at 0.
                        for (int item = 0; item < menuCount; item++) if (menuItems[item].equals(selectedLabel)) cursor = item;

                    }
                } else if ((keys & 2) != 0) {
                    // The cursor wraps both ways: with 3 entries, 2 goes to 0, and 0 minus 1 goes
                    // to 2.
                    cursor = (cursor + 1) % menuCount;
                } else if ((keys & 1) != 0) {
                    cursor--;
                    if (cursor < 0) cursor += menuCount;
                } else if ((keys & 4) != 0) {
                    if ((menuState == 4 || menuState == 3) && cursor == 1) {
                        // Steps down by 10 and rounds to tens, but not below min(current bet +
                        // minimum raise, maxBet). Example: 157 gives (147/10)*10 = 140.
                        wager = Math.max(((wager - 10) / 10) * 10, Math.min(CardUtil.currentBet() + CardUtil.minRaise(seat), CardUtil.maxBet(seat)));
                        System.out.println("==CCC=***player(int i1)******==1==" + wager);
                        updateMenu(4);
                    }
                } else if ((keys & 8) != 0) {
                    if ((menuState == 4 || menuState == 3) && cursor == 1) {
                        // Steps up by 10 and rounds to tens, capped at maxBet: 157 gives 160.
                        wager = Math.min(((wager + 10) / 10) * 10, CardUtil.maxBet(seat));
                        updateMenu(4);
                    }
                } else if ((keys & 0x10) != 0) {
                    String s = menuItems[cursor];
                    if (s.equals(CardUtil.getString(133))) {
                        pendingChoice = 5;
                    } else if (s.equals(CardUtil.getString(174))) {
                        wager = CardUtil.maxBet(seat);
                        pendingChoice = 1;
                        cursor = 0;
                    } else if (s.equals(CardUtil.getString(22))) {
                        updateMenu(0);
                        cursor = 1;
                        confirming = false;
                    } else if (s.equals(CardUtil.getString(130) + ": " + CardUtil.amountToCall(seat))) {
                        pendingChoice = 0;
                    } else if (s.equals(CardUtil.getString(129))) {
                        pendingChoice = 0;
                    } else if (s.equals(CardUtil.getString(128))) {
                        pendingChoice = 2;
                    } else if (s.equals(CardUtil.getString(131)) || s.equals(CardUtil.getString(132))) {
                        applyDefault();
                    } else if (menuState == 4 || menuState == 3) {
                        pendingChoice = 1;
                        cursor = 0;
                    }
                } else if ((keys & 0x1000) != 0) {
                    pendingChoice = 0;
                } else if ((keys & 0x4000) != 0) {
                    pendingChoice = 2;
                } else if ((keys & 0x20) != 0) {
                    applyDefault();
                }
                // A bit set in heldKeys but clear in keys is a held key, so the step accelerates
                // through scaleDelta.
                if ((heldKeys & 4) != 0 && (keys & 4) == 0) {
                    if ((menuState == 4 || menuState == 3) && cursor == 1) {
                        wager = Math.max(wager - scaleDelta(elapsedMs), Math.min(CardUtil.currentBet() + CardUtil.minRaise(seat), CardUtil.maxBet(seat)));
                        updateMenu(4);
                    }
                } else if ((heldKeys & 8) != 0 && (keys & 8) == 0 && (menuState == 4 || menuState == 3) && cursor == 1) {
                    wager = Math.min(wager + scaleDelta(elapsedMs), CardUtil.maxBet(seat));
                    updateMenu(4);
                }
                // The accumulator is cleared only when neither adjust bit is held, so acceleration
                // restarts with each new press.
                if ((heldKeys & 4) == 0 && (heldKeys & 8) == 0) {
                    accumulator = 0;
                    return;
                }
            }
        } else if (CardUtil.remoteMode) {
            if ((keys & 0x1000) != 0) {
                pendingChoice = 0;
            } else if ((keys & 0x2000) != 0) {
                pendingChoice = 1;
                computeTarget();
            } else if ((keys & 0x4000) != 0) {
                pendingChoice = 2;
            } else if ((keys & 0x20) != 0) {
                // raiseOption 2 means all-in. raiseOption 1 sets connected, so that under
                // limitType 1 computeTarget uses the full bet-unit ceiling. Other values do
                // nothing.
                if (CardUtil.raiseOption() == 2) pendingChoice = 5;
                else if (CardUtil.raiseOption() == 1) {
                    pendingChoice = 1;
                    connected = true;
                    computeTarget();
                }
            }
        }
    }

    /**
     * Does nothing in menu 4. With raiseOption 1 or 2 it opens the amount menu, starting at the
     * minimum legal raise. Otherwise it commits a bet/raise at once, with computeTarget setting
     * wager.
     */
    private void applyDefault() {
        if (menuState != 4) {
            if (CardUtil.raiseOption() == 2 || CardUtil.raiseOption() == 1) {
                wager = Math.min(CardUtil.currentBet() + CardUtil.minRaise(seat), CardUtil.maxBet(seat));
                updateMenu(4);
                return;
            }
            pendingChoice = 1;
            computeTarget();
            cursor = 0;
        }
    }

    /**
     * Returns 0 for call/check, 1 for bet/raise, 2 for fold, 5 for all-in, or 6 to mean no
     * decision yet, in which case the caller must poll again. For the human seat, the first poll
     * stamps startTime, which starts the 500 ms input guard in handleInput.
     */
    public final int nextDecision() {
        updated = false;
        if (CardUtil.remoteMode) connected = false;
        int i;
        if (seat == CardUtil.humanSeat) {
            CardUtil.showHint = false;
            if (startTime == 0L) startTime = System.currentTimeMillis();
            if (pendingChoice == -1) {
                CardUtil.waitingForInput = true;
                return 6;
            }
            i = pendingChoice;
            pendingChoice = -1;
            subState = -1;
            CardUtil.menuOpen = false;
        } else {
            if (CardUtil.remoteMode) {
                if (startTime == 0L) startTime = System.currentTimeMillis();
                // A remote seat waits up to 5000 ms for a key-driven choice and then falls through
                // to the AI.
                if (pendingChoice == -1 && System.currentTimeMillis() - startTime < 5000L) {
                    CardUtil.waitingForInput = true;
                    return 6;
                }
            }
            if (pendingChoice != -1) {
                autoMode = false;
                i = pendingChoice;
                pendingChoice = -1;
            } else {
                i = chooseAction(false);
                if (i == 1) computeTarget();
                autoMode = true;
                // The AI never folds when nothing is owed; it checks instead. A bet that would use
                // a stack exactly equal to the current bet becomes a call.
                if (i == 2 && CardUtil.amountToCall(seat) == 0) i = 0;
                if (i == 1 && chips - CardUtil.currentBet() == 0) i = 0;
            }
        }
        // Clearing startTime re-arms the guard for the next turn; updated marks that this poll
        // produced a decision.
        tickCount = 0;
        startTime = 0L;
        lastTickTime = System.currentTimeMillis();
        updated = true;
        return i;
    }

    public final void setPosition(int i, int j) {
        posX = i;
        posY = j;
    }

    /**
     * Copies defaultRates, one row per dealer offset, into every one of the 7 opponent offsets.
     * This must run before policyTable holds usable values.
     */
    public final void resetPolicy() {
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 8; j++)
                for (int k = 0; k < 2; k++)
                    policyTable[i][j][k] = defaultRates[j][k];

    }

    /**
     * Walks the other seats from seat-1 backwards, skipping any not in the hand or finished. pi
     * maps seat+1 to 0 and seat-1 to 6; dp is the offset from the dealer. Entries are only ever
     * lowered here, by averaging: stored 70 and strength 50 become 60. Column 1 moves toward
     * peakPercent instead.
     */
    public final void updatePolicy() {
        int dealer = CardUtil.dealerSeat();
        for (int i = (seat - 1 + 8) % 8; i != seat; i = (i - 1 + 8) % 8) {
            if (!CardUtil.isInHand(i) || CardUtil.players[i].finished) continue;
            int strength = CardUtil.preflopStrength(CardUtil.seatCards[i][1], CardUtil.seatCards[i][2]);
            int dp = (i - dealer + 8) % 8;
            int pi = (i - seat + 8) % 8 - 1;
            if (policyTable[pi][dp][0] > strength) policyTable[pi][dp][0] = (byte)((policyTable[pi][dp][0] + strength) / 2);
            int peak = peakPercent;
            if (policyTable[pi][dp][1] > peak) policyTable[pi][dp][1] = (byte)((policyTable[pi][dp][1] + peak) / 2);
        }
    }

    /**
     * i selects one of the five tables in rateTables; rows are indexed by this seat's offset from
     * the dealer.
     */
    public final void setRateTable(int i) {
        currentTable = rateTables[i];
    }

    /**
     * Large stacks (over 10 big blinds or 4 pots) bet (2 + random(3)) big blinds. Otherwise column
     * 5 of the row is a percent chance of betting the ceiling. The result is raised to at least 2
     * bet units and then clamped to the floor and ceiling, with the ceiling winning if they cross.
     * Example: big blind 10, random 1 gives 30, raised to 40 when betUnit is 20.
     */
    private int clampBet(int floor, int ceiling) {
        int dealer = CardUtil.dealerSeat();
        int dp = ((seat - dealer + 8) % 8);
        byte raiseProb = currentTable[dp][5];
        int minBet = CardUtil.bigBlind();
        int adjusted = 0;
        if (chips > 10 * minBet || chips > 4 * CardUtil.potSize()) {
            adjusted = (2 + CardUtil.random(3)) * minBet;
        } else if (CardUtil.random(100) < raiseProb) {
            adjusted = ceiling;
        } else {
            adjusted = (2 + CardUtil.random(3)) * minBet;
        }
        if (adjusted < 2 * CardUtil.betUnit)
            adjusted = 2 * CardUtil.betUnit;
        return Math.min(ceiling, Math.max(floor, adjusted));
    }

    /**
     * Returns 0 (call/check), 1 (bet/raise) or 2 (fold), with strength on a 0-100 scale. open
     * selects the fixed advice rules used by the hint view instead of the randomized table rules.
     */
    private int chooseAction(boolean open) {
        int[] board = CardUtil.boardCards();
        int dealer = CardUtil.dealerSeat();
        boolean preflop = board[0] == 0;

        int bigBlindIdx = (dealer + 2) % 8;
        int dealerHandIdx = ((seat - dealer + 8) % 8);
        int raiseThreshold = 0;

        // Converts computeRatio's 1024 scale to percent: 256 gives 25.
        ratio = computeRatio() * 100 >> 10;

        int decision = 2;
        int strength = 0;

        if (preflop) {
            strength = CardUtil.preflopStrength(CardUtil.seatCards[seat][1], CardUtil.seatCards[seat][2]);
            int j = (seat - 1 + 8) % 8;
            Player2 bigBlindPlayer = CardUtil.players[bigBlindIdx];
            // Takes the highest column-0 policy value among in-hand opponents, walking backwards
            // from seat-1. The walk stops on reaching this seat, or at the big-blind seat once
            // that player's action is 4.
            while (bigBlindPlayer.action != 4 || j != bigBlindIdx) {
                if (j == seat) break;
                if (CardUtil.isInHand(j)) {
                    int dp = ((j - dealer + 8) % 8);
                    int pi = (j - seat + 8) % 8 - 1;
                    if (policyTable[pi][dp][0] > raiseThreshold)
                        raiseThreshold = policyTable[pi][dp][0];
                }
                j = (j - 1 + 8) % 8;
            }
        } else {
            int hand = CardUtil.handStrength(CardUtil.seatCards[seat][1], CardUtil.seatCards[seat][2], board) * 100 >> 10;
            raiseThreshold = 0;
            int cards[] = CardUtil.boardCards();
            int peak = (CardUtil.winChance(CardUtil.seatCards[seat][1], CardUtil.seatCards[seat][2], CardUtil.deck, cards, CardUtil.deckSize()) * 100 >> 10);
            // Blends win chance and made-hand strength: peak 40 and hand 50 give 40 + 60*50/100 =
            // 70.
            strength = peak + (100 - peak) * hand / 100;
            // peakPercent is recorded only when the first board entry is 3; updatePolicy reads it
            // later.
            if (cards[0] == 3) peakPercent = strength;
            for (int i = (seat - 1 + 8) % 8; i != seat; i = (i - 1 + 8) % 8) {
                if (CardUtil.isInHand(i)) {
                    int dp = ((i - dealer + 8) % 8);
                    int pi = (i - seat + 8) % 8 - 1;
                    if (policyTable[pi][dp][1] > raiseThreshold)
                        raiseThreshold = policyTable[pi][dp][1];
                }
            }
        }

        // With no opponent data the threshold equals the strength itself, which selects the
        // equal-strength branch below.
        if (raiseThreshold == 0) raiseThreshold = strength;
        if (open) {
            // Raises at 93 or more, or at 84 or more when round raises do not exceed 1 before any
            // call, or 0 after one. Example: strength 88 with one raise raises if there are no
            // calls yet, and calls otherwise.
            if (strength >= 93 || strength >= 84 && CardUtil.roundRaises <= (CardUtil.roundCalls <= 0 ? 1 : 0)) {
                decision = 1;
            } else if (strength >= 84 || strength >= 70 && ratio < 19) {
                decision = 0;
            } else if (CardUtil.amountToCall(seat) == 0) {
                decision = 0;
            } else {
                decision = 2;
            }
        } else {
            // Below the row threshold (column 0 preflop, column 3 later) the AI calls only if
            // strength beats ratio; otherwise decision stays 2 and it folds.
            if ((!preflop || strength <= currentTable[dealerHandIdx][0]) && (preflop || strength <= currentTable[dealerHandIdx][3])) {
                if (strength > ratio) decision = 0;
            } else {
                // A 0-100 roll is split into a fold band, a call band and a raise remainder.
                // Example: strength 80, threshold 60, column 4 value 10 gives diff 20 ≥ 10, so
                // betProb 10 and foldProb 10: a roll under 10 folds, under 20 calls, and anything
                // else raises.
                byte raiseProb = currentTable[dealerHandIdx][4];
                int diff = strength - raiseThreshold;
                int foldProb;
                int betProb;
                if (strength > raiseThreshold) {
                    if (diff >= raiseProb) {
                        betProb = raiseProb;
                        foldProb = 100 - (strength + raiseProb);
                    } else {
                        betProb = strength;
                        foldProb = 100 - (strength + raiseProb);
                    }
                } else if (strength < raiseThreshold) {
                    foldProb = strength;
                    betProb = raiseProb;
                } else {
                    betProb = (strength + raiseProb) / 2;
                    foldProb = 100 - (strength + raiseProb);
                }
                int roll = CardUtil.random(100);
                if (roll < foldProb) decision = 2;
                else if (roll < foldProb + betProb) decision = 0;
                else decision = 1;
            }
            // When nothing is owed and the seat is not the big blind, aiStyle 1 or 2 turns a check
            // or fold into a bet when random(100) comes out below 50.
            if ((decision == 2 || decision == 0) && CardUtil.amountToCall(seat) == 0 && action != 4
                    && (CardUtil.aiStyle == 2 || CardUtil.aiStyle == 1) && CardUtil.random(100) < 50)
                decision = 1;
        }

        // Displayed in menu 5.
        percentChance = strength;
        return decision;
    }

    /**
     * Sets wager to tableBet plus an increment. limitType 0 adds the minimum raise. limitType 1
     * caps the ceiling at one bet unit, limited by the stack. limitType 2 allows the whole stack.
     * In remoteMode a key-driven choice (autoMode false) uses the floor, except that connected
     * uses the full ceiling under limitType 1. Any other limitType leaves wager unchanged.
     */
    private void computeTarget() {
        int floor = CardUtil.minRaise(seat);
        int ceiling;
        switch (CardUtil.limitType) {
            case 0:
                wager = CardUtil.tableBet + floor;
                break;
            case 1:
                ceiling = Math.max(0, Math.min(CardUtil.betUnit, chips));
                if (CardUtil.remoteMode) {
                    if (connected) {
                        wager = CardUtil.tableBet + ceiling;
                        break;
                    }
                    if (!autoMode) {
                        wager = CardUtil.tableBet + floor;
                        break;
                    }
                    wager = CardUtil.tableBet + clampBet(floor, ceiling);
                } else {
                    wager = CardUtil.tableBet + clampBet(floor, ceiling);
                }
                break;
            case 2:
                ceiling = Math.max(0, chips);
                if (!CardUtil.remoteMode || autoMode) {
                    int bet = clampBet(floor, ceiling);
                    wager = CardUtil.tableBet + bet;
                } else {
                    wager = CardUtil.tableBet + floor;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws random(10) and redraws, by recursion, when an unfinished seat already holds the drawn
     * index.
     */
    public static final int pickNameIndex(int max) {
        int i = CardUtil.random(10);
        for (int k = 0; k < 8; k++)
            if (!CardUtil.players[k].finished && i == CardUtil.players[k].nameIndex)
                i = pickNameIndex(max);
        return i;
    }


    public String playerName;
    public int chips;
    /**
     * Level committed this hand; endStreet keeps it, while call, bet and raise compare targets
     * against it.
     */
    public int committed;
    /**
     * Chips put in on this street; endStreet and clearState zero it.
     */
    public int total;
    /**
     * Last amount moved by call, bet or raise, or the posted blind.
     */
    public int delta;
    /**
     * 0 call/check, 1 bet/raise, 2 fold, 3 small blind, 4 big blind, 5 all-in, -1 none.
     */
    public int action;
    public char actionCode;
    public int handCount;
    public boolean paused;
    public boolean finished;
    public int lastDrawn;
    public int actionCount;
    public int ante;
    public int seat;
    /**
     * -1 means no choice is waiting; other values match nextDecision's return codes.
     */
    public int pendingChoice;
    /**
     * 0 means this seat's turn has not been timed yet.
     */
    public long startTime;
    /**
     * Static: false after a key-driven remote choice and true after an AI choice; computeTarget
     * reads it.
     */
    public static boolean autoMode = true;
    public static boolean connected = false;
    public long lastTickTime;
    public int extraL;
    public int extraM;
    public int tickCount;
    public int percentChance;
    public int ratio;
    /**
     * Static: true while the hint view (menu 5) is open.
     */
    public static boolean confirming = false;
    public static int subState;
    public static String selectedLabel;
    /**
     * Target committed level for a bet or raise, set by computeTarget or the amount menu.
     */
    public int wager;
    public boolean updated;
    public static String menuItems[];
    public static int menuCount;
    public static int cursor = 0;
    public static int menuState = 0;
    /**
     * ms total for held adjust keys, read by scaleDelta.
     */
    public int accumulator;
    public int extraW;    public int posX, posY;
    public Image icons[];
    /**
     * Each table has 8 rows, indexed by this seat's offset from the dealer. chooseAction reads
     * column 0 as its preflop strength threshold, column 3 as its later threshold and column 4 as
     * the call band. clampBet reads column 5 as a percent chance of betting the ceiling.
     */
    public final static byte rateTableA[][] = {
        {
            40, 50, 25, 60, 20, 50
        }, {
            70, 80, 0, 80, 10, 25
        }, {
            60, 80, 0, 80, 10, 25
        }, {
            80, 80, 0, 80, 10, 50
        }, {
            70, 70, 10, 75, 10, 50
        }, {
            60, 70, 10, 75, 10, 25
        }, {
            50, 60, 25, 70, 20, 25
        }, {
            40, 60, 25, 70, 20, 25
        }
    };
    public final static byte rateTableB[][] = {
        {
            40, 50, 25, 55, 20, 25
        }, {
            60, 70, 10, 65, 20, 25
        }, {
            60, 70, 10, 65, 20, 25
        }, {
            60, 70, 10, 65, 10, 25
        }, {
            50, 60, 10, 55, 10, 25
        }, {
            50, 60, 10, 55, 10, 25
        }, {
            40, 50, 25, 55, 20, 25
        }, {
            40, 50, 25, 55, 20, 25
        }
    };
    public final static byte rateTableC[][] = {
        {
            70, 70, 25, 75, 20, 25
        }, {
            70, 70, 25, 75, 20, 25
        }, {
            80, 80, 10, 80, 10, 75
        }, {
            80, 80, 10, 80, 10, 75
        }, {
            80, 80, 10, 80, 10, 75
        }, {
            70, 70, 25, 75, 20, 25
        }, {
            70, 70, 25, 75, 20, 50
        }, {
            70, 70, 25, 75, 20, 50
        }
    };
    public final static byte rateTableD[][] = {
        {
            20, 30, 25, 40, 10, 50
        }, {
            60, 60, 5, 50, 5, 25
        }, {
            50, 60, 5, 50, 5, 25
        }, {
            60, 60, 5, 50, 5, 50
        }, {
            50, 50, 10, 45, 5, 50
        }, {
            40, 50, 10, 45, 5, 25
        }, {
            30, 50, 25, 45, 10, 25
        }, {
            20, 40, 25, 40, 10, 25
        }
    };
    public final static byte rateTableE[][] = {
        {
            70, 60, 0, 60, 5, 50
        }, {
            70, 70, 0, 70, 5, 25
        }, {
            80, 70, 0, 60, 5, 50
        }, {
            80, 70, 0, 90, 0, 25
        }, {
            80, 60, 0, 80, 0, 25
        }, {
            70, 60, 0, 70, 0, 50
        }, {
            70, 50, 0, 60, 5, 50
        }, {
            70, 50, 0, 60, 5, 50
        }
    };
    /**
     * setRateTable indexes this array, so valid arguments are 0 to 4.
     */
    public final static byte rateTables[][][] = {
        rateTableA, rateTableB, rateTableC, rateTableD, rateTableE
    };
    /**
     * Per dealer offset: column 0 seeds preflop policy values and column 1 later-street values.
     */
    public final static byte defaultRates[][] = {
        {
            30, 50
        }, {
            70, 80
        }, {
            60, 80
        }, {
            80, 80
        }, {
            70, 70
        }, {
            60, 70
        }, {
            50, 60
        }, {
            40, 60
        }
    };
    /**
     * Indexed by opponent offset (0-6), dealer offset (0-7) and column (0 preflop, 1 later).
     */
    public byte policyTable[][][];
    public int peakPercent;
    public byte currentTable[][];
    public byte nameIndex;

}
