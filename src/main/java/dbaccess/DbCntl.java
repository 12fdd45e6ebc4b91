package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbCntl extends DbAccess {
}
