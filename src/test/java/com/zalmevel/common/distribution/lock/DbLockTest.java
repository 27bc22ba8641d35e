/*
 * Checks the database lock chosen by the db lock type property: a hold appears as one lockinfo row
 * tagged with the key, a second caller is refused until release and cannot release it, and a row
 * whose expiry has passed blocks nothing. OtherCaller runs calls as a different caller, and an
 * exception inside such a call reaches the test as ExecutionException. count reads rows by the tag
 * the lock writes, a fixed prefix plus the key, and each test has a random key, so tests do not
 * see each other's rows.
 */
package com.zalmevel.common.distribution.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.distribution.lock.config.WeaDatabaseIdProviderLock;
import com.zalmevel.common.distribution.lock.database.DbLock;
import com.zalmevel.common.distribution.lock.database.service.LockService;
import com.zalmevel.common.distribution.lock.util.DistributionLockUtil;

import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The database lock: rows of the lockinfo table on MariaDB. The only test class that asks
 * DistributionLockUtil, which keeps the first lock it finds for the whole JVM.
 */
@SpringBootTest(properties = "zalmevel.distribution.lock.type=db")
class DbLockTest {

    @Autowired
    private DistributionLockInterface lock;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Eight characters of a random UUID give each test its own key.
     */
    private final String key = "db-" + UUID.randomUUID().toString().substring(0, 8);

    @BeforeEach
    void request() {
        OtherCaller.bindRequest();
    }

    @Test
    void databaseLockIsRefusedToASecondCallerUntilReleased() throws Exception {
        // The bean may sit behind a proxy, so the target class is compared.
        assertEquals(DbLock.class, AopUtils.getTargetClass(lock));
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.tryLock(key, 30));
            assertEquals(1, count());
            // While the lock is held, the other caller's try answers false rather than throwing.
            assertFalse(other.call(() -> lock.isSuccessTryLock(key, 30)));
            lock.unLock(key);
            assertEquals(0, count());
            assertTrue(other.call(() -> lock.isSuccessTryLock(key, 30)));
            // The other caller releases its own hold so its row does not outlive the test.
            other.call(() -> { lock.unLock(key); return null; });
        }
    }

    @Test
    void aSecondCallerCannotReleaseTheLock() throws Exception {
        try (OtherCaller other = new OtherCaller()) {
            assertTrue(lock.tryLock(key, 30));
            // A release by a caller that does not hold the lock fails, and the row stays.
            assertThrows(ExecutionException.class, () -> other.call(() -> { lock.unLock(key); return null; }));
            assertEquals(1, count());
            lock.unLock(key);
        }
    }

    @Test
    void aRowWhoseExpiryHasPassedHoldsNothing() throws Exception {
        // A row with the lock's tag, an expiry in the past and another caller's reentrant tag; the
        // lock must still be granted over it.
        jdbc.update("INSERT INTO lockinfo (id, expiration_time, reentrant_tag, tag) VALUES (?, '2000-01-01 00:00:00', 'elsewhere:main', ?)",
                System.nanoTime(), "weaver:common:lock:" + key);
        assertTrue(lock.isSuccessTryLock(key, 30));
        lock.unLock(key);
    }

    @Test
    void onMariaDbTheTableIsFoundAndTheUtilityGivesTheDatabaseLock(@Autowired SqlSessionTemplate template,
            @Autowired LockService lockService, @Autowired WeaDatabaseIdProviderLock ids) throws Exception {
        // The id provider reports MariaDB as mysql.
        assertEquals("mysql", ids.getDatabaseId(template));
        // The table already exists, since the other tests write to it, and creating it still
        // answers true.
        assertTrue(lockService.createLockInfoTable(jdbc.queryForObject("SELECT DATABASE()", String.class), "lockinfo", "", template));
        // The static utility answers the same database lock class as the injected bean.
        assertEquals(DbLock.class, AopUtils.getTargetClass(DistributionLockUtil.getBean()));
    }

    private int count() {
        return jdbc.queryForObject("SELECT COUNT(*) FROM lockinfo WHERE tag = ?", Integer.class, "weaver:common:lock:" + key);
    }
}
