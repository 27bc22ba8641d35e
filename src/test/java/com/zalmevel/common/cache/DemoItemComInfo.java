/*
 * Maps each row of cache_demo_item to a ComInfo object that the ComInfo cache loads and keeps by
 * primary key. The annotations tell the loader which field is the key and which columns are
 * cached, with item_code read into code.
 */
package com.zalmevel.common.cache;

import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

/**
 * A table-cached row of cache_demo_item for the tests.
 */
@TableCache(name = "cache_demo_item")
public class DemoItemComInfo extends AbtractComInfo {

    @PKColumn
    private Long id;

    @CacheColumn
    private String name;

    /**
     * The column name is given because it differs from the field name.
     */
    @CacheColumn(name = "item_code")
    private String code;

    @Override
    public MoudleCache getModCache() {
        // Puts these rows in the hrm module cache, yet isHrmTable still answers false for this
        // class, so the two do not follow each other.
        return MoudleCache.hrm;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
