package storage;

/**
 * Storage access helper chosen by API level in FileUtils.createStorageHelper; its type decides
 * which folder picker FileUtils.startFileChooser opens.
 */
public interface StorageHelper {
}
