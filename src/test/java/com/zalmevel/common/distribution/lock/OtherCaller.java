/*
 * Runs lock calls on one extra thread so that a lock sees a caller other than the test thread.
 * Request attributes are kept per thread, so each job first binds a fresh mock HTTP request to
 * that thread. close stops the thread, so create it in try-with-resources.
 */
package com.zalmevel.common.distribution.lock;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** A second caller of a lock: its own thread, bound to an HTTP request of its own. */
final class OtherCaller implements AutoCloseable {

    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    /**
     * RequestContextHolder keeps attributes per thread, so this caller's requests stay apart from
     * any request bound to the test thread.
     */
    static void bindRequest() {
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest()));
    }

    <T> Future<T> submit(Callable<T> job) {
        return thread.submit(() -> {
            bindRequest();
            return job.call();
        });
    }

    <T> T call(Callable<T> job) throws Exception {
        // Blocks until the job ends. An exception thrown by the job comes back wrapped in
        // ExecutionException.
        return submit(job).get();
    }

    @Override
    public void close() {
        thread.shutdownNow();
    }
}
