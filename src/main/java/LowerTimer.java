import java.util.Date;

public abstract class LowerTimer extends ChessTimer{
	//current numbers of moves
	protected int moves, initMoves;
	//base of the representation...
	protected UpperTimer upperTimer;
	//next timer away from the user
	protected LowerTimer next;
	
	/**
	 * Both Dates are copies, so counting down never changes the caller's Date. initDate keeps the
	 * value used for refills.
	 */
	public LowerTimer(Date time, int moves){
		this.currentDate = new Date(time.getTime());
		this.initDate = new Date(time.getTime());
		this.moves = moves;
		this.initMoves = moves;
	}
	//for the class which does nothing (just gives the time to stop the game
	public LowerTimer(){
	}
	public void add(Date time){
		//just add the given time to the current time...
		this.currentDate.setTime(this.currentDate.getTime() + time.getTime());
	}
}
