/*
 * Checks the cache library's rules directly on its beans rather than through routes. A test
 * configuration registers Cached as a bean, and its calls counter shows whether a call reached the
 * method body or was answered from a cache. Other tests cover several areas: BaseCache's index
 * sorted sets, the Redis and in-memory rate limiters, the access-limit whitelist and first-level
 * eviction on Redis expiry. They also cover the first-level client, ComInfo id checks, prefixed
 * Redis values, the table-to-key cleaner and the QPS queue. Tests that change shared configuration
 * restore it in finally blocks.
 */
package com.zalmevel.common.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.cache.ThreadlocalCache.CacheThreadlocal;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.laycache.aspectj.annotation.CacheEvict;
import com.zalmevel.common.cache.laycache.aspectj.annotation.Cacheable;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;
import com.zalmevel.common.cache.laycache.config.RedisExpiredAndEvictedEventExecute;
import com.zalmevel.common.cache.laycache.core.cache.LayeringCache;
import com.zalmevel.common.cache.laycache.core.manager.LayeringCacheManager;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.laycache.core.setting.FirstCacheSetting;
import com.zalmevel.common.cache.laycache.core.setting.LayeringCacheSetting;
import com.zalmevel.common.cache.laycache.core.setting.SecondaryCacheSetting;
import com.zalmevel.common.cache.laycache.core.support.ExpireMode;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.cache.util.TableAndCacheUtil;
import com.zalmevel.common.cache.util.WeaverCacheCleaner;
import com.zalmevel.common.cache.util.limit.CacheLimitUitlImpl;
import com.zalmevel.common.cache.util.limit.E10Limiter;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.limit.PriorityBlockingLimitQueue;
import com.zalmevel.teams.cache.limit.RedisKeyQPS;
import com.zalmevel.teams.cache.memcached.TeamsMemcacheClient;
import com.zalmevel.teams.cache.redis.RedisCacheManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The rules the cache routes rest on: the layered cache annotations, the indexed layout of
 * BaseCache, the limits, and the ComInfo and first-level checks.
 */
@SpringBootTest
class CacheRulesTest {

    /**
     * Registers Cached in the test context, so the tests get it injected and its annotated methods
     * are called on the container's instance.
     */
    @TestConfiguration
    static class Beans {
        @Bean
        Cached cached() {
            return new Cached();
        }
    }

    public static class Cached {
        /**
         * Shared by every test through the one bean, so tests read it first and compare only the
         * change.
         */
        int calls;

        public int calls() {
            return calls;
        }

        /**
         * #id makes each argument its own index under module T005 and key item. Each real call
         * returns a fresh value from the counter: if calls was 2, find returns v3, and the next
         * uncached call v4.
         */
        @WeaverCache(cacheModule = "T005", cacheKey = "item", index = "#id", depict = "test item")
        public String find(String id) {
            return "v" + (++calls);
        }

        /**
         * Evicts the same module, key and index that find stores. The empty body matters only for
         * its annotation.
         */
        @WeaverCacheEvict(cacheModule = "T005", cacheKey = "item", index = "#id")
        public void change(String id) {
        }

        /**
         * allowNullValues lets a null result be stored, so a repeat call is answered without
         * running the body.
         */
        @WeaverCache(cacheModule = "T005", cacheKey = "none", index = "#id", depict = "nulls", allowNullValues = true)
        public String none(String id) {
            calls++;
            return null;
        }

        /**
         * With ignoreIndexCase, indexes that differ only in case share one entry, so the first
         * value stored is returned for both.
         */
        @WeaverCache(cacheModule = "T005", cacheKey = "case", index = "#id", depict = "any case", ignoreIndexCase = true)
        public String anyCase(String id) {
            calls++;
            return id;
        }

        /**
         * Always throws a checked exception, so nothing is ever stored for this key.
         */
        @WeaverCache(cacheModule = "T005", cacheKey = "fails", index = "#id", depict = "fails")
        public String fails(String id) throws IOException {
            throw new IOException("no " + id);
        }

        /**
         * The SpEL key joins the arguments with a dash, so sum(1,2) is stored as 1-2 and sum(2,1)
         * as 2-1, two entries.
         */
        @Cacheable(cacheNames = "T005:sum:", key = "#a + '-' + #b")
        public Integer sum(int a, int b) {
            calls++;
            return a + b;
        }

        /**
         * allEntries clears every entry under T005:sum:, not only one key.
         */
        @CacheEvict(cacheNames = "T005:sum:", allEntries = true)
        public void reset() {
        }
    }

    @Autowired Cached cached;
    @Autowired BaseCache baseCache;
    @Autowired RedisClient redisClient;
    @Autowired StringRedisTemplate stringRedisTemplate;
    @Autowired LayeringCacheManager cacheManager;
    @Autowired CacheLimitUitlImpl cacheLimit;
    @Autowired CaffeineDefaultClient<Object> defaultClient;
    @Autowired ComInfoCache comInfoCache;
    @Autowired CacheRefreshConfig refreshConfig;
    @Autowired TeamsMemcacheClient<Object> memcacheClient;
    @Autowired RedisCacheManager cacheManagerOfValues;
    @Autowired EteamsCacheConfig eteamsCacheConfig;
    @Autowired WeaverCacheConfig weaverCacheConfig;
    @Autowired WeaverCacheCleaner cacheCleaner;
    @Autowired RedisTemplate<String, Object> redisTemplate;

    /**
     * Random ids keep keys distinct from earlier runs, whose entries may still be in Redis.
     */
    static String id() {
        return UUID.randomUUID().toString();
    }

    @Test
    void weaverCacheKeepsTheResultUntilEvicted() {
        String id = id();
        String first = cached.find(id);
        assertEquals(first, cached.find(id));
        // The annotated result is readable through BaseCache with the same module, key and index,
        // so both use one layout.
        assertEquals(first, baseCache.get("T005", "item", id));
        cached.change(id);
        String again = cached.find(id);
        // After eviction the body ran again, so the result equals the counter's current value.
        assertEquals("v" + cached.calls(), again);
        assertNotEquals(first, again);
    }

    @Test
    void weaverCacheOnBothLevelsIsEvictedAndFirstLevelKeepsCheckedErrors() {
        try {
            weaverCacheConfig.setEnableFirstCache(true);
            String id = id();
            String first = cached.find(id);
            assertEquals(first, cached.find(id));
            cached.change(id);
            assertNotEquals(first, cached.find(id));
            // The second level is off from here, so only the first level handles the failing call.
            // The checked IOException must come back wrapped as the cause of a RuntimeException.
            weaverCacheConfig.setEnableSecondCache(false);
            RuntimeException e = assertThrows(RuntimeException.class, () -> cached.fails(id));
            assertTrue(e.getCause() instanceof IOException);
        } finally {
            weaverCacheConfig.setEnableFirstCache(false);
            weaverCacheConfig.setEnableSecondCache(true);
        }
    }

    @Test
    void nullResultsAndIndexCase() {
        int calls = cached.calls();
        String id = id();
        assertNull(cached.none(id));
        assertNull(cached.none(id));
        // Two calls of none raised the counter by one, so the null was stored and served the
        // second time.
        assertEquals(calls + 1, cached.calls());
        assertEquals("ab" + id, cached.anyCase("ab" + id));
        // The upper-cased index hits the stored entry and gets back the lower-case value. The
        // total change of two counts one call of none and one of anyCase.
        assertEquals("ab" + id, cached.anyCase("AB" + id.toUpperCase()));
        assertEquals(calls + 2, cached.calls());
    }

    @Test
    void unreadableValueIsEvictedAndLoadedAgain() {
        String id = id();
        // Writes the stored layout by hand: the JSON-quoted id goes into the sorted set
        // KEYZSET:T005-v4.0:item:, and a value that is not JSON goes under T005-v4.0:item::id.
        stringRedisTemplate.opsForZSet().add("KEYZSET:T005-v4.0:item:", "\"" + id + "\"", 1);
        stringRedisTemplate.opsForValue().set("T005-v4.0:item::" + id, "{not json", 60, TimeUnit.SECONDS);
        int calls = cached.calls();
        // The unreadable value is not returned. The body runs once more, giving v followed by the
        // next count.
        assertEquals("v" + (calls + 1), cached.find(id));
    }

    @Test
    void cacheableUsesTheSpelKeyAndEvictAllClears() {
        // Clears entries that earlier runs may have left, so the first sum(1,2) below reaches the
        // body.
        cached.reset();
        int calls = cached.calls();
        assertEquals(3, cached.sum(1, 2));
        assertEquals(3, cached.sum(1, 2));
        assertEquals(3, cached.sum(2, 1));
        // sum(1,2) ran the body once for two calls, and sum(2,1) once more under its own key: a
        // change of two.
        assertEquals(calls + 2, cached.calls());
        cached.reset();
        cached.sum(1, 2);
        // After the evict-all, sum(1,2) runs the body again: a total change of three.
        assertEquals(calls + 3, cached.calls());
    }

    @Test
    void indexedValueCountsOnlyWhileItsIndexIsKept() {
        String key = id();
        assertTrue(baseCache.set("R005", key, "i", "v"));
        assertEquals("v", baseCache.get("R005", key, "i"));
        assertTrue(baseCache.getAllIndex("R005", key).contains("i"));
        // Deletes the index sorted set of this key. The value is then treated as absent, and
        // getExpire gives -2, Redis's answer for a missing key.
        redisClient.delete("KEYZSET:R005-v4.0:" + key + ":");
        assertNull(baseCache.get("R005", key, "i"));
        assertEquals(-2, baseCache.getExpire("R005", key, "i"));
        assertTrue(baseCache.set("R005", key, "j", "w"));
        assertTrue(baseCache.expire("R005", key, "j", 60));
        // An empty key is reported absent. A null value and a negative last argument are refused
        // with false.
        assertFalse(baseCache.containsKey("R005", ""));
        assertFalse(baseCache.set("R005", key, "i", null));
        assertFalse(baseCache.set("R005", key, "v", -1));
        // incr on an absent key starts from zero, giving 1, and incrby 5 then gives 6.
        assertEquals(1L, baseCache.incr("R005", key + "n"));
        assertEquals(6L, baseCache.incrby("R005", key + "n", 5L));
    }

    @Test
    void limitsRefusePastTheirCount() {
        String key = id();
        // The Redis limiter allows two actions for this key in the window and refuses the third.
        // The Java one counts apart from it, so its first call still passes with a limit of 1.
        assertTrue(cacheLimit.isActionAllowed(key, 60, 2));
        assertTrue(cacheLimit.isActionAllowed(key, 60, 2));
        assertFalse(cacheLimit.isActionAllowed(key, 60, 2));
        assertTrue(CacheLimitUitlImpl.isActionAllowedByJava(key, 60000, 1));
        assertFalse(CacheLimitUitlImpl.isActionAllowedByJava(key, 60000, 1));

        // One limiter with argument 1 passes the same key twice at limit 2 and refuses the third.
        E10Limiter limiter = new E10Limiter(1);
        assertTrue(limiter.isPass(key, 2));
        assertTrue(limiter.isPass(key, 2));
        assertFalse(limiter.isPass(key, 2));
        // another limiter leaves this one's buckets as they are
        assertTrue(new E10Limiter(1, 10, 60).isPass(key, 2));
        assertFalse(limiter.isPass(key, 2));
    }

    @Test
    void apWhiteListMatchesPrefixesAndALoneStar() {
        try {
            // A star alone matches any key. Once a prefix is listed beside it, the star no longer
            // matches b:1, so only the prefixes count. The finally block puts null back.
            refreshConfig.setApWhiteList(Arrays.asList("*"));
            assertTrue(refreshConfig.isApLimitWhiteList("any"));
            refreshConfig.setApWhiteList(Arrays.asList("a:", "*"));
            assertTrue(refreshConfig.isApLimitWhiteList("a:1"));
            assertFalse(refreshConfig.isApLimitWhiteList("b:1"));
        } finally {
            refreshConfig.setApWhiteList(null);
        }
    }

    @Test
    void expiredKeyDropsTheFirstLevelCopy() {
        FirstCacheSetting first = new FirstCacheSetting(10, 100, 60, TimeUnit.SECONDS, ExpireMode.WRITE);
        SecondaryCacheSetting second = new SecondaryCacheSetting(60, 0, TimeUnit.SECONDS, false, false, 1);
        // The cache name T005-v4.0:users: plus : and the key 42 gives the Redis key cleared below.
        LayeringCache cache = (LayeringCache) cacheManager.getCache("T005-v4.0:users:",
                new LayeringCacheSetting(first, second, "users", true));
        cache.put("42", "x");
        assertEquals("x", cache.getFirstCache().lookup("42"));
        // Clears by the full Redis key, as an expiry event would. The first-level copy goes while
        // the second level keeps its value.
        RedisExpiredAndEvictedEventExecute.clearFirstCache("T005-v4.0:users::42");
        assertNull(cache.getFirstCache().lookup("42"));
        assertEquals("x", cache.getSecondCache().lookup("42", String.class));
    }

    @Test
    void firstLevelAddReplaceAndCounters() {
        String key = id();
        // replace works only on a present key and add only on an absent one, each returning
        // whether it wrote.
        assertFalse(defaultClient.replace(key, "a"));
        assertTrue(defaultClient.add(key, "a"));
        assertFalse(defaultClient.add(key, "b"));
        assertTrue(defaultClient.replace(key, "c"));
        assertEquals("c", defaultClient.get(key));
        // incr on a string value throws. decr on an absent key starts from zero and gives -1.
        assertThrows(RuntimeException.class, () -> defaultClient.incr(key));
        assertEquals(-1L, defaultClient.decr(key + "n"));
    }

    @Test
    void comInfoSkipsIdsThatNameNoRow() {
        // Both the text null and a real null id give null, without a row lookup result.
        assertNull(comInfoCache.getCacheById(DemoItemComInfo.class, "null"));
        assertNull(comInfoCache.getCacheById(DemoItemComInfo.class, null));
        // The class name is judged by its simple name: a package a name ending in
        // HrmEmployeeComInfo counts as an hrm table.
        assertTrue(comInfoCache.isHrmTable("a.HrmEmployeeComInfo"));
        assertFalse(comInfoCache.isHrmTable(DemoItemComInfo.class.getName()));
    }

    @Test
    void secondRegisteredKeyOfAThreadIsReadFromRedis() {
        String first = "i18n:userlanguage:" + id();
        String second = "i18n:userlanguage:" + id();
        memcacheClient.set(first, "zh");
        memcacheClient.set(second, "en");
        // Clears this thread's cache state before and after, so the two reads start from an empty
        // thread-local and leave none behind.
        CacheThreadlocal.remove();
        try {
            assertEquals("zh", memcacheClient.get(first));
            // Each key must read back its own value, including the second key registered on this
            // thread.
            assertEquals("en", memcacheClient.get(second));
        } finally {
            CacheThreadlocal.remove();
        }
    }

    @Test
    void prefixedHashAndListKeepTheirExpiryAndContent() {
        String key = id();
        String prefix = eteamsCacheConfig.getPrefixKey();
        // Switches to the p5: prefix; the finally block restores the saved one.
        eteamsCacheConfig.setPrefixKey("p5:");
        try {
            assertTrue(cacheManagerOfValues.hsetGeneric(key, "f", "v", 60));
            // Each write with 60 must leave an expiry on the key, for the hash and the list alike.
            assertTrue(cacheManagerOfValues.getExpire(key) > 0);
            assertTrue(cacheManagerOfValues.lSetGeneric(key + "l", "a", 60));
            assertTrue(cacheManagerOfValues.getExpire(key + "l") > 0);
            assertEquals(Arrays.asList("a"), cacheManagerOfValues.lGetAllGeneric(key + "l"));
        } finally {
            eteamsCacheConfig.setPrefixKey(prefix);
        }
    }

    @Test
    void tableCleanerDropsTheKeysOfATableRecordedUnderACachePrefix() throws InterruptedException {
        String key = id();
        String prefix = eteamsCacheConfig.getPrefixKey();
        boolean enabled = TableAndCacheUtil.tableAndCacheEnable;
        eteamsCacheConfig.setPrefixKey("p5:");
        TableAndCacheUtil.tableAndCacheEnable = true;
        // Computed only after the prefix and the enable flag are set, since it names the tracking
        // key under that prefix.
        String tableKey = TableAndCacheUtil.getTablenameskeyWithPrefix("t" + key);
        try {
            memcacheClient.set(key, "v", 60, "t" + key);
            // Polls up to 50 times at 100 ms, about five seconds, for the table record to appear.
            for (int i = 0; i < 50 && !redisTemplate.hasKey(tableKey); i++) Thread.sleep(100);
            // The sorted set's members are the stored Redis keys; the first is taken and must
            // exist.
            String stored = (String) redisTemplate.opsForZSet().range(tableKey, 0, -1).iterator().next();
            assertTrue(redisTemplate.hasKey(stored));
            cacheCleaner.cleanCacheByTable("t" + key);
            // The cleaning is polled the same way until the stored key is gone or the wait runs
            // out.
            for (int i = 0; i < 50 && redisTemplate.hasKey(stored); i++) Thread.sleep(100);
            assertFalse(redisTemplate.hasKey(stored));
        } finally {
            TableAndCacheUtil.tableAndCacheEnable = enabled;
            eteamsCacheConfig.setPrefixKey(prefix);
            // Removes the tracking set so the next run starts without it.
            redisTemplate.delete(tableKey);
        }
    }

    @Test
    void aQpsQueueMadeWithItsCapacityAloneRanksItsKeys() {
        // Built with only its capacity. After counting a key at 50 and another at 1, the busier
        // key must rank in the top.
        PriorityBlockingLimitQueue queue = new PriorityBlockingLimitQueue(10);
        assertTrue(queue.makeCount(new RedisKeyQPS("busy", 50)));
        queue.makeCount(new RedisKeyQPS("calm", 1));
        assertTrue(queue.isInTop("busy"));
    }
}
