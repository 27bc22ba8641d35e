/*
 * Abstract serializable base for cached records: it holds an id marked with PKColumn and asks each
 * subclass for its MoudleCache. The custom SQL and processing hooks default to empty strings, a
 * no-op and false, and JsonIgnore keeps them out of Jackson output.
 */
package com.zalmevel.common.cache.tablecache.cominfo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

import java.io.Serializable;

public abstract class AbtractComInfo implements Serializable {
    @PKColumn
    private Long id;
    /**
     * The initializer calls the abstract getModCache while the base constructor runs, before any
     * subclass field is set, so an override must not rely on its own instance fields.
     */
    private MoudleCache moudleCache = getModCache();

    /**
     * 需要子类初始化实现
     */
    public abstract MoudleCache getModCache();

    /**
     * 如果是自定义的sql生成文件，需要覆盖该方法，并提供生成cache的sql
     */
    @JsonIgnore
    public String getCustomSqlById(){ return "";}

    @JsonIgnore
    public String getCustomSqlByIds(){ return "";}

    /**
     * 需要对象自定义加工的场景
     */
    @JsonIgnore
    public void customProcess(){

    }

    /**
     * 是否需要对象自定义加工的场景
     */
    @JsonIgnore
    public boolean isCustomProcess(){
        return false;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
