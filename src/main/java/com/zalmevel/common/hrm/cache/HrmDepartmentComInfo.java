/*
 * Cached row of the department table, keyed by id through @PKColumn, with every @CacheColumn field
 * filled from a column of the same name unless a name is given. Plain getters and setters expose
 * the fields; some setters return this for chaining and others return void. is_delete and status
 * are held as Object and converted to Integer through HrmDbUtils on each read and write, so
 * boolean or numeric column forms come out as one type. findSubcompanyId looks up another entry of
 * this same cache by the subcompanyid field.
 */
package com.zalmevel.common.hrm.cache;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.cache.tablecache.anno.CacheColumn;
import com.zalmevel.common.cache.tablecache.anno.PKColumn;
import com.zalmevel.common.cache.tablecache.anno.TableCache;
import com.zalmevel.common.cache.tablecache.cominfo.AbtractComInfo;
import com.zalmevel.common.cache.tablecache.enums.MoudleCache;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;

/**
 * The table name carries a {$publicdb} placeholder rather than a fixed schema.
 */
@TableCache(name = "{$publicdb}.department")
public class HrmDepartmentComInfo extends AbtractComInfo {
    @PKColumn()
    private Long id;

    @CacheColumn()
    private String code;

    @CacheColumn()
    private String description;

    @CacheColumn()
    private Long disporder;

    @CacheColumn()
    private String name;

    @CacheColumn()
    private Long manager;

    @CacheColumn()
    private Long parent;

    /**
     * Hidden from JSON output but reachable through two accessor pairs, getRank/setRank and
     * getDatarank/setDatarank, which both touch this one field.
     */
    @CacheColumn()
    @JsonIgnore
    private Long datarank;

    /**
     * Snake-case field with a camelCase setter (setTenantKey), so the getter and setter names
     * don't form one bean property; create_date follows the same pattern.
     */
    @CacheColumn()
    private String tenant_key;

    @CacheColumn()
    private Long creator;

    @CacheColumn()
    private String create_date;
    /**
     * 是否已删除(0:否；1:是）
     */
    @CacheColumn()
    private Object is_delete;
    /**
     * 是否启用(0:否；1:是）
     */
    @CacheColumn()
    private Object status;

    @CacheColumn()
    private String type;

    @CacheColumn()
    private Long virtualid;

    /**
     * Explicit column names map snake-case columns onto camelCase fields, unlike the fields above
     * that reuse their own names.
     */
    @CacheColumn(name = "wechat_department")
    private Long wechatDepartment;

    @CacheColumn(name = "external_orgid")
    private Long externalOrgid;

    /**
     * 全路径名称
     */
    @CacheColumn()
    private String fullname;


    @CacheColumn()
    private Long coadjutant;

    /**
     * 分部id
     */
    @CacheColumn()
    private Long subcompanyid;

    /**
     * 表单id
     */
    @CacheColumn()
    private Long formdata;

    /**
     * 外部编码
     */
    @CacheColumn()
    private String outkey;


    /**
     * Stored as a raw string; there is no conversion like the one applied to is_delete and status.
     */
    @CacheColumn(name = "select_closed")
    private String selectClosed;


    public String getSelectClosed() {
        return selectClosed;
    }


    public void setSelectClosed(String selectClosed) {
        this.selectClosed = selectClosed;
    }


    public String getOutkey() {
        return outkey;
    }

    public void setOutkey(String outkey) {
        this.outkey = outkey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDisporder() {
        return disporder;
    }

    public void setDisporder(Long disporder) {
        this.disporder = disporder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getManager() {
        return manager;
    }

    public void setManager(Long manager) {
        this.manager = manager;
    }

    public Long getParent() {
        return parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    /**
     * Alias of getDatarank, kept under a second name for the same field.
     */
    public Long getRank() {
        return datarank;
    }

    public void setRank(Long rank) {
        this.datarank = rank;
    }

    public Long getDatarank() {
        return datarank;
    }

    /**
     * Fluent setter; returns this so calls can be chained, unlike the void setRank alias.
     */
    public HrmDepartmentComInfo setDatarank(Long datarank) {
        this.datarank = datarank;
        return this;
    }

    public String getTenant_key() {
        return tenant_key;
    }

    public void setTenantKey(String tenant_key) {
        this.tenant_key = tenant_key;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreateDate(String create_date) {
        this.create_date = create_date;
    }

    public Integer getIs_delete() {
        // Converts whatever value the field holds on every read, so a raw loaded value and an
        // already converted Integer both come back as Integer.
        return HrmDbUtils.getIntegerByBooleanField(is_delete);
    }

    public void setIsDelete(Object is_delete) {
        // Normalises on write, so after any set the field holds an Integer.
        this.is_delete = HrmDbUtils.getIntegerByBooleanField(is_delete);
    }

    public Integer getStatus() {
        return HrmDbUtils.getIntegerByBooleanField(status);
    }

    public void setStatus(Object status) {
        this.status = HrmDbUtils.getIntegerByBooleanField(status);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getVirtualid() {
        return virtualid;
    }

    public Long getWechatDepartment() {
        return wechatDepartment;
    }

    public void setWechatDepartment(Long wechatDepartment) {
        this.wechatDepartment = wechatDepartment;
    }

    /**
     * The setter for virtualid sits here, after the wechatDepartment accessors, and is fluent.
     */
    public HrmDepartmentComInfo setVirtualid(Long virtualid) {
        this.virtualid = virtualid;
        return this;
    }

    public Long getFormdata() {
        return formdata;
    }

    public HrmDepartmentComInfo setFormdata(Long formdata) {
        this.formdata = formdata;
        return this;
    }

    public Long getCoadjutant() {
        return coadjutant;
    }

    public HrmDepartmentComInfo setCoadjutant(Long coadjutant) {
        this.coadjutant = coadjutant;
        return this;
    }

    public String getFullname() {
        return fullname;
    }

    public HrmDepartmentComInfo setFullname(String fullname) {
        this.fullname = fullname;
        return this;
    }

    /**
     * Excluded from JSON so the module tag isn't serialised with department data; marks these
     * entries as hrm module cache.
     */
    @Override
    @JsonIgnore
    public MoudleCache getModCache() {
        return MoudleCache.hrm;
    }

    /**
     * 查找部门所属分部
     *
     * @return
     */
    public HrmDepartmentComInfo findSubcompanyId() {
        // Despite its name, the method returns the whole cached HrmDepartmentComInfo whose id
        // equals subcompanyid, not an id, and reads it from this same department cache.
        Long subcompanyid = getSubcompanyid();
        if (subcompanyid == null) {
            // No subcompany id means no lookup; the result is null.
            return null;
        }

        // Fetched from the application context on each call because this object has no injected
        // fields.
        ComInfoCache comInfoCache = HrmContextUtil.getBean(ComInfoCache.class);
        HrmDepartmentComInfo subcompanyInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, subcompanyid);
        // A subcompany id that is absent from the cache also yields null, so callers must handle
        // null in both cases.
        if (subcompanyInfo == null) {
            return null;
        }

        return subcompanyInfo;
    }

    /**
     * 分部id
     */
    public Long getSubcompanyid() {
        return subcompanyid;
    }

    public HrmDepartmentComInfo setSubcompanyid(Long subcompanyid) {
        this.subcompanyid = subcompanyid;
        return this;
    }

    public Long getExternalOrgid() {
        return externalOrgid;
    }

    public HrmDepartmentComInfo setExternalOrgid(Long externalOrgid) {
        this.externalOrgid = externalOrgid;
        return this;
    }
}
