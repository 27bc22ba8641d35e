/*
 * Builds tree nodes for a browse-and-select picker, each node being an organisation unit or an
 * employee, and carries them as chainable fields. The static factories fill the fields:
 * buildDepartment and buildOrg for units, buildResource for employees. The HrmDepartment overloads
 * of buildOrg funnel into the three-argument boolean one, which calls the id/content/type
 * buildOrg, which falls back to buildDepartment for non-subcompany types. Setters return this, so
 * factories and callers chain them. Children are stored as untyped objects, so a subtree may hold
 * any kind of element.
 */
package com.zalmevel.common.hrm.dto.browser.data;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.util.HrmCommonBrowserUtil;
import com.zalmevel.common.hrm.util.HrmCommonIconUtil;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * 虚拟分组数据
 */
public class HrmCommonBrowserData implements Serializable {
    
    /**
     * Type value given to employee nodes by buildResource.
     */
    public static final String RESOURCE = "resource";
    
    /**
     * Equals TreeNodeTypeEnums.department.name(), the type buildDepartment sets; the factories use
     * the enum rather than this constant.
     */
    public static final String DEPARTMENT = "department";
    
    /**
     * Stored as text; numeric ids are converted with String.valueOf, so a null Long becomes the
     * string "null".
     */
    private String id;
    
    /**
     * 页面展示名称
     */
    private String content;
    
    /**
     * 页面展示名称附加说明,一般在括号中展示
     */
    private String contentDesc;
    
    /**
     * 部门代码
     */
    private String code;
    /**
     * 数据名称用于未选中状态,
     */
    private String name;
    
    /**
     * 描述 对应desc字段
     */
    private String remark;
    
    /**
     * 类型, 用于区分虚拟部门（department）和分部（subcompany）
     */
    private String type;
    
    /**
     * 图标URL
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    private String icon;
    
    /**
     * 父级id
     */
    private String parentId;
    
    /**
     * 是否叶子节点
     */
    private boolean isLeaf;
    
    /**
     * 子节点信息
     */
    private List<Object> children;
    
    /**
     * 人员头像信息
     */
    private HrmAvatarInfos avatar;
    
    /**
     * 禁用选择,用于可以展示,但是不可以选择的数据
     */
    private boolean disabledCheck;
    
    /**
     * Only changed through setStopDepartment; none of the factories set it, and the Set overload
     * of buildOrg sends its computed flag into disabledCheck instead.
     */
    private boolean isStopDepartment;
    
    /**
     * 构建一个部门数据,非分部
     *
     * @param id      id
     * @param content name
     * @return org
     */
    public static HrmCommonBrowserData buildDepartment(String id, String content) {
        // Content, contentDesc and name all receive the same text, so contentDesc adds nothing
        // beyond the name for department nodes.
        HrmCommonBrowserData d = new HrmCommonBrowserData();
        
        d.setType(TreeNodeTypeEnums.department.name());
        d.setContent(content);
        d.setContentDesc(content);
        d.setName(content);
        d.setId(id);
        return d;
    }
    
    /**
     * 构建一个组织数据,分部或虚拟分组
     *
     * @param id      id
     * @param content name
     * @param type    类型, 类型
     * @return org
     */
    public static HrmCommonBrowserData buildOrg(String id, String content, String type) {
        // Subcompany types get the subcompany enum name as type; every other type value is stored
        // as a department, so the passed type string itself is never kept.
        if (HrmDepartmentUtil.isSubcompany(type)) {
            HrmCommonBrowserData d = new HrmCommonBrowserData();
            
            d.setType(TreeNodeTypeEnums.subcompany.name());
            d.setContent(content);
            d.setContentDesc(content);
            d.setName(content);
            d.setId(id);
            return d;
        } else {
            return buildDepartment(id, content);
        }
    }
    
    /**
     * 构建一个组织数据，分部或虚拟分组
     *
     * @param dto     org信息
     * @param isLeaf  是否是叶子节点
     * @param optList 查询得数据
     * @return org
     */
    public static HrmCommonBrowserData buildOrg(HrmDepartment dto, boolean isLeaf, Set<Long> optList) {
        // Worked example: with optList {1, 2}, id 3 gives true (not in the set, so disabled) and
        // id 2 gives false; a null optList means no filtering and gives false.
        Boolean isStopDepartment = Optional.ofNullable(optList).map(l -> !l.contains(dto.getId())).orElse(false);
        return buildOrg(dto, isLeaf, isStopDepartment.booleanValue());
    }
    
    /**
     * 构建一个组织数据，分部或虚拟分组
     *
     * @param dto     org信息
     * @param isLeaf  是否是叶子节点
     * @param disabledCheck 是否禁用该选项,默认false
     * @return org
     */
    public static HrmCommonBrowserData buildOrg(HrmDepartment dto, boolean isLeaf, boolean disabledCheck) {
        // The id/content/type overload decides the node kind; the remaining fields are layered on
        // afterwards.
        HrmCommonBrowserData build = buildOrg(String.valueOf(dto.getId()), dto.getName(), dto.getType());
        // The icon choice depends on both whether the unit is a subcompany and its status flag.
        build.setIcon(HrmCommonIconUtil.findOrgIcron(HrmDepartmentUtil.isSubcompany(dto.getType()), dto.isStatus()));
        // A unit without a parent keeps parentId null rather than the text "null", because the
        // empty Optional falls through to orElse.
        build.setParentId(Optional.ofNullable(dto).map(HrmDepartment::getParent).map(String::valueOf).orElse(null));
        build.setIsLeaf(isLeaf);
        build.setCode(dto.getCode());
        build.setRemark(dto.getDescription());
        
        // When true the node is shown but cannot be selected; the two-argument overload always
        // passes false.
        build.setDisabledCheck(disabledCheck);
        return build;
    }
    
    /**
     * 构建一个组织数据，分部或虚拟分组
     *
     * @param dto    org信息
     * @param isLeaf 是否是叶子节点
     * @return org
     */
    public static HrmCommonBrowserData buildOrg(HrmDepartment dto, boolean isLeaf) {
        return buildOrg(dto, isLeaf, false);
    }
    
    /**
     * Employee nodes are always leaves with type resource; unlike units, they get a contentDesc
     * computed from the username plus login and personnel status, and no icon, parent or code.
     */
    public static HrmCommonBrowserData buildResource(SimpleEmployee simpleEmployee) {
        
        // 展示内容
        String content = simpleEmployee.getUsername();
        // 名称
        String name = content;
        Long id = simpleEmployee.getId();
        // 说明
        String desc = HrmCommonBrowserUtil.getContentDesc(name, simpleEmployee.getLoginStatus(), simpleEmployee.getPersonnelStatus());
        
        // Chaining works because each setter returns this; avatar and children stay null.
        return new HrmCommonBrowserData().setType(RESOURCE).setContent(content).setName(name).setId(String.valueOf(id))
                .setIsLeaf(true).setContentDesc(desc);
    }
    
    /**
     * 构建一个部门数据
     *
     * @param id      id
     * @param content name
     * @return org
     */
    public static HrmCommonBrowserData buildDepartment(Long id, String content) {
        // Converts the numeric id and delegates, so both buildDepartment overloads produce
        // identical nodes.
        return buildDepartment(String.valueOf(id), content);
    }
    
    
    /**
     * Static getter-style accessors to the two type constants.
     */
    public static String getRESOURCE() {
        return RESOURCE;
    }
    
    public static String getDEPARTMENT() {
        return DEPARTMENT;
    }
    
    public String getId() {
        return id;
    }
    
    public HrmCommonBrowserData setId(String id) {
        this.id = id;
        return this;
    }
    
    public String getContent() {
        return content;
    }
    
    public HrmCommonBrowserData setContent(String content) {
        this.content = content;
        return this;
    }
    
    public String getContentDesc() {
        return contentDesc;
    }
    
    public HrmCommonBrowserData setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
        return this;
    }
    
    public String getName() {
        return name;
    }
    
    public HrmCommonBrowserData setName(String name) {
        this.name = name;
        return this;
    }
    
    public String getType() {
        return type;
    }
    
    public HrmCommonBrowserData setType(String type) {
        this.type = type;
        return this;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public HrmCommonBrowserData setIcon(String icon) {
        this.icon = icon;
        return this;
    }
    
    public String getParentId() {
        return parentId;
    }
    
    public HrmCommonBrowserData setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }
    
    public HrmAvatarInfos getAvatar() {
        return avatar;
    }
    
    public HrmCommonBrowserData setAvatar(HrmAvatarInfos avatar) {
        this.avatar = avatar;
        return this;
    }
    
    /**
     * getIsLeaf/setIsLeaf and isLeaf/setLeaf read and write the same field, so a change through
     * one pair is visible through the other.
     */
    public boolean getIsLeaf() {
        return isLeaf;
    }
    
    public HrmCommonBrowserData setIsLeaf(boolean leaf) {
        isLeaf = leaf;
        return this;
    }
    
    public List<Object> getChildren() {
        return children;
    }
    
    public HrmCommonBrowserData setChildren(List<Object> children) {
        this.children = children;
        return this;
    }
    
    public boolean isLeaf() {
        return isLeaf;
    }
    
    public HrmCommonBrowserData setLeaf(boolean leaf) {
        isLeaf = leaf;
        return this;
    }
    
    public boolean isDisabledCheck() {
        return disabledCheck;
    }
    
    public HrmCommonBrowserData setDisabledCheck(boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
        return this;
    }
    
    /**
     * Reflects only what setStopDepartment last stored; it stays false for every node the
     * factories build.
     */
    public boolean isStopDepartment() {
        return isStopDepartment;
    }
    
    public HrmCommonBrowserData setStopDepartment(boolean stopDepartment) {
        isStopDepartment = stopDepartment;
        return this;
    }
    
    public String getCode() {
        return code;
    }
    
    public HrmCommonBrowserData setCode(String code) {
        this.code = code;
        return this;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public HrmCommonBrowserData setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
