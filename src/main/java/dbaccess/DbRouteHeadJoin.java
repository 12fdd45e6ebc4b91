package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbRouteHeadJoin extends DbAccess {
}
