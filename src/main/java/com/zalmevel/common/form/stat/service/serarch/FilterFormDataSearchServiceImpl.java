/*
 * Builds a FilterFormDataSearchParam from the filters a page sends, and converts filters between
 * FilterFormDataParam and FilterFormData in both directions. Both conversions walk child filters
 * recursively, so a nested tree keeps its shape. The user argument is passed down each level but
 * never read, and the JSON overload parses the text first and then uses the list conversion.
 */
package com.zalmevel.common.form.stat.service.serarch;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.domain.search.FormDataSearchException;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlOthDbUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * The search of a form's data from the filters a page sends: all filters, those on the main table
 * and those on detail (sub) tables, the order and how the filters join ("and"/"or").
 */
@Service
public class FilterFormDataSearchServiceImpl implements FilterFormDataSearchService {

    @Override
    public FilterFormDataSearchParam findFilterFormDataSearchParam(Long formId, List<FilterFormDataParam> filterFormDataParams,
            List<FilterFormDataParam> subFormFilterParams, String sqlSearchConditionStr, boolean isSubForm, SimpleEmployee user)
            throws FormDataSearchException {
        // Rejects a missing form before anything is built; the caller must handle the checked
        // exception.
        if (formId == null) {
            throw new FormDataSearchException("formId不能为空。");
        }
        FilterFormDataSearchParam param = new FilterFormDataSearchParam();
        param.setFormId(formId);
        // A null user gives a null employee id rather than an error.
        param.setEmployeeId(user == null ? null : user.getId());
        // Blank or null keeps the default "and"; otherwise the trimmed text is stored.
        if (StringUtils.isNotBlank(sqlSearchConditionStr)) {
            param.setCondition(sqlSearchConditionStr.trim());
        }
        param.setHasContent(isSubForm);
        // A null list becomes an empty one, so the loop runs safely and every list set below is
        // non-null.
        List<FilterFormDataParam> filters = filterFormDataParams == null ? new ArrayList<>() : filterFormDataParams;
        List<FilterFormDataParam> main = new ArrayList<>();
        List<FilterFormDataParam> sub = new ArrayList<>();
        // A null element in the list would throw NullPointerException at getSubFormId.
        for (FilterFormDataParam filter : filters) {
            if (StringUtils.isNotEmpty(filter.getSubFormId())) {
                sub.add(filter);
            } else {
                main.add(filter);
            }
        }
        // All three lists share the same filter objects; main and sub split the full list without
        // copying any filter.
        param.setFilterFormDataList(filters);
        param.setMainFilterFormDataList(main);
        param.setSubFilterFormDataList(sub);
        // The second argument fills the order list, with null turned into an empty list.
        param.setOrderFormDataList(subFormFilterParams == null ? new ArrayList<>() : subFormFilterParams);
        return param;
    }

    @Override
    public List<FilterFormData> conversionNewFilterFormDataToOld(List<FilterFormDataParam> newFilterFormDataParams, SimpleEmployee user) {
        List<FilterFormData> result = new ArrayList<>();
        if (newFilterFormDataParams == null) {
            return result;
        }
        for (FilterFormDataParam param : newFilterFormDataParams) {
            // Single fields are copied by the shared utility; children are handled here so the
            // nesting is kept.
            FilterFormData data = FormTableSearchSqlOthDbUtils.FilterFormDataParamToFilterFormData(param);
            if (param.getChildren() != null) {
                data.setChildren(conversionNewFilterFormDataToOld(param.getChildren(), user));
            }
            result.add(data);
        }
        return result;
    }

    @Override
    public List<FilterFormDataParam> conversionOldFilterFormDataToNew(List<FilterFormData> oldFilterFormDatas, SimpleEmployee user) {
        List<FilterFormDataParam> result = new ArrayList<>();
        if (oldFilterFormDatas == null) {
            return result;
        }
        for (FilterFormData data : oldFilterFormDatas) {
            FilterFormDataParam param = new FilterFormDataParam();
            param.setFieldId(data.getFieldId());
            param.setComponentKey(data.getComponentKey());
            param.setTerm(data.getTerm());
            param.setSubFormId(data.getSubFormId());
            param.setFormat(data.getFormat());
            param.setContent(data.getContent());
            param.setEndContent(data.getEndContent());
            param.setContents(data.getContents());
            param.setIds(data.getIds());
            // An empty condition is not copied, so the new filter keeps whatever condition it
            // starts with.
            if (StringUtils.isNotEmpty(data.getCondition())) {
                param.setCondition(data.getCondition());
            }
            // For date filters, the content and end content are also copied into the date start
            // and end fields. For example, content "2020-01-01" and end content "2020-01-31" fill
            // both pairs.
            if ("DateComponent".equals(data.getComponentKey())) {
                param.setDateStartContent(data.getContent());
                param.setDateEndContent(data.getEndContent());
            }
            if (data.getChildren() != null) {
                param.setChildren(conversionOldFilterFormDataToNew(data.getChildren(), user));
            }
            result.add(param);
        }
        return result;
    }

    @Override
    public List<FilterFormDataParam> conversionOldFilterFormDataToNew(String oldFilterFormDataJson, SimpleEmployee user) {
        // Null or blank text gives an empty list without parsing.
        if (StringUtils.isBlank(oldFilterFormDataJson)) {
            return new ArrayList<>();
        }
        // fastjson parses the text as an array of FilterFormData; malformed text makes it throw
        // instead of returning a list.
        return conversionOldFilterFormDataToNew(JSON.parseArray(oldFilterFormDataJson, FilterFormData.class), user);
    }
}
