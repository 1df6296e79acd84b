import java.util.Date;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Builds the clocks through a chain of screens: game list, optional extra time, one or more main
 * times, optional byo-yomi, then the canvas.
 */
public class ChessClockMIDlet extends MIDlet {
	//defaultcommands
	protected Command EXIT = new Command("Exit", Command.EXIT, 1);
	protected Command OK = new Command("Ok", Command.OK, 1);
	protected Command HELP = new Command("Help", Command.HELP, 1);
	protected Command NOTE = new Command("Note", Command.SCREEN, 1);
	//screen display of the midlet
	protected Display display;
	//canvas of the game..
	protected ChessClockCanvas chessClockCanvas;
	//timers
	protected UpperTimer leftUpperTimer;
	protected UpperTimer rightUpperTimer;
	protected LowerTimer leftLowerTimer = new EndLowerTimer();
	protected LowerTimer rightLowerTimer = new EndLowerTimer();
	//stack for all the main times
	protected Stack stack = new Stack();
	//a ChoiceGroup can be used multiple times - sometime i'll explain this...
	protected ChoiceGroup choiceGroup;
	
	/**
	 * firstTime guards startApp. adding is set only by the Fischer choice and is passed to both
	 * UpperTimers.
	 */
	protected boolean firstTime = true, firstMain = true, adding = false;
	
	protected int go = 0; //if set to 2 go will be set: The chess timer become a go timer because of the selcted byo yomi
	
	protected int mainTimeNr = 1;  //if go is set to 2 you need only reference to where to go a mainForm

	/*
	 * needed functions for a MIDlet... 'public void destroyApp(boolean unconditional)' *must* be implemented
	 */
	public void destroyApp(boolean unconditional) {
	}
	/*
	 * stop reducing time if somthing other is called - even if only the menu is selected - so the time will not really flow *while* it is pressed the right left key
	 * the reduc methods must ne synchronised that this is ok.
	 */
	public void pauseApp() {
		// The canvas exists only after startGame, so a pause on the setup screens has nothing to
		// stop.
		if(this.chessClockCanvas != null){
			this.chessClockCanvas.softStop();
		}
	}
	/*
	 *  the real start and this is just called in emulators(maybe c cell phones too) only the first time(without setting the 'firstTime' to false this would
	 *  stop at least in the emulators the canvas all the time because of the gameList)
	 *  
	 *  all is running like chessClockMID.display.setCurrent(chessClockMID.gameList()) or chessClockMID.display.setCurrent(displayable) 
	 */
	public void startApp() {
		// startApp runs again after every resume. Only the first call builds the display; later
		// ones show the canvas, which pauseApp left stopped.
		if(this.firstTime){
			this.firstTime = false;
			
			this.display = Display.getDisplay(this);
			this.display.setCurrent(this.gameList());
		}
		else {
			this.display.setCurrent(this.chessClockCanvas);
		}
		
	}
	/*
	 * just set the display to the alert
	 */
	public void timeOver() {
		// Cancel the tick first so no further reduce runs while the alert is shown. The game
		// cannot be resumed after this.
		this.chessClockCanvas.hardStop();
		Alert al = new Alert("time over", this.rightUpperTimer.getLowerString()  + "\n" +this.leftUpperTimer.getLowerString() , null, AlertType.ALARM);
		al.setTimeout(Alert.FOREVER);
		this.display.setCurrent(al);
	}
	/*
	 * a List for the type of game and a settings link
	 */
	private List gameList(){
		// The switch below relies on the index order Chess, Go, Universal.
		List list = new List("game?", List.IMPLICIT, new String[]{"Chess", "Go", "Universal"}, new Image[] {null, null, null});
		//add Exit command
		list.addCommand(this.EXIT);
		list.addCommand(this.NOTE);
		//create new CommandListener with which (what to do) to handle the commands
		list.setCommandListener(new CommandListener() {
			public synchronized void commandAction(Command command, Displayable arg1) {
				//if the exit was pressed exit the midlet with doing all garbage collection etc(don't know if it is realy made, but important it is called(if anyone hear nothin shuts off...))
				if(command == EXIT){
					ChessClockMIDlet.this.destroyApp(true);
					ChessClockMIDlet.this.notifyDestroyed();
				}
				else if(command == NOTE){
					Form form = new Form("note");
					form.append("This program is free software and you are welcome to redistribute and/or modify it under the " +
					"terms of the GNU General Public License; if you want the source code or if you have any questions feel free to mail me: clock.author@mail.example");
					form.addCommand(ChessClockMIDlet.this.OK);
					form.setCommandListener(new CommandListener() {
						public synchronized void commandAction(Command command, Displayable arg1) {
							ChessClockMIDlet.this.display.setCurrent(list);
						}
					});
					ChessClockMIDlet.this.display.setCurrent(form);
				}
				else{
					//what game type was selected?
					switch(list.getSelectedIndex()){
						case 0: //in case of Chess
							ChessClockMIDlet.this.choiceGroup = new ChoiceGroup("next timer?", Choice.EXCLUSIVE,
									new String[]{"time/moves", "no more"}, new Image[]{null, null});
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.extraList());
							break;
						case 1: //in case of Go
							// With go = 2, the byo-yomi indexes 0, 1, 2 become switch cases 2, 3,
							// 4 in mainForm.
							ChessClockMIDlet.this.go = 2; //go becomes shifted so it would become something like:  go = { 2, 3(here must be selected = index+2), 4}(different because you also can have
															// a special extra timer with Chess (and an other multiple chooses...)
							ChessClockMIDlet.this.choiceGroup = new ChoiceGroup("Byo-Yomi timer?", Choice.EXCLUSIVE,
									new String[]{"Canadian", "Japanese", "no Byo-Yomi"}, new Image[]{null, null, null});
							//if no extra time you go now to the forms
							ChessClockMIDlet.this.leftUpperTimer = new UpperTimer(new Date(0), ChessClockMIDlet.this.adding);
							ChessClockMIDlet.this.rightUpperTimer = new UpperTimer(new Date(0), ChessClockMIDlet.this.adding);
							//just a wrapper for the emulator
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.mainForm());

							break;
						case 2: //in case of Universal
							ChessClockMIDlet.this.choiceGroup = new ChoiceGroup("next timer?", Choice.EXCLUSIVE,
									new String[]{"time/moves", "no more", "Canadian", "Japanese"}, new Image[]{null, null, null, null});
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.extraList());
							break;
						default:
							throw new IllegalArgumentException("unknown game");
							
					}
				}	
			}
		});
		return list;
	}
	/*
	 * a Lista again (nearly exactly the same)
	 */
	private List extraList(){
		// Fischer adds the unused extra time to the lower timer after each move; Bronstein only
		// refills the extra time.
		List list = new List("extra time?", List.IMPLICIT, new String[]{"Fischer", "Bronstein", "no extra"}, new Image[] {null, null, null});
		//add Exit command
		list.addCommand(this.EXIT);
		//create new CommandListener with which is doing all
		list.setCommandListener(new CommandListener() {
			public synchronized void commandAction(Command command, Displayable arg1) {
				if(command == EXIT){
					ChessClockMIDlet.this.destroyApp(true);
					ChessClockMIDlet.this.notifyDestroyed();
				}
				//what extra time was selected?split in 3 cases
				else{
					switch(list.getSelectedIndex()){
						// Fischer falls through to Bronstein on purpose: both ask for the extra
						// time, and only Fischer sets adding.
						case 0: //Fischer
							ChessClockMIDlet.this.adding = true;
						case 1: //Bronstein
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.extraForm());
							break;
						case 2: //no extra
							// Without extra time the upper timers hold zero and show an empty
							// string.
							ChessClockMIDlet.this.leftUpperTimer = new UpperTimer(new Date(0), ChessClockMIDlet.this.adding);
							ChessClockMIDlet.this.rightUpperTimer = new UpperTimer(new Date(0), ChessClockMIDlet.this.adding);
							//just a wrapper for the emulator
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.mainForm());

							break;
						default:
							throw new IllegalArgumentException("unknown extra time");
							
					}
				}
			}
		});
		return list;
	}
	/*
	 * form(s) to set extra time
	 */
	private Form extraForm(){
		//will be ask for both times
		Form form = new Form("set extra time");
		
		// The chosen time is used as a duration. Both sides are built from the same Date, which
		// UpperTimer copies.
		final DateField dateField = new DateField("set extra time: ", DateField.TIME, ChessTimer.GMT);
		dateField.setDate(new Date(0));
		
		form.append(dateField);
		//add an ok button
		form.addCommand(this.OK);
		//add Exit command
		form.addCommand(this.EXIT);
		
		form.setCommandListener(new CommandListener() {
			public synchronized void commandAction(Command command, Displayable form) {
				if(command == EXIT){
					ChessClockMIDlet.this.destroyApp(true);
					ChessClockMIDlet.this.notifyDestroyed();
				}
				//store the set time into the two timers
				else{
					Date extraTime = dateField.getDate();
					ChessClockMIDlet.this.leftUpperTimer = new UpperTimer(extraTime, ChessClockMIDlet.this.adding);
					ChessClockMIDlet.this.rightUpperTimer = new UpperTimer(extraTime, ChessClockMIDlet.this.adding);
					//just a wrapper for the emulator
					ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.mainForm());
				}
			}
		});
		return form;
	}
	/*
	 * a form to set all or the rest
	 */
	private Form mainForm(){
		//will be ask for both times
		Form form = new Form("set main time #" + this.mainTimeNr++);
		
		final DateField dateField = new DateField("time: ", DateField.TIME, ChessTimer.GMT);
		dateField.setDate(new Date(0));
		
		// At most 3 digits. For Go this field is never shown but keeps "0", so Store gets
		// unlimited moves.
		final TextField textField = new TextField("moves (0 means ignore): ", "0", 3, TextField.NUMERIC);
		
		form.append(dateField);
		if(ChessClockMIDlet.this.go == 0) form.append(textField); //only if the game is not used for Go here must be an moves
		form.append(this.choiceGroup);
		
		//add an ok button
		form.addCommand(this.OK);
		//add Exit command
		form.addCommand(this.EXIT);
		
		form.setCommandListener(new CommandListener() {
			public synchronized void commandAction(Command command, Displayable arg1) {
				if(command == EXIT){
					ChessClockMIDlet.this.destroyApp(true);
					ChessClockMIDlet.this.notifyDestroyed();
				}
				//store the set time into the two lower timers
				else{
					// Detach the shared choiceGroup before the next form appends it, because a
					// MIDP Item can belong to only one Form at a time.
					form.delete(form.size() - 1);
					// Main times are pushed in entry order. startGame pops them so that the first
					// one entered runs first.
					ChessClockMIDlet.this.stack.push(new Store(dateField.getDate(), ChessClockMIDlet.this.number(textField)));
					// Chess gives 0 or 1, Universal 0 to 3, and Go (offset 2) 2 to 4. Both 1 and 4
					// mean no byo-yomi.
					switch(ChessClockMIDlet.this.choiceGroup.getSelectedIndex() + ChessClockMIDlet.this.go){
						case 0: //more than one main timer
System.out.println("display.setCurrent(mainForm()");
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.mainForm());
							System.out.println("break;");
							break;
						case 1:
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.startGame());
							break;
						case 2: //Canadian Byo-Yomi
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.canadianForm());
							break;
						case 3: //Japanise Byo-Yomi
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.japaneseForm());
							break;
						case 4: //no extra timer
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.startGame());
							break;
						default:
							throw new IllegalArgumentException("unknown next timer");
					}
				}

			}
		});
System.out.println("return form");
		return form;
	}
	/*
	 * form for Canadian Byo-Yomi
	 */
	private Form canadianForm(){
		Form form = new Form("Canadian Byo-Yomi");
		
		final DateField dateField = new DateField("Byo-Yomi time: ", DateField.TIME, ChessTimer.GMT);
		dateField.setDate(new Date(0));
		
		// Default is 10 moves per period, at most 3 digits.
		final TextField textField = new TextField("moves: ", "10", 3, TextField.NUMERIC);
		//set default value to 10

		form.append(dateField);
		form.append(textField);
		
		//add an ok button
		form.addCommand(this.OK);
		//add Exit command
		form.addCommand(this.EXIT);
		
		form.setCommandListener(new CommandListener() {
			public synchronized void commandAction(Command command, Displayable arg1) {
				if(command == EXIT){
					ChessClockMIDlet.this.destroyApp(true);
					ChessClockMIDlet.this.notifyDestroyed();
				}
				//store the set time into the two timers
				else{
					// Each side gets its own timer, since a timer keeps its own count and time.
					ChessClockMIDlet.this.leftLowerTimer = new CanadianLowerTimer(dateField.getDate(), ChessClockMIDlet.this.number(textField));
					ChessClockMIDlet.this.rightLowerTimer = new CanadianLowerTimer(dateField.getDate(), ChessClockMIDlet.this.number(textField));
					
					ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.startGame());
				}
			}
		});
		return form;
	}
	/*
	 * form for Japanise Byo-Yomi (not sure if that is english)
	 */
	private Form japaneseForm(){
		Form form = new Form("Japanese Byo-Yomi");
		
		final DateField dateField = new DateField("Byo-Yomi time: ", DateField.TIME, ChessTimer.GMT);
		dateField.setDate(new Date(0));
		
		// Default is 5 periods, at most 2 digits.
		final TextField textField = new TextField("periods: ", "5", 2, TextField.NUMERIC);
		//set default to 5

		form.append(dateField);
		form.append(textField);
		
		//add an ok button
		form.addCommand(this.OK);
		//add Exit command
		form.addCommand(this.EXIT);
		
		form.setCommandListener(new CommandListener() {
			public synchronized void commandAction(Command command, Displayable arg1) {
				if(command == EXIT){
					ChessClockMIDlet.this.destroyApp(true);
					ChessClockMIDlet.this.notifyDestroyed();
				}
				//store the set time into the two timers
				else{
					ChessClockMIDlet.this.leftLowerTimer = new JapaneseLowerTimer(dateField.getDate(), ChessClockMIDlet.this.number(textField));
					ChessClockMIDlet.this.rightLowerTimer = new JapaneseLowerTimer(dateField.getDate(), ChessClockMIDlet.this.number(textField));
					
					ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.startGame());
				}
			}
		});
		return form;
	}
	/*
	 * generates the chessClockCanvas and starts it
	 */
	private ChessClockCanvas startGame(){
		//go through the stack
		while(!this.stack.empty()){
			//store this main time and all others(after it) into the timers
			this.leftLowerTimer = ((Store)this.stack.peek()).getTimer(this.leftLowerTimer);
			// The peek above and this pop read the same Store. getTimer builds a new timer each
			// time, so the sides never share one.
			this.rightLowerTimer = ((Store)this.stack.pop()).getTimer(this.rightLowerTimer);
		}
		//sett the timers these are a representation of the main timers
		this.leftUpperTimer.setLower(this.leftLowerTimer);
		this.rightUpperTimer.setLower(this.rightLowerTimer);
		//set the canvas
		this.chessClockCanvas = new ChessClockCanvas(this.leftUpperTimer, this.rightUpperTimer, this);
		
		//add exit
		this.chessClockCanvas.addCommand(this.EXIT);
		//add help
		this.chessClockCanvas.addCommand(this.HELP);
		
		// Help stops both clocks. Ok returns to the canvas with both still stopped until a key
		// restarts one.
		this.chessClockCanvas.setCommandListener(new CommandListener() {
			public synchronized void commandAction(Command command, Displayable arg1) {
				if(command == EXIT){
					ChessClockMIDlet.this.destroyApp(true);
					ChessClockMIDlet.this.notifyDestroyed();
				}
				//show the help screen
				else if(command == HELP){
					//stop the game
					ChessClockMIDlet.this.chessClockCanvas.softStop();
					Form form = new Form("Help");
					form.append("with 1 the right timer will run\nwith 3 the left timer will run \n with 5 you stop both timers");
					
					form.addCommand(ChessClockMIDlet.this.OK);
						
					form.setCommandListener(new CommandListener() {
						public synchronized void commandAction(Command command, Displayable form) {
							ChessClockMIDlet.this.display.setCurrent(ChessClockMIDlet.this.chessClockCanvas);
						}
					});
					ChessClockMIDlet.this.display.setCurrent(form);
				}
			}
		});
		// Ticking begins now, but state starts as STOPPED, so no time runs until key 1 or 3 is
		// pressed.
		this.chessClockCanvas.start();
		
		return this.chessClockCanvas;
	}
	/*
	 * the number typed into a NUMERIC TextField, a cleared one counts as 0
	 */
	private int number(TextField textField){
		try {
			return Integer.parseInt(textField.getString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
