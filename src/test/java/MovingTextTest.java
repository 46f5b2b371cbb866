import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs MovingText in MicroEmulator's headless phone and drives it as its user does: the commands
 * of the current screen, keys and touches.
 */
public class MovingTextTest {
  DisplayAccess display;

  /** Starts the MIDlet as the phone does, on a record store in memory or in a file. */
  void start(String rms) throws Exception {
    Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "MovingText"});
    display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    // Waits, as a user does, until the text moves: its run loop is then past the start that
    // clears its stop flag, so an exit from here on ends it.
    final SmallText text = shown(MovingText.ManyCanvas.class).text;
    final int x = text.pX;
    assertTrue(within(() -> text.pX != x));
  }

  @After
  public void end() throws Exception {
    MIDletBridge.getMIDletAccess().destroyApp(true);
  }

  /** Waits up to four seconds for the condition, as a user waits for the screen. */
  static boolean within(Callable<Boolean> condition) throws Exception {
    // The condition is checked at least once and then every 20 ms; an exception it throws ends the
    // wait and fails the test.
    for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(20)) {
      if (condition.call()) return true;
    }
    return false;
  }

  /** The current screen, once it is of that kind. */
  <T> T shown(Class<T> kind) throws Exception {
    assertTrue(within(() -> kind.isInstance(display.getCurrent())));
    return kind.cast(display.getCurrent());
  }

  /** Presses the current screen's command with that label, as its soft key does. */
  void press(String label) {
    for (Object ui : display.getCurrentUI().getCommandsUI()) {
      Command command = ((CommandUI) ui).getCommand();
      if (command.getLabel().equals(label)) {
        display.commandAction(command, display.getCurrent());
        return;
      }
    }
    throw new AssertionError("no command " + label + " on " + display.getCurrent());
  }

  String labels() {
    String labels = "";
    for (Object ui : display.getCurrentUI().getCommandsUI()) labels += ((CommandUI) ui).getCommand().getLabel() + " ";
    return labels.trim();
  }

  /** The box around the white text that the canvas paints: left, top, right and bottom. */
  int[] ink() {
    Displayable canvas = display.getCurrent();
    int w = canvas.getWidth(), h = canvas.getHeight();
    Image frame = Image.createImage(w, h);
    display.paint(frame.getGraphics());
    int[] rgb = new int[w * h];
    frame.getRGB(rgb, 0, w, 0, 0, w, h);
    // The box starts inverted, so with no white pixel the right edge stays below the left and the
    // width checks fail.
    int[] box = {w, h, -1, -1};
    for (int i = 0; i < rgb.length; i++) {
      // Only the colour bits are compared, so the alpha of the painted image does not matter.
      if ((rgb[i] & 0xffffff) == 0xffffff) {
        box[0] = Math.min(box[0], i % w);
        box[1] = Math.min(box[1], i / w);
        box[2] = Math.max(box[2], i % w);
        box[3] = Math.max(box[3], i / w);
      }
    }
    return box;
  }

  String stored() {
    rwStreams rw = new rwStreams();
    rw.openRMS();
    String text = rw.readRMS();
    rw.closeRMS();
    return text;
  }

  @Test
  public void startShowsMotorolaBouncingOnTheBlackCanvas() throws Exception {
    start("memory");
    assertEquals("Edit Exit", labels());
    assertEquals("Motorola", SmallText.stext);
    int[] first = ink();
    Thread.sleep(200);
    int[] later = ink();
    assertTrue(first[2] > first[0]);
    assertFalse(Arrays.equals(first, later));
    // An unchanged width shows the same text moved rather than a different text being painted.
    assertEquals(first[2] - first[0], later[2] - later[0]);
    // Pausing and resuming, as the window's minimise and restore do, keeps one text moving.
    MIDletBridge.getMIDletAccess().pauseApp();
    MIDletBridge.getMIDletAccess().startApp();
    Thread.sleep(100);
    // One thread left running means the resume neither stopped the text nor started a second one.
    assertTrue(within(() -> bouncing() == 1));
  }

  @Test
  public void editOpensTheShownTextInABoxOfFifteenCharacters() throws Exception {
    start("memory");
    press("Edit");
    TextBox box = shown(TextBox.class);
    assertEquals("Display Text", box.getTitle());
    assertEquals("Motorola", box.getString());
    assertEquals(15, box.getMaxSize());
    assertEquals("Save Back", labels());
  }

  @Test
  public void saveShowsTheTextAndALaterStartShowsTheLastSaved() throws Exception {
    start("file");
    for (String text : new String[] {"Hello", "World"}) {
      press("Edit");
      shown(TextBox.class).setString(text);
      press("Save");
      shown(MovingText.ManyCanvas.class);
      assertEquals(text, SmallText.stext);
    }
    // Destroys the first run so that the second start reads only what the file store kept; the
    // @After destroy then ends the second run.
    end();
    start("file");
    assertEquals("World", SmallText.stext);
  }

  @Test
  public void saveRefusesAnEmptyBoxAndStoresNothing() throws Exception {
    start("memory");
    press("Edit");
    shown(TextBox.class).setString("");
    press("Save");
    assertTrue(within(() -> shown(TextBox.class).getTitle().equals("Blank Space Not Allowed : Enter Text")));
    assertNull(stored());
  }

  @Test
  public void backBringsTheCanvasBackAndStoresNothing() throws Exception {
    start("memory");
    press("Edit");
    shown(TextBox.class).setString("Other");
    press("Back");
    shown(MovingText.ManyCanvas.class);
    assertEquals("Motorola", SmallText.stext);
    assertNull(stored());
  }

  /** The threads that run a bouncing text. */
  static int bouncing() {
    int threads = 0;
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
      for (StackTraceElement frame : stack) {
        // Every frame of SmallText.run counts, so a thread with run on its stack twice counts
        // twice; a second thread after resume shows as 2.
        if (frame.getClassName().equals("SmallText") && frame.getMethodName().equals("run")) threads++;
      }
    }
    return threads;
  }

  @Test
  public void exitCommandKeyAndTouchEndTheMidletAndItsText() throws Exception {
    // Each way starts its own MIDlet, and success needs both a new current MIDlet and no text
    // thread left.
    for (int way = 0; way < 3; way++) {
      start("memory");
      final MovingText midlet = (MovingText) MIDletBridge.getCurrentMIDlet();
      if (way == 0) press("Exit");
      if (way == 1) display.keyPressed(Canvas.KEY_NUM5);
      if (way == 2) display.pointerPressed(50, 50);
      assertTrue(within(() -> MIDletBridge.getCurrentMIDlet() != midlet));
      assertTrue(within(() -> bouncing() == 0));
    }
  }

  @Test
  public void aLongerTextSavedPastItsNewRightWallComesBackInside() throws Exception {
    start("memory");
    final SmallText text = ((MovingText.ManyCanvas) display.getCurrent()).text;
    // Waits until the short text is far to the right, so that once the longer text is saved its
    // old x can lie past the new right wall.
    assertTrue(within(() -> text.pX > 80));
    press("Edit");
    shown(TextBox.class).setString("ABCDEFGHIJKLMNO");
    press("Save");
    // The text must return inside the new wall and still be inside half a second later.
    assertTrue(within(() -> SmallText.iLength == 15 && text.pX <= text.left + text.w));
    Thread.sleep(500);
    assertTrue(text.pX <= text.left + text.w);
  }

  @Test
  public void rwStreamsReadsBackTheLastRecordAndDeletesTheStore() throws Exception {
    start("memory");
    rwStreams rw = new rwStreams();
    rw.openRMS();
    rw.writeRMS("one");
    rw.writeRMS("two");
    rw.closeRMS();
    assertEquals("two", stored());
    rw.deleteRMS();
    // MIDP returns null, not an empty array, when no record store is left.
    assertNull(RecordStore.listRecordStores());
  }
}
