package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbStaff extends DbAccess {
}
