/*
 * Base StorageHelper with no behaviour of its own, returned when neither newer helper applies.
 */
package storage;

public class DefaultStorage implements StorageHelper {

}
