package subroutine;

/**
 * 時間調整 (固定): every trip starts at its fixed timeNN of the control master.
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
