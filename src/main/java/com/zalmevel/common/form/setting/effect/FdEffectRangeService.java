/*
 * Declares the service contract for a form's effect range: building the settings form, checking
 * whether a configured effect dimension applies, resolving display names for effect values, and
 * turning effect values into reference ids. It extends FormBizService, so implementations are also
 * form business services.
 */
package com.zalmevel.common.form.setting.effect;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.base.service.FormBizService;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import com.zalmevel.common.form.setting.effect.param.FdEffectParam;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public interface FdEffectRangeService extends FormBizService {
    /**
     * Builds the settings form for the given form request and employee; the abstract
     * implementation in this package passes both arguments straight to FdEffectRangeLayoutService.
     */
    WeaForm getWeaFormLayout(@NotNull FdEffectDto param, @NotNull SimpleEmployee currentEmployee);

    /**
     * 验证维度是否生效，默认如果没有配置该维度，则认为无限制
     *
     * @param verifyData {
     *                   1.formLayout：表单布局id
     *                   }
     */
    @Deprecated
    boolean verifyEffect(@NotNull FdEffectDto param, @NotNull FdEffect fdEffect, @NotNull Map<String, Object> verifyData, @NotNull SimpleEmployee currentEmployee);

    /**
     * 根据effectType类型、effectValue获取生效维度的名称
     */
    Map<String, String> getEffectNameByValue(@NotNull FdEffectDto param, List<FdEffectValue> effectValues, SimpleEmployee currentEmployee);

    /**
     * 通过effectValue，获取refId
     */
    @Deprecated
    List<String> listRefIdByValue(FdEffectParam param, List<String> effectValues, SimpleEmployee currentEmployee);
}
