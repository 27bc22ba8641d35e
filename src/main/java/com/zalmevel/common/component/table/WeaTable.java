/*
 * Carries everything a table view needs in one serialized response: column and operation
 * definitions, permission lists, display flags and one page of rows with its total. The usual flow
 * is to run a query that fills a Page and pass it to setPage. setPage copies the page number,
 * rows, total and size into the flat fields that go out as JSON. Jackson leaves out the page and
 * pageNum properties and every null field. Primitive fields such as total, current, hasMore,
 * showCheck and ellipsis are always written, as 0 or false when unset.
 */
package com.zalmevel.common.component.table;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.component.table.column.ColumnsNumConfig;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表格组件(可后端分页和前端分页)
 */
@JsonIgnoreProperties({"page", "pageNum"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WeaTable<T> extends AbstractWeaTable {
    /**
     * 表格类型，默认 NONE
     */
    private WeaTableTypeEnum tableType = WeaTableTypeEnum.NONE;
    /**
     * 是否显示多选框，默认显示
     */
    private boolean showCheck = Boolean.TRUE;
    /**
     * 是否截断文本显示省略号，默认开启
     */
    private boolean ellipsis = Boolean.TRUE;
    // Row count over all pages and the page number shown; set by setPage or directly, and
    // serialized as 0 when never set.
    private long total;
    private long current;
    /**
     * 表头
     */
    private List<WeaTableColumn> columns = new ArrayList<>();
    /**
     * 操作项
     */
    private List<WeaTableOperate> operates = new ArrayList<>();
    /**
     * 表头分组配置
     */
    private ColumnsNumConfig columnsNumConfig;
    /**
     * 后端返回数据
     */
    private List<T> data;
    /**
     * 前端展示的数据，需要和data配合使用
     */
    private List<T> displayData;

    /**
     * 记录操作项权限
     */
    private List<List<Permission>> operatesPermission;
    /**
     * 记录多选权限
     */
    private List<Permission> checkBoxPermission;
    /**
     * 表格所属模块
     */
    private String module;
    // Has no getter in this class, and the page property is ignored by Jackson, which also keeps
    // the inherited getPage() and its pageUid lookup out of serialization.
    private Page<T> page;
    /**
     * 自定义参数管理
     */
    private Map<String, Object> customParameters;
    /**
     * 是否还有更多数据
     */
    private boolean hasMore;

    public WeaTableTypeEnum getTableType() {
        return tableType;
    }

    public void setTableType(WeaTableTypeEnum tableType) {
        this.tableType = tableType;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public List<WeaTableColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<WeaTableColumn> columns) {
        this.columns = columns;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getDisplayData() {
        return displayData;
    }

    public void setDisplayData(List<T> displayData) {
        this.displayData = displayData;
    }

    public List<List<Permission>> getOperatesPermission() {
        return operatesPermission;
    }

    public void setOperatesPermission(List<List<Permission>> operatesPermission) {
        this.operatesPermission = operatesPermission;
    }

    public List<Permission> getCheckBoxPermission() {
        return checkBoxPermission;
    }

    public void setCheckBoxPermission(List<Permission> checkBoxPermission) {
        this.checkBoxPermission = checkBoxPermission;
    }

    public List<WeaTableOperate> getOperates() {
        return operates;
    }

    public void setOperates(List<WeaTableOperate> operates) {
        this.operates = operates;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean isEllipsis() {
        return ellipsis;
    }

    public void setEllipsis(boolean ellipsis) {
        this.ellipsis = ellipsis;
    }

    public ColumnsNumConfig getColumnsNumConfig() {
        return columnsNumConfig;
    }

    public Map<String, Object> getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Map<String, Object> customParameters) {
        this.customParameters = customParameters;
    }

    public void setColumnsNumConfig(ColumnsNumConfig columnsNumConfig) {
        this.columnsNumConfig = columnsNumConfig;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    // page must not be null. current is copied from the page while the inherited pageNum is left
    // unchanged, so the JSON field current reflects the Page rather than getPageNum(); pageSize is
    // overwritten with the page's size.
    public void setPage(Page<T> page) {
        this.page = page;
        this.current = page.getCurrent();
        // displayData is not touched here and keeps whatever was set before.
        this.data = page.getRecords();
        this.total = page.getTotal();
        this.pageSize = page.getSize();
    }
}
