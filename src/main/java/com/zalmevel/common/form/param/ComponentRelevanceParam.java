/*
 * Carries the request for syncing a related form over the web API: the target object id, the
 * display options, the source module and the app id. It is filled either through its setters or
 * through builder(), whose Builder gathers the same four values and hands them to those setters in
 * one build() call.
 */
package com.zalmevel.common.form.param;

import java.io.Serializable;
import java.util.List;

/**
 * @description: webapi 同步关联表单
 */
public class ComponentRelevanceParam implements Serializable {

    /**
     * Fixed serialization id, so serialized instances stay readable across recompiles.
     */
    private static final long serialVersionUID = 3080828517201781659L;

    /**
     * 表单id
     */
    private Long objectId;

    /**
     * 参照显示字段
     */
    private List<Object> dataOptions;

    /**
     * 来源 form/view
     */
    private String objectModule;

    private String appId;

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public List<Object> getDataOptions() {
        return dataOptions;
    }

    public void setDataOptions(List<Object> dataOptions) {
        this.dataOptions = dataOptions;
    }

    public String getObjectModule() {
        return objectModule;
    }

    public void setObjectModule(String objectModule) {
        this.objectModule = objectModule;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 构造器
     */
    public static Builder builder(){
        return new Builder();
    }


    public static final class Builder{
        private Long objectId;
        private List<Object> dataOptions;
        private String objectModule;
        private String appId;

        /**
         * Private, so a Builder can only be obtained through builder().
         */
        private Builder() {
        }

        public Builder objectId(Long val) {
            this.objectId = val;
            return this;
        }

        public Builder dataOptions(List<Object> val) {
            this.dataOptions = val;
            return this;
        }

        public Builder objectModule(String val) {
            this.objectModule = val;
            return this;
        }

        public Builder appId(String val) {
            this.appId = val;
            return this;
        }

        /**
         * Each call returns a new param from the builder's current values. Unset values stay null,
         * and the dataOptions list is passed by reference, not copied, so later changes to it show
         * in every param built from it.
         */
        public ComponentRelevanceParam build() {
            ComponentRelevanceParam componentRelevanceParam = new ComponentRelevanceParam();
            componentRelevanceParam.setObjectId(this.objectId);
            componentRelevanceParam.setDataOptions(this.dataOptions);
            componentRelevanceParam.setObjectModule(this.objectModule);
            componentRelevanceParam.setAppId(this.appId);

            return componentRelevanceParam;
        }
    }
}
