import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Times are durations in milliseconds held in Date objects. getString adds 900 ms so a partial
 * second shows as the next one, e.g. 4200 ms shows 5 seconds.
 */
public abstract class ChessTimer{
	//delta T == time between two wake up calls when doing reduce
	public final static int dT = 200;
	//the times are durations, so they are shown and entered in GMT, whatever the phone's time zone
	public final static TimeZone GMT = TimeZone.getTimeZone("GMT");
	//save the current time and another time to save the original time (e.g. for canadian byo-yomi)
	protected Date currentDate = new Date(0), initDate = new Date(0);
	//to just get am reuseable calender to make the timestring
	protected Calendar cal = Calendar.getInstance(GMT);
	
	/*
	 * reduce the current time
	 */
	public abstract void reduce() throws TimeOverException;
	
	/*
	 * next move was done
	 */
	public abstract void moved();
	
	/*
	 * maybe another time enhances the timer (when needed)
	 */
	protected abstract void add(Date time);
	
	/*
	 * default print (but not usable for lower timers without another representation)
	 */
	public String getString(){
		//set time in calendar
		cal.setTime(new Date(this.currentDate.getTime() + 900));
		//return string of timer
		return cal.get(Calendar.HOUR_OF_DAY)
			+ ":" + this.twoDigits(cal.get(Calendar.MINUTE))
			+ ":" + this.twoDigits(cal.get(Calendar.SECOND));
	}
	/*
	 * add a zero before number smaller 10
	 */
	protected String twoDigits(int i){
		// Pads to two digits: 7 gives "07", 12 stays "12".
		if(i < 10) return "0" + i;
		//the number without a leading zero
		else return "" + i;
	}
	
	//timeoverexception
	public static class TimeOverException extends Exception{
		private final ChessTimer timer;
		public TimeOverException(ChessTimer t){
			this.timer = t;
		}
	}
}
