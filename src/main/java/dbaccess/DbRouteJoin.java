package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbRouteJoin extends DbAccess {
}
