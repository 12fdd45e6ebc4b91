package subroutine;

/**
 * 時間調整 (固定): every trip starts at its fixed timeNN of the control master, a start once set by
 * hand too (Pickup5141 offers 指定 only when servkbn is not 1).
 */
public class RouteTimeSetFix extends RouteTimeSet {

	public RouteTimeSetFix() {
		super("RouteTimeSetFix");
	}

	@Override
	protected int beginTime(int carid, int pickup, int inpflg, int stime) {
		return fixedTime(pickup);
	}
}
