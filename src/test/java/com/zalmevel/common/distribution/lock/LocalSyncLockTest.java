/*
 * Checks the in-process lock chosen by the local lock type property: while a key is held another
 * caller is refused or made to fail, a lease that runs out frees the key, and a lease of zero
 * still takes it. Each test uses a random key, and OtherCaller runs calls as a different caller
 * whose exceptions come back as ExecutionException.
 */
package com.zalmevel.common.distribution.lock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.distribution.lock.exception.ParameterNotFoundException;
import com.zalmevel.common.distribution.lock.localsynclock.LocalSyncLock;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** The lock of this process only. */
@SpringBootTest(properties = "zalmevel.distribution.lock.type=local")
class LocalSyncLockTest {

    @Autowired
    private DistributionLockInterface lock;

    private final String key = "local-" + UUID.randomUUID();

    @Test
    void localLockIsRefusedToASecondCallerUntilReleased() throws Exception {
        assertInstanceOf(LocalSyncLock.class, lock);
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.tryLock(key));
            // Here tryLock with a lease by the other caller throws, with
            // ParameterNotFoundException as the cause, instead of answering false.
            ExecutionException refused = assertThrows(ExecutionException.class, () -> other.call(() -> lock.tryLock(key, 30)));
            assertInstanceOf(ParameterNotFoundException.class, refused.getCause());
            // Releasing a key held by someone else fails as well.
            assertThrows(ExecutionException.class, () -> other.call(() -> { lock.unLock(key); return null; }));
            lock.unLock(key);
            // After the release the other caller gets the lock with a wait of 0 and a 30 second
            // lease.
            assertTrue(other.call(() -> lock.isSuccessTryLock(key, 0L, 30L, TimeUnit.SECONDS)));
        }
    }

    @Test
    void aLockWhoseLeaseHasEndedIsGivenToTheNextCaller() throws Exception {
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.isSuccessTryLock(key, 0L, 200L, TimeUnit.MILLISECONDS));
            assertFalse(other.call(() -> lock.isSuccessTryLock(key, 0L, 200L, TimeUnit.MILLISECONDS)));
            // 250 ms outlasts the 200 ms lease, so the next try succeeds without any release.
            Thread.sleep(250);
            assertTrue(other.call(() -> lock.isSuccessTryLock(key, 0L, 200L, TimeUnit.MILLISECONDS)));
        }
    }

    @Test
    void aLockWithALeaseOfZeroIsTaken() throws Exception {
        assertTrue(lock.tryLock(key, 0));
        lock.unLock(key);
    }
}
