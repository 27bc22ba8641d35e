/*
 * Tests the thread pool layer. ThreadPoolUtil runs LocalRunnable tasks on per-module pools, and
 * ThreadPoolFactory keeps one LocalExcutor per name until that name is shut down, even when many
 * threads ask first at the same time. Further tests cover how LocalExcutor fills missing sizes and
 * how each queue mode treats a full pool. The factory's cache is shared static state, so each test
 * uses pool names of its own.
 */
package com.zalmevel.common.threadPool;

import static org.junit.jupiter.api.Assertions.*;

import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.common.threadPool.entity.LocalExcutor;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.common.threadPool.factory.ThreadPoolFactory;
import com.zalmevel.common.threadPool.queue.WeaArrayNoBlockingQueue;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class ThreadPoolTest {

    /**
     * Lets lambdas throw checked exceptions.
     */
    interface Body { void run() throws Exception; }

    /**
     * Adapts a Body into the LocalRunnable the pools accept.
     */
    static LocalRunnable task(Body body) {
        return new LocalRunnable() {
            @Override
            public void execute() throws Exception { body.run(); }
        };
    }

    @Test
    void utilRunsTaskOnModulePool() throws Exception {
        CompletableFuture<String> thread = new CompletableFuture<>();
        LocalRunnable r = task(() -> thread.complete(Thread.currentThread().getName()));
        // A null description is recorded as "default", and the task runs on a thread named after
        // the HRM module.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.HRM, null, r);
        assertTrue(thread.get(5, TimeUnit.SECONDS).startsWith("HRM-thread-"));
        assertEquals("HRM", r.getModule());
        assertEquals("default", r.getFunctiondesc());
        LocalExcutor pool = ThreadPoolFactory.getExecutorFromCache(ModulePoolEnum.HRM);
        // The HRM module pool is expected to be sized at 30 core and 30 maximum threads.
        assertEquals(30, pool.getCorePoolSize());
        assertEquals(30, pool.getMaximunPoolSize());
    }

    @Test
    void factoryKeepsOnePoolPerNameUntilShutdown() throws Exception {
        LocalExcutor first = ThreadPoolFactory.getExecutor("tp-keep", 2, 4);
        // A second call under the same name returns the cached pool and ignores the new sizes, so
        // the maximum stays 4.
        assertSame(first, ThreadPoolFactory.getExecutor("tp-keep", 9, 9, 5, RunModeConstant.SYNQUEUE));
        assertEquals(4, first.getMaximunPoolSize());
        ThreadPoolUtil.shutdown("tp-keep");
        assertTrue(first.getExecutorService().isShutdown());
        // After shutdown the name is free, so a new pool is built with the new sizes.
        LocalExcutor second = ThreadPoolFactory.getExecutor("tp-keep", 1, 1);
        assertNotSame(first, second);
        assertEquals(1, second.getMaximunPoolSize());
    }

    @Test
    void concurrentFirstCallsShareOnePool() throws Exception {
        // Twenty rounds, each on a fresh name, with eight threads released together by one latch.
        // Every thread must get the same instance, and it must be the one the factory holds as
        // alive.
        for (int round = 0; round < 20; round++) {
            String name = "tp-race-" + round;
            CountDownLatch go = new CountDownLatch(1);
            Set<LocalExcutor> seen = ConcurrentHashMap.newKeySet();
            List<Thread> threads = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                Thread t = new Thread(() -> {
                    try { go.await(); } catch (InterruptedException ignored) { }
                    seen.add(ThreadPoolFactory.getExecutor(name, 1, 1));
                });
                t.start();
                threads.add(t);
            }
            go.countDown();
            for (Thread t : threads) t.join();
            assertEquals(1, seen.size());
            assertSame(seen.iterator().next(), ThreadPoolFactory.getAliveExecutors().get(name));
        }
    }

    @Test
    void excutorDefaultsCoreAndKeepAlive() {
        // A core size of 0 takes the maximum, 7, and a keep-alive of 0 becomes 60.
        LocalExcutor e = new LocalExcutor("tp-defaults", 0, 7, 0, RunModeConstant.ABQUEUE, 3, new ThreadPoolExecutor.AbortPolicy());
        assertEquals(7, e.getCorePoolSize());
        assertEquals(60, e.getKeepAliveTime());
        e.getExecutorService().shutdown();
    }

    @Test
    void queueModesDecideWhatHappensWhenFull() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        ExecutorService syn = ThreadPoolUtil.getPool("tp-syn", 1, 1, 0, 1, RunModeConstant.SYNQUEUE, new ThreadPoolExecutor.AbortPolicy());
        // The one thread is held busy by the latch, so the synchronous queue has nowhere to hand
        // the next task and AbortPolicy rejects it.
        syn.execute(() -> await(hold));
        assertThrows(RejectedExecutionException.class, () -> syn.execute(() -> { }));

        ExecutorService drop = ThreadPoolUtil.getPool("tp-drop", 1, 1, 1, RunModeConstant.ABQUEUE_NO_BLOCK);
        AtomicInteger ran = new AtomicInteger();
        // One thread busy and a queue of one: the first counter task waits in the queue, and the
        // next finds it full.
        drop.execute(() -> await(hold));
        drop.execute(ran::incrementAndGet);
        drop.execute(ran::incrementAndGet); // full: dropped without a rejection
        hold.countDown();
        ThreadPoolUtil.shutdown("tp-drop");
        ThreadPoolUtil.shutdown("tp-syn");
        assertTrue(drop.awaitTermination(5, TimeUnit.SECONDS));
        // Shutdown lets queued tasks finish, so the counter shows 1: the queued task ran and the
        // dropped one never did.
        assertEquals(1, ran.get());
    }

    @Test
    void anInterruptedSubmitterIsToldItsTaskWasNotQueued() {
        WeaArrayNoBlockingQueue<Runnable> queue = new WeaArrayNoBlockingQueue<>(1);
        // Sets the flag before offering, so offer meets an interrupted submitter.
        Thread.currentThread().interrupt();
        try {
            assertFalse(queue.offer(() -> { }));
            // offer returns false and keeps the interrupt flag set instead of swallowing it.
            assertTrue(Thread.currentThread().isInterrupted());
        } finally {
            // Thread.interrupted clears the flag so it does not carry over into later tests on
            // this thread.
            Thread.interrupted();
        }
        assertTrue(queue.isEmpty());
    }

    static void await(CountDownLatch l) {
        // Waits at most five seconds, and ignores interruption, so a held task cannot block a pool
        // forever.
        try { l.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
    }
}
