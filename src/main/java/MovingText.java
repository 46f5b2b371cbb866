/*
 * Shows a line of text bouncing around a full-screen canvas, and lets the user edit that text and
 * keep it in the record store. The constructor builds a ManyCanvas, which creates a SmallText
 * animator. startApp shows the canvas and starts the animator's thread. The Edit command opens a
 * TextBox seeded with the current text. Save appends the text through rwStreams and sets the
 * shared static SmallText.stext, which the animation thread draws on its next frame. A key or
 * pointer press on the canvas ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MovingText extends MIDlet implements CommandListener {
  Display display;

  ManyCanvas canvas;
    /**
     * Instance helper used only by writeText; readText opens its own rwStreams.
     */
    private rwStreams rw=new rwStreams();
  //Commands
  private Command cmdExit = new Command("Exit", Command.SCREEN,99);
  private Command cmdEdit = new Command("Edit", Command.SCREEN,30);
  private Command cmdSave = new Command("Save", Command.SCREEN,2);
  private Command cmdBack = new Command("Back", Command.SCREEN,3);
  
  /**
   * Set by readText to the newest stored text, or to a built-in default when nothing is stored or
   * reading fails.
   */
  public static String sctext;

    private TextBox txtEdit = null; 
    public MovingText() {
    super();
    display = Display.getDisplay(this);
createCanvas();
  }
  public void createCanvas(){

    // Built once in the constructor; the SmallText created inside it reads the stored text from
    // the record store.
    canvas = new ManyCanvas(this, display, 40);
      canvas.addCommand(cmdExit);
      canvas.addCommand(cmdEdit);
      canvas.setCommandListener(this);
  }  

    
    /**
     * The open, append and close steps run on every save. If writeRMS throws, SmallText.stext
     * keeps its old value because the exception leaves before the last line.
     */
    public void writeText(String stext){
        rw.openRMS();
        rw.writeRMS(stext);
        rw.closeRMS();
        // The animation loop redraws stext each frame, so the new text appears without restarting
        // the thread.
        SmallText.stext=stext;

    }

public void readText(){
        rwStreams rw=new rwStreams();
        try{
            rw.openRMS();
            sctext=rw.readRMS();
            // A null result means the store holds no records yet.
            if(rw.readRMS() == null)
                sctext="Motorola";
            rw.closeRMS();
        }
        catch(Exception e)
        {
            sctext="Mobile Media";
        }
}
  public void startApp()throws MIDletStateChangeException {
        canvas.start();
        readText();
  }
  public void pauseApp() {
    }

  public void exit() {
    try {
      destroyApp(true);
    }
    catch (Exception e) {}
    notifyDestroyed();
  }
  public void destroyApp(boolean destroy)throws MIDletStateChangeException {
    canvas.destroy();
  }
  public void editText(String title,String text){
               // Input is capped at 15 characters, with no content constraint.
               txtEdit = new TextBox(title, text, 15, TextField.ANY);
               txtEdit.addCommand(cmdBack);
               txtEdit.addCommand(cmdSave);
               txtEdit.setCommandListener(this);
               display.setCurrent(txtEdit );
    }
  public void commandAction(Command command, Displayable displayable) {
    if(command == cmdExit) {
           try{
                // Unlike exit(), this passes false, but destroyApp ignores its argument.
                destroyApp(false);
                notifyDestroyed();
            }
            catch (MIDletStateChangeException me) {
            }
    } 
    else if(command == cmdEdit) 
    {
           editText("Display Text",SmallText.stext);
           
    }
    else if(command==cmdSave)
    {
        String text=txtEdit.getString();
        // Empty text reopens the box under a warning title, and nothing is saved.
        if(text.equals(""))
        {
                editText("Blank Space Not Allowed : Enter Text",text);
        }
        else
        {
                try
               {
                writeText(text);
               }
               catch(Exception e)
               {
                  System.out.println(e);
               }
              // Returns to the canvas even when the save failed.
              display.setCurrent(canvas);
        }
    }
    else if(command==cmdBack)
    {
        display.setCurrent(canvas);
    }
  }

static class ManyCanvas extends Canvas {
  Display display;

  SmallText text;
  Thread thread;
  
  int width, height;
 private final MovingText owner; 
             public ManyCanvas(MovingText outer, Display display, int count) {

               owner = outer;
                this.display = display;
                height = getHeight();
                width = getWidth();
                // The text area is 12 pixels shorter than the canvas.
                text = new SmallText(this, 0, 0, width, height- 12);
            }
            protected void paint(Graphics g) {
                g.setColor(0, 0, 0);
                // Repaints black over the whole canvas so the previous text position is erased.
                g.fillRect(0, 0, width - 1, height - 1);
                g.drawRect(0, 0, width - 1, height - 1);
                text.paint(g);
            }
            public void keyPressed(int key) {
                 // Any key ends the MIDlet; exit() swallows destroyApp errors so notifyDestroyed
                 // still runs.
                 owner.exit(); 
            }
            public void pointerPressed(int x, int y) {
                owner.exit();
            }
            void destroy() {
                // Ends the run loop after its current sleep.
                text.stop = true;
                text= null;
            }
        void start() {
              display.setCurrent(this);
              // startApp runs again on each resume; the text keeps the one thread it was given.
              if (thread == null) {
                  thread = new Thread(text);
                  thread.start();
              }
              repaint();
            }

        }

}
