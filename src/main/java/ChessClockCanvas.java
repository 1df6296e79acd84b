import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shows both clocks and switches the running side with keys 1, 3 and 5. A single task ticks only
 * the side named by state.
 */
public class ChessClockCanvas extends Canvas{
	//state of the game
	private static final int LEFT = 1, RIGHT = 2, STOPPED = 3;
	int state = STOPPED;
	//timers
	UpperTimer leftTimer, rightTimer;
	//parent midlet to switch to output if time is run out
	protected ChessClockMIDlet ccm;
	//to reduce time
	private Timer timer = new Timer();
	/**
	 * Runs on the Timer thread every dT ms. While STOPPED it still fires but changes nothing. Any
	 * TimeOverException ends the game through the MIDlet.
	 */
	private TimerTask timerTask = new TimerTask(){
		public void run() {
			try {
				if(state == LEFT){
					leftTimer.reduce();
					ChessClockCanvas.this.repaint();
				}
				else if(state == RIGHT){
					rightTimer.reduce();
					ChessClockCanvas.this.repaint();
				}
			} catch (ChessTimer.TimeOverException e1) {
				ccm.timeOver();
			}
		}
	};

	/*
	 * constructor just initialise
	 */
	public ChessClockCanvas(UpperTimer leftT, UpperTimer rightT, ChessClockMIDlet c){
		this.leftTimer = leftT;
		this.rightTimer = rightT;
		this.ccm = c;
	}
	/*
	 * all what the timer should do is to reduce the current time in 200 milli seconds steps
	 */
	public void start(){
		// A cancelled java.util.Timer cannot be scheduled again, so start only works before
		// hardStop.
		timer.scheduleAtFixedRate(timerTask, 0, ChessTimer.dT);
	}
	public void hardStop() {
		this.timer.cancel();
	}
	public void softStop(){
		this.state = STOPPED;
	}
	
	/*
	 * paint...
	 */
	protected void paint(Graphics g) {
		//get size of screen
		int width = g.getClipWidth();
		int height = g.getClipHeight();
		//set color white
		g.setColor(255, 255, 255);
		//fill the rectangle
		g.fillRect(0, 0, width, height);
		//set color black
		g.setColor(0);
		//set font
		g.setFont(Font.getFont(g.getFont().getFace(),g.getFont().getStyle(), Font.SIZE_LARGE));
		//write the time
		g.drawString(this.leftTimer.getLowerString() +  this.leftSharp(), 0, height / 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(this.rightSharp() + this.rightTimer.getLowerString(), width, height / 2, Graphics.TOP | Graphics.RIGHT);
		//get latest used Font-Height
		int fontHeight = g.getFont().getHeight();
		//set font
		g.setFont(Font.getFont(g.getFont().getFace(),g.getFont().getStyle(), Font.SIZE_MEDIUM));
		//write time left / initial time
		g.drawString(this.leftTimer.getString(), 0, height / 2+ fontHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString(this.rightTimer.getString(), width, height / 2 + fontHeight, Graphics.TOP | Graphics.RIGHT);
	}

	/*
	 * use key numpad to change the state of the game
	 */
	public synchronized void keyPressed(int keyCode) {
		// Key 1 ends the left player's turn. A move is counted only if left was running; from
		// STOPPED it just starts the right clock.
		if(keyCode == Canvas.KEY_NUM1){
			if(state == LEFT){
				this.leftTimer.moved();
			}
			
			state = RIGHT;
		}
		else if(keyCode == Canvas.KEY_NUM3){
			if(state == RIGHT){
				this.rightTimer.moved();
			}
			
			state = LEFT;
		}
		else if(keyCode == Canvas.KEY_NUM5){
			state = STOPPED;
		}
		//show the new state at once (while stopped no tick repaints)
		this.repaint();
	}

	/*
	 * add a '#' if it is the players turn
	 */
	private String leftSharp(){
		if(state == LEFT) return "#";
		return "";
	}
	private String rightSharp(){
		if(state == RIGHT) return "#";
		return "";
	}
}
