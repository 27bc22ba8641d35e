/*
 * Serves a form picker with a paged form search and an id-to-name lookup. The search builds a page
 * from the DTO's current page and size, lets FormService fill it, then localizes the forms in it.
 * The lookup keeps parameters of type form_form, parses their data ids, loads and localizes those
 * forms, and returns id and name pairs under the form_form key.
 */
package com.zalmevel.common.form.browser.form;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.form.browser.base.FormWeaBrowserService;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * description: 表单多选浏览按钮
 **/
@Service("formBrowserService")
public class FormBrowserService implements FormWeaBrowserService<Form, FormDto> {

    @Resource
    private FormService formService;

    @Override
    public Page<Form> pageEntityByParam(FormDto formDto, SimpleEmployee employee) {
        Page<Form> formPage = new Page<>(formDto.getCurrent(), formDto.getPageSize());
        // Nothing is taken from pageFormByDto's result; the page passed in is the one returned, so
        // the call has to fill it.
        formService.pageFormByDto(formDto, employee, formPage);
        FormI18NUtils.dealFormI18n(formPage.getResult(), employee);
        return formPage;
    }

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams, SimpleEmployee employee) {
        // Only form_form parameters remain; a null list or one without them ends in the empty map
        // at the end.
        List<BrowserParam> paramList = Optional.ofNullable(browserParams).map(list -> list.stream().filter(browserParam -> "form_form".equals(browserParam.getBrowserType())).collect(Collectors.toList())).orElse(null);

        if (CollectionUtils.isNotEmpty(paramList)) {
            List<Long> formIds =
                    FormUtils.listBasicRepeat(
                            FormListTool.listObjToListNest(paramList, browserParam ->
                                    FormListTool.listObjToList(browserParam.getDataIds(), dataId -> Long.valueOf((String) dataId))
                            )
                    );

            List<Form> forms =
                    FormListTool.listPartitionToEntity(formIds, ids -> formService.batchQueryForms(ids, null));

            FormI18NUtils.dealFormI18n(forms, employee);

            return MapBuilder.<String, List<BrowserEntity>>create()
                    .put("form_form",
                            FormListTool.listObjToList(forms, form -> {
                                BrowserEntity browserEntity = new BrowserEntity();
                                browserEntity.setDataId(form.getId() + "");
                                // The content is the form name as it stands after the localization
                                // step above.
                                browserEntity.setContent(form.getName());
                                return browserEntity;
                            })
                    ).builder();
        }

        return new HashMap<>();
    }
}
