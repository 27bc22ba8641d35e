package com.zalmevel.common.formula.core.bean.paramSetting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.entity.NameSpaceEntity;
import com.zalmevel.common.formula.core.entity.ParamEntity;
import com.zalmevel.esb.base.entity.formula.TreeData;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数: a parameter definition as a tree node, with its XML namespaces and, in a mapping, the
 * formula that gives its value.
 */
public class ParamBean extends ParamEntity implements TreeData<ParamBean>, Serializable {

    private List<ParamBean> children;

    private List<NameSpaceEntity> namespace;

    /** prefix → URI of the namespaces, filled by namespaceToMap. */
    private Map<String, String> namespaceMap;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formulaId;

    private FormulaBean formulaData;

    /** The id of the mapping row (esb_param_mapping) that gives this parameter its formula. */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long mappingId;

    @Override
    public List<ParamBean> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<ParamBean> children) {
        this.children = children;
    }

    public List<NameSpaceEntity> getNamespace() {
        return namespace;
    }

    public void setNamespace(List<NameSpaceEntity> namespace) {
        this.namespace = namespace;
    }

    public Map<String, String> getNamespaceMap() {
        return namespaceMap;
    }

    public void setNamespaceMap(Map<String, String> namespaceMap) {
        this.namespaceMap = namespaceMap;
    }

    /** Fills namespaceMap (prefix → URI) from the namespace list; a list without entries leaves it as it is. */
    public void namespaceToMap() {
        if (namespace == null || namespace.isEmpty()) {
            return;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (NameSpaceEntity entity : namespace) {
            if (entity != null) {
                map.put(entity.getPrefix(), entity.getUri());
            }
        }
        this.namespaceMap = map;
    }

    public Long getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(Long formulaId) {
        this.formulaId = formulaId;
    }

    public FormulaBean getFormulaData() {
        return formulaData;
    }

    public void setFormulaData(FormulaBean formulaData) {
        this.formulaData = formulaData;
    }

    public Long getMappingId() {
        return mappingId;
    }

    public void setMappingId(Long mappingId) {
        this.mappingId = mappingId;
    }
}
