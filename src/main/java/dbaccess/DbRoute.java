package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbRoute extends DbAccess {
}
