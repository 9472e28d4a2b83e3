/*
 * Acts as the application entry point: startApp builds a VSERV_BCI_CLASS_000 around this MIDlet
 * and calls its showAtStart. VSERV_BCI_orgApp_Start_000 creates the menu, submit and score
 * screens. VSERV_BCI_orgApp_Start_001 records the instance and, once, sets up the display and the
 * full-screen game canvas. The display, canvas and music player are static, so other classes reach
 * them through GMIDlet, and startMusic depends on the instance having been set first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class GMIDlet extends MIDlet
  implements PlayerListener
{

  
  private static GMIDlet instance;

  public static Display display;

  public static HoldemCanvas gameScreen;

  public static Graphics graphics;

  public MenuScreen menuScreen;

  public SubmitForm submitForm;

  public ScoreScreen scoreScreen;

  public String scoreData;

  public String gameMode;

  public String appTitle;

  public String screenSize;

  public final void VSERV_BCI_orgApp_Start_001()
  {
    
    try
    {
      instance = this;

      // The display check makes repeat calls reuse the existing canvas instead of building another
      // one.
      if (display == null)
      {
        display = Display.getDisplay(this);
        gameScreen = new HoldemCanvas(this);
        gameScreen.setFullScreenMode(true);
        gameScreen.initLayout();
        gameScreen.run();
        display.setCurrent(gameScreen);
      }
    }
    catch (Exception e)
    {
      System.out.println("start up exception." + e);
    }
  }

  public final void pauseApp()
  {
  }

  public final void destroyApp(boolean unconditional)
  {
  }

  private static Player player;

  public static void startMusic()
  {
    

    try
    {
      // A second call while music plays leaves the current player alone.
      if ((player != null) && (player.getState() == Player.STARTED))
      {
        return;
      }

      // Loads the MIDI resource with instance as class source and as listener, so
      // VSERV_BCI_orgApp_Start_001 must have run; a loop count of -1 repeats without end.
      player = Manager.createPlayer(instance.getClass().getResourceAsStream("/bgsound.mid"), "audio/midi");
      player.realize();
      player.prefetch();
      player.addPlayerListener(instance);
      player.setLoopCount(-1);

      VolumeControl volumeControl;
      if ((volumeControl = (VolumeControl)player.getControl("VolumeControl")) != null)
        volumeControl.setLevel(100);
      player.start();
    }
    catch (Exception e)
    {
      
      try
      {
        player.close();
      }
      catch (Exception closeError) {
        
      }
    
	} }

  public static void stopMusic()
  {
    if (player != null)
    {
      // Each release step has its own try, so a failure in one does not skip the others; clearing
      // player afterwards lets startMusic build a fresh one.
      try {
        player.stop(); } catch (Exception stopError) {
      }
      try {
        player.deallocate(); } catch (Exception deallocateError) {
      }
      try
      {
        player.close();
      } catch (Exception closeError) {
      }
      player = null;
    }
  }

  public final void playerUpdate(Player source, String event, Object eventData)
  {
  }

  public void VSERV_BCI_orgApp_Start_000()
  {
    gameMode = "0";
    appTitle = "TexasHoldemPockerGMIDlet";
    screenSize = "N240_320";
    menuScreen = new MenuScreen(this);
    submitForm = new SubmitForm(this);
    scoreScreen = new ScoreScreen(this);
    scoreData = "::::::";
  }

  protected void startApp() {
    VSERV_BCI_CLASS_000 adScreen = new VSERV_BCI_CLASS_000(this);
    adScreen.showAtStart();
  }
}
