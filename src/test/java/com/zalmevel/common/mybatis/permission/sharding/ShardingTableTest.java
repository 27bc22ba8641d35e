/*
 * Checks how ShardingTable maps a tenant and a table name to the table that holds share records.
 * Each case builds a fresh instance through table(), which writes the configuration fields and
 * then calls init(). getShardingShareTable is then asked for a tenant and a table. With sharding
 * off, a name passes through or gets the public-schema prefix. With it on, the configured table
 * gets a numbered suffix from the tenant key, or a fixed suffix for a tenant in the VIP list.
 */
package com.zalmevel.common.mybatis.permission.sharding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Which share table a tenant's share records live in.
 */
class ShardingTableTest {

    /**
     * Writes the private configuration fields by reflection, so no container is needed; init()
     * runs only after all five are set, so it sees the final values. The sharded table is always
     * share here.
     */
    private ShardingTable table(String status, String size, String vips, String publicTables) {
        ShardingTable t = new ShardingTable();
        ReflectionTestUtils.setField(t, "permissionDataShardingStatus", status);
        ReflectionTestUtils.setField(t, "permissionDataShardingTable", "share");
        ReflectionTestUtils.setField(t, "permissionDataShardingSize", size);
        ReflectionTestUtils.setField(t, "permissionDataShardingTableVip", vips);
        // The field named eteamsDatabaseName takes the list of tables that belong in the public
        // schema, as the first test shows.
        ReflectionTestUtils.setField(t, "eteamsDatabaseName", publicTables);
        t.init();
        return t;
    }

    @Test
    void withoutShardingTheTableStaysOrMovesToThePublicSchema() {
        ShardingTable t = table("false", "4", "", "doc_ph_s01");
        assertEquals("wf_ph_s02", t.getShardingShareTable("t1", "wf_ph_s02"));
        // A table in that list comes back with the {$publicdb}. prefix even with sharding off; a
        // table not listed comes back as given.
        assertEquals("{$publicdb}.doc_ph_s01", t.getShardingShareTable("t1", "doc_ph_s01"));
    }

    @Test
    void aTenantKeepsOneShardWhateverTheLetterCase() {
        ShardingTable t = table("true", "4", "", "");
        String shard = t.getShardingShareTable("tenantA", "share");
        assertEquals(shard, t.getShardingShareTable("TENANTA", "share"));
        // A second, separately built instance gives the same shard, so the choice comes from the
        // key, case aside, and the size, not from state kept in one instance.
        assertEquals(shard, table("true", "4", "", "").getShardingShareTable("tenanta", "share"));
        Set<String> shards = new HashSet<>();
        // 200 tenant keys reach every suffix from 0 to 3 and none beyond, which is what a size of
        // 4 allows.
        for (int i = 0; i < 200; i++) {
            shards.add(t.getShardingShareTable("tenant" + i, "share"));
        }
        assertEquals(Set.of("share_0", "share_1", "share_2", "share_3"), shards);
    }

    @Test
    void aVipTenantHasItsOwnTableAndOtherTablesAreNotSharded() {
        // A VIP entry pairs a tenant key with its own suffix after a colon: big finds BIG:9
        // regardless of case and gets share_9, outside the 0 to 3 range of ordinary tenants.
        ShardingTable t = table("true", "4", "BIG:9", "");
        assertEquals("share_9", t.getShardingShareTable("big", "share"));
        assertTrue(t.isVipTenantKey("BIG"));
        // Only the configured table name gets a suffix; other tables pass through unchanged, even
        // for a VIP tenant.
        assertEquals("other_ph_x", t.getShardingShareTable("big", "other_ph_x"));
        // With a size of 1 there is nothing to split, so even share keeps its plain name.
        assertEquals("share", table("true", "1", "", "").getShardingShareTable("t1", "share"));
    }

    @Test
    void aTenantNotListedAsVipIsNoVipThoughItsKeyIsPartOfOne() {
        ShardingTable t = table("true", "4", "T10:9", "");
        // VIP keys match whole and without regard to case: t10 matches T10, but T1, a prefix of
        // it, does not.
        assertTrue(t.isVipTenantKey("t10"));
        assertFalse(t.isVipTenantKey("T1"));
    }
}
