/*
 * Calls each cache route through MockMvc on the running program and checks the answers against the
 * cache clients, the JDBC table and the refresh settings directly. Before each test
 * cache_demo_item is created if needed and refilled with rows 1 and 2. The ComInfo cache of the
 * demo class is then cleared through removeAllCache, so reads start from the database. Tests that
 * change shared state restore it themselves because the context is shared between tests: the
 * first-level flag, the refresh limits and the Redis limit switch.
 */
package com.zalmevel.common.cache;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.firstcache.CaffeineLayeringCacheClient;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * One call of each cache route of part 005 on the started program (MariaDB and Redis of this
 * machine).
 */
@SpringBootTest
@AutoConfigureMockMvc
class CacheRoutesTest {

    /**
     * The fully qualified class name the ComInfo and hrm routes receive as className.
     */
    static final String ITEM = DemoItemComInfo.class.getName();

    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired BaseCache baseCache;
    @Autowired RedisClient redisClient;
    @Autowired CaffeineDefaultClient<Object> defaultClient;
    @Autowired CaffeineLayeringCacheClient layeringClient;
    @Autowired CacheRefreshConfig refreshConfig;
    @Autowired ComInfoCache comInfoCache;

    @BeforeEach
    void rows() throws Exception {
        jdbc.execute("CREATE TABLE IF NOT EXISTS cache_demo_item (id BIGINT PRIMARY KEY, name VARCHAR(50), item_code VARCHAR(50))");
        jdbc.update("DELETE FROM cache_demo_item");
        jdbc.update("INSERT INTO cache_demo_item VALUES (1, 'one', 'c1'), (2, 'two', 'c2')");
        // Drops cached rows left by earlier tests. Without it, getCache could answer with values
        // cached before the rows were just reinserted.
        mvc.perform(get("/sapi/common/cominfo/removeAllCache").param("className", ITEM));
    }

    @Test
    void firstCacheGetsAndDeletes() throws Exception {
        defaultClient.doSet("routeKey", "v1", 60, null);
        mvc.perform(get("/sapi/firstCache/eteamsCache/get").param("key", "routeKey")).andExpect(jsonPath("$.data").value("v1"));
        mvc.perform(get("/sapi/firstCache/eteamsCache/del").param("key", "routeKey")).andExpect(jsonPath("$.data").value(true));
        // After the delete route answers true, the same key reads back as null.
        mvc.perform(get("/sapi/firstCache/eteamsCache/get").param("key", "routeKey")).andExpect(jsonPath("$.data").value(nullValue()));

        layeringClient.set("mod", "key", "idx", "v2", 60);
        mvc.perform(get("/sapi/firstCache/layeringCache/get").param("module", "mod").param("key", "key").param("index", "idx"))
                .andExpect(jsonPath("$.data").value("v2"));
        mvc.perform(get("/sapi/firstCache/layeringCache/del").param("module", "mod").param("key", "key").param("index", "idx"));
        // The route's delete is checked on the client itself, not only through another route.
        assertNull(layeringClient.get("mod", "key", "idx"));
        mvc.perform(get("/sapi/firstCache/status/get")).andExpect(jsonPath("$.data.layeringCache.size").value(1));
    }

    @Test
    void comInfoIsCachedUntilRemoved() throws Exception {
        mvc.perform(get("/sapi/common/cominfo/getCache").param("className", ITEM).param("id", "1"))
                .andExpect(jsonPath("$.cacheData.name").value("one"));
        // The row changes behind the cache. The next read still answering one shows it came from
        // the cache, not the table.
        jdbc.update("UPDATE cache_demo_item SET name = 'uno' WHERE id = 1");
        mvc.perform(get("/sapi/common/cominfo/getCache").param("className", ITEM).param("id", "1"))
                .andExpect(jsonPath("$.cacheData.name").value("one"));
        // Removing id 1 forces the next read to load the row again, which now gives uno.
        mvc.perform(get("/sapi/common/cominfo/removeCache").param("className", ITEM).param("id", "1"));
        mvc.perform(get("/sapi/common/cominfo/getCache").param("className", ITEM).param("id", "1"))
                .andExpect(jsonPath("$.cacheData.name").value("uno"));
        // Duplicate ids collapse. containsInAnyOrder with two codes means 2,1,2 must yield exactly
        // two rows.
        mvc.perform(get("/sapi/common/cominfo/getCacheList").param("className", ITEM).param("ids", "2,1,2"))
                .andExpect(jsonPath("$[*].code", containsInAnyOrder("c2", "c1")));
        // Ids that are not numbers must still get an OK status rather than an error.
        mvc.perform(get("/sapi/common/cominfo/getCacheList").param("className", ITEM).param("ids", "a,b"))
                .andExpect(status().isOk());
    }

    @Test
    void comInfoListWithBothCacheLevelsHoldsEachRowOnce() throws Exception {
        // With the first level on as well, the list must still hold two rows, not one copy per
        // level. The finally block sets the flag back to false for the other tests.
        comInfoCache.getWeaverCacheConfig().setEnableFirstCache(true);
        try {
            mvc.perform(get("/sapi/common/cominfo/getCacheList").param("className", ITEM).param("ids", "1,2"))
                    .andExpect(jsonPath("$.length()").value(2));
        } finally {
            comInfoCache.getWeaverCacheConfig().setEnableFirstCache(false);
        }
    }

    @Test
    void redisClientRoutesReadAndDelete() throws Exception {
        redisClient.set("route:plain", "p", 60, TimeUnit.SECONDS);
        mvc.perform(get("/sapi/common/cominfo/getFromRedisClient").param("key", "route:plain")).andExpect(jsonPath("$.cacheData").value("p"));
        mvc.perform(get("/sapi/common/cominfo/delFromRedisClient").param("key", "route:plain"));
        mvc.perform(get("/sapi/common/cominfo/getFromRedisClient").param("key", "route:plain")).andExpect(jsonPath("$.cacheData").value(nullValue()));
        // An empty key is refused with an error message instead of a lookup.
        mvc.perform(get("/sapi/common/cominfo/getFromRedisClient").param("key", "")).andExpect(jsonPath("$.error").value("key is null"));
    }

    @Test
    void delCacheEvictsTheIndex() throws Exception {
        baseCache.set("routeMod", "routeKey", "i1", "v");
        mvc.perform(get("/sapi/common/cache/delCache").param("cacheModule", "routeMod").param("cacheKey", "routeKey").param("index", "i1"))
                .andExpect(content().string("true"));
        assertNull(baseCache.get("routeMod", "routeKey", "i1"));
    }

    @Test
    void hrmLoadRefreshesRows() throws Exception {
        mvc.perform(get("/sapi/hrm/cache/load/refreshCache").param("className", ITEM).param("id", "2"))
                .andExpect(jsonPath("$.name").value("two"));
        // This route is a POST whose body is a JSON array of ids. The answer lists the reloaded
        // rows.
        mvc.perform(post("/sapi/hrm/cache/load/refreshCacheList").param("className", ITEM)
                        .contentType(MediaType.APPLICATION_JSON).content("[1]"))
                .andExpect(jsonPath("$[0].name").value("one"));
    }

    /**
     * Set only by NotCached's static initialiser, so it stays false unless that class is
     * initialised.
     */
    static boolean notCachedInitialised;

    /** A class that is no cached row; loading it for the cache would run this initialiser. */
    static class NotCached {
        static {
            notCachedInitialised = true;
        }
    }

    @Test
    void cacheRoutesTakeOnlyCachedRowClasses() throws Exception {
        mvc.perform(get("/sapi/common/cominfo/getCache").param("className", NotCached.class.getName()).param("id", "2"));
        // The refresh route answers an empty body for a class that is not a cached row type.
        mvc.perform(get("/sapi/hrm/cache/load/refreshCache").param("className", NotCached.class.getName()).param("id", "2"))
                .andExpect(content().string(""));
        // A class is initialised at most once per JVM and the flag is static, so this checks that
        // neither route above initialised NotCached.
        assertFalse(notCachedInitialised);
    }

    @Test
    void setConfigChangesTheLimit() throws Exception {
        // Saved first so it can be put back after the route changes it.
        int qps = refreshConfig.getLimitQps();
        mvc.perform(get("/sapi/common/cache/setConfig").param("qps", "7").param("monitorOnly", "true"))
                .andExpect(content().string("success"));
        assertEquals(7, refreshConfig.getLimitQps());
        // Restores the saved qps and turns monitor-only off again, because other tests share these
        // settings.
        refreshConfig.setLimitQps(qps);
        refreshConfig.setMonitorOnly(false);
    }

    @Test
    void setConfigKeepsTheLimitsItIsNotGiven() throws Exception {
        int poolSize = refreshConfig.getLimitPoolSize();
        int qps = refreshConfig.getLimitQps();
        // Only monitorOnly is sent. Pool size and qps must keep their values, not be reset.
        mvc.perform(get("/sapi/common/cache/setConfig").param("monitorOnly", "true"));
        assertEquals(poolSize, refreshConfig.getLimitPoolSize());
        assertEquals(qps, refreshConfig.getLimitQps());
        refreshConfig.setLimitPoolSize(poolSize);
        refreshConfig.setLimitQps(qps);
        refreshConfig.setMonitorOnly(false);
    }

    @Test
    void redisLimitAnswersFromItsCopy() throws Exception {
        // Limits keys starting with limited: and sets the time to 60 before switching the limit
        // on. The finally block switches it off again.
        mvc.perform(get("/papi/redisLimit/set/apWhiteList").param("whiteList", "limited:"));
        mvc.perform(get("/papi/redisLimit/set/apTime").param("time", "60")).andExpect(jsonPath("$.data").value(60));
        mvc.perform(get("/papi/redisLimit/set/apEnable").param("enable", "1")).andExpect(jsonPath("$.data").value(true));
        try {
            redisClient.set("limited:k", "A", 60, TimeUnit.SECONDS);
            assertEquals("A", redisClient.get("limited:k", Object.class));
            // While the limit is on, a limited key answers from the copy held at its first set:
            // writing B still reads back A.
            redisClient.set("limited:k", "B", 60, TimeUnit.SECONDS);
            assertEquals("A", redisClient.get("limited:k", Object.class));
            // A key outside the whitelist is not limited, so its second write is read back.
            redisClient.set("other:k", "A", 60, TimeUnit.SECONDS);
            redisClient.set("other:k", "B", 60, TimeUnit.SECONDS);
            assertEquals("B", redisClient.get("other:k", Object.class));
        } finally {
            mvc.perform(get("/papi/redisLimit/set/apEnable").param("enable", "0"));
        }
        // With the limit off the read reaches Redis, which holds B, so the second set did reach
        // Redis while the copy was answering.
        assertEquals("B", redisClient.get("limited:k", Object.class));
    }
}
