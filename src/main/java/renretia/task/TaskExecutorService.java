package renretia.task;

import java.util.Collection;

import renretia.model.auth.User;

/**
 * Runs tasks in the background and tracks them by the id that start returns. stop, delete, status
 * and cancel all take that id. getTasks and getTask return either every registered task or only
 * those of one user.
 */
public interface TaskExecutorService {

    /**
     * Start the specified task in a new thread
     *
     * @param task the task to be run
     * @return the task's id
     */
    String start(Task task);

    /**
     * Start the specified task in a new thread and invoke the callback when the task has finished.
     *
     * @param task the task to be run
     * @param callback the callback
     * @return the task's id
     */
    String start(Task task, Callback<?> callback);

    /**
     * Stop the task with the specified id
     *
     * @param taskId the task's id
     */
    void stop(String taskId);

    /**
     * Delete the task's results (the task itself remains for tracking purposes)
     *
     * @param taskId the task's id
     */
    void delete(String taskId);

    /**
     * Return the task's status
     *
     * @param taskId the task's id
     * @return the task's status
     */
    Task.Status status(String taskId);

    /**
     * Cancel the task - that is complete the task and discard the history
     *
     * @param taskId the task's id
     */
    void cancel(String taskId);

    /**
     * Return all tasks currently registered for all users
     *
     * @return returns the set of tasks currently running
     */
    Collection<Task> getTasks();

    /**
     * Return all tasks currently registered for the user
     *
     * @return returns the set of tasks currently running for the user
     */
    Collection<Task> getTasks(User user);

    /**
     * Return the registered task with the given id
     *
     * @return the task or null if no task is registered with this id
     */
    Task getTask(String taskId, User user);

    /**
     * Shutdown the executor service
     */
    void shutdown();
}
