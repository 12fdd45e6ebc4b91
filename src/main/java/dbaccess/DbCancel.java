package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbCancel extends DbAccess {
}
