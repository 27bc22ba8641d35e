/*
 * Holds one lock record: an id, a lock tag, an expiration time and a reentrant tag, with plain
 * accessors. The id comes from SnowFlakeUtil's flow-id instance when the object is built, so each
 * instance starts with a fresh id.
 */
package com.zalmevel.common.distribution.lock.database.entity;

import com.zalmevel.common.distribution.lock.util.SnowFlakeUtil;

import java.io.Serializable;
import java.util.Date;

public class LockEntity implements Serializable {
    private static final long serialVersionUID = 6177202973143452170L;
    
    /**
     * A field initializer, so both constructors draw a new id; setId can replace it afterwards.
     */
    private Long id = SnowFlakeUtil.getFlowIdInstance().nextId();
    
    private String tag;
    
    private Date expirationTime;
    
    private String reentrantTag;
    
    public LockEntity(){ }
    public LockEntity(String tag, Date expirationTime, String reentrantTag){
        this.tag = tag;
        this.expirationTime = expirationTime;
        this.reentrantTag = reentrantTag;
    }
    
    /**
     * Returns true for every instance, whatever id or fields it holds.
     */
    public boolean isNew() {
       return true;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }
    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getReentrantTag() {
        return reentrantTag;
    }
    public void setReentrantTag(String reentrantTag) {
        this.reentrantTag = reentrantTag;
    }
    @Override
    public String toString() {
        return "LockEntity{" +
                "id=" + id +
                ", tag='" + tag + '\'' +
                ", expirationTime=" + expirationTime +
                ", reentrantTag='" + reentrantTag + '\'' +
                '}';
    }
}
