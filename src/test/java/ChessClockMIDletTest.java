/*
 * Runs the MIDlet end to end inside a windowless MicroEmulator. Each test starts it fresh, then
 * moves through the setup screens with helpers that select list entries, fill forms and fire
 * commands, and checks the screens, command labels and timers that result. The host switches
 * screens asynchronously, so every step goes through after(), which polls until the current
 * Displayable changes. Canvas checks paint the canvas offscreen and compare both the drawn strings
 * and the pixels with what the emulated display shows.
 */
import static org.junit.Assert.*;

import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.device.ui.CommandUI;

/*
 * every job as the host runs it: MicroEmulator without a window starts the MIDlet, the tests press its commands and keys
 */
public class ChessClockMIDletTest {
	private ChessClockMIDlet midlet;
	/**
	 * set in start() before each test; access gives the lifecycle calls and display gives the
	 * screen, key and command calls the tests use
	 */
	private MIDletAccess access;
	private DisplayAccess display;

	@Before
	public void start() throws Exception {
		// the system class loader makes the MIDlet's class the same one this test casts to
		Headless.main(new String[]{"--appclassloader", "system", "ChessClockMIDlet"});
		this.midlet = (ChessClockMIDlet)MIDletBridge.getCurrentMIDlet();
		this.access = MIDletBridge.getMIDletAccess(this.midlet);
		this.display = this.access.getDisplayAccess();
		// the first screen may not be current yet right after start, and after(null) also treats a
		// null screen as not yet shown
		this.after(null);
	}

	@Test
	public void startShowsTheGameList() throws Exception {
		List list = (List)this.display.getCurrent();
		assertEquals("game?", list.getTitle());
		assertEquals(3, list.size());
		assertEquals("Chess Go Universal", list.getString(0) + " " + list.getString(1) + " " + list.getString(2));
		assertEquals("[Exit, Note]", this.commands());
	}

	@Test
	public void noteReturnsToTheGameList() throws Exception {
		Displayable list = this.display.getCurrent();
		assertEquals("note", this.command(this.midlet.NOTE).getTitle());
		// OK on the note returns the very same List object, not a rebuilt one
		assertSame(list, this.command(this.midlet.OK));
	}

	@Test
	public void exitHandsTheHostBack() throws Exception {
		// Exit is fired from the extra-time screen, so it is not bound to the start list
		this.select(0);
		this.display.commandAction(this.midlet.EXIT, this.display.getCurrent());
		assertNull(MIDletBridge.getMIDletContext(this.midlet));
		assertEquals("org.microemu.app.launcher.Launcher", MIDletBridge.getCurrentMIDlet().getClass().getName());
	}

	@Test
	public void chessSetsExtraTimeAndMainTimes() throws Exception {
		List extra = (List)this.select(0);
		assertEquals("extra time?", extra.getTitle());
		assertEquals("Fischer Bronstein no extra", extra.getString(0) + " " + extra.getString(1) + " " + extra.getString(2));
		assertEquals("set extra time", this.select(0).getTitle());
		Form main = (Form)this.fill(2000, null, 0);
		assertEquals("set main time #1", main.getTitle());
		assertEquals("moves (0 means ignore): ", main.get(1).getLabel());
		ChoiceGroup next = (ChoiceGroup)main.get(2);
		assertEquals("time/moves no more", next.getString(0) + " " + next.getString(1));
		assertEquals("set main time #2", this.fill(60000, "1", 0).getTitle());
		// main time #1 is 60 s for 1 move and then hands over to main time #2, which is 30 s with
		// no move limit
		ChessClockCanvas canvas = (ChessClockCanvas)this.fill(30000, "0", 1);
		assertEquals("02", canvas.leftTimer.getString());
		assertEquals("0:01:00/1", canvas.leftTimer.getLowerString());
		//Fischer: the unused extra time and the rest of main time #1 go to main time #2
		canvas.leftTimer.moved();
		// with 2 s extra left unused and the 60 s of #1 untouched, #2 shows 30 + 60 + 2 = 92 s
		assertEquals("0:01:32", canvas.leftTimer.getLowerString());
		assertEquals("0:01:00/1", canvas.rightTimer.getLowerString());
	}

	@Test
	public void goAsksNoMovesAndSetsByoYomi() throws Exception {
		Form main = (Form)this.select(1);
		// Go has no moves field, so the choice group sits at index 1
		assertEquals(2, main.size());
		ChoiceGroup byoYomi = (ChoiceGroup)main.get(1);
		assertEquals("Canadian Japanese no Byo-Yomi", byoYomi.getString(0) + " " + byoYomi.getString(1) + " " + byoYomi.getString(2));
		Form canadian = (Form)this.fill(1000, null, 0);
		assertEquals("Canadian Byo-Yomi", canadian.getTitle());
		assertEquals("10", ((TextField)canadian.get(1)).getString());
		ChessClockCanvas canvas = (ChessClockCanvas)this.fill(10000, "5", 0);
		assertEquals("", canvas.leftTimer.getString());
		assertEquals("0:00:01", canvas.leftTimer.getLowerString());
		// six ticks use up the 1 s main time and hand over to the Canadian period of 10 s for 5
		// moves
		ChessTimerTest.reduce(canvas.leftTimer, 6);
		assertEquals("0:00:10/5", canvas.leftTimer.getLowerString());
	}

	@Test
	public void universalSetsMainTimesAndByoYomi() throws Exception {
		// Universal, then "no extra"
		this.select(2);
		Form main = (Form)this.select(2);
		assertEquals(4, ((ChoiceGroup)main.get(2)).size());
		//a cleared number counts as 0
		assertEquals("Japanese Byo-Yomi", this.fill(1000, "", 3).getTitle());
		ChessClockCanvas canvas = (ChessClockCanvas)this.fill(5000, "", 0);
		ChessTimerTest.reduce(canvas.rightTimer, 6);
		// the cleared period count shows as (0)
		assertEquals("0:00:05(0)", canvas.rightTimer.getLowerString());
	}

	@Test
	public void keysRunOneClockAtATime() throws Exception {
		ChessClockCanvas canvas = this.chess(10000, "40");
		assertEquals("[Exit, Help]", this.commands());
		// the two trailing spaces are the empty upper strings of a chess clock without extra time
		assertEquals("0:00:10/40 0:00:10/40  ", this.paint(canvas, null));
		// the "#" marks the side whose clock runs; 3 starts the left clock
		this.key(Canvas.KEY_NUM3, canvas, "0:00:10/40# 0:00:10/40  ");
		Thread.sleep(500);
		long left = canvas.leftTimer.lowerTimer.currentDate.getTime();
		// time falls in whole ticks
		assertTrue(left < 10000 && left % ChessTimer.dT == 0);
		assertEquals(10000, canvas.rightTimer.lowerTimer.currentDate.getTime());
		// the running time is matched with \d\d; pressing 1 counts a left move (39) and starts the
		// right clock
		this.key(Canvas.KEY_NUM1, canvas, "0:00:\\d\\d/39 #0:00:10/40  ");
		//the right clock was not running, so this counts no move for the left one
		this.display.keyPressed(Canvas.KEY_NUM1);
		// after 5 neither side shows "#", and the right still owes 40 moves
		this.key(Canvas.KEY_NUM5, canvas, "0:00:\\d\\d/39 0:00:\\d\\d/40  ");
	}

	@Test
	public void timeOverStopsAndShowsBothTimes() throws Exception {
		ChessClockCanvas canvas = this.chess(1000, "0");
		this.display.keyPressed(Canvas.KEY_NUM3);
		Alert alert = (Alert)this.after(canvas);
		assertEquals("time over", alert.getTitle());
		assertEquals("0:00:01\n0:00:00", alert.getString());
		// the Alert is current now, so the key goes to the canvas directly
		canvas.keyPressed(Canvas.KEY_NUM1);
		this.assertStopped(canvas);
	}

	@Test
	public void helpStopsBothClocks() throws Exception {
		ChessClockCanvas canvas = this.chess(10000, "40");
		this.key(Canvas.KEY_NUM3, canvas, "0:00:10/40# 0:00:10/40  ");
		assertEquals("Help", this.command(this.midlet.HELP).getTitle());
		// OK leaves the same canvas object current
		assertSame(canvas, this.command(this.midlet.OK));
		this.assertStopped(canvas);
		assertFalse(this.paint(canvas, null).contains("#"));
	}

	@Test
	public void pauseStopsAndResumeShowsTheCanvas() throws Exception {
		//on a setup screen there is nothing to stop
		this.access.pauseApp();
		this.access.startApp();
		this.select(1);
		// 10 s main time, then Canadian
		this.fill(10000, null, 0);
		ChessClockCanvas canvas = (ChessClockCanvas)this.fill(60000, "", 0);
		this.key(Canvas.KEY_NUM1, canvas, "0:00:10 #0:00:10  ");
		this.access.pauseApp();
		this.assertStopped(canvas);
		this.command(this.midlet.HELP);
		this.access.startApp();
		// resuming shows the canvas again, not the Help screen left on top
		assertSame(canvas, this.after(this.display.getCurrent()));
	}

	/*
	 * neither clock counts down any more
	 */
	private void assertStopped(ChessClockCanvas canvas) throws Exception {
		// the first wait lets a tick already under way land before the times are read
		Thread.sleep(ChessTimer.dT);
		String times = canvas.leftTimer.lowerTimer.currentDate.getTime() + " " + canvas.rightTimer.lowerTimer.currentDate.getTime();
		Thread.sleep(3 * ChessTimer.dT);
		// three more ticks later both times must be unchanged
		assertEquals(times, canvas.leftTimer.lowerTimer.currentDate.getTime() + " " + canvas.rightTimer.lowerTimer.currentDate.getTime());
	}

	/*
	 * Chess without extra time and one main time
	 */
	private ChessClockCanvas chess(long time, String moves) throws Exception {
		// Chess, then "no extra"
		this.select(0);
		this.select(2);
		return (ChessClockCanvas)this.fill(time, moves, 1);
	}

	/*
	 * wait for the host to show another screen (Display.setCurrent is asynchronous)
	 */
	private Displayable after(Displayable shown) throws Exception {
		// waits at most 100 × 50 ms = 5 s
		for(int i = 0; i < 100 && (this.display.getCurrent() == shown || this.display.getCurrent() == null); i++){
			Thread.sleep(50);
		}
		assertNotSame(shown, this.display.getCurrent());
		return this.display.getCurrent();
	}

	private Displayable command(Command command) throws Exception {
		Displayable shown = this.display.getCurrent();
		this.display.commandAction(command, shown);
		// returns the next screen, failing if it stays the same
		return this.after(shown);
	}

	private Displayable select(int index) throws Exception {
		((List)this.display.getCurrent()).setSelectedIndex(index, true);
		// fires the list's select command as the host does when an entry is chosen
		return this.command(List.SELECT_COMMAND);
	}

	/*
	 * set the time, the number (if given) and the choice of the current form, then Ok
	 */
	private Displayable fill(long time, String number, int choice) throws Exception {
		Form form = (Form)this.display.getCurrent();
		for(int i = 0; i < form.size(); i++){
			Item item = form.get(i);
			if(item instanceof DateField) ((DateField)item).setDate(new Date(time));
			// a null number keeps the field's current text, while "" clears it
			if(item instanceof TextField && number != null) ((TextField)item).setString(number);
			if(item instanceof ChoiceGroup) ((ChoiceGroup)item).setSelectedIndex(choice, true);
		}
		return this.command(this.midlet.OK);
	}

	private String commands() {
		Vector commands = this.display.getCurrentUI().getCommandsUI();
		String[] labels = new String[commands.size()];
		for(int i = 0; i < labels.length; i++){
			// labels are sorted before joining, so their order on screen does not matter
			labels[i] = ((CommandUI)commands.elementAt(i)).getCommand().getLabel();
		}
		Arrays.sort(labels);
		return Arrays.toString(labels);
	}

	/*
	 * press a key, then wait until the host's screen shows the canvas painting strings that match drawn
	 */
	private void key(int keyCode, ChessClockCanvas canvas, String drawn) throws Exception {
		this.display.keyPressed(keyCode);
		// the part of the emulated screen the canvas paints into
		Rectangle area = ((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable();
		int width = canvas.getWidth(), height = canvas.getHeight();
		int[] painted = new int[width * height], shown = new int[painted.length];
		String strings = null;
		// polls up to 40 × 50 ms = 2 s
		for(int i = 0; i < 40; i++){
			Thread.sleep(50);
			// copies the pixels the host has shown, at the paintable area's offset
			DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(shown, 0, width, area.x, area.y, width, height);
			strings = this.paint(canvas, painted);
			// the strings show the state changed, and identical pixels show the host has already
			// repainted with it
			if(strings.matches(drawn) && Arrays.equals(painted, shown)) return;
		}
		fail("the screen does not show " + drawn + ", the canvas paints " + strings);
	}

	/*
	 * paint the canvas as the host does, return the strings drawn and put the pixels into pixels
	 */
	private String paint(ChessClockCanvas canvas, int[] pixels) {
		final StringBuffer drawn = new StringBuffer();
		J2SEMutableImage image = new J2SEMutableImage(canvas.getWidth(), canvas.getHeight());
		Graphics2D g = (Graphics2D)image.getImage().getGraphics();
		// paints over the whole image
		g.setClip(0, 0, image.getWidth(), image.getHeight());
		canvas.paint(new J2SEDisplayGraphics(g, image){
			public void drawString(String str, int x, int y, int anchor) {
				// joins the strings with single spaces and still draws them, so the pixels stay
				// real
				drawn.append(drawn.length() == 0 ? "" : " ").append(str);
				super.drawString(str, x, y, anchor);
			}
		});
		if(pixels != null) image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return drawn.toString();
	}
}
