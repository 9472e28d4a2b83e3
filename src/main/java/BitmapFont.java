/*
 * Renders text from one font sprite sheet: for each character it clips to a cell at the pen
 * position, draws the whole sheet shifted so only that glyph shows, then advances the pen.
 * Uppercase letters, digits, punctuation and lowercase letters sit in separate rows of the sheet.
 * Lowercase glyphs have individual widths, and most other characters use fixed six-pixel cells.
 * textWidth measures with the same lowercase widths and the static letterSpacing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  public int charWidth = 7;

  public int charHeight = 9;

  private Image fontImage = null;
  /**
   * Shared by all instances; it stays 0 until a constructor runs initSpacing, so textWidth gives
   * different results before and after the first BitmapFont is built.
   */
  public static int letterSpacing;
  public static final int[] glyphOffsets;
  /**
   * Width of each lowercase glyph, indexed by ch - 'a'; also used as the clip width when drawing
   * that glyph.
   */
  public static final int[] glyphWidths = { 5, 5, 5, 5, 5, 4, 5, 4, 1, 3, 4, 

    2, 5, 4, 5, 5, 5, 5, 5, 4, 4, 5, 5, 4, 4, 4 };

  public BitmapFont(int width, int height, int[] glyphTable, Image image)
  {
    this.charWidth = width; this.charHeight = height;
    this.fontImage = image; initSpacing();
  }

  public final void drawText(Graphics g, String text, int x, int y)
  {
    drawString(g, text, x, y, 0, this.fontImage);
  }

  public static int textWidth(String text)
  {
    return computeWidth(text);
  }

  private static void initSpacing()
  {
    letterSpacing = 1;
  }

  /**
   * Lowercase letters add their glyphWidths entry, spaces add 3 and anything else adds 5, plus one
   * letterSpacing per gap between characters. With spacing 1, "hi" gives 4 + 1 + 1 = 6; an empty
   * string gives -1 from the (0 - 1) gap term.
   */
  private static int computeWidth(String text) {
    int i = 0;
    for (int j = 0; j < text.length(); j++) {
      char ch;
      if (((ch = text.charAt(j)) >= 'a') && (ch <= 'z')) {
        int k = text.charAt(j) - 'a';
        i += glyphWidths[k];
      }
      else if (ch == ' ') {
        i += 3;
      } else {
        i += 5;
      }
    }
    return i + (text.length() - 1) * letterSpacing;
  }

  // Anchor 20 centers the text horizontally on x
  private static void drawString(Graphics g, String text, int x, int y, int anchor, Image image) {
    if (anchor == 20) {
      x -= computeWidth(text) / 2;
    }
    for (int i = 0; i < text.length(); i++) {
      char ch;
      // The digit row lies 8 pixels down the sheet, so the image goes 8 above y and 6 pixels left
      // per digit: '3' shows source columns 18 to 22 inside the 5x8 clip.
      if (((ch = text.charAt(i)) < ':') && (ch > '/')) {
        g.setClip(x, y, 5, 8); g.drawImage(image, x - (ch - '0') * 6, y - 8, 0);

        x += 6;
      }
      else if ((ch > '@') && (ch < '[')) {
        g.setClip(x, y, 5, 8); g.drawImage(image, x - (ch - 'A') * 6, y, 0);

        x += 6;
      }
      else if ((ch > '`') && (ch < '{')) {
        // The lowercase row is 24 pixels down; the pen moves by the glyph width plus
        // letterSpacing, so 'i' takes 2 pixels when spacing is 1.
        int j = ch - 'a';
        g.setClip(x, y, glyphWidths[j], 8); g.drawImage(image, x - glyphOffsets[j], y - 24, 
          anchor);

        x = x + glyphWidths[j] + letterSpacing;
      } else {
        // Punctuation comes from the row 16 pixels down at fixed columns; apostrophe and period
        // advance only 2, and unlisted characters draw nothing and advance 3.
        switch (ch)
        {
        case '\'':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 36, y - 16, 0);

          x += 2; break;
        case ',':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 6, y - 16, 0);

          x += 6; break;
        case '.':
          g.setClip(x, y, 5, 8); g.drawImage(image, x, y - 16, 0);

          x += 2; break;
        case '?':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 12, y - 16, 0);

          x += 6; break;
        case '!':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 18, y - 16, 0);

          x += 6; break;
        case '@':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 24, y - 16, 0);

          x += 6; break;
        case '#':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 96, y - 16, 0);

          x += 6; break;
        case '/':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 78, y - 16, 0);

          x += 6; break;
        case '$':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 132, y - 16, 0);

          x += 6; break;
        case '%':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 84, y - 16, 0);

          x += 6; break;
        case '&':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 138, y - 16, 0);

          x += 6; break;
        case '-':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 42, y - 16, 0);

          x += 6; break;
        case '(':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 53, y - 16, 0);

          x += 6; break;
        case '*':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 90, y - 16, 0);

          x += 6; break;
        case ':':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 66, y - 16, 0);

          x += 6; break;
        case ';':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 72, y - 16, 0);

          x += 6; break;
        case '+':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 102, y - 16, 0);

          x += 6; break;
        case '<':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 108, y - 16, 0);

          x += 6; break;
        case ')':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 58, y - 16, 0);

          x += 6; break;
        case '=':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 114, y - 16, 0);

          x += 6; break;
        case '_':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 48, y - 16, 0);

          x += 6; break;
        case '>':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 120, y - 16, 0);

          x += 6; break;
        case '^':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 144, y - 16, 0);

          x += 6; break;
        case '|':
          g.setClip(x, y, 5, 8); g.drawImage(image, x - 126, y - 16, 0);

          x += 6; break;
        case '{':
          g.setClip(x, y, 8, 8); g.drawImage(image, x - 149, y - 18, 0);

          x += 6; break;
        case '}':
          g.setClip(x, y, 8, 8); g.drawImage(image, x - 149, y - 10, 0);

          x += 6; break;
        default:
          x += 3;
        }
      }
    }

    // Resets the clip to 240x320 so later drawing on this Graphics is not confined to the last
    // glyph cell.
    g.setClip(0, 0, 240, 320);
  }

  static
  {
    int[] advanceTable = { 6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6, 6, 6, 5, 6, 
      6, 7, 7, 7, 7, 5, 1, 5, 5, 5, 5, 5, 
      5, 5, 5, 5, 4, 5, 5, 5, 5 };

    int[] positionTable = { 0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61, 66, 73, 78, 84, 90, 96, 102, 108, 113, 
      119, 125, 132, 139, 146, 0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 46, 51, 56, 61, 66 };

    // Each entry is the sum of the earlier glyphWidths (25 + 4 = 29 for 'g'), which packs the
    // lowercase glyphs side by side with no gaps.
    glyphOffsets = new int[] { 0, 5, 10, 15, 20, 25, 29, 34, 38, 39, 42, 46, 48, 53, 57, 62, 67, 72, 77, 82, 86, 90, 95, 100, 104, 108 };
  }
}
