import java.util.Date;

/**
 * Last link of every chain. It holds zero time, so the first tick that reaches it throws
 * TimeOverException.
 */
public class EndLowerTimer extends LowerTimer{
	/*this is out of the stack finished a timer(it is the default timer in my ChessClockMIDlet. so off the time end because of the end of this timer
	 * and sets only the time to stop the game if the timer is finished
	 */

	public EndLowerTimer(){
		this.currentDate = new Date(0);
	}
	
	public void reduce() throws ChessTimer.TimeOverException{
		if(this.currentDate.getTime() <= 0){
			throw new ChessTimer.TimeOverException(this);
		}
		this.currentDate.setTime(this.currentDate.getTime() - dT);
	}
	
	public synchronized void moved(){
		//do nothing in this case
	}
}
