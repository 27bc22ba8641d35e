/*
 * Checks the jedis-backed WeaSelfLock in three cases. A second thread is refused until the holder
 * releases. A holder that takes the key twice keeps it until both takes are released. A waiter
 * gets the key either when it is released or, for the next caller, when the waiter's own lease
 * ends. The class-level key is random for each test instance.
 */
package com.zalmevel.common.distribution.lock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.distribution.lock.self.WeaSelfLock;

import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Redis through jedis: WeaSelfLock on the WeaDefaultLockClient. */
@SpringBootTest(properties = "zalmevel.distribution.lock.type=jedis")
class WeaSelfLockTest {

    @Autowired
    private DistributionLockInterface lock;

    private final String key = "jedis-" + UUID.randomUUID();

    @Test
    void jedisLockIsRefusedToASecondCallerUntilReleased() throws Exception {
        assertInstanceOf(WeaSelfLock.class, lock);
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.tryLock(key, 30));
            // While the test thread holds the key, the two-argument try returns false on the other
            // thread rather than throwing.
            assertFalse(other.call(() -> lock.isSuccessTryLock(key, 30)));
            lock.unLock(key);
            assertTrue(other.call(() -> lock.isSuccessTryLock(key, 30)));
            other.call(() -> { lock.unLock(key); return null; });
        }
    }

    @Test
    void theHolderTakesTheLockAgainAndHoldsItUntilEachTakeIsReleased() throws Exception {
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.tryLock(key));
            // A second take by the same holder succeeds. After one unLock by the holder and an
            // unLock by the other thread, the key is still refused to the other thread. Only the
            // holder's second unLock frees it.
            assertTrue(lock.tryLock(key));
            lock.unLock(key);
            other.call(() -> { lock.unLock(key); return null; });
            assertFalse(other.call(() -> lock.isSuccessTryLock(key, 0L, 30L, TimeUnit.SECONDS)));
            lock.unLock(key);
            assertTrue(other.call(() -> lock.isSuccessTryLock(key, 0L, 30L, TimeUnit.SECONDS)));
            other.call(() -> { lock.unLock(key); return null; });
        }
    }

    @Test
    void aWaiterGetsTheLockWhenItIsReleasedOrItsLeaseEnds() throws Exception {
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.isSuccessTryLock(key, 5L, 30L, TimeUnit.SECONDS));
            long start = System.currentTimeMillis();
            // The waiter may wait up to 5 s and asks for a 1 s lease. The holder releases after
            // about 300 ms.
            Future<Boolean> waiter = other.submit(() -> lock.isSuccessTryLock(key, 5L, 1L, TimeUnit.SECONDS));
            Thread.sleep(300);
            lock.unLock(key);
            assertTrue(waiter.get());
            // Less than 1000 ms since start shows the waiter woke on the release, not at the end
            // of its 5-second wait.
            assertTrue(System.currentTimeMillis() - start < 1000);
            // The other caller leaves its 1-second lease to run out.
            assertTrue(lock.isSuccessTryLock(key, 5L, 30L, TimeUnit.SECONDS));
            lock.unLock(key);
        }
    }
}
