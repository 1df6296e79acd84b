import java.util.Date;

public class MainLowerTimer extends LowerTimer{
	
	/*
	 * a main timer means the timers which are connected with the stack
	 */
	
	private LowerTimer next;
	
	public MainLowerTimer(Date currentTime, int moves, LowerTimer next){
		super(currentTime, moves);
		//store the next timer away from the user
		this.next = next;
	}
	
	/**
	 * Out of time with moves still owed means time over. With the quota met or unlimited moves
	 * (-1), the next timer takes over.
	 */
	public void reduce() throws ChessTimer.TimeOverException{
		if(this.currentDate.getTime() <= 0){
			if(this.moves > 0){
				throw new ChessTimer.TimeOverException(this);
			}
	
			//sets reference to current and next one
			
			//next one realy reduces the time
			this.next.reduce();
			//as a timer is a sort of wrapper representation->so here you must connect the *right* next one
			this.next.upperTimer = this.upperTimer;
			this.upperTimer.lowerTimer = this.next;
		}
		else{
			this.currentDate.setTime(this.currentDate.getTime() - dT);
		}
	}

	/**
	 * Reaching the quota hands over early and carries the remaining time to the next timer; -1
	 * never reaches 0.
	 */
	public synchronized void moved(){
		this.moves--;
		if(this.moves == 0){

			this.next.add(this.currentDate);
			//as a timer is a sort of wrapper representation->so here you must connect the *right* next one
			this.next.upperTimer = this.upperTimer;
			this.upperTimer.lowerTimer = this.next;
		}
	}
	
	public String getString(){
		if(this.moves < 0){
			return super.getString();
		}
		return super.getString() + "/" + this.moves;
	}
}
