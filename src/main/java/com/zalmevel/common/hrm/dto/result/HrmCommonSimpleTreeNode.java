/*
 * Models one node of a generic tree. It carries display data (name, icon skin, link, open state),
 * identity (a string id and parentId, plus a separate Long longId and code), and a children list
 * that nests more nodes of the same type. Most setters return this, so a node can be built in one
 * chained expression. setSelectClosed, setDepartmentOutKey and setOrgType return void and must be
 * called as separate statements. Extra data goes either into attachment or, key by key, into
 * extendMap through putInfoItem.
 */
package com.zalmevel.common.hrm.dto.result;

import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 简单的自定义树节点对象
 */
public class HrmCommonSimpleTreeNode implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主要key
     */
    private String id;

    /**
     * 父节点主要key，最顶层父节点为-1或者0，或者 null、空
     */
    private String parentId;

    /**
     * 节点显示名称
     */
    private String name;

    /**
     * 是否展开
     */
    private boolean open;

    /**
     * 节点类型，可能取值 visualInstance等
     */
    private String iconSkin;

    /**
     * 树节点相关链接地址，点击是打开的地址
     */
    private String url;

    /**
     * 树节点类型，可能取值 instance、dir、group等
     * 也可用于节点选中存储
     */
    private String type;

    /**
     * rank reads as 0 when never set, so every node that skips setRank shares that value.
     */
    private int rank;

    /**
     * 节点附加对象，可放入任务实体，自定义对象等
     */
    private Object attachment;

    /**
     * url 是否点击打开新标签
     */
    private boolean hasTarget;

    /**
     * 是否拥有子节点信息
     */
    private boolean hasSubs;

    /**
     * 节点是否可见
     */
    private Boolean invisible;

    /**
     * 对有部门人员的树显示部门与人员节点增加字段
     */
    private List<SimpleEmployee> deptUsers;

    /**
     * The Date is stored by reference, so later changes to the caller's Date object show through
     * getCreateTime.
     */
    private Date createTime;

    private boolean status;
    /**
     * longId is independent of the String id: setting one leaves the other untouched, so callers
     * that need both must set both.
     */
    private Long longId;

    /**
     * 下级记录
     */
    private List<HrmCommonSimpleTreeNode> children;

    /**
     * 节点类型
     * orgType = ALLOW_NONE 表示当前树不考虑节点类型
     */
    private TreeNodeTypeEnums orgType;
    /**
     * 带节点名的完整路径（只包含公司部门节点）
     */
    private String wholePathName;
    /**
     * 节点禁止勾选
     */
    private Boolean disabledCheck;
    /**
     * 其他扩展信息map
     */
    private Map<String, Object> extendMap;
    /**
     * 部门外部编码
     */
    private String departmentOutKey;
    /**
     * 是否关闭禁用下级 selectClosed为1时，部门选择后自动选择其下级。用于树内部判断使用
     */
    private String selectClosed;

    public String getSelectClosed() {
        return selectClosed;
    }

    /**
     * The value is stored as a String, so the 1 described above must be compared as the text "1";
     * no check happens here.
     */
    public void setSelectClosed(String selectClosed) {
        this.selectClosed = selectClosed;
    }

    public String getDepartmentOutKey() {
        return departmentOutKey;
    }

    public void setDepartmentOutKey(String departmentOutKey) {
        this.departmentOutKey = departmentOutKey;
    }

    public TreeNodeTypeEnums getOrgType() {
        return orgType;
    }

    public void setOrgType(TreeNodeTypeEnums orgType) {
        this.orgType = orgType;
    }

    public boolean isStatus() {
        return status;
    }


    /**
     * Returning this allows chaining, but tools that follow strict JavaBeans rules expect void
     * setters and may not recognise these as property setters.
     */
    public HrmCommonSimpleTreeNode setStatus(boolean status) {
        this.status = status;
        return this;
    }

    public String getId() {
        return id;
    }

    public HrmCommonSimpleTreeNode setId(String id) {
        this.id = id;
        return this;
    }

    public String getParentId() {
        return parentId;
    }

    public HrmCommonSimpleTreeNode setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmCommonSimpleTreeNode setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isOpen() {
        return open;
    }

    public HrmCommonSimpleTreeNode setOpen(boolean open) {
        this.open = open;
        return this;
    }

    public String getIconSkin() {
        return iconSkin;
    }

    public HrmCommonSimpleTreeNode setIconSkin(String iconSkin) {
        this.iconSkin = iconSkin;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HrmCommonSimpleTreeNode setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getType() {
        return type;
    }

    public HrmCommonSimpleTreeNode setType(String type) {
        this.type = type;
        return this;
    }

    public int getRank() {
        return rank;
    }

    public HrmCommonSimpleTreeNode setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public Object getAttachment() {
        return attachment;
    }

    public HrmCommonSimpleTreeNode setAttachment(Object attachment) {
        this.attachment = attachment;
        return this;
    }

    public boolean isHasTarget() {
        return hasTarget;
    }

    public HrmCommonSimpleTreeNode setHasTarget(boolean hasTarget) {
        this.hasTarget = hasTarget;
        return this;
    }

    public boolean isHasSubs() {
        return hasSubs;
    }

    public HrmCommonSimpleTreeNode setHasSubs(boolean hasSubs) {
        this.hasSubs = hasSubs;
        return this;
    }

    /**
     * This is a boxed Boolean and is null when never set, so unboxing it straight into a boolean
     * would throw NullPointerException.
     */
    public Boolean getInvisible() {
        return invisible;
    }

    public HrmCommonSimpleTreeNode setInvisible(Boolean invisible) {
        this.invisible = invisible;
        return this;
    }

    public List<SimpleEmployee> getDeptUsers() {
        return deptUsers;
    }

    public HrmCommonSimpleTreeNode setDeptUsers(List<SimpleEmployee> deptUsers) {
        this.deptUsers = deptUsers;
        return this;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public HrmCommonSimpleTreeNode setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public List<HrmCommonSimpleTreeNode> getChildren() {
        return children;
    }

    /**
     * Stores the caller's list itself. Nothing checks that each child's parentId equals this
     * node's id, so callers must keep children and parentId consistent.
     */
    public HrmCommonSimpleTreeNode setChildren(List<HrmCommonSimpleTreeNode> children) {
        this.children = children;
        return this;
    }

    public String getWholePathName() {
        return wholePathName;
    }

    public HrmCommonSimpleTreeNode setWholePathName(String wholePathName) {
        this.wholePathName = wholePathName;
        return this;
    }

    public Boolean getDisabledCheck() {
        return disabledCheck;
    }

    public HrmCommonSimpleTreeNode setDisabledCheck(Boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
        return this;
    }

    public Map<String, Object> getExtendMap() {
        return extendMap;
    }

    /**
     * Replaces the whole map, and later putInfoItem calls write into this map, so it must support
     * put. Passing null makes the next putInfoItem create a fresh HashMap.
     */
    public HrmCommonSimpleTreeNode setExtendMap(Map<String, Object> extendMap) {
        this.extendMap = extendMap;
        return this;
    }

    /**
     * Creates extendMap as a HashMap on first use and then puts the entry. A repeated key
     * overwrites its earlier value.
     */
    public void putInfoItem(String key, Object value) {
        if (null == extendMap)
            extendMap = Maps.newHashMap();
        extendMap.put(key, value);
    }

    public Long getLongId() {
        return longId;
    }

    public HrmCommonSimpleTreeNode setLongId(Long longId) {
        this.longId = longId;
        return this;
    }

    /**
     * code is declared here among the methods but is an ordinary field like the others, and it is
     * null until setCode runs.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public HrmCommonSimpleTreeNode setCode(String code) {
        this.code = code;
        return this;
    }
}
