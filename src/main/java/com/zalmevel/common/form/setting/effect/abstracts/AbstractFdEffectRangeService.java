/*
 * Implements the effect-range contract. Building the layout is passed to
 * FdEffectRangeLayoutService and reference-id lookup to FdEffectCrudService, while effect
 * verification and name resolution happen here. Verification treats a missing effect as
 * unrestricted and accepts type "form" outright. For "formLayout" it matches the layout id in
 * verifyData against the effect's option values. Name resolution keeps only numeric formLayout
 * values and looks each layout up by id. Spring injects the collaborators into fields, so
 * instances only work when the container creates them.
 */
package com.zalmevel.common.form.setting.effect.abstracts;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.setting.effect.FdEffectRangeService;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import com.zalmevel.common.form.setting.effect.layout.FdEffectRangeLayoutService;
import com.zalmevel.common.form.setting.effect.param.FdEffectParam;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValue;
import com.zalmevel.common.form.setting.effect.service.FdEffectCrudService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractFdEffectRangeService implements FdEffectRangeService {
    protected static final Logger logger = LoggerFactory.getLogger(AbstractFdEffectRangeService.class);

    @Autowired
    private FdEffectCrudService fdEffectCrudService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Autowired
    private FdEffectRangeLayoutService fdEffectRangeLayoutService;


    @Override
    public WeaForm getWeaFormLayout(FdEffectDto param, SimpleEmployee currentEmployee) {
        return fdEffectRangeLayoutService.getWeaFormLayout(param, currentEmployee);
    }

    /**
     * 验证维度是否生效，默认如果没有配置该维度，则认为无限制
     *
     * @param verifyData {
     *                   1.formLayout：表单布局id
     *                   }
     */
    @Override
    public boolean verifyEffect(FdEffectDto param, FdEffect fdEffect, Map<String, Object> verifyData, SimpleEmployee currentEmployee) {
        // A null effect means the dimension is not configured and so imposes no limit; this check
        // comes before the verifyData check, so a null verifyData still passes here.
        if (null == fdEffect) return true;
        // Once an effect exists, verification cannot proceed without the data to check against, so
        // it fails.
        if (verifyData == null) return false;
        try {
            if ("form".equals(fdEffect.getEffectType())) {
                return true;
            } else if ("formLayout".equals(fdEffect.getEffectType()) && CollectionUtils.isNotEmpty(fdEffect.getOptionList())) {
                // A missing "formLayout" key becomes the text "null" rather than null, so it
                // matches only an option whose value is literally "null".
                String formLayoutId = String.valueOf(verifyData.get("formLayout"));
                // The lambda compares each option's effect value with the requested layout id by
                // Objects.equals, as plain strings.
                return FormUtils.listInclude(fdEffect.getOptionList(), formLayoutId, (effectValue, refId) -> Objects.equals(effectValue.getEffectValue(), refId));
            }
            // Any other effect type, or a formLayout effect with no options, does not apply.
            return false;
        } catch (Exception e) {
            // Any exception during matching is logged and the effect is treated as not applying.
            logger.error("error", e);
        }
        return false;
    }

    /**
     * 根据effectType类型，获取生效维度的名称
     */
    @Override
    public Map<String, String> getEffectNameByValue(FdEffectDto param, List<FdEffectValue> effectValues, SimpleEmployee currentEmployee) {
        Map<String, String> resultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(effectValues)) {
            // Values that are not formLayout or not numeric map to 0L and are dropped by the
            // greater-than-zero predicate; for example, formLayout values "12", "abc" and "0"
            // yield only 12.
            List<Long> formLayoutIds = FormUtils.listObjToListByCompare(effectValues, Long.class, effectValue -> "formLayout".equals(effectValue.getEffectType()) && StringUtils.isNumeric(effectValue.getEffectValue()) ? Long.valueOf(effectValue.getEffectValue()) : 0L, (effectValue, formLayoutId) -> formLayoutId > 0L);
            if (CollectionUtils.isNotEmpty(formLayoutIds)) {
                // Keys are the parsed id turned back into text, so an input value "012" appears in
                // the result under "12".
                Map<String, String> layoutName = FormUtils.listObjToMapKey(formLayoutIds, String.class, String::valueOf, formLayoutId -> {
                    // Each id costs one lookup; a layout that cannot be found gets an empty name
                    // instead of being left out.
                    FormLayoutMultiple byId = formLayoutMultipleService.getById(formLayoutId, currentEmployee);
                    return null != byId ? byId.getName() : "";
                });
                resultMap.putAll(layoutName);
            }
        }
        return resultMap;
    }

    /**
     * 通过effectValue，获取refId
     */
    @Override
    public List<String> listRefIdByValue(FdEffectParam effectValues, List<String> originVal, SimpleEmployee currentEmployee) {
        // The arguments are forwarded unchanged to the crud service, which produces the reference
        // ids.
        return fdEffectCrudService.queryRefIdByValue(effectValues, originVal, currentEmployee);
    }
}
