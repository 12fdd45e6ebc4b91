package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbCancelJoin extends DbAccess {
}
