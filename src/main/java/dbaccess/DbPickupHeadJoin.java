package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbPickupHeadJoin extends DbAccess {
}
