/*
 * Default Spring bean named formImportBuilderService that fulfils the import-builder contract
 * without doing any work. The save overloads return an empty list or null, and sheet data is
 * handed back unchanged.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.excel.model.SheetData;
import com.zalmevel.common.form.param.FormImportParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("formImportBuilderService")
public class FormImportBuilderServiceImpl implements FormImportBuilderService{
    @Override
    public List<Map<String, Object>> saveFormImportData(List<FormImportParam> param, SimpleEmployee simpleEmployee) {
        return new  ArrayList<Map<String, Object>>();
    }

    @Override
    public List<Map<String, Object>> saveFormImportData(List<FormImportParam> param, Map<Integer, String> sheetNameMap, Long formId, SimpleEmployee simpleEmployee) {
        return new ArrayList<Map<String, Object>>();
    }


    @Override

    public List<SheetData> getSheetDataList(Long formId, List<SheetData> sheetDataList, Map<String, Object> customMap, SimpleEmployee simpleEmployee) {
        // Returns the very list instance it received, so the caller gets its own input back,
        // including null.
        return sheetDataList;
    }

    @Override
    public List<Map<String, Object>> saveFormImportData(List<FormImportParam> param, Map<Integer, String> sheetNameMap, SimpleEmployee simpleEmployee) {
        // Unlike the other two save overloads, this one returns null, so callers must check for
        // null before iterating.
        return null;
    }
}
