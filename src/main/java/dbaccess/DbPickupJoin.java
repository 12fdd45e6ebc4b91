package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbPickupJoin extends DbAccess {
}
