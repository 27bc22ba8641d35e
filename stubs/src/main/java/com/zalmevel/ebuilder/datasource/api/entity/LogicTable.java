// Stands in for the e-builder data source's logic table: its id, physical table, shown name, kind, whether its
// data are fetched by the module itself, and its update mark.
package com.zalmevel.ebuilder.datasource.api.entity;

import java.io.Serializable;

public class LogicTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String table;
    private String tableText;
    private int tableType;
    private boolean gdBySelf;
    private int update;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getTableText() {
        return tableText;
    }

    public void setTableText(String tableText) {
        this.tableText = tableText;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public boolean isGdBySelf() {
        return gdBySelf;
    }

    public void setGdBySelf(boolean gdBySelf) {
        this.gdBySelf = gdBySelf;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }
}
