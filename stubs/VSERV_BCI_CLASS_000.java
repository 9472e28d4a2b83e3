/**
 * Stand-in for an ad SDK's screen, which is outside code and not part of this project. It shows
 * no ad: at the start it runs the MIDlet's two start-up methods in order, and at the end it ends
 * the MIDlet.
 */
public class VSERV_BCI_CLASS_000
{
  private GMIDlet midlet;

  public VSERV_BCI_CLASS_000(GMIDlet midlet)
  {
    this.midlet = midlet;
  }

  public void showAtStart()
  {
    this.midlet.VSERV_BCI_orgApp_Start_000();
    this.midlet.VSERV_BCI_orgApp_Start_001();
  }

  public void showAtEnd()
  {
    this.midlet.destroyApp(true);
    this.midlet.notifyDestroyed();
  }
}
