/*
 * Runs an executor over a map registry with one task thread, set by
 * services.task.executor.max-task-threads, and checks task states as they change. GatedTask blocks
 * in start until its gate opens, or throws at once, and records its start, stop and delete calls,
 * so each test controls when a task ends. States change on another thread, so tests poll with
 * await instead of checking once. The executor is shut down after each test.
 */
package renretia.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import renretia.fig.Fig;
import renretia.model.auth.User;

class AbstractTaskExecutorServiceTest {

    /**
     * Plays a caller's part: the registry is a map of tasks by id.
     */
    static class MapTaskExecutorService extends AbstractTaskExecutorService {
        /**
         * A concurrent map, because the registry is read by the test while tasks run on the
         * executor's thread.
         */
        final Map<String, Task> registry = new ConcurrentHashMap<>();

        MapTaskExecutorService(Fig fig) {
            super(fig);
        }

        @Override
        public boolean registered(String taskId) {
            return registry.containsKey(taskId);
        }

        @Override
        public Task lookup(String taskId) {
            return registry.get(taskId);
        }

        @Override
        public Task store(Task task) {
            registry.put(task.getId(), task);
            return task;
        }

        @Override
        public void cancel(String taskId) {
        }

        @Override
        public Collection<Task> getTasks() {
            return registry.values();
        }

        @Override
        public Collection<Task> getTasks(User user) {
            // Every user sees every task here.
            return registry.values();
        }

        @Override
        public Task getTask(String taskId, User user) {
            return registry.get(taskId);
        }
    }

    /**
     * Plays a caller's part: waits for its gate, or fails, and records what was asked of it.
     */
    static class GatedTask extends Task {
        final CountDownLatch gate = new CountDownLatch(1);
        /**
         * Calls may be added from the executor thread while the test thread reads them.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final boolean fails;

        GatedTask(String id, boolean fails) {
            super(id);
            this.fails = fails;
        }

        @Override
        public void start() throws TaskException {
            calls.add("start");
            if (fails) {
                throw new TaskException("failed");
            }
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so code further up the stack can still see the
                // interrupt.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void stop() {
            calls.add("stop");
        }

        @Override
        public void delete() {
            calls.add("delete");
        }
    }

    /**
     * With a max-task-threads of 1, a second task waits until the first ends.
     */
    private final MapTaskExecutorService service = new MapTaskExecutorService(new Fig(Map.of("services",
            Map.of("task", Map.of("executor", Map.of("max-task-threads", "1"))))));

    @AfterEach
    void shutdown() {
        service.shutdown();
    }

    /**
     * Polls up to 500 times, 10 ms apart, about five seconds in all, and fails if the condition
     * never holds.
     */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.get()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    @Test
    void aTaskRunsOnOneOfTheConfiguredThreadsAndCompletes() throws Exception {
        GatedTask first = new GatedTask("first", false);
        GatedTask second = new GatedTask("second", false);

        assertEquals("first", service.start(first));
        service.start(second);
        await(() -> service.status("first") == Task.Status.RUNNING);
        // The only thread is busy with first, so second has not started and has no status yet.
        assertNull(service.status("second"));

        first.gate.countDown();
        second.gate.countDown();
        await(() -> service.status("second") == Task.Status.COMPLETE);
        assertEquals(Task.Status.COMPLETE, service.status("first"));
        // Starting null returns null instead of an id.
        assertNull(service.start(null));
    }

    @Test
    void theCallbackIsCalledWhenTheTaskCompletes() throws Exception {
        GatedTask task = new GatedTask("t", false);
        // The gate opens before start, so the task ends straight away.
        task.gate.countDown();
        List<String> called = new CopyOnWriteArrayList<>();

        // The callback is run once when the task completes.
        service.start(task, new Callback<String>() {
            @Override
            public String call() {
                called.add("called");
                return "done";
            }

            @Override
            public Task.Status finishedStatus() {
                return Task.Status.COMPLETE;
            }
        });

        await(() -> service.status("t") == Task.Status.COMPLETE);
        assertEquals(List.of("called"), called);
    }

    @Test
    void aFailingTaskEndsInErrorAndCanBeDeleted() throws Exception {
        GatedTask failing = new GatedTask("t", true);
        service.start(failing);

        await(() -> service.status("t") == Task.Status.ERROR);
        service.delete("t");
        // The task that threw still has its own delete called, and stop was not called on it.
        assertEquals(List.of("start", "delete"), failing.calls);
        assertNull(service.status("unknown"));

        // An unchecked exception from start also ends in ERROR, as a TaskException does.
        service.start(new Task("unchecked") {
            @Override
            public void start() {
                throw new IllegalStateException("failed");
            }

            @Override
            public void stop() {
            }

            @Override
            public void delete() {
            }
        });
        await(() -> service.status("unchecked") == Task.Status.ERROR);
    }

    @Test
    void aRunningTaskIsStoppedAndACompletedOneDeleted() throws Exception {
        GatedTask running = new GatedTask("running", false);
        service.start(running);
        await(() -> service.status("running") == Task.Status.RUNNING);
        // Starting the running task again does not call its start a second time, as the calls list
        // shows.
        service.start(running);

        // stop calls the task's stop and sets STOPPED before returning, so no polling is needed.
        service.stop("running");
        assertEquals(Task.Status.STOPPED, service.status("running"));
        assertEquals(List.of("start", "stop"), running.calls);

        GatedTask done = new GatedTask("done", false);
        done.gate.countDown();
        service.start(done);
        await(() -> service.status("done") == Task.Status.COMPLETE);
        // delete on a completed task calls that task's delete.
        service.delete("done");
        assertEquals(List.of("start", "delete"), done.calls);

    }
}
