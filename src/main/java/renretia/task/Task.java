package renretia.task;

import java.time.Instant;

/**
 * A unit of background work run by a TaskExecutorService, which sets its status and times.
 * Concrete tasks supply start, stop and delete.
 */
public abstract class Task {

    public enum Status {
        RUNNING,
        COMPLETE,
        STOPPED,
        ERROR
    }

    private final String id;
    // Set on the executor's thread and read on others.
    private volatile Status status;
    protected volatile Instant started;
    protected volatile Instant finished;

    protected Task(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setStarted(Instant started) {
        this.started = started;
    }

    public void setFinished(Instant finished) {
        this.finished = finished;
    }

    public abstract void start() throws TaskException;

    /**
     * Runs the task, then calls the callback on the same thread once it completes.
     */
    public void start(Callback<?> callback) throws TaskException {
        start();
        callback.call();
    }

    public abstract void stop() throws TaskException;

    public abstract void delete() throws TaskException;
}
