/*
 * Builds the WeaForm used to edit an effect range in three parts: data, items and layout rows.
 * Data starts with effectType "form" and the current form as its single value. A stored effect's
 * type then overrides this, and for "formLayout" its options are copied in as well. Items define a
 * select between "form" and "formLayout" and a required browser for layouts, scoped by form id and
 * module. The layout has two rows: the selector, carrying help text and cascade rules, followed by
 * the layout picker.
 */
package com.zalmevel.common.form.setting.effect.layout;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.form.setting.effect.dto.FdEffectDto;
import com.zalmevel.common.form.setting.effect.po.FdEffect;
import com.zalmevel.common.form.setting.effect.po.FdEffectValueCarrier;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class FdEffectRangeLayoutServiceImpl implements FdEffectRangeLayoutService {
    @Override
    public WeaForm getWeaFormLayout(FdEffectDto param, SimpleEmployee currentEmployee) {
        WeaForm weaForm = new WeaForm();


        // 数据
        FdEffectValueCarrier simpleForm = new FdEffectValueCarrier(String.valueOf(param.getFormId()), SystemEnv.getHtmlLabelName(30706L, "当前表单"));
        Map<String, Object> weaData = weaForm.getData();
        weaData.put("effectType", "form");
        // The "form" entry is always written, so a stored formLayout effect leaves both the "form"
        // and "formLayout" data keys present.
        weaData.put("form", FormUtils.newArrayList(simpleForm));
        // A stored effect with an empty type keeps the default "form" dimension.
        if (null != param.getFdEffect() && StringUtils.isNotEmpty(param.getFdEffect().getEffectType())) {
            FdEffect fdEffect = param.getFdEffect();
            weaData.put("effectType", fdEffect.getEffectType());
            // 生效维度定义
            if ("formLayout".equals(fdEffect.getEffectType())) {
                List<FdEffectValueCarrier> fdEffectValues = FormUtils.listObjToList(fdEffect.getOptionList(), FdEffectValueCarrier.class, effectValue -> new FdEffectValueCarrier(effectValue.getEffectValue(), effectValue.getEffectName()));
                weaData.put(fdEffect.getEffectType(), fdEffectValues);
            }
        }


        Map<String, WeaFormItem> weaFormItemMap = weaForm.getItems();
        // weaFormItemMap 相关项
        WeaFormItem effectRangeItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The option keys "form" and "formLayout" must stay equal to the effectType strings that
        // verifyEffect checks and the cascade rules key on.
        effectRangeItem.setOptions(new ArrayList<WeaFormOption>(Arrays.asList(new WeaFormOption("form", SystemEnv.getHtmlLabelName(30706L, "当前表单")), new WeaFormOption("formLayout", SystemEnv.getHtmlLabelName(146842L, "表单布局")))));
        // Both help lines end with a newline, so the tip shows one line per dimension and ends
        // with a trailing newline.
        String effectHelpTitle = SystemEnv.getHtmlLabelName(122661L, "1.表单维度：表示在当前表单上生效，在所有布局、所有关联了该表单的审批流都会生效；") + "\n" + SystemEnv.getHtmlLabelName(140740L, "2.布局维度：只会在选择的表单布局中生效；") + "\n";

        // The same map instance becomes both the common and the data params of the browser, so a
        // change to one shows in the other.
        Map<String, Object> browserParam = new HashMap<>();
        browserParam.put("formId", String.valueOf(param.getFormId()));
        browserParam.put("module", param.getModule());

        WeaBrowserBean formLayoutBrowser = new WeaBrowserBean("form", "formLayoutMultiple", true);
        formLayoutBrowser.setCommonParams(browserParam);
        formLayoutBrowser.setDataParams(browserParam);
        WeaFormItem formLayoutItem = new WeaFormItem(WeaFormItemType.BROWSER, formLayoutBrowser);
        formLayoutItem.setRequired(true);
        // Item keys must match the field names used by the layout rows and the data map,
        // "effectType" and "formLayout".
        weaFormItemMap.put("effectType", effectRangeItem);
        weaFormItemMap.put("formLayout", formLayoutItem);

        // 布局layout
        List<List<WeaFormLayout>> weaFormLayout = weaForm.getLayout();
        List<WeaFormLayout> effectRangeLayouts = new ArrayList<>();
        WeaFormLayout effectRangeLayout = new WeaFormLayout("effectType", SystemEnv.getHtmlLabelName(122665L, "生效维度"), new String[]{"effectType"});
        effectRangeLayout.setHelpTip(effectHelpTitle);
        effectRangeLayout.setHelpTipProps(FormUtils.newHashMap().put("placement", "topLeft").builder());
        effectRangeLayout.setOtherParams(FormUtils.newHashMap().put("helpTipPostion", "afterLabel").put("width", "400px").builder());

        // 级联关系，加到effectType下面
        Map<String, Map<String, Map<String, Object>>> cascadeRulesOuterMap = FormUtils.newHashMap().put("effectType", FormUtils.newHashMap()
                .put("form", FormUtils.newHashMap()
                        .put("show", new String[]{"form"}).builder())
                .put("formLayout", FormUtils.newHashMap()
                        .put("show", new String[]{"formLayout"}).builder()).builder()).builder();
        // Maps each selector value to the fields listed under "show": "form" lists the "form"
        // field and "formLayout" lists the "formLayout" picker.
        effectRangeLayout.setCascadeRulesOuter(cascadeRulesOuterMap);
        effectRangeLayouts.add(effectRangeLayout);

        List<WeaFormLayout> formLayLayoutList = new ArrayList<>();
        WeaFormLayout formLayLayout = new WeaFormLayout("formLayout", SystemEnv.getHtmlLabelName(122421L, "选择布局"), new String[]{"formLayout"});
        formLayLayoutList.add(formLayLayout);
        // Row order sets display order, with the dimension selector placed above the layout
        // picker.
        weaFormLayout.add(effectRangeLayouts);
        weaFormLayout.add(formLayLayoutList);
        return weaForm;
    }
}
