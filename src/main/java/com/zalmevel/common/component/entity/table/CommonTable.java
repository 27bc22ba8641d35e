/*
 * One column setting of a page table: its code, visibility, width, position, sort choice and
 * default flags, tied to a page by pageUid and to a creator through BaseEntity. The setters keep
 * orderType and objectId in step. equals treats two columns as the same when page, column code and
 * creator match. Jackson omits null fields and ignores deleteType.
 */
package com.zalmevel.common.component.entity.table;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.base.entity.base.BaseEntity;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"deleteType"})
public class CommonTable extends BaseEntity {

    private String pageUid;  //页面标识
    private String dataIndex;   //列编码
    // Boxed and null until setHide is called; the setter takes a primitive, so it can never put
    // null back.
    private Boolean hide;  //是否隐藏
    private String width;   //列宽
    private int orders; // 排序
    private String objectId;  //自定义排序
    private String  syncObject; //同步范围
    // Maps this field to the is_default column, since the field name differs.
    @TableField("is_default")
    private int defaultFlag; //是否默认
    private Long configId; //配置Id
    private int newValue; //是自定义列还是默认列
    private String  title; // 自定义列的标题，默认是空
    private String orderType;  //排序类型
    private String defaultOrderType; //默认排序字段
    private String sortingOrder;//排序依据

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        // A non-empty orderType also becomes objectId, while null or empty changes only orderType
        // and keeps any earlier objectId. For example, setObjectId("name") followed by
        // setOrderType("") leaves objectId "name" and orderType "".
        if (orderType!=null&&orderType.length()>0) {
            this.objectId = orderType;
        }
        this.orderType = orderType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNewValue() {
        return newValue;
    }

    public void setNewValue(int newValue) {
        this.newValue = newValue;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getSyncObject() {
        return syncObject;
    }

    public void setSyncObject(String syncObject) {
        this.syncObject = syncObject;
    }
    // isDefault, getIsDefault and getDefaultFlag all read one field, and setDefault and
    // setDefaultFlag both write it, so any of these property names binds to it.
    public int isDefault() {
        return defaultFlag;
    }

    public int getIsDefault() {
        return defaultFlag;
    }

    public void setDefault(int aDefault) {
        this.defaultFlag = aDefault;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public String getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(String dataIndex) {
        this.dataIndex = dataIndex;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    // An unset hide reads as false.
    public boolean getHide() {
        return Boolean.TRUE.equals(hide);
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getSortingOrder() {
        return sortingOrder;
    }

    public void setSortingOrder(String  sortingOrder ) {
        this.sortingOrder = sortingOrder;
    }

    public void setObjectId(String objectId) {
        // Null or empty input is ignored entirely, so objectId is cleared only by objectIdSetNull;
        // non-empty input sets orderType as well.
        if (objectId!=null && objectId.length()>0) {
            this.orderType = objectId;
            this.objectId = objectId;
        }
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    @Override
    public boolean equals(Object obj) {
        // Columns match when dataIndex, pageUid and creator agree, with creator compared
        // null-safely; obj must be a CommonTable with non-null dataIndex and pageUid.
        CommonTable c = (CommonTable) obj;
        return c.dataIndex.equals(this.dataIndex) && c.pageUid.equals(this.pageUid) && java.util.Objects.equals(c.getCreator(), this.getCreator());
    }

    public void objectIdSetNull() {
        this.objectId = null;
    }

    public String getDefaultOrderType() {
        return defaultOrderType;
    }

    public void setDefaultOrderType(String defaultOrderType) {
        this.defaultOrderType = defaultOrderType;
    }
}
