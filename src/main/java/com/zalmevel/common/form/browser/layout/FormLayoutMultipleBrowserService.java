/*
 * Serves a picker for multiple layouts with a paged search and an id-to-name lookup. The search
 * copies form, tab form, name, description, layout type and terminal type filters into a
 * FormLayoutMultipleSearchEntity and asks FormLayoutMultipleService for one page. The lookup keeps
 * parameters of type form_formLayout_multiple, parses their data ids, loads the layouts through
 * batchQuery and returns id and name pairs under that type key. Unlike the field and form pickers,
 * neither path runs a localization step.
 */
package com.zalmevel.common.form.browser.layout;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.form.browser.base.FormWeaBrowserService;
import com.zalmevel.common.form.browser.param.FormLayoutMultipleBrowserParam;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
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
 * description: 布局多选浏览按钮服务
 **/
@Service("formLayoutMultipleBrowserService")
public class FormLayoutMultipleBrowserService implements FormWeaBrowserService<FormLayoutMultiple, FormLayoutMultipleBrowserParam> {

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;

    @Override
    public Page<FormLayoutMultiple> pageEntityByParam(FormLayoutMultipleBrowserParam multipleBrowserParam, SimpleEmployee employee) {
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        searchEntity.setFormId(multipleBrowserParam.getFormId());
        searchEntity.setFormIds(multipleBrowserParam.getTabFormIds());
        searchEntity.setName(multipleBrowserParam.getLayoutName());
        searchEntity.setDesc(multipleBrowserParam.getLayoutDesc());
        searchEntity.setLayoutType(multipleBrowserParam.getLayoutType());
        // TerminalType.ALL is sent as null; any other value, null included, passes through
        // unchanged.
        searchEntity.setTerminalType(TerminalType.ALL.equals(multipleBrowserParam.getTerminalType()) ? null : multipleBrowserParam.getTerminalType());
        // Only rows whose delete flag is 0 are searched.
        searchEntity.setIsDelete(0);

        // The page comes from the parameter's page number and size, and the service's result is
        // returned as is.
        return formLayoutMultipleService.pageLayoutMultipleByEntity(searchEntity, new Page<>(multipleBrowserParam.getPageNo(), multipleBrowserParam.getPageSize()), employee);
    }

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams, SimpleEmployee employee) {
        // Filtering by browser type lets one call carry parameters for several pickers; a null
        // list or one with no layout parameters falls through to the empty map.
        List<BrowserParam> paramList = Optional.ofNullable(browserParams).map(list -> list.stream().filter(browserParam -> "form_formLayout_multiple".equals(browserParam.getBrowserType())).collect(Collectors.toList())).orElse(null);

        if (CollectionUtils.isNotEmpty(paramList)) {
            // Each dataId must be a numeric String, or the parse throws.
            List<Long> layoutIds =
                    FormUtils.listBasicRepeat(
                            FormListTool.listObjToListNest(paramList, browserParam ->
                                    FormListTool.listObjToList(browserParam.getDataIds(), dataId -> Long.valueOf(dataId))
                            )
                    );

            // The ids reach batchQuery through listPartitionToEntity along with the employee, and
            // the loaded layouts are mapped straight to entries.
            List<FormLayoutMultiple> layoutMultiples =
                    FormListTool.listPartitionToEntity(layoutIds, ids -> formLayoutMultipleService.batchQuery(ids, employee));

            return MapBuilder.<String, List<BrowserEntity>>create()
                    .put("form_formLayout_multiple",
                            FormListTool.listObjToList(layoutMultiples, layoutMultiple -> {
                                BrowserEntity browserEntity = new BrowserEntity();
                                // The id becomes text by concatenation, and the content is the
                                // layout name.
                                browserEntity.setDataId(layoutMultiple.getId() + "");
                                browserEntity.setContent(layoutMultiple.getName());
                                return browserEntity;
                            })
                    ).builder();
        }

        // Reached when no layout parameter was given, so this path yields an empty map rather than
        // null.
        return new HashMap<>();
    }
}
