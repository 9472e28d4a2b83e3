/**
 * Keeps 52 card numbers in one array split at dealtCount, with dealt cards at the front and
 * undealt ones after them. shuffle permutes the whole array and resets the count. Drawing or
 * removing a card swaps it into slot dealtCount and moves the boundary up by one.
 */
public final class Deck
{
  private int[] cards = new int[52];
  public char dealtCount;

  public Deck()
  {
    reset();
  }

  public final void reset() {
    this.dealtCount = 0;
    for (int i = 0; i < 52; i++)
      this.cards[i] = i;
  }

  public final void shuffle()
  {
    for (int i = 0; i < 52; i++) {
      int j = i + randomIndex(52 - i);
      int cardAtJ = this.cards[j];
      this.cards[j] = this.cards[i];
      this.cards[i] = cardAtJ;
    }

    this.dealtCount = 0;
  }

  public final int nextCard()
  {
    return drawCard();
  }

  // Searches only the cards not yet dealt
  private int indexOfCard(int card)
  {
    int i = this.dealtCount;

    while ((i < 52) && (card != this.cards[i])) {
      i++;
    }

    if (i < 52) return i;

    return -1;
  }

  public final void removeCards(int[] cardList)
  {
    // Reads cardList[1] through cardList[CardUtil.cardCount(cardList)], so entry 0 is never
    // removed as a card.
    for (int i = 1; i <= CardUtil.cardCount(cardList); i++)
      removeCard(cardList[i]);
  }

  public final void removeCard(int card)
  {
    int i;
    // A card that is already dealt or not found is ignored.
    if ((i = indexOfCard(card)) != -1)
    {
      int j = this.cards[i];
      this.cards[i] = this.cards[this.dealtCount];
      this.cards[this.dealtCount] = j;

      this.dealtCount++;
    }
  }

  private int drawCard()
  {
    // Picks a slot in the undealt part by offsetting from dealtCount; this needs at least one
    // undealt card.
    int i = this.dealtCount + randomIndex(52 - this.dealtCount);
    int j = this.cards[i];

    this.cards[i] = this.cards[this.dealtCount];
    this.cards[this.dealtCount] = j;

    this.dealtCount++;
    return j;
  }

  public final int cardAt(int index)
  {
    return this.cards[index];
  }

  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("* ");
    for (int i = 0; i < this.dealtCount; i++) {
      buffer.append(CardUtil.cardLabel(this.cards[i]) + " ");
    }

    buffer.append("\n* ");
    for (int i = this.dealtCount; i < 52; i++) {
      buffer.append(CardUtil.cardLabel(this.cards[i]) + " ");
    }

    return buffer.toString();
  }

  private static int randomIndex(int bound)
  {
    return CardUtil.randomInt(bound);
  }
}
