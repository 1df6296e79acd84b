/*
 * Checks the timer rules one tick at a time without the host. Each test chains an UpperTimer for
 * extra time to lower timers: main times made by Store and ending in EndLowerTimer, or Canadian or
 * Japanese periods. It then calls reduce() for ticks and moved() for moves. Each reduce() takes
 * one tick off the running timer, and assertTimeOver passes only when the next tick throws
 * TimeOverException.
 */
import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

/*
 * the timer rules, tick by tick through reduce() and moved() as the canvas calls them
 */
public class ChessTimerTest {

	@Test
	public void fischerAddsUnusedExtraTimeBronsteinOnlyRefillsIt() throws Exception {
		UpperTimer fischer = this.clock(1000, true, new Store(new Date(10000), 0).getTimer(new EndLowerTimer()));
		// two ticks use 400 of the 1000 ms extra, and moved() adds the remaining 600 to the main
		// time
		reduce(fischer, 2);
		fischer.moved();
		assertEquals(10600, fischer.lowerTimer.currentDate.getTime());
		assertEquals(1000, fischer.currentDate.getTime());
		//the extra time runs out first, then the main time counts down
		UpperTimer bronstein = this.clock(1000, false, new Store(new Date(10000), 0).getTimer(new EndLowerTimer()));
		// five ticks use the extra time, and two more take 400 off the main time
		reduce(bronstein, 7);
		bronstein.moved();
		assertEquals(9600, bronstein.lowerTimer.currentDate.getTime());
		// moved() refills the extra time but adds nothing
		assertEquals("01", bronstein.getString());
	}

	@Test
	public void mainTimesHandOverInTheirChain() throws Exception {
		//the move quota carries the rest to the next main time
		UpperTimer quota = this.clock(0, false, new Store(new Date(1000), 2).getTimer(new Store(new Date(5000), 0).getTimer(new EndLowerTimer())));
		// 800 of the 1000 ms are left
		reduce(quota, 1);
		quota.moved();
		assertEquals("0:00:01/1", quota.getLowerString());
		quota.moved();
		// the second move meets the quota, so the 800 ms carry over: 5000 + 800
		assertEquals(5800, quota.lowerTimer.currentDate.getTime());
		// 800 ms shows as 0:00:01 and 5800 ms as 0:00:06
		assertEquals("0:00:06", quota.getLowerString());
		//out of time with a move owed, even before another timer
		UpperTimer owed = this.clock(0, false, new Store(new Date(400), 1).getTimer(new CanadianLowerTimer(new Date(1000), 3)));
		// two ticks use the 400 ms, and the third tick fails
		reduce(owed, 2);
		this.assertTimeOver(owed);
		//0 moves: unlimited, the next timer takes over when the time runs out
		CanadianLowerTimer next = new CanadianLowerTimer(new Date(1000), 3);
		UpperTimer unlimited = this.clock(0, false, new Store(new Date(400), 0).getTimer(next));
		for(int i = 0; i < 5; i++) unlimited.moved();
		reduce(unlimited, 3);
		assertSame(next, unlimited.lowerTimer);
		// two ticks use the 400 ms, and the third comes off the Canadian period: 1000 − 200
		assertEquals(800, next.currentDate.getTime());
	}

	@Test
	public void canadianRefillsAfterItsMovesAndEndsWhenAPeriodRunsOut() throws Exception {
		UpperTimer canadian = this.clock(0, false, new CanadianLowerTimer(new Date(1000), 2));
		reduce(canadian, 2);
		canadian.moved();
		assertEquals("0:00:01/1", canadian.getLowerString());
		canadian.moved();
		assertEquals(1000, canadian.lowerTimer.currentDate.getTime());
		// the second move refills the period and its count
		assertEquals("0:00:01/2", canadian.getLowerString());
		reduce(canadian, 5);
		this.assertTimeOver(canadian);
	}

	@Test
	public void japaneseRefillsEachMoveAndUsesUpPeriods() throws Exception {
		UpperTimer japanese = this.clock(0, false, new JapaneseLowerTimer(new Date(400), 2));
		reduce(japanese, 1);
		japanese.moved();
		assertEquals(400, japanese.lowerTimer.currentDate.getTime());
		// the third tick finds the period used up, refills it to 400 ms and leaves 1 period
		reduce(japanese, 3);
		assertEquals("0:00:01(1)", japanese.getLowerString());
		assertEquals(400, japanese.lowerTimer.currentDate.getTime());
		reduce(japanese, 2);
		this.assertTimeOver(japanese);
	}

	private UpperTimer clock(long extra, boolean adding, LowerTimer lower) {
		UpperTimer upper = new UpperTimer(new Date(extra), adding);
		upper.setLower(lower);
		return upper;
	}

	/**
	 * also used by the MIDlet test on a canvas's timers
	 */
	static void reduce(ChessTimer timer, int times) throws Exception {
		for(int i = 0; i < times; i++){
			timer.reduce();
		}
	}

	private void assertTimeOver(ChessTimer timer) {
		try {
			timer.reduce();
			fail("time is not over");
		} catch (ChessTimer.TimeOverException e) {
		}
	}
}
