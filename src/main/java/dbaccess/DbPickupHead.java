package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbPickupHead extends DbAccess {
}
