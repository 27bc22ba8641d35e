package com.zalmevel.common.hrm.cache;

import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

/**
 * Cached row of the avatar table: the addresses of an avatar's five sizes, p1 (smallest) to p5.
 */
@TableCache(name = "{$publicdb}.avatar")
public class HrmAvatarComInfo extends AbtractComInfo {

    @PKColumn
    private Long id;
    @CacheColumn
    private String p1;
    @CacheColumn
    private String p2;
    @CacheColumn
    private String p3;
    @CacheColumn
    private String p4;
    @CacheColumn
    private String p5;
    @CacheColumn
    private String tenant_key;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP5() {
        return p5;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
