package renretia.platform;

/**
 * Thrown when an operation is not supported by the underlying platform
 */
public class PlatformOperationNotSupportedException extends Exception {

    /**
     * Creates a new exception with a message describing what operation is not supported
     *
     * @param message description of the unsupported operation
     */
    public PlatformOperationNotSupportedException(String message) {
        // Checked exception: callers must catch or declare it for any unsupported platform
        // operation.
        super(message);
    }
}
