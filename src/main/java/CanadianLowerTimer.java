import java.util.Date;

/**
 * Canadian period: a fixed number of moves must be made within a fixed time; when the count is
 * reached both time and moves refill.
 */
public class CanadianLowerTimer extends LowerTimer{
	
	/*timer for one moves with a fixed time (stops not)
	 * i.e. one has to do a fixed numbers of moves in a set time
	 */
	
	public CanadianLowerTimer(Date time, int moves){
		super(time, moves);
	}

	public synchronized void reduce() throws ChessTimer.TimeOverException{
		// Time is over only when a tick finds the period time already used up.
		if(this.currentDate.getTime() <= 0){
			throw new ChessTimer.TimeOverException(this);
		}
		this.currentDate.setTime(this.currentDate.getTime() - dT);
	}

	public synchronized void moved(){
		this.moves--;
		if(this.moves == 0){
			//set time and moves to default value
			this.currentDate.setTime(this.initDate.getTime());
			this.moves = this.initMoves;
		}
	}
	
	public String getString(){
		return super.getString() + "/" + this.moves;
	}
}
