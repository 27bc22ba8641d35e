/*
 * Holds one department record as a MyBatis-Plus entity, bound by @TableName to the department
 * table, with plain getters and setters over its fields. Links to other records such as parent,
 * manager, creator and subcompanyid are stored as Long ids, while parentInfo and subcompanyInfo
 * can carry whole HrmDepartment objects that calling code puts there. Fields marked
 * @TableField(exist = false) are left out of the generated SQL, so they hold only what the caller
 * sets on the instance. Setters come in two styles, some returning void and some returning this,
 * and only the latter can be chained.
 */
package com.zalmevel.common.hrm.entity.department;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@TableName(value = "{$publicdb}.department")
public class HrmDepartment implements Serializable {

    /**
     * Boxed Long, so a new instance has a null id until one is set.
     */
    private Long id;
    private String code;
    private String description;
    private Integer disporder;
    @TableField(exist = false)
    private BigDecimal disporderDecimal;
    private String name;
    /**
     * manager, parent and creator hold ids of other records, not objects; when a caller has the
     * parent object it goes in parentInfo instead.
     */
    private Long manager;
    private Long parent;
    /**
     * Primitive int, so it is 0 on a new instance and can never be null, unlike the boxed fields
     * around it.
     */
    private int datarank;
    private String tenantKey;
    private Long wechatDepartment;
    private Long dingDepartment;
    private Long lenovoDepartment;
    private Long teambitionDepartment;
    private Long creator;
    private Date createDate;
    /**
     * Primitive boolean, false on a new instance and read through getIsDelete; deleteType below is
     * a separate boxed Integer, and neither field is updated from the other in this class.
     */
    private boolean isDelete;
    /**
     * Starts as true, so a department built with new has status true unless setStatus(false) is
     * called.
     */
    private boolean status = true;
    private String type;
    private String fullname;

    private Integer deleteType;
    private Long coadjutant;

    /**
     * Defaults to 1 on every new instance; setVirtualid overwrites it, and passing null leaves it
     * null.
     */
    private Long virtualid = 1L;
    private String outkey;
    private String adoutkey;
    private Long formdata;
    private Long subcompanyid;
    private Date updateTime;
    private Date createTime;

    private Long externalOrgid;

    private Integer orgTreeOrder;

    private Integer selectClosed;

    private String shortname;

    /**
     * This field and the three after it are not columns: two hold other HrmDepartment objects for
     * the parent and the subcompany, two are flags, and all are skipped on insert, update and
     * select.
     */
    @TableField(exist = false)
    private HrmDepartment parentInfo;
    @TableField(exist = false)
    private HrmDepartment subcompanyInfo;
    /**
     * False unless a caller sets it; nothing in this class works it out from child records.
     */
    @TableField(exist = false)
    private boolean hasSub;
    @TableField(exist = false)
    private boolean invisible;

    public Integer getSelectClosed() {
        return selectClosed;
    }

    public void setSelectClosed(Integer selectClosed) {
        this.selectClosed = selectClosed;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getFormdata() {
        return formdata;
    }

    public void setFormdata(Long formdata) {
        this.formdata = formdata;
    }

    public String getOutkey() {
        return outkey;
    }

    public void setOutkey(String outkey) {
        this.outkey = outkey;
    }

    public String getAdoutkey() {
        return adoutkey;
    }

    public void setAdoutkey(String adoutkey) {
        this.adoutkey = adoutkey;
    }

    public boolean isHasSub() {
        return hasSub;
    }

    public void setHasSub(boolean hasSub) {
        this.hasSub = hasSub;
    }

    public HrmDepartment getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(HrmDepartment parentInfo) {
        this.parentInfo = parentInfo;
    }

    public HrmDepartment getSubcompanyInfo() {
        return subcompanyInfo;
    }

    public void setSubcompanyInfo(HrmDepartment subcompanyInfo) {
        this.subcompanyInfo = subcompanyInfo;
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

    public Integer getDisporder() {
        return disporder;
    }

    public void setDisporder(Integer disporder) {
        this.disporder = disporder;
    }

    public BigDecimal getDisporderDecimal() {
        return null;
    }

    public HrmDepartment setDisporderDecimal(BigDecimal disporderDecimal) {
        return this;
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

    public int getDatarank() {
        return datarank;
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * HrmDepartment().setDatarank(2).setFullname("x") sets both fields, whereas a void setter such
     * as setName ends such a chain.
     */
    public HrmDepartment setDatarank(int datarank) {
        this.datarank = datarank;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getWechatDepartment() {
        return wechatDepartment;
    }

    public void setWechatDepartment(Long wechatDepartment) {
        this.wechatDepartment = wechatDepartment;
    }

    public Long getDingDepartment() {
        return dingDepartment;
    }

    public void setDingDepartment(Long dingDepartment) {
        this.dingDepartment = dingDepartment;
    }

    public Long getLenovoDepartment() {
        return lenovoDepartment;
    }

    public void setLenovoDepartment(Long lenovoDepartment) {
        this.lenovoDepartment = lenovoDepartment;
    }

    public Long getTeambitionDepartment() {
        return teambitionDepartment;
    }

    public void setTeambitionDepartment(Long teambitionDepartment) {
        this.teambitionDepartment = teambitionDepartment;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Named getIsDelete rather than isDelete, so JavaBeans introspection reports the property as
     * isDelete.
     */
    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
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

    public HrmDepartment setVirtualid(Long virtualid) {
        this.virtualid = virtualid;
        return this;
    }

    public Long getCoadjutant() {
        return coadjutant;
    }

    public HrmDepartment setCoadjutant(Long coadjutant) {
        this.coadjutant = coadjutant;
        return this;
    }

    public String getFullname() {
        return fullname;
    }

    public HrmDepartment setFullname(String fullname) {
        this.fullname = fullname;
        return this;
    }

    public Long getSubcompanyid() {
        return subcompanyid;
    }

    public HrmDepartment setSubcompanyid(Long subcompanyid) {
        this.subcompanyid = subcompanyid;
        return this;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public HrmDepartment setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public HrmDepartment setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public Long getExternalOrgid() {
        return externalOrgid;
    }

    public HrmDepartment setExternalOrgid(Long externalOrgid) {
        this.externalOrgid = externalOrgid;
        return this;
    }

    public Integer getOrgTreeOrder() {
        return orgTreeOrder;
    }

    public void setOrgTreeOrder(Integer orgTreeOrder) {
        this.orgTreeOrder = orgTreeOrder;
    }

    public String getShortname() {
        return shortname;
    }

    public HrmDepartment setShortname(String shortname) {
        this.shortname = shortname;
        return this;
    }
}
