/*
 * Request body for saving a page's table settings. It carries the column list, the page and config
 * identifiers, and flags for making the setting default, syncing widths, visibility and ordering
 * rights, plus log details for the change. The booleans are primitive, so any flag not sent stays
 * false, while the reference fields stay null.
 */
package com.zalmevel.common.component.entity.table;

import com.zalmevel.common.base.entity.base.BaseEntity;

import java.util.List;

public class TableRequestEntity extends BaseEntity {
    private List<CommonTable> commonTables;
    private String pageUid;  //页面标识
    /**
     * Typed as Object, so it holds whatever shape the deserializer produces and callers must check
     * its type before use; defaultObject works the same way.
     */
    private Object syncObject; //同步范围
    private Object defaultObject; //更新默认表头
    private boolean isDefault;  //设置为默认
    private boolean syncColumnWidth;  //同步列宽
    private String clientIp;  //客户端IP
    /**
     * Exposed through isVisible and setVisible, so its bean property is visible, not isVisible;
     * isOrderAuthority follows the same pattern as orderAuthority.
     */
    private boolean isVisible;
    private boolean isOrderAuthority;
    private String settingType; //配置类型
    private boolean showSubCom;
    private Long configId;  //配置Id
    private TableElogMap tableElogMap;
    private String targetName;//目标名称表格名称
    private String targetLabelId;//目标名称对应的标签名称
    /**
     * A String here, while TableElogMap holds projectId as a Long, so copying it across needs a
     * conversion.
     */
    private String projectId; // 项目ID


    /**
     * Two accessor pairs share this field: getIsDefault/setIsDefault expose the property isDefault
     * and isDefault/setDefault expose default, so a request using either name sets the same flag.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }


    public TableElogMap getTableElogMap() {
        return tableElogMap;
    }

    public void setTableElogMap(TableElogMap tableElogMap) {
        this.tableElogMap = tableElogMap;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetLabelId() {
        return targetLabelId;
    }

    public void setTargetLabelId(String targetLabelId) {
        this.targetLabelId = targetLabelId;
    }
    
    public boolean isOrderAuthority() {
        return isOrderAuthority;
    }

    public void setOrderAuthority(boolean orderAuthority) {
        isOrderAuthority = orderAuthority;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this request.
     */
    public List<CommonTable> getCommonTables() {
        return commonTables;
    }

    public String getPageUid() {
        return pageUid;
    }

    public Object getSyncObject() {
        return syncObject;
    }

    public Object getDefaultObject() {
        return defaultObject;
    }

    public boolean isSyncColumnWidth() {
        return syncColumnWidth;
    }

    public String getClientIp() {
        return clientIp;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public String getSettingType() {
        return settingType;
    }

    public boolean isShowSubCom() {
        return showSubCom;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setCommonTables(final List<CommonTable> commonTables) {
        this.commonTables = commonTables;
    }

    public void setPageUid(final String pageUid) {
        this.pageUid = pageUid;
    }

    public void setSyncObject(final Object syncObject) {
        this.syncObject = syncObject;
    }

    public void setDefaultObject(final Object defaultObject) {
        this.defaultObject = defaultObject;
    }

    public void setSyncColumnWidth(final boolean syncColumnWidth) {
        this.syncColumnWidth = syncColumnWidth;
    }

    public void setClientIp(final String clientIp) {
        this.clientIp = clientIp;
    }

    public void setVisible(final boolean visible) {
        isVisible = visible;
    }

    public void setSettingType(final String settingType) {
        this.settingType = settingType;
    }

    public void setShowSubCom(final boolean showSubCom) {
        this.showSubCom = showSubCom;
    }

    public void setConfigId(final Long configId) {
        this.configId = configId;
    }
}
