import java.util.Date;

/**
 * moves counts periods. Every move refills the period time; running out uses up one period, and
 * time is over when none remain.
 */
public class JapaneseLowerTimer extends LowerTimer{
	
	/*timer for one moves in a set time
	 * we you did all moves in the given time you get a fixed amount of time
	 */
	
	public JapaneseLowerTimer(Date time, int moves){
		super(time, moves);
	}

	public synchronized void reduce() throws ChessTimer.TimeOverException{
		if(this.currentDate.getTime() <= 0){
			this.moves--;
			if(this.moves <= 0){
				throw new ChessTimer.TimeOverException(this);
			}
	
			this.currentDate.setTime(this.initDate.getTime());
		}
		else{
			this.currentDate.setTime(this.currentDate.getTime() - dT);
		}
	}

	public synchronized void moved(){
		//in every case give a default value of time
		this.currentDate.setTime(this.initDate.getTime());
	}
	
	public String getString(){
		return super.getString() + "(" + this.moves + ")";
	}
}
