package renretia.task;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.fig.Config;
import renretia.fig.Fig;

/**
 * Runs tasks on a fixed thread pool and keeps each task's Future by id. Subclasses supply the
 * registry through registered, lookup and store.
 */
public abstract class AbstractTaskExecutorService implements TaskExecutorService {

    private static final Logger logger = LoggerFactory.getLogger(AbstractTaskExecutorService.class);

    private static final String MAX_TASK_THREADS = "max-task-threads";
    private static final long TIME_TO_AWAIT_TERMINATION = 3L;
    private static final int DEFAULT_NUMBER_OF_THREADS = 5;

    protected Config config;

    /**
     * The executor responsible for running tasks
     */
    private ExecutorService executor;

    /**
     * We keep track of the threads running, so that they can be killed if needs be
     */
    private final Map<String, Future<?>> taskThreads = new HashMap<>();

    public AbstractTaskExecutorService(Fig fig) {
        config = fig.get(new String[]{"services", "task", "executor"});

        int numberOfThreads = DEFAULT_NUMBER_OF_THREADS;

        // The configured thread count is used only when the key is present and not blank;
        // otherwise five threads are used. newFixedThreadPool rejects a count of zero or less with
        // IllegalArgumentException.
        if (config != null && config.has(MAX_TASK_THREADS) && !config.value(MAX_TASK_THREADS).as_string().isEmpty()) {
            numberOfThreads = config.value(MAX_TASK_THREADS).as_int();
        }
        executor = Executors.newFixedThreadPool(numberOfThreads);
    }

    @Override
    public String start(Task task) {
        return start(task, null);
    }

    @Override
    public String start(Task task, Callback<?> callback) {
        if (task == null) {
            logger.error("An attempt was made to start a null task");
            return null;
        }
        // The task's id is returned even when it was already registered. A finished task with
        // that id is submitted again and its new Future replaces the earlier one; one still
        // queued or running is left to run once.
        String taskId = addToRegistry(task);
        if (taskId != null && taskThreads.containsKey(taskId) && !taskThreads.get(taskId).isDone()) {
            logger.debug("Task {} is already running", taskId);
        } else if (taskId != null) {
            Future<?> taskThread = executor.submit(() -> {
                // Status and start time are set on the pool thread, so a task still queued behind
                // busy threads keeps its earlier status.
                task.setStatus(Task.Status.RUNNING);
                task.setStarted(Instant.now());
                try {
                    if (callback == null) {
                        logger.debug("Starting task {}", taskId);
                        task.start();
                    } else {
                        logger.debug("Starting task {} with callback", taskId);
                        task.start(callback);
                    }
                    // stop cancels with interruption. Skipping COMPLETE here keeps the STOPPED
                    // status that stop sets. Finished time is recorded only on completion.
                    if (!Thread.currentThread().isInterrupted()) {
                        task.setStatus(Task.Status.COMPLETE);
                        task.setFinished(Instant.now());
                    }
                } catch (TaskException | RuntimeException ex) {
                    logger.error("Error while running task {}", taskId, ex);
                    task.setStatus(Task.Status.ERROR);
                }
            });
            taskThreads.put(taskId, taskThread);
        } else {
            logger.debug("The task was not added to the registry as it was null");
        }
        return taskId;
    }

    @Override
    public void stop(String taskId) {
        if (registered(taskId)) {
            Task task = lookup(taskId);
            if (task != null) {
                // task.stop runs only when the thread was cancelled, the task had already
                // completed or failed, or no Future is recorded.
                if (cancelTaskThread(taskId)) {
                    try {
                        logger.debug("Stopping task {}", taskId);
                        task.stop();
                        task.setStatus(Task.Status.STOPPED);
                    } catch (TaskException ex) {
                        task.setStatus(Task.Status.ERROR);
                        logger.error("Error when stopping task {}", taskId, ex);
                    }
                }
            } else {
                logger.debug("Task {} cannot be found in the registry", taskId);
            }
        } else {
            logger.debug("Task {} cannot be stopped as it is no longer registered", taskId);
        }
    }

    /**
     * Returns true when the Future was cancelled, when the task already has status COMPLETE or
     * ERROR, or when no Future is recorded. The entry is removed in the first two cases.
     */
    private boolean cancelTaskThread(String taskId) {
        if (taskThreads.containsKey(taskId)) {
            boolean isCancelled = taskThreads.get(taskId).cancel(true);
            if (!isCancelled) {
                Task task = lookup(taskId);
                if (task != null) {
                    if (Task.Status.COMPLETE.equals(task.getStatus()) || Task.Status.ERROR.equals(task.getStatus())) {
                        logger.debug("Task {} has finished", taskId);
                        taskThreads.remove(taskId);
                        return true;
                    } else {
                        logger.debug("Task thread could not be cancelled - status for task {} is {}", taskId, task.getStatus().toString());
                    }
                }
                logger.debug("Task thread could not be cancelled - task is (null)");
            } else {
                logger.debug("Task thread  for {} cancelled", taskId);
                taskThreads.remove(taskId);
            }
            return isCancelled;
        }
        // No entry means the Future was removed earlier or never recorded, which counts as
        // cancelled.
        logger.debug("The task thread for task {} has already been cancelled", taskId);
        return true;
    }

    @Override
    public void delete(String taskId) {
        if (registered(taskId)) {
            Task task = lookup(taskId);
            if (task != null) {
                // Deletion runs under the same conditions as stop and leaves the status unchanged
                // when it succeeds.
                if (cancelTaskThread(taskId)) {
                    try {
                        logger.trace("Deleting task {}", taskId);
                        task.delete();
                    } catch (TaskException ex) {
                        task.setStatus(Task.Status.ERROR);
                        logger.error("Error when deleting task {}", taskId, ex);
                    }
                }
            } else {
                logger.debug("Task {} cannot be found in the registry", taskId);
            }
        } else {
            logger.debug("Task {} cannot be deleted as it is no longer registered", taskId);
        }
    }

    @Override
    public Task.Status status(String taskId) {
        Task task = lookup(taskId);
        return task != null ? task.getStatus() : null;
    }

    /**
     * Adds the new task to the task registry (a holding place for references to tasks that may be running, stopped etc.)
     *
     * @param task the task to add to the registry
     * @return the task's ID
     */
    private String addToRegistry(Task task) {
        if (task != null) {
            // An id that is already registered is not stored again, but its id is still returned
            // so that start proceeds.
            if (lookup(task.getId()) != null) {
                logger.debug("Task {} has already been registered", task.getId());
            }  else {
                logger.trace("Adding task {} to registry", task.getId());
                store(task);
            }
            return task.getId();
        } else {
            logger.debug("Attempted to add a null task to the registry");
            return null;
        }
    }

    /**
     * Answers whether the given task is still registered (that is, the task has not yet been removed).
     *
     * @param taskId the task's id
     * @return true if the task has been registered; false otherwise.
     */
    public abstract boolean registered(String taskId);

    /**
     * Retrieve a task from the registry
     *
     * @param taskId the task's id
     * @return the task or null if it's not in the registry
     */
    public abstract Task lookup(String taskId);

    /**
     * Store the task in the registry. This operation would add the task to the registry.
     *
     * @param task the task to store/add to the registry
     * @return the stored task
     */
    public abstract Task store(Task task);

    @Override
    public void shutdown() {
        // Once the executor is shut down, repeat calls do nothing. Queued and running tasks get up
        // to three seconds to finish before shutdownNow interrupts them.
        if (executor != null && !executor.isShutdown()) {
            logger.debug("Shutting down task executor service");
            executor.shutdown();
            try {
                boolean tasksFinished = executor.awaitTermination(TIME_TO_AWAIT_TERMINATION, TimeUnit.SECONDS);
                logger.debug("Have all pending tasks run through to completion? {}", tasksFinished);
            } catch (InterruptedException e) {
                logger.debug("The executor service was interrupted while being shut down");
            }
            if (!executor.isTerminated()) {
                logger.debug("Interrupting tasks and shutting down task executor service now");
            }
            // This is also called after termination, where it has no effect.
            executor.shutdownNow();
        }
    }
}
