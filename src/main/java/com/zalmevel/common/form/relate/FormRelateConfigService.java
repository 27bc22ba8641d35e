/*
 * Interface for building the relate and formula configuration of a form as maps, for a whole form,
 * for a list of data-relate rows with their field configs, or by resetting an existing config
 * against a layout version.
 */
package com.zalmevel.common.form.relate;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormRelateConfigService {

    Map<String, Object> buildFormRelateConfigMap(Long formId, SimpleEmployee simpleEmployee);

    @Deprecated
    Map<Long, FormDataRelateConfig> buildFormDataRelateConfigMap(List<FormDataRelateConfig> dataRelateList,
        Map<String, JSONObject> configMap, SimpleEmployee simpleEmployee);

    /**
     * Same as the deprecated overload, but also takes the form id and the layout version id.
     */
    Map<Long, FormDataRelateConfig> buildFormDataRelateConfigMap(Long formId, List<FormDataRelateConfig> dataRelateList,
        Map<String, JSONObject> configMap, Long formLayoutVersionId, SimpleEmployee simpleEmployee);

    /**
     * 重置计算公式的配置
     */
    Map<String, Object> resetFormRelateConfigMap(Map<String, Object> config, FormLayoutVersion formLayoutVersion,
        SimpleEmployee simpleEmployee);
}
