package media;

/**
 * Unchecked: a storage job cannot run, e.g. no storage folder is set.
 */
public class StorageJobException extends RuntimeException {

    public StorageJobException(String message) {
        super(message);
    }
}
