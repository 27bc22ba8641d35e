/*
 * Registers, under the Spring bean name "conditionId", a subclass of the abstract advanced-search
 * converter that turns a snapshot entity into a string.
 */
package com.zalmevel.common.component.service.search.impl;

import com.zalmevel.common.component.entity.search.SnapsEntity;
import com.zalmevel.common.component.service.search.AbstractAdvancedSearchConvert;

import org.springframework.stereotype.Component;

/**
 * @ClassName: WorkFlowAdvancedSearchConvert.java
 * @Description: 流程高级搜索转化
 */
@Component("conditionId")
public class WorkFlowAdvancedSearchConvert extends AbstractAdvancedSearchConvert {

    @Override
    public String convert(SnapsEntity snapsEntity) {
        return null;
    }
}
