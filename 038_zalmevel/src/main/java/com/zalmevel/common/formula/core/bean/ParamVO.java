package com.zalmevel.common.formula.core.bean;

import com.zalmevel.esb.base.entity.formula.NameSpaceEntity;
import com.zalmevel.esb.base.entity.formula.ParamEntity;

import java.util.List;

/**
 * The namespace here is a list of NameSpaceEntity, unlike the String map in MappingBean.
 */
@Deprecated
public class ParamVO extends ParamEntity {
    private List<NameSpaceEntity> namespace;

    public List<NameSpaceEntity> getNamespace() {
        return namespace;
    }

    public void setNamespace(List<NameSpaceEntity> namespace) {
        this.namespace = namespace;
    }
}
