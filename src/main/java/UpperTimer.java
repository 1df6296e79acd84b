import java.util.Date;

/**
 * Per-move extra time in front of the lower timer chain. It counts down first, then passes ticks
 * on.
 */
public class UpperTimer extends ChessTimer{
	//says whether it is Fischers or Bronsteins extra time
	private boolean adding;
	
	protected LowerTimer lowerTimer; //of cause this must be set - else its realy non sense to construct the class in the way it is now(the canadian byo yomi was added after i really finished it)
	
	public UpperTimer(Date currentDate, boolean adding){
		this.currentDate = new Date(currentDate.getTime());
		this.initDate = new Date(currentDate.getTime());
		this.adding = adding;
	}

	public void setLower(LowerTimer lower){
		this.lowerTimer = lower;
		//lower timer realy works - so this reference must set the other timer to its upper timer
		this.lowerTimer.upperTimer = this;
	}
	
	public synchronized void reduce() throws ChessTimer.TimeOverException{
		if(this.currentDate.getTime() <= 0){
			this.lowerTimer.reduce(); //in this case the upper timer reduces the other timer
		}
		else{
			this.currentDate.setTime(this.currentDate.getTime() - dT);
		}
		
	}

	public synchronized void moved(){
		// Fischer: unused extra time goes to the lower timer before the reset below would discard
		// it.
		if(this.adding){
			this.lowerTimer.add(this.currentDate); //the real timer must know sure the leaked time of the upper timer
		}
		
		this.lowerTimer.moved(); //moved leading to a at least one times(in byo yomi its more sometimes...)
		
		this.currentDate.setTime(this.initDate.getTime()); //reset upper timer
	}
	/*
	 * the difference to the ChessTimer.add(Date time)-method: this isn't used (yet?)
	 */
	public void add(Date time){

	}
	
	public String getString(){
		//dont realy show a lower time if there is no main time(and compared with ChessClockCanvas this makes sence..)
		if(this.initDate.getTime() == 0){
			return "";
		}
		
		// Whole seconds rounded as in ChessTimer: 2200 ms gives (2200 + 900) / 1000 = 3.
		return twoDigits(((int)this.currentDate.getTime() + 900)/1000);
	}
	/*
	 * delegate the request to get time left for moves
	 */
	public String getLowerString(){
		return this.lowerTimer.getString();
	}
}
