package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbPickup extends DbAccess {
}
