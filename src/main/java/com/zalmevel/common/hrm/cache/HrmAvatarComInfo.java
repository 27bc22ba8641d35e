/*
 * Holds one avatar record keyed by id: five Long file ids, p1 to p5, and the owning tenant_key,
 * read and written through plain accessors. getModCache reports the hrm module, as
 * HrmEmployeeComInfo does.
 */
package com.zalmevel.common.hrm.cache;

import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

/**
 * Cached row of the avatar table: the file ids of an avatar's five sizes, p1 (smallest) to p5.
 */
@TableCache(name = "{$publicdb}.avatar")
public class HrmAvatarComInfo extends AbtractComInfo {

    /**
     * The key of the record and its only PKColumn field; the six fields below are the cached
     * values.
     */
    @PKColumn
    private Long id;
    @CacheColumn
    private Long p1;
    @CacheColumn
    private Long p2;
    @CacheColumn
    private Long p3;
    @CacheColumn
    private Long p4;
    @CacheColumn
    private Long p5;
    @CacheColumn
    private String tenant_key;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getP1() {
        return p1;
    }

    public void setP1(Long p1) {
        this.p1 = p1;
    }

    public Long getP2() {
        return p2;
    }

    public void setP2(Long p2) {
        this.p2 = p2;
    }

    public Long getP3() {
        return p3;
    }

    public void setP3(Long p3) {
        this.p3 = p3;
    }

    public Long getP4() {
        return p4;
    }

    public void setP4(Long p4) {
        this.p4 = p4;
    }

    public Long getP5() {
        return p5;
    }

    public void setP5(Long p5) {
        this.p5 = p5;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    /**
     * The getter keeps the column spelling tenant_key while this setter is camelCase, so under
     * JavaBeans naming tenant_key is read-only and tenantKey write-only. Unlike
     * HrmEmployeeComInfo, this class has no getTenantKey to join them.
     */
    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    /**
     * Overrides AbtractComInfo to place this record under the hrm module.
     */
    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
