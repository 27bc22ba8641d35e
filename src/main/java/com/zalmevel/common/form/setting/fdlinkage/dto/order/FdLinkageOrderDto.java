/*
 * Describes the execution-order result for a single linkage: its id, the trigger, source and
 * target field ids, the largest execution count for the run, and a lookup from a source key to its
 * target ids for when one source field resets several linkages. Plain getters and setters expose
 * every field. The nested Builder fills only the id and the three field-id lists. maxLine,
 * maxLineList and targetBySourceMap must therefore be set afterwards with their setters, or they
 * remain null.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto.order;

import com.zalmevel.common.form.base.FormBaseRefParam;

import java.util.List;
import java.util.Map;

/**
 * 执行顺序返回参数
 **/
public class FdLinkageOrderDto extends FormBaseRefParam {
    private static final long serialVersionUID = -7664175605158160655L;

    /**
     * 联动ID
     */
    private String id;


    /**
     * 触发字段ID
     */
    private List<String> triggerIds;

    /**
     * 数据字段ID
     */
    private List<String> sourceIds;

    /**
     * 目标字段ID
     */
    private List<String> targetIds;


    /**
     * 源字段本次执行最大层级
     */
    @Deprecated
    private List<String> maxLineList;

    /**
     * 本次所有执行次数最大值
     */
    private Integer maxLine;

    /**
     * 一个源字段，多个联动重置时，根据key查找目标值
     */
    private Map<String, List<String>> targetBySourceMap;

    /**
     * 获取id
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * 设置id
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }


    /**
     * 获取触发字段ID
     * @return
     */
    public List<String> getTriggerIds() {
        return triggerIds;
    }

    /**
     * 设置触发字段ID
     * @param triggerIds
     */
    public void setTriggerIds(List<String> triggerIds) {
        this.triggerIds = triggerIds;
    }

    /**
     * 获取数据字段Id
     * @return
     */
    public List<String> getSourceIds() {
        return sourceIds;
    }

    /**
     * 设置数据字段Id
     * @param sourceIds
     */
    public void setSourceIds(List<String> sourceIds) {
        this.sourceIds = sourceIds;
    }

    /**
     * 目标字段ID
     * @return
     */
    public List<String> getTargetIds() {
        return targetIds;
    }

    /**
     * 设置目标字段Id
     * @param targetIds
     */
    public void setTargetIds(List<String> targetIds) {
        this.targetIds = targetIds;
    }

    /**
     * Accessors for the field marked deprecated; they store and return the list as given, with no
     * conversion to or from maxLine.
     */
    public List<String> getMaxLineList() {
        return maxLineList;
    }

    public void setMaxLineList(List<String> maxLineList) {
        this.maxLineList = maxLineList;
    }

    /**
     * Gets max line.
     *
     * @return the max line
     */
    public Integer getMaxLine() {
        // Returns a boxed Integer, so callers must handle null, which is what an object made by
        // the Builder holds here until setMaxLine is called.
        return maxLine;
    }

    /**
     * Sets max line.
     *
     * @param maxLine the max line
     */
    public void setMaxLine(Integer maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Gets target by source map.
     *
     * @return the target by source map
     */
    public Map<String, List<String>> getTargetBySourceMap() {
        // Returns the map itself rather than a copy, so edits by a caller change the state of this
        // DTO.
        return targetBySourceMap;
    }

    /**
     * Sets target by source map.
     *
     * @param targetBySourceMap the target by source map
     */
    public void setTargetBySourceMap(Map<String, List<String>> targetBySourceMap) {
        this.targetBySourceMap = targetBySourceMap;
    }

    /**
     * Builder
     */
    public static final class Builder {
        /**
         * Only these four values are collected; the builder has no slot for the count or the
         * source-to-target map.
         */
        private String id;
        private List<String> triggerIds;
        private List<String> sourceIds;
        private List<String> targetIds;

        /**
         * Static entry point equivalent to new Builder(); each call returns an independent builder
         * with all values null.
         */
        public static Builder aFdLinkageOrderDto() {
            return new Builder();
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder triggerIds(List<String> triggerIds) {
            this.triggerIds = triggerIds;
            return this;
        }

        public Builder sourceIds(List<String> sourceIds) {
            this.sourceIds = sourceIds;
            return this;
        }

        public Builder targetIds(List<String> targetIds) {
            this.targetIds = targetIds;
            return this;
        }

        /**
         * Builds a new DTO per call from the current builder values; for example, after only
         * id("a") and triggerIds(list), sourceIds and targetIds come out null, while the list is
         * passed on as the same reference.
         */
        public FdLinkageOrderDto build() {
            FdLinkageOrderDto fdLinkageOrderDto = new FdLinkageOrderDto();
            fdLinkageOrderDto.setId(id);
            fdLinkageOrderDto.setTriggerIds(triggerIds);
            fdLinkageOrderDto.setSourceIds(sourceIds);
            fdLinkageOrderDto.setTargetIds(targetIds);
            return fdLinkageOrderDto;
        }
    }
}
