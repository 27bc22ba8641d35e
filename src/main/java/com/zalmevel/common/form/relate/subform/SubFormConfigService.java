/*
 * Contract for the sub-form configs kept per version, on top of the generic Long-keyed BaseService
 * operations. It covers batch insert, update and delete, lookups by version id, version-id list or
 * query param, and saving configs from view attribute DTOs. It also declares conversion of a
 * config to a fastjson JSONObject and building config DTOs from a SubFormConfigAttrParam.
 */
package com.zalmevel.common.form.relate.subform;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.dto.subform.SubFormConfigAttrDto;
import com.zalmevel.common.form.param.SubFormConfigAttrParam;
import com.zalmevel.common.form.param.layout.relate.SubFormConfigQueryParam;
import com.zalmevel.common.form.service.BaseService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface SubFormConfigService extends BaseService<SubFormConfig, Long> {

    void batchInsert(List<SubFormConfig> formConfigs);

    void batchUpdate(List<SubFormConfig> formConfigs);

    void batchDelete(List<Long> idList, SimpleEmployee employee);

    void batchDeleteByVersionIds(List<Long> versionIds,SimpleEmployee employee);

    List<SubFormConfig> listByVersionId(Long versionId, Integer groupId, SimpleEmployee employee);

    /**
     * Returns configs keyed by Long rather than a list, for lookups by that key.
     */
    Map<Long, SubFormConfig> getConfigMapByVersionId(Long versionOrScheduleId, Integer type, SimpleEmployee employee);

    void deleteByVersionId(Long viewId, SimpleEmployee employee);

    /**
     * Takes the same versionOrScheduleId as getConfigMapByVersionId, with the configs given as
     * view attribute detail DTOs.
     */
    void saveSubFormConfig(Long versionOrScheduleId, List<FormViewAttrDetailDto> subFormConfig, SimpleEmployee employee);

    JSONObject convertSubFormConfigToJSONObejct(SubFormConfig subFormConfig);

    SubFormConfigAttrDto getConfig(SubFormConfigAttrParam param, SimpleEmployee employed);

    SubFormConfigAttrDto initSubForm(SubFormConfigAttrParam param, SimpleEmployee employed);

    /**
     * List form of listByVersionId, filtered by the same groupId.
     */
    List<SubFormConfig> listByVersionIdList(List<Long> versionIds, Integer groupId, SimpleEmployee user);

    List<SubFormConfig> listByParam(SubFormConfigQueryParam param, SimpleEmployee employee);

    Map<Long, SubFormConfig> getConfigMapByParam(SubFormConfigQueryParam param, SimpleEmployee employed);
}
