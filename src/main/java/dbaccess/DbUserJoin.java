package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbUserJoin extends DbAccess {
}
