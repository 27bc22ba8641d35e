/*
 * Deprecated ParamEntity view that adds a namespace list.
 */
package com.zalmevel.common.formula.core.bean;

import com.zalmevel.common.formula.core.entity.NameSpaceEntity;
import com.zalmevel.common.formula.core.entity.ParamEntity;

import java.util.List;

@Deprecated
public class ParamVO extends ParamEntity {
    /**
     * Holds NameSpaceEntity objects, whereas MappingBean keeps namespace as a String map.
     */
    private List<NameSpaceEntity> namespace;

    public List<NameSpaceEntity> getNamespace() {
        return namespace;
    }

    public void setNamespace(List<NameSpaceEntity> namespace) {
        this.namespace = namespace;
    }
}
