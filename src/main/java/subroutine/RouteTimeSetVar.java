package subroutine;

/**
 * 時間調整 (変動): the starts of Pickup5141.beginTimeSet. Trips 11 and 20 start at time11 and
 * time20; 12 and 13 follow the end of the car's trip before them; 21, 22 and 23 wait for the
 * trip before them and for the users of the paired 迎え trip. A start set by hand is kept.
 */
public class RouteTimeSetVar extends RouteTimeSet {

	public RouteTimeSetVar() {
		super("RouteTimeSetVar");
	}

	@Override
	protected int beginTime(int carid, int pickup, int inpflg, int stime) {
		if (inpflg == 1) {
			return stime;
		}
		switch (pickup) {
		case 12: return chained(carid, 11, CommonArea.idle12, CommonArea.time12);
		case 13: return chained(carid, 12, CommonArea.idle13, CommonArea.time13);
		case 21: return sendTime(carid, 20, CommonArea.idle21, 11, CommonArea.time21);
		case 22: return sendTime(carid, 21, CommonArea.idle22, 12, CommonArea.time22);
		case 23: return sendTime(carid, 22, CommonArea.idle23, 13, CommonArea.time23);
		}
		return fixedTime(pickup);
	}

	/** etime of the car's trip before + idle; the fixed time without that trip. */
	private int chained(int carid, int before, int idle, int fixed) {
		Integer etime = endtime.get(carid * 100 + before);
		return etime == null ? fixed : etime + idle;
	}

	/**
	 * The later of etime(before) + idle and etime(pair) + the largest servtime of pair's users;
	 * the second alone without the trip before, and the fixed time in place of the second without
	 * the pair. 600 + idle21 10 = 610 against 580 + 40 = 620 gives 620.
	 */
	private int sendTime(int carid, int before, int idle, int pair, int fixed) {
		Integer pairend = endtime.get(carid * 100 + pair);
		int wkstime2 = pairend == null ? fixed : pairend + maxservtime.get(carid * 100 + pair);
		Integer etime = endtime.get(carid * 100 + before);
		if (etime == null) {
			return wkstime2;
		}
		return Math.max(etime + idle, wkstime2);
	}
}
