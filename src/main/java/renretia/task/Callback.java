package renretia.task;

/**
 * Callback avoids the necessity for polling to check on task status, providing a simple callback method to be invoked
 * when a task completes.
 */
public interface Callback<E> {

    /**
     * This method is called back by the initiating task, ensuring that code can be executed on completion of the task.
     * This method is invoked as part of a task thread. It can be used to potentially post-process the results of the
     * task or kick off another task.
     *
     * @return the result of the callback
     */
    public E call();

    /**
     * Answers the new status of the completed task.
     *
     * @return the new status of the completed task.
     */
    public Task.Status finishedStatus();
}
