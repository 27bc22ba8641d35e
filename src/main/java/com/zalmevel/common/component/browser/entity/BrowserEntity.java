/*
 * Holds one entry shown by a browse picker: its text, rich text, people, dates, flags, custom
 * field values and underscore-prefixed entity, secret-level, role and job settings, serialized
 * with Jackson. The identifier is kept twice, as a Long id and a String dataId. The setters keep
 * the two in step where a conversion works, and getDataId prefers dataId. Class-level NON_NULL
 * drops null references from JSON, but the boolean and int fields are primitives, so they are
 * written even when false or 0.
 */
package com.zalmevel.common.component.browser.entity;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrowserEntity implements Serializable {
    private static final long serialVersionUID = 4810651467427650685L;

    /** 唯一标识 */
    @Deprecated
    @ApiModelProperty("请更换为dataId")
    @JsonIgnore
    private Long id;
    /** 文本内容数据 */
    private String content;
    /** 富文本内容数据 */
    @ApiModelProperty("富文本内容数据")
    private String richContent;
    /** 用户名 */
    private String userName;
    /** 图标 */
    private String icon;
    /** 头像 */
    private String avatar;
    /** 创建日期 */
    private String time;
    /**结束日期*/
    private String endTime;
    /** 标题 */
    private String title;
    /** 是否已删除 */
    private boolean isDelete;
    /** 是否已完成 */
    private boolean isComplete;
    /** 自定义字段名数组 */
    private List<String> customFields;
    /** 自定义字段所对应的值 */
    private HashMap<String, Object> custom;
    /** 条目对象类型 */
    private String _entityType;
    /** 条目对象内容（目前只用于权限申请场景的权限对象显示） */
    private String _entityContent;
    /** 条目对象 */
    private int _entityImId;
    /** 最低密级 */
    private int _secretLevel;
    /** 最高密级 */
    private int _secretLevelEnd;
    /** 是否支持严格模式 */
    private String _checkStrictly;
    /** 角色级别 */
    private String _roleLevel;
    /** 角色级别分部显示名 */
    private String _roleLevelContent;
    /** 岗位级别 */
    private String _jobLevel;
    /** 岗位级别分部显示名 */
    private String _jobLevelContent;
    private String _jobFieldData;


    /** 唯一标识 */
    @JsonAlias({"id", "dataId"})
    @JsonProperty("id")
    private String dataId;
    private String dataKey;

    /**
     * @deprecated
     * 请使用 {@link #getDataId()}
     * */
    @Deprecated
    public Long getId() {
        // Returns the raw Long, which setDataId leaves at its previous value when the new dataId
        // is not numeric, so it can differ from getDataId.
        return id;
    }
    /**
     * @deprecated
     * 请使用 {@link #setDataId(String)}
     *
     * */
    @Deprecated
    public void setId(Long id) {
        // A null id only clears this field; dataId keeps its previous text, so getDataId still
        // returns that text.
        this.id = id;
        if (id != null) {
            // The Long 42L is stored as the text "42", so getDataId returns the same identifier.
            this.dataId = String.valueOf(id);
        }
    }

    /**
     * Annotated to write the value of getDataId under the name dataId, while the dataId field
     * itself carries the JSON name id.
     */
    @JsonProperty("dataId")
    public String getCopyDataId() {
        return this.getDataId();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The explicit name matches setIsDelete; an is-getter named isDelete would otherwise be read
     * by Jackson as a property called delete.
     */
    @JsonProperty("isDelete")
    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Same naming fix as isDelete, pairing this getter with setIsComplete.
     */
    @JsonProperty("isComplete")
    public boolean isComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public List<String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<String> customFields) {
        this.customFields = customFields;
    }

    public String get_entityType() {
        return _entityType;
    }

    public void set_entityType(String _entityType) {
        this._entityType = _entityType;
    }

    public String get_entityContent() {
        return _entityContent;
    }

    public void set_entityContent(String _entityContent) {
        this._entityContent = _entityContent;
    }

    public int get_entityImId() {
        return _entityImId;
    }

    public void set_entityImId(int _entityImId) {
        this._entityImId = _entityImId;
    }

    public int get_secretLevel() {
        return _secretLevel;
    }

    public void set_secretLevel(int _secretLevel) {
        this._secretLevel = _secretLevel;
    }

    public int get_secretLevelEnd() {
        return _secretLevelEnd;
    }

    public void set_secretLevelEnd(int _secretLevelEnd) {
        this._secretLevelEnd = _secretLevelEnd;
    }

    public String get_checkStrictly() {
        return _checkStrictly;
    }

    public void set_checkStrictly(String _checkStrictly) {
        this._checkStrictly = _checkStrictly;
    }

    public String get_roleLevel() {
        return _roleLevel;
    }

    public void set_roleLevel(String _roleLevel) {
        this._roleLevel = _roleLevel;
    }

    public String get_roleLevelContent() {
        return _roleLevelContent;
    }

    public void set_roleLevelContent(String _roleLevelContent) {
        this._roleLevelContent = _roleLevelContent;
    }

    public String get_jobLevel() {
        return _jobLevel;
    }

    public void set_jobLevel(String _jobLevel) {
        this._jobLevel = _jobLevel;
    }

    public String get_jobLevelContent() {
        return _jobLevelContent;
    }

    public void set_jobLevelContent(String _jobLevelContent) {
        this._jobLevelContent = _jobLevelContent;
    }

    public String get_jobFieldData() {
        return _jobFieldData;
    }

    public void set_jobFieldData(String _jobFieldData) {
        this._jobFieldData = _jobFieldData;
    }

    /**
     * Returns the stored map itself, so changes a caller makes are seen by this entity.
     */
    public HashMap<String, Object> getCustom() {
        return custom;
    }

    public void setCustom(HashMap<String, Object> custom) {
        this.custom = custom;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    /**
     * Prefers dataId, then falls back to id as text. For example, dataId null and id 7 gives "7",
     * and both null gives null.
     */
    public String getDataId() {
        if (dataId != null) {
            return dataId;
        } else if (id != null) {
            return String.valueOf(id);
        } else {
            return null;
        }
    }

    public void setDataId(String dataId) {
        // Parsing "42" sets id to 42. Non-numeric text such as "abc", or null, throws inside the
        // try, and id keeps its old value.
        try {
            this.id = Long.parseLong(dataId);
        } catch (Exception e) {
            // ignore
        }
        // Always stored as given, even when parsing failed, so dataId can hold keys that id
        // cannot.
        this.dataId = dataId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }
}
