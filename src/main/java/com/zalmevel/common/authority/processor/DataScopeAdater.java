/*
 * Contract for a strategy that adds a row restriction to one parsed SELECT and reports which scope
 * type it handles.
 */
package com.zalmevel.common.authority.processor;

import com.zalmevel.common.authority.annotation.DataScopeMetadata;
import com.zalmevel.common.authority.annotation.DataScopeType;

import net.sf.jsqlparser.statement.select.PlainSelect;

public interface DataScopeAdater {
    void process(PlainSelect plainSelect, Object[] args, DataScopeMetadata dataScopeMetadata);

    DataScopeType support();
}
