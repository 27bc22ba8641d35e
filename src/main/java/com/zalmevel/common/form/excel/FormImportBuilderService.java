/*
 * Declares the contract for saving form import parameters and for adjusting parsed sheet data. The
 * save overloads differ in whether a sheet index-to-name map and a target form id are supplied,
 * and each one takes the acting employee.
 */
package com.zalmevel.common.form.excel;

import com.zalmevel.common.form.excel.model.SheetData;
import com.zalmevel.common.form.param.FormImportParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormImportBuilderService {


    List<Map<String, Object>> saveFormImportData(
            List<FormImportParam> param, SimpleEmployee simpleEmployee);


    List<Map<String, Object>> saveFormImportData(List<FormImportParam> param, Map<Integer, String> sheetNameMap, Long formId, SimpleEmployee simpleEmployee);

    List<Map<String, Object>> saveFormImportData(List<FormImportParam> param, Map<Integer, String> sheetNameMap, SimpleEmployee simpleEmployee);

    List<SheetData> getSheetDataList(Long formId, List<SheetData> sheetDataList, Map<String, Object> customMap, SimpleEmployee simpleEmployee);
}
