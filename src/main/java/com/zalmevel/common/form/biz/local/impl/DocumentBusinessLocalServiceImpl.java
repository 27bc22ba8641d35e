/*
 * Declares the business fields that a form can relate to when it uses the document browser,
 * identified by module "doc" and type "document". For that browser, listBusinessField returns a
 * name field matched against text fields and a creation time field matched against date fields.
 * For any other browser it returns null. getBusinessData echoes the requested data id with an
 * empty value map.
 */
package com.zalmevel.common.form.biz.local.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.defimpl.biz.BusinessRestImpl;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.local.BusinessLocalService;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.biz.util.BusinessTool;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;

/**
 * 文档业务逻辑实现类
 **/
@Service
public class DocumentBusinessLocalServiceImpl extends BusinessRestImpl implements BusinessLocalService {

    /**
     * Both constants must match the browser parameter's module and type for any field to be
     * returned.
     */
    private final static String DOCUMENT_MODULE = "doc";
    private final static String DOCUMENT_TYPE = "document";

    /**
     * 获取业务字段信息，用于前端显示业务字段
     *
     * @param param 参数
     */
    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {
        // The result is null, not an empty list, when the browser parameter is missing or names
        // another browser.
        return listBrowserFieldDocument(param);
    }

    /**
     * 获取业务数据
     *
     * @param param 参数
     * @return 业务数据
     */
    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        BusinessData bizData = new BusinessData();
        bizData.setDataId(param.getDataId());
        bizData.setValueMap(new HashMap<>(0));
        return bizData;
    }

    /**
     * 批量获取业务数据
     *
     * @param param 参数
     * @return 业务数据
     */
    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        return null;
    }

    /**
     * 更新单个的业务数据
     *
     * @param param        参数
     * @param businessData 业务数据
     */
    @Override
    public WeaResult<Boolean> updateBusinessData(BusinessDataParam param,
            BusinessData businessData) {
        return null;
    }

    /**
     * 批量更新的业务数据
     *
     * @param param         参数
     * @param businessDatas 业务数据
     */
    @Override
    public WeaResult<Boolean> updateBusinessDatas(BusinessDataParam param,
            List<BusinessData> businessDatas) {
        return null;
    }

    /**
     * 参数中的名称符合文档，返回对象的业务字段列表
     */
    private List<BusinessField> listBrowserFieldDocument(BaseBusinessFieldParam param) {
        // Calling equals on the constants keeps a null module or type from throwing, and a null
        // browser parameter stops the check first.
        if (Objects.nonNull(param.getBrowserParam()) && DOCUMENT_MODULE.equals(param.getBrowserParam()
                .getModule()) && DOCUMENT_TYPE.equals(param.getBrowserParam().getType())) {
            // Both fields share this one-element scenario list, which is created anew on each
            // call.
            List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.BROWSER_DATA_RELATE);
            BusinessField name = new BusinessField.Builder()
                    .valueKey("name")
                    .name(SystemEnv.getHtmlLabelName(0, "姓名"))
                    .desc("name")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    //匹配
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts)
                    .build();
            // The value type and view type are both text, but matching uses date fields, so only
            // date fields on the form are offered for relating to it.
            BusinessField createTime = new BusinessField.Builder()
                    .valueKey("createTime")
                    .name(SystemEnv.getHtmlLabelName(0, "创建时间"))
                    .desc("createTime")
                    .scenarios(commonScenarioEnums)
                    .valueType(BusinessValueTypeEnum.TEXT)
                    .viewType(BusinessViewTypeEnum.TEXT)
                    //匹配
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates)
                    .build();

            return FormUtils.newArrayList(name, createTime);
        }
        return null;
    }
}
