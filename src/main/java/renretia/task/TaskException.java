package renretia.task;

import renretia.exceptions.RenreTiaException;

/**
 * Raised by a task that fails to start, stop or delete.
 */
public class TaskException extends RenreTiaException {

    public TaskException(String message) {
        super(message);
    }
}
