// Stands in for the e-builder data source's query: here its condition trees.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import java.io.Serializable;
import java.util.List;

public class QueryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ConditionTreeDto> conditionTrees;

    public List<ConditionTreeDto> getConditionTrees() {
        return conditionTrees;
    }

    public void setConditionTrees(List<ConditionTreeDto> conditionTrees) {
        this.conditionTrees = conditionTrees;
    }
}
