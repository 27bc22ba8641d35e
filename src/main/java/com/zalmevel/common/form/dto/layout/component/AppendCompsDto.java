/*
 * Carries a request to insert layout components into a form: the form id, a data key, the
 * component entities to add and the insert position. It holds data only, with no logic of its own.
 */
package com.zalmevel.common.form.dto.layout.component;

import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>新增组件</p>
 *
 */
public class AppendCompsDto implements Serializable {

    private static final long serialVersionUID = -1390658604954596619L;

    /**
     * 表单ID
     */
    private Long formId;

    /**
     * 数据key
     */
    private String dataKey;

    /**
     * 插入位置，默认1
     */
    private Integer position = 1;

    /**
     * 组件
     */
    private List<LayoutComponentEntity> comps;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * The field is a boxed Integer that starts at 1, but the accessors use a primitive int, so an
     * instance whose position was never set reports 1.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }
}
