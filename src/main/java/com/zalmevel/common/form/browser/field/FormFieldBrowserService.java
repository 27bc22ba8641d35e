/*
 * Serves a form field picker with a paged field search and a lookup that turns chosen ids back
 * into display entries. The search copies the filters into a FormFieldSearchEntity, asks
 * FormFieldService for one page, then localizes that page's fields. The lookup keeps parameters of
 * type form_formField, parses their data ids, loads and localizes those fields, and returns id and
 * title pairs under the same type key.
 */
package com.zalmevel.common.form.browser.field;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.form.browser.base.FormWeaBrowserService;
import com.zalmevel.common.form.browser.param.FormFieldBrowserParam;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * description: 字段多选浏览按钮
 **/
@Service("formFieldBrowserService")
public class FormFieldBrowserService implements FormWeaBrowserService<FormField, FormFieldBrowserParam> {

    @Resource
    private FormFieldService formFieldService;

    @Override
    public Page<FormField> pageEntityByParam(FormFieldBrowserParam fieldParam, SimpleEmployee employee) {
        FormFieldSearchEntity searchEntity = new FormFieldSearchEntity();
        searchEntity.setFormId(fieldParam.getFormId());
        searchEntity.setFormIds(fieldParam.getTabFormIds());
        searchEntity.setFieldName(fieldParam.getFieldName());
        // The table id sets the sub-form filter in three cases: null becomes 0, any value above -1
        // is kept (5 stays 5, 0 stays 0), and -1 or lower becomes null.
        searchEntity.setSubFormId(Objects.nonNull(fieldParam.getTableId()) ? (fieldParam.getTableId() > -1 ? fieldParam.getTableId() : null) : Long.valueOf(0L));
        searchEntity.setAllTable(fieldParam.getAllTable());
        searchEntity.setDataKey(fieldParam.getFieldDataKey());
        // Only rows whose delete flag is 0 are searched.
        searchEntity.setIsDelete(0);

        Page<FormField> fieldPage = formFieldService.pageFieldByEntity(searchEntity, employee, new Page<>(fieldParam.getPageNo(), fieldParam.getPageSize()));

        // The return value is ignored, so localization works on the page's own result list before
        // that page is returned.
        FormI18NUtils.dealFieldI18n(fieldPage.getResult(), employee);
        return fieldPage;
    }

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams, SimpleEmployee employee) {
        // A null input stays null, and a list with no form_formField entries becomes empty; both
        // fail the check below, so the method returns an empty map.
        List<BrowserParam> paramList = Optional.ofNullable(browserParams).map(list -> list.stream().filter(browserParam -> "form_formField".equals(browserParam.getBrowserType())).collect(Collectors.toList())).orElse(null);

        if (CollectionUtils.isNotEmpty(paramList)) {
            // Every data id is cast to String and parsed, so a non-String id throws
            // ClassCastException and a non-numeric one throws NumberFormatException; ids from all
            // matching parameters end up in one list.
            List<Long> fieldIds =
                    FormUtils.listBasicRepeat(
                            FormListTool.listObjToListNest(paramList, browserParam ->
                                    FormListTool.listObjToList(browserParam.getDataIds(), dataId -> Long.valueOf((String) dataId))
                            )
                    );

            List<FormField> formFields =
                    FormListTool.listPartitionToEntity(fieldIds, ids -> formFieldService.getByIds(ids, employee));

            FormI18NUtils.dealFieldI18n(formFields, employee);

            return MapBuilder.<String, List<BrowserEntity>>create()
                    .put("form_formField",
                            FormListTool.listObjToList(formFields, formField -> {
                                BrowserEntity browserEntity = new BrowserEntity();
                                // String concatenation turns the Long id into text, so a null id
                                // would become the text null.
                                browserEntity.setDataId(formField.getId() + "");
                                browserEntity.setContent(formField.getTitle());
                                return browserEntity;
                            })
                    ).builder();
        }

        return new HashMap<>();
    }
}
