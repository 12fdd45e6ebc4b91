package dbaccess;

/** Reads through the shared DbAccess members. */
public class DbCars extends DbAccess {
}
