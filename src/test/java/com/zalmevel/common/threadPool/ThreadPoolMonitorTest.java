/*
 * Tests that the thread pool monitor reports a running LocalRunnable by pool name and task, that
 * the warning report lists a pool once tasks queue up behind a busy thread, and how the two custom
 * queues act when full. The task helper signals through one latch that execute has begun and then
 * blocks on a second latch. Assertions run only in that window, while the task is known to be
 * running. Each test uses its own pool name so that pools the factory caches by name do not
 * collide, and it shuts its pool down at the end.
 */
package com.zalmevel.common.threadPool;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.common.threadPool.entity.ThreadPoolMonitorData;
import com.zalmevel.common.threadPool.factory.ThreadPoolFactory;
import com.zalmevel.common.threadPool.monitor.LocalRunnableMonitor;
import com.zalmevel.common.threadPool.monitor.ThreadPoolMonitor;
import com.zalmevel.common.threadPool.queue.WeaArrayBlockingQueue;
import com.zalmevel.common.threadPool.queue.WeaArrayNoBlockingQueue;
import java.util.Map;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Test;

class ThreadPoolMonitorTest {

    /**
     * started is counted down first so the test knows execute is running; the 5 s limit on hold
     * keeps a failed test from blocking forever; with fail set the task throws after release, and
     * calledBack records whether callBack ran.
     */
    static LocalRunnable task(String module, String desc, CountDownLatch started, CountDownLatch hold, boolean fail, AtomicBoolean calledBack) {
        LocalRunnable r = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                started.countDown();
                hold.await(5, TimeUnit.SECONDS);
                if (fail) throw new IllegalStateException("boom");
            }
            @Override
            public void callBack() { calledBack.set(true); }
        };
        r.setModule(module);
        r.setFunctiondesc(desc);
        return r;
    }

    @Test
    void monitorShowsRunningTaskUntilItEndsOrFails() throws Exception {
        // Runs once ending normally and once throwing, under the names "tp-mon-false" and
        // "tp-mon-true", so each pass gets its own pool.
        for (boolean fail : new boolean[]{false, true}) {
            String pool = "tp-mon-" + fail;
            CountDownLatch started = new CountDownLatch(1), hold = new CountDownLatch(1);
            AtomicBoolean calledBack = new AtomicBoolean();
            ThreadPoolFactory.getExecutor(pool, 1, 1).execute(task(pool, "job", started, hold, fail, calledBack));
            assertTrue(started.await(5, TimeUnit.SECONDS));
            // Gives the pool a moment after the task signals its start, before the monitor is
            // read.
            Thread.sleep(5);

            ThreadPoolMonitorData data = ThreadPoolMonitor.getMonitorDetailDataByList(pool).get(0).get(pool);
            assertEquals(1, data.getActiveThreadNum());
            assertEquals(1, data.getMaximunPoolSize());
            // The expected key joins the task description and the worker's name, for example
            // "job:tp-mon-false-thread-1"; the message prints the map if it is missing.
            assertTrue(data.getTaskInfo().containsKey("job:" + pool + "-thread-1"), data.getTaskInfo().toString());
            assertTrue(JSON.parseArray(ThreadPoolMonitor.getMonitorDetailDataByJson()).toString().contains(pool));
            assertTrue(Integer.parseInt(ThreadPoolMonitor.getMonitorDataByMap().get("totalActiveThreadNum")) >= 1);

            hold.countDown();
            ThreadPoolUtil.shutdown(pool);
            ThreadPoolFactory.getExecutor(pool, 1, 1); // a fresh pool; the old one drains
            // Polls for up to 100 × 20 ms = 2 s for the pool's entry to clear once the released
            // task ends.
            for (int i = 0; i < 100 && !LocalRunnableMonitor.getMonitorData(pool).isEmpty(); i++) Thread.sleep(20);
            assertTrue(LocalRunnableMonitor.getMonitorData(pool).isEmpty());
            // callBack is expected only in the throwing pass: false for the normal run, true for
            // the failing one.
            assertEquals(fail, calledBack.get());
        }
    }

    @Test
    void warningListsPoolWhenQueueReachesWarningSize() throws Exception {
        CountDownLatch started = new CountDownLatch(1), hold = new CountDownLatch(1);
        ExecutorService pool = ThreadPoolUtil.getPool("tp-warn", 1, 1, 2, RunModeConstant.ABQUEUE_BLOCK);
        // Holds the single thread busy, so the next tasks stay in the queue.
        pool.execute(() -> { started.countDown(); ThreadPoolTest.await(hold); });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        pool.execute(() -> { });
        // With one task queued, the pool is expected to be absent from the warning report.
        assertFalse(ThreadPoolMonitor.getMonitorWariningDetailDataByJson().contains("tp-warn"));
        pool.execute(() -> { });
        // A second queued task is expected to put the pool on the warning list.
        assertTrue(ThreadPoolMonitor.getMonitorWariningDetailDataByList().stream().anyMatch(m -> m.containsKey("tp-warn")));
        hold.countDown();
        ThreadPoolUtil.shutdown("tp-warn");
    }

    @Test
    void unknownPoolNameFailsDetailReport() {
        // An unknown name is expected to throw rather than give an empty report.
        assertThrows(RuntimeException.class, () -> ThreadPoolMonitor.getMonitorDetailDataByList("tp-none"));
    }

    @Test
    void noBlockingQueueDropsWhenFullButReportsSuccess() {
        WeaArrayNoBlockingQueue<String> q = new WeaArrayNoBlockingQueue<>(1);
        assertTrue(q.offer("a"));
        // On a full queue of capacity 1 the second offer still returns true, yet nothing is
        // stored: the size stays 1 and the head is still "a".
        assertTrue(q.offer("b"));
        assertEquals(1, q.size());
        assertEquals("a", q.peek());
        assertThrows(NullPointerException.class, () -> q.offer(null));
    }

    @Test
    void blockingQueueWaitsForSpaceAndGivesUpWhenInterrupted() throws Exception {
        WeaArrayBlockingQueue<String> q = new WeaArrayBlockingQueue<>(1);
        q.offer("a");
        // On a full queue this offer is expected to block rather than return false, so it runs on
        // another thread.
        CompletableFuture<Boolean> second = CompletableFuture.supplyAsync(() -> q.offer("b"));
        Thread.sleep(50);
        assertFalse(second.isDone());
        assertEquals("a", q.take());
        // take frees the only slot, and the waiting offer is then expected to finish with true.
        assertTrue(second.get(5, TimeUnit.SECONDS));
        assertEquals("b", q.peek());

        // With the interrupt flag set, an offer to the full queue is expected to give up at once
        // with false and leave the size at 1.
        Thread.currentThread().interrupt();
        assertFalse(q.offer("c"));
        assertEquals(1, q.size());
        assertThrows(NullPointerException.class, () -> q.offer(null));
    }
}
