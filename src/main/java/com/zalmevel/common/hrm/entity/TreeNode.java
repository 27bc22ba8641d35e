/*
 * Carries one node of a tree together with its display data, flags and child nodes, so a whole
 * subtree is one object graph of TreeNode values. Extra data goes through putInfoItem, which
 * creates the map on first use; getExtendMap returns null until putInfoItem or setExtendMap runs.
 * The leaf flag has two accessor pairs over one field. Only setMainId returns the node for
 * chaining; all other setters return void.
 */
package com.zalmevel.common.hrm.entity;

import com.zalmevel.common.hrm.entity.lefttree.HrmCommonLeftTreeButton;
import java.util.List;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

/**
 * A node of an organisation tree (department, subcompany, position, group) as the tree routes answer
 * it; extra items go into extendMap.
 */
public class TreeNode implements Serializable {

    /**
     * A fixed version id means Java serialization does not derive one from the class shape, so
     * compatible field changes still read older serialized nodes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Backs both accessor pairs, getIsLeaf/setIsLeaf and isLeaf/setLeaf; defaults to false until
     * set.
     */
    private boolean isLeaf;

    /** Adds an extra item, making the map on first use. */
    public void putInfoItem(String key, Object value) {
        // Any map handed in through setExtendMap is kept and written into, not replaced, so the
        // caller's map sees the added items.
        if (null == extendMap) {
            extendMap = Maps.newHashMap();
        }
        // A repeated key overwrites the earlier value; the HashMap keeps no insertion order.
        extendMap.put(key, value);
    }

    /**
     * Reads the same field as isLeaf(), so callers using either naming see the same value.
     */
    public boolean getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    /** The same flag as isLeaf. */
    public boolean isLeaf() {
        return isLeaf;
    }

    /**
     * Writes the same field as setIsLeaf, so whichever of the two runs last decides the value.
     */
    public void setLeaf(boolean leaf) {
        this.isLeaf = leaf;
    }

    private HrmAvatarInfos avatar;
    /**
     * Null until set; nothing here checks that a child's parentId matches this node's id.
     */
    private List<TreeNode> children;
    private String code;
    private String content;
    private String contentDesc;
    /**
     * Boxed, so null stands for not set, apart from an explicit 0.
     */
    private Integer count;
    private Map<String,String> customParameters;
    private String departmentOutKey;
    private boolean detachRight;
    private boolean disabledCheck;
    private boolean expandable;
    /**
     * Null until putInfoItem or setExtendMap is called, so readers of getExtendMap must handle
     * null.
     */
    private Map<String,Object> extendMap;
    private boolean external;
    private boolean hiddenCheckboxByDisabled;
    private String icon;
    private String id;
    private TreeNodeTypeEnums nodeType;
    private List<HrmCommonLeftTreeButton> operate;
    private String originType;
    private String parentId;
    private String position;
    /**
     * Boxed like count; null when no rank was set.
     */
    private Integer rank;
    private String remark;
    private List<String> rightList;
    private boolean selectClosed;
    private boolean status;
    private boolean stopDepartment;
    private String supDepartment;
    private String supSubDepartment;
    private String title;
    private String type;
    private boolean user;
    private String wholePathName;

    public HrmAvatarInfos getAvatar() {
        return avatar;
    }

    public void setAvatar(HrmAvatarInfos avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this node's
     * children.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Map<String,String> getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Map<String,String> customParameters) {
        this.customParameters = customParameters;
    }

    public String getDepartmentOutKey() {
        return departmentOutKey;
    }

    public void setDepartmentOutKey(String departmentOutKey) {
        this.departmentOutKey = departmentOutKey;
    }

    public boolean getDetachRight() {
        return detachRight;
    }

    public void setDetachRight(boolean detachRight) {
        this.detachRight = detachRight;
    }

    public boolean isDisabledCheck() {
        return disabledCheck;
    }

    public void setDisabledCheck(boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
    }

    public boolean getExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * May return null when no extra item was ever added.
     */
    public Map<String,Object> getExtendMap() {
        return extendMap;
    }

    /**
     * Replaces any earlier map, dropping items added through putInfoItem before this call.
     */
    public void setExtendMap(Map<String,Object> extendMap) {
        this.extendMap = extendMap;
    }

    public boolean getExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean getHiddenCheckboxByDisabled() {
        return hiddenCheckboxByDisabled;
    }

    public void setHiddenCheckboxByDisabled(boolean hiddenCheckboxByDisabled) {
        this.hiddenCheckboxByDisabled = hiddenCheckboxByDisabled;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TreeNodeTypeEnums getNodeType() {
        return nodeType;
    }

    public void setNodeType(TreeNodeTypeEnums nodeType) {
        this.nodeType = nodeType;
    }

    public List<HrmCommonLeftTreeButton> getOperate() {
        return operate;
    }

    public void setOperate(List<HrmCommonLeftTreeButton> operate) {
        this.operate = operate;
    }

    public String getOriginType() {
        return originType;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getRightList() {
        return rightList;
    }

    public void setRightList(List<String> rightList) {
        this.rightList = rightList;
    }

    public boolean getSelectClosed() {
        return selectClosed;
    }

    public void setSelectClosed(boolean selectClosed) {
        this.selectClosed = selectClosed;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getStopDepartment() {
        return stopDepartment;
    }

    public void setStopDepartment(boolean stopDepartment) {
        this.stopDepartment = stopDepartment;
    }

    public String getSupDepartment() {
        return supDepartment;
    }

    public void setSupDepartment(String supDepartment) {
        this.supDepartment = supDepartment;
    }

    public String getSupSubDepartment() {
        return supSubDepartment;
    }

    public void setSupSubDepartment(String supSubDepartment) {
        this.supSubDepartment = supSubDepartment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    public String getWholePathName() {
        return wholePathName;
    }

    public void setWholePathName(String wholePathName) {
        this.wholePathName = wholePathName;
    }

    private Long mainId;

    public Long getMainId() {
        return mainId;
    }

    /**
     * Returns this, so a call such as new TreeNode().setMainId(7L) yields the node; chaining ends
     * at any other setter because they return void.
     */
    public TreeNode setMainId(Long mainId) {
        this.mainId = mainId;
        return this;
    }
}
