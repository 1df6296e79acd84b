import java.util.Date;

public class Store {
	//stores the data to create a main time into a stack to use it later an uses the fact to reduce every time by dT again and again
	private int moves;
	private Date date;
	
	public Store(Date date, int moves){
		this.date = new Date(date.getTime());
		// A typed 0 is stored as -1, which MainLowerTimer treats as unlimited moves.
		if(moves == 0){ //a moves value of zero means to use infinity moves
			//-1 is good enough as infinity does not bring more...
			this.moves = -1;
		}
		else{
			this.moves = moves;
		}
	}
	
	public LowerTimer getTimer(LowerTimer timer){
		return new MainLowerTimer(date, moves, timer);
	}
}
