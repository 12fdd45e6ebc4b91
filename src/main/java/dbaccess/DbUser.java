package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbUser extends DbAccess {
}
