/*
 * Bundles the result of initialising a copied layout: the component entities plus maps pairing
 * component ids, pairing title component ids, and linking a component's data key to its children's
 * data keys, along with a deprecated id map. It holds data only. The nested Builder fills all five
 * fields in one chain, and build() hands them to a new instance.
 */
package com.zalmevel.common.form.dto.layout.component;

import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>布局复制初始化dto</p>
 *
 */
public class FormCompsInitDto implements Serializable {

    private static final long serialVersionUID = 6253215127207500036L;

    /**
     * 组件id对应关系
     */
    private Map<String, String> componentIdMap;

    /**
     * 标题组件id对应关系
     */
    private Map<String, String> componentTitleIdMap;

    /**
     * 组件id对应关系(已废弃)
     */
    @Deprecated
    private Map<String, List<String>> workbookIdMap;

    /**
     * 组件data key对应的子组件data key关系
     */
    private Map<String, List<String>> componentChildIdsMap;

    /**
     * 组件
     */
    private List<LayoutComponentEntity> comps;

    public Map<String, String> getComponentIdMap() {
        return componentIdMap;
    }

    public void setComponentIdMap(Map<String, String> componentIdMap) {
        this.componentIdMap = componentIdMap;
    }

    public Map<String, String> getComponentTitleIdMap() {
        return componentTitleIdMap;
    }

    public void setComponentTitleIdMap(Map<String, String> componentTitleIdMap) {
        this.componentTitleIdMap = componentTitleIdMap;
    }

    public Map<String, List<String>> getWorkbookIdMap() {
        return workbookIdMap;
    }

    public void setWorkbookIdMap(Map<String, List<String>> workbookIdMap) {
        this.workbookIdMap = workbookIdMap;
    }

    /**
     * Values are lists, so one parent data key can map to several child data keys.
     */
    public Map<String, List<String>> getComponentChildIdsMap() {
        return componentChildIdsMap;
    }

    public void setComponentChildIdsMap(Map<String, List<String>> componentChildIdsMap) {
        this.componentChildIdsMap = componentChildIdsMap;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    /**
     * Each chained method stores its argument and returns this builder; build() can be called more
     * than once, and every result references the same maps and list that were passed in.
     */
    public final static class Builder {
        /**
         * 组件id对应关系
         */
        private Map<String, String> componentIdMap;

        /**
         * 标题组件id对应关系
         */
        private Map<String, String> componentTitleIdMap;

        /**
         * 组件id对应关系(已废弃)
         */
        private Map<String, List<String>> workbookIdMap;

        /**
         * 组件data key对应的子组件data key关系
         */
        private Map<String, List<String>> componentChildIdsMap;

        /**
         * 组件
         */
        private List<LayoutComponentEntity> comps;

        public Builder componentIdMap(Map<String, String> componentIdMap) {
            this.componentIdMap = componentIdMap;
            return this;
        }

        public Builder componentTitleIdMap(Map<String, String> componentTitleIdMap) {
            this.componentTitleIdMap = componentTitleIdMap;
            return this;
        }

        public Builder workbookIdMap(Map<String, List<String>> workbookIdMap) {
            this.workbookIdMap = workbookIdMap;
            return this;
        }

        public Builder componentChildIdsMap(Map<String, List<String>> componentChildIdsMap) {
            this.componentChildIdsMap = componentChildIdsMap;
            return this;
        }

        public Builder comps(List<LayoutComponentEntity> comps) {
            this.comps = comps;
            return this;
        }

        /**
         * Copies all five builder fields, including the deprecated workbookIdMap, into a fresh
         * instance through its setters; any field never set on the builder stays null on the
         * result.
         */
        public FormCompsInitDto build() {
            FormCompsInitDto formCompsInitDto = new FormCompsInitDto();
            formCompsInitDto.setComponentIdMap(componentIdMap);
            formCompsInitDto.setComponentTitleIdMap(componentTitleIdMap);
            formCompsInitDto.setWorkbookIdMap(workbookIdMap);
            formCompsInitDto.setComponentChildIdsMap(componentChildIdsMap);
            formCompsInitDto.setComps(comps);
            return formCompsInitDto;
        }
    }
}
