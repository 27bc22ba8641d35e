/*
 * Checks the default lock, which is RedisLockSingle for a single-server Redisson client, against a
 * second thread. Also checks that DynamicInjectConfig builds a RedisLockCluster when the client's
 * config is in cluster mode. The key is random within the test, so repeated runs on one Redis
 * server don't meet.
 */
package com.zalmevel.common.distribution.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.zalmevel.common.distribution.lock.config.DynamicInjectConfig;
import com.zalmevel.common.distribution.lock.rediscluster.RedisLockCluster;
import com.zalmevel.common.distribution.lock.redissingle.RedisLockSingle;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** The default setting: Redis through Redisson. */
@SpringBootTest
class RedisLockTest {

    @Autowired
    private DistributionLockInterface lock;

    @Test
    void redisLockIsRefusedToASecondCallerUntilReleased() throws Exception {
        String key = "redisson-" + UUID.randomUUID();
        assertInstanceOf(RedisLockSingle.class, lock);
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.tryLock(key, 30));
            // The other thread waits 1 second and then gets false instead of an exception, unlike
            // the local lock.
            assertFalse(other.call(() -> lock.isSuccessTryLock(key, 1L, 30L, TimeUnit.SECONDS)));
            // Only the holder's unLock releases the lock.
            other.call(() -> { lock.unLock(key); return null; });
            assertFalse(other.call(() -> lock.isSuccessTryLock(key, 0L, 30L, TimeUnit.SECONDS)));
            lock.unLock(key);
            // Once the holder has released, the other thread's no-argument try succeeds. It then
            // releases its own hold so the key is not left set in Redis.
            assertTrue(other.call(() -> lock.isSuccessTryLock(key)));
            other.call(() -> { lock.unLock(key); return null; });
        }
    }

    @Test
    void aRedissonClientInClusterModeGivesTheClusterLock() {
        Config config = new Config();
        // useClusterServers puts the config into cluster mode. The mocked client answers getConfig
        // with that config, so the test needs no running cluster.
        config.useClusterServers();
        RedissonClient client = mock(RedissonClient.class);
        when(client.getConfig()).thenReturn(config);
        assertEquals(RedisLockCluster.class, new DynamicInjectConfig().dynamicInjectModelTow(client).getClass());
    }
}
