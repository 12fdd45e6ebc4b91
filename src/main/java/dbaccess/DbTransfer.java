package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbTransfer extends DbAccess {
}
