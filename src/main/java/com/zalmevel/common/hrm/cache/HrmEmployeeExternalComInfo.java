/*
 * Holds one cached row of the employee_external table for the hrm module cache. The class-level
 * @TableCache names the table with a {$publicdb} token in place of a fixed schema. @PKColumn marks
 * id as the key, and every other field is a @CacheColumn. Values go in and out only through plain
 * accessors, and getModCache ties the class to MoudleCache.hrm. Fields keep upper-case names with
 * underscores, and no @CacheColumn here gives an explicit column name.
 */
package com.zalmevel.common.hrm.cache;

import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;

import java.util.Date;

@TableCache(name = "{$publicdb}.employee_external")
public class HrmEmployeeExternalComInfo extends AbtractComInfo {

    @PKColumn
    private Long id;

    @CacheColumn
    private Long USER_ID;

    @CacheColumn
    private String TYPE;

    @CacheColumn
    private Long INVITER;

    @CacheColumn
    private Date CREATE_TIME;

    @CacheColumn
    private Date UPDATE_TIME;

    @CacheColumn
    private Long CUSTOMER;

    @CacheColumn
    private Long CONTACT;

    @CacheColumn
    private String NOTE;

    @CacheColumn
    private String OPENID;

    @CacheColumn
    private String UNION_ID;

    /**
     * STATUS is an Integer wrapper, so an unset or missing value stays null rather than 0, and
     * callers that unbox it must check for null first.
     */
    @CacheColumn
    private Integer STATUS;

    @CacheColumn
    private String TENANT_KEY;

    @CacheColumn
    private String POSITION;

    @CacheColumn
    private String CORP_NAME;

    @CacheColumn
    private String CORP_FULL_NAME;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUSER_ID() {
        return USER_ID;
    }

    /**
     * The setter drops the underscore (setUSERID) while the getter keeps it (getUSER_ID).
     * JavaBeans introspection pairs accessors by name, so it sees USERID as write-only and USER_ID
     * as read-only. The same split holds for CREATE_TIME, UPDATE_TIME, UNION_ID, TENANT_KEY,
     * CORP_NAME and CORP_FULL_NAME, so renaming either side changes which names bind.
     */
    public void setUSERID(Long USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public Long getINVITER() {
        return INVITER;
    }

    public void setINVITER(Long INVITER) {
        this.INVITER = INVITER;
    }

    public Date getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATETIME(Date CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public Date getUPDATE_TIME() {
        return UPDATE_TIME;
    }

    public void setUPDATETIME(Date UPDATE_TIME) {
        this.UPDATE_TIME = UPDATE_TIME;
    }

    public Long getCUSTOMER() {
        return CUSTOMER;
    }

    public void setCUSTOMER(Long CUSTOMER) {
        this.CUSTOMER = CUSTOMER;
    }

    public Long getCONTACT() {
        return CONTACT;
    }

    public void setCONTACT(Long CONTACT) {
        this.CONTACT = CONTACT;
    }

    public String getNOTE() {
        return NOTE;
    }

    public void setNOTE(String NOTE) {
        this.NOTE = NOTE;
    }

    public String getOPENID() {
        return OPENID;
    }

    public void setOPENID(String OPENID) {
        this.OPENID = OPENID;
    }

    public String getUNION_ID() {
        return UNION_ID;
    }

    public void setUNIONID(String UNION_ID) {
        this.UNION_ID = UNION_ID;
    }

    public Integer getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(Integer STATUS) {
        this.STATUS = STATUS;
    }

    public String getTENANT_KEY() {
        return TENANT_KEY;
    }

    public void setTENANTKEY(String TENANT_KEY) {
        this.TENANT_KEY = TENANT_KEY;
    }

    public String getPOSITION() {
        return POSITION;
    }

    public void setPOSITION(String POSITION) {
        this.POSITION = POSITION;
    }

    public String getCORP_NAME() {
        return CORP_NAME;
    }

    public void setCORPNAME(String CORP_NAME) {
        this.CORP_NAME = CORP_NAME;
    }

    public String getCORP_FULL_NAME() {
        return CORP_FULL_NAME;
    }

    public void setCORPFULLNAME(String CORP_FULL_NAME) {
        this.CORP_FULL_NAME = CORP_FULL_NAME;
    }

    @Override
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }
}
