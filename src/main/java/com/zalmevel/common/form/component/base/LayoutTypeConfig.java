/*
 * Describes where a component sits among layout nodes and, for sheet layouts, its row, column,
 * tabs and cells. Nodes point to each other by string id rather than by object reference. All
 * fields are nullable wrappers or collections set through plain accessors, with no defaults and no
 * checks, so a reader must expect null for anything not filled in.
 */
package com.zalmevel.common.form.component.base;

import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Node of a component in a flow or sheet layout: its id, parent, children, linked nodes and cell.
 */
public class LayoutTypeConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nodeId;
    private String parent;
    private List<String> nodes;
    /**
     * Map values are typed Object, so a reader must cast each entry to whatever shape it expects.
     */
    private Map<String, Object> linkedNodes;
    /**
     * These are Boolean wrappers, so null is a third state besides true and false. Unboxing an
     * unset flag throws NullPointerException.
     */
    private Boolean isCanvas;
    private Boolean isLayOut;
    /**
     * Integer wrappers that stay null until set. No range or sign is checked here.
     */
    private Integer row;
    private Integer col;
    private List<String> sheetTabs;
    /**
     * Nested lists with untyped entries. Their shape is not checked here.
     */
    private List<List<Object>> multiCells;
    /**
     * The entries are fastjson JSONObject instances, so each row is a free-form JSON map.
     */
    private List<JSONObject> excelTable;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public List<String> getNodes() {
        return nodes;
    }

    public void setNodes(List<String> nodes) {
        this.nodes = nodes;
    }

    public Map<String, Object> getLinkedNodes() {
        return linkedNodes;
    }

    public void setLinkedNodes(Map<String, Object> linkedNodes) {
        this.linkedNodes = linkedNodes;
    }

    public Boolean getIsCanvas() {
        return isCanvas;
    }

    public void setIsCanvas(Boolean isCanvas) {
        this.isCanvas = isCanvas;
    }

    public Boolean getIsLayOut() {
        return isLayOut;
    }

    public void setIsLayOut(Boolean isLayOut) {
        this.isLayOut = isLayOut;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public Integer getCol() {
        return col;
    }

    public void setCol(Integer col) {
        this.col = col;
    }

    public List<String> getSheetTabs() {
        return sheetTabs;
    }

    public void setSheetTabs(List<String> sheetTabs) {
        this.sheetTabs = sheetTabs;
    }

    public List<List<Object>> getMultiCells() {
        return multiCells;
    }

    public void setMultiCells(List<List<Object>> multiCells) {
        this.multiCells = multiCells;
    }

    public List<JSONObject> getExcelTable() {
        return excelTable;
    }

    public void setExcelTable(List<JSONObject> excelTable) {
        this.excelTable = excelTable;
    }
}
