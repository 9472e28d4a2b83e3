/*
 * Word-wraps a message into lines and shows a scrolling window of them on the canvas. The
 * constructor sizes the window from the screen height and splits the text once. paint draws the
 * window centered line by line and adds pointer markers when more text lies above or below.
 * scrollUp and scrollDown slide the half-open range firstLine to endLine by one line and repaint.
 */
import javax.microedition.lcdui.Graphics;

public final class PageLayout
{
  private HoldemCanvas screen;
  private int lineCount;
  private int linesPerPage;
  private int endLine;
  private int lineIndex = -1;
  private int firstLine;
  private int textLength;
  private String text;
  private String[] lines;
  private int margin;
  private BitmapFont font;
  private int lineHeight;
  private int textBottom;
  private int arrowY;

  public PageLayout(HoldemCanvas canvas, BitmapFont textFont, String message)
  {
    this.screen = canvas; this.text = message; this.lineHeight = textFont.charHeight;
    this.font = textFont;

    this.firstLine = 0; this.linesPerPage = 0; this.endLine = 0; this.lineCount = 0;
    // Counts the lines that fit below the top third, less 20 pixels, at lineHeight plus 2 each: a
    // height of 320 with lineHeight 9 gives (320 - 106 - 20) / 11 = 17.
    this.linesPerPage = ((canvas.getHeight() - canvas.getHeight() / 3 - 20) / (this.lineHeight + 2));
    this.margin = (textFont.charWidth * 3);

    splitLines();
  }

  public final String[] getVisibleLines()
  {
    String[] visible = new String[this.endLine - this.firstLine];
    for (int i = this.firstLine; i < this.endLine; i++)
      visible[i - this.firstLine] = this.lines[i].trim();
    return visible;
  }

  // Breaks the text into lines at spaces, commas, periods, question marks and newlines
  private void splitLines() {
    // j starts at -1 and rises every pass, so it always equals k; i marks where the pending chunk
    // begins.
    int i = 0; int j = -1;
    this.lines = new String[500];

    // The trailing space makes the last word end at a break character, so it is added like every
    // other chunk.
    this.text = this.text + " ";
    this.textLength = this.text.length();
    this.lineIndex = -1;
    String str = "";

    this.lineIndex += 1; this.lines[this.lineIndex] = "";
    for (int k = 0; k < this.textLength; k++) {
      j++;
      if ((this.text.charAt(k) == ' ') || (this.text.charAt(k) == ',') || (this.text.charAt(k) == '.') || (this.text.charAt(k) == '\n') || (this.text.charAt(k) == '?')) {
        // Wrapping assumes 7 pixels per character rather than the font's widths: on a 240-pixel
        // screen with margin 21, a line holds at most 31 characters, break characters included.
        if ((str + this.text.substring(i, j + 1)).length() * 7 > this.screen.screenWidth - this.margin) {
          this.lines[this.lineIndex] = str;
          str = this.text.substring(i, j + 1);
          this.lineIndex += 1;
          // A chunk that ends in a newline and had to wrap becomes a line of its own.
          if (this.text.charAt(k) == '\n') {
            this.lines[this.lineIndex] = str;
            str = "";
            this.lineIndex += 1;
          }
        } else if (this.text.charAt(k) == '\n') {
          this.lines[this.lineIndex] = str + this.text.substring(i, j + 1);
          str = "";
          this.lineIndex += 1;
        } else {
          str = str + this.text.substring(i, j + 1);
        }
        i = j + 1;
      }
    }

    this.lines[this.lineIndex] = str;

    this.lineCount = (this.lineIndex + 1);

    // endLine is the exclusive end index of the window, starting at the first page.
    if (this.lineCount <= this.linesPerPage)
      this.endLine = this.lineCount;
    else
      this.endLine = this.linesPerPage;
  }

  private int centerX(String line)
  {
    int i = BitmapFont.textWidth(line);
    return (this.screen.getWidth() - i) / 2;
  }

  public final void paint(Graphics g)
  {
    int y = this.screen.getHeight() / 3 + 10;
    arrowY = y - 8;

    for (int i = this.firstLine; i < this.endLine; i++) {
      // Centering measures the trimmed line and adds 2 pixels, while the stored line, with any
      // leading space, is what gets drawn.
      this.font.drawText(g, this.lines[i], centerX(this.lines[i].trim()) + 2, y);
      y += this.font.charHeight + 2;
    }

    this.textBottom = (y - 4);

    // When there are more lines than fit, the first page draws only the marker below the text, the
    // last page only the one above, and pages in between draw both.
    if (this.lineCount > this.linesPerPage)
    {
      if (this.endLine == this.linesPerPage)
      {
        HoldemCanvas.drawClippedImage(g, this.screen.pointerImage, this.screen.getWidth() - this.screen.pointerImage.getWidth() - 8, this.textBottom, 7, 8, 
          0, 0);

        return;
      }

      if (this.endLine == this.lineCount)
      {
        HoldemCanvas.drawClippedImage(g, this.screen.pointerImage, this.screen.getWidth() - this.screen.pointerImage.getWidth() - 8, this.arrowY, 7, 8, 
          7, 0);

        return;
      }

      HoldemCanvas.drawClippedImage(g, this.screen.pointerImage, this.screen.getWidth() - this.screen.pointerImage.getWidth() - 8, this.arrowY, 7, 8, 
        7, 0);

      HoldemCanvas.drawClippedImage(g, this.screen.pointerImage, this.screen.getWidth() - this.screen.pointerImage.getWidth() - 8, this.textBottom, 7, 8, 
        0, 0);
    }
  }

  public final void scrollDown()
  {
    if ((this.lineCount > this.linesPerPage) && (this.endLine != this.lineCount)) {
      this.firstLine += 1; this.endLine += 1;

      this.screen.repaint();
    }
  }

  public final void scrollUp() {
    if (this.lineCount > this.linesPerPage)
    {
      if (this.firstLine > 0) {
        this.firstLine -= 1; this.endLine -= 1;
      }

      // Repaints even when the window is already at the top.
      this.screen.repaint();
    }
  }
}
