/*
 * Recomputes the values of calculated form fields whenever the data they read changes, and builds
 * the list of calculation definitions (FormFunc) those computations need. The public entry points
 * resolve the layout version and select the relevant FormFunc entries. They then prepare a working
 * list of details: stale calculated values are removed, stored details may be merged in, and full
 * field definitions are attached. That list goes to getMonitorValues, which groups functions by
 * rank and runs configured Excel formulas once per group. Functions without a formula become an
 * arithmetic expression built from field values, option scores or date differences. Each computed
 * value becomes a new detail appended to the shared working list, so functions in later groups can
 * read values produced earlier. Function lists are cached in a Redis hash per form and layout for
 * half an hour.
 */
package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.FormFunc;
import com.zalmevel.common.form.component.base.FormFuncGroup;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SelectMultiple;
import com.zalmevel.common.form.component.monitor.MonitorField;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.FormRelateConfigService;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.api.entity.SimpleExcuteResult;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.excel.formula.entity.parameter.standard.ExcelResult;
import com.zalmevel.excel.formula.excute.ExcelRunService;
import com.zalmevel.excel.formula.util.standard.ExcelTransUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.remote.RemoteAttendService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 运算控件Service
 */
@Service
public class MonitorServiceImpl implements MonitorService {

    protected final static Logger logger = LoggerFactory.getLogger(MonitorServiceImpl.class);

    /**
     * Part of the Redis field key built in buildFormFuncsCommon, together with the method name and
     * layout id, so cached function lists are namespaced by this class.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "MonitorServiceImpl";

    /**
     * 数字类型的返回类型
     */
    private static final String NUMBER_BN = "Number";

    /**
     * 日期类型的返回类型
     */
    private static final String DATE = "Date";

    /**
     * Lower-case monitor field type, compared case-insensitively in changeDateMonitorDetail and
     * changeMonitorDetail, that marks a literal numeric operand in an expression.
     */
    private static final String NUMBER_SN = "number";

    /**
     * Decimal separator used to split the integer part from the fraction, both when counting
     * fraction digits in getFuncValue and when enforcing the fifteen-digit integer limit.
     */
    private static final String POINT = ".";

    /**
     * FOUR, EIGHT, ELEVEN, FOURTEEN and SEVENTEEN are string-length bounds that dateToLong uses to
     * pick a parse pattern; a ten-character value is below ELEVEN and is parsed as yyyy-MM-dd.
     */
    private static final int FOUR = 4;

    private static final int EIGHT = 8;

    /**
     * Upper bound on the fraction digits that getFuncValue keeps when it derives the decimal
     * places from the result itself.
     */
    private static final int TEN = 10;

    private static final int ELEVEN = 11;

    private static final int FOURTEEN = 14;

    /**
     * Largest number of integer digits accepted for a numeric value; longer integer parts are
     * replaced by zero in changeMonitorDetail, getValueByFieldId and getValueByComponentType.
     */
    private static final int FIFTEEN = 15;

    private static final int SEVENTEEN = 17;

    /**
     * Recursion limit for getFuncRank, so a computed rank never exceeds this value however deeply
     * calculated fields refer to one another.
     */
    private static final int TWENTY = 20;

    /**
     * A pointSize equal to this marker is treated as unset in getFuncValue, so the decimal places
     * stay derived from the result.
     */
    private static final String SEL = "sel";

    /**
     * dateType and unit codes: D, H and M select day, hour or minute units in getDateValue and
     * getDifferenceValue, and ATTEND routes a difference to the attendance service.
     */
    private static final String ATTEND = "attend";
    private static final String D = "d";
    private static final String H = "h";
    private static final String M = "m";

    /**
     * 请假
     */
    private static final String VACATION = "vacation";

    /**
     * 出差
     */
    private static final String BUSINESS = "business";

    /**
     * 外出
     */
    private static final String OUTSIDE = "outside";

    /**
     * Remote attendance service that computes working time, business-trip time and outside time
     * between two date strings in getDifferenceValue.
     */
    @RpcReference
    private RemoteAttendService remoteAttendService;

    /**
     * Remote formula service queried in getFormFuncs for the fields a formula references, which
     * become that function's input field ids.
     */
    @RpcReference
    private RemoteExcelformulaService remoteExcelformulaService;

    @Resource
    private FormFieldService formFieldService;

    @Resource
    private FormLayoutVersionService formLayoutService;

    @Resource
    private FormService formService;

    @Resource
    private FormDataDetailService formDataDetailService;

    @Resource
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;

    @Resource
    private FormRelateConfigService formRelateConfigService;

    /**
     * Runs formulas in one batch per rank group in getMonitorValues, and runs single expression
     * strings for functions that have no formula.
     */
    @Resource
    private ExcelRunService excelRunService;

    /**
     * Converts the current working details into formula variables before a batch formula run.
     */
    @Resource
    private ExcelTransUtil excelTransUtil;

    /**
     * Redis hash cache holding the built function lists, keyed per form with one hash field per
     * layout.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Recomputes the calculated fields that depend on the field of sourceDetail, reading the
     * stored details of formDataId rather than an in-memory form; fieldMap is not read. Any
     * exception is logged, and the list built so far is returned, which is empty when the failure
     * happens before calculation.
     */
    @Override
    public List<FormDataDetail> changeMonitorValue(Map<String, JSONObject> fieldMap
            , Map<Long, FormField> fieldsMap
            , FormDataDetail sourceDetail, Long formId, Long layoutId
            , Long formDataId, ModuleSource module, SimpleEmployee employee) {
        List<FormDataDetail> list = new ArrayList<>();
        try {
            //取当前控件关联的运算控件id
            List<Long> fieldIds = new ArrayList<>();
            // A one-element list makes getFormFuncs keep only functions that reference this field
            // and are not themselves on this field.
            fieldIds.add(sourceDetail.getFormField().getId());
            List<FormFunc> funcs = getFormFuncs(formId, layoutId, fieldIds, employee);
            if (funcs != null && funcs.size() > 0) {
                // Details come from storage, so only persisted values feed the calculation;
                // fieldsMap later only replaces the field definitions on them.
                List<FormDataDetail> dataDetails = formDataDetailService.getByFormData(formId, formDataId, employee);
                List<Long> moniterIds = new ArrayList<>();
                for (FormFunc func : funcs) {
                    // FormFunc field ids are strings and are parsed to compare with FormField ids;
                    // a non-numeric id throws and ends in the catch below.
                    moniterIds.add(Long.parseLong(func.getFieldId()));
                }
                //先去掉表单明细中的所有运算控件
                dataDetails.removeIf(formDataDetail -> moniterIds.contains(formDataDetail.getFormField().getId()));
                // Attaches full field definitions where fieldsMap has them; details whose field is
                // missing from the map keep the stored reference.
                for (FormDataDetail detail : dataDetails) {
                    if (detail.getFormField() != null && fieldsMap.containsKey(detail.getFormField().getId())) {
                        detail.setFormField(fieldsMap.get(detail.getFormField().getId()));
                    }
                }
                //再去执行计算运算控件逻辑
                list = getMonitorValues(dataDetails, funcs, formId, layoutId, formDataId, null, module, employee);
            }
        } catch (Exception e) {
            logger.error(" 运算控件计算失败 error", e);
        }
        return list;
    }

    /**
     * Resolves the layout version, overwriting any layout already set on formData, and computes
     * every function of that layout. New details are appended to formData's own detail list,
     * because that list is passed straight into getMonitorValues. Exceptions are logged and
     * formData is returned as far as it was changed.
     */
    @Override
    public FormData changeMonitorValue(FormData formData, boolean isAll, SimpleEmployee employee) {
        try {
            Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId()
                    , formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), employee);
            formData.setFormLayout(new FormLayoutVersion(versionId));
            // Null field ids select all functions of the layout.
            List<FormFunc> funcs = getFormFuncs(formData.getForm().getId(), formData.getFormLayout().getId(), null, employee);
            if (funcs != null && funcs.size() > 0) {
                List<FormDataDetail> formDataDetails = formData.getDataDetails();
                // With isAll the existing calculated values are removed so every function is
                // computed again; without it, getMonitorValues skips functions that already have a
                // detail, so only missing values are filled in.
                if (isAll) {
                    List<Long> moniterIds = new ArrayList<>();
                    for (FormFunc func : funcs) {
                        moniterIds.add(Long.parseLong(func.getFieldId()));
                    }
                    //先去掉表单明细中的所有运算控件
                    formDataDetails.removeIf(formDataDetail -> moniterIds.contains(formDataDetail.getFormField().getId()));
                }
                // Replaces every detail's field with the full definition by id; a field absent
                // from the form's map becomes null here.
                Map<Long, FormField> formFieldMap = formFieldService.getFieldMapByFormId(formData.getForm().getId(), employee);
                for (FormDataDetail dataDetail : formDataDetails) {
                    dataDetail.setFormField(formFieldMap.get(dataDetail.getFormField().getId()));
                }
                //再去执行计算运算控件逻辑
                getMonitorValues(formDataDetails, funcs, formData.getForm().getId(), formData.getFormLayout().getId()
                        , formData.getId(), null, formData.getModule(), employee);
            }
        } catch (Exception e) {
            logger.error("运算控件计算失败 error", e);
        }
        return formData;
    }

    /**
     * Resolves the layout version and then delegates with isAll false, which resolves it again and
     * fills in only the calculated values that have no detail yet.
     */
    @Override
    public FormData changeMonitorValue(FormData formData, SimpleEmployee employee) {
        Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(),
                formData.getMultipleLayoutId(), formData.isNewLayout(), employee);
        formData.setFormLayout(new FormLayoutVersion(versionId));
        return changeMonitorValue(formData, false, employee);
    }

    /**
     * Recomputes the functions that depend on fieldIds, with neither cover nor sub-table row
     * handling.
     */
    @Override
    public FormData changeMonitorValue(FormData formData, List<Long> fieldIds, SimpleEmployee employee) {
        return changeMonitorValue(formData, fieldIds, false, employee);
    }

    /**
     * Same as the full overload with countSub false, so a stored detail whose field is in the list
     * is always dropped in favour of the in-memory one.
     */
    @Override
    public FormData changeMonitorValue(FormData formData, List<Long> fieldIds
            , boolean cover, SimpleEmployee employee) {
        return changeMonitorValue(formData, fieldIds, cover, false, employee);
    }

    /**
     * Merges formData's in-memory details with stored ones, recomputes the selected functions and
     * appends the new details to formData's list. fieldIds is changed in place: the ids of the
     * selected functions are added to it. With cover, every function is selected and existing
     * calculated details are removed from both lists first. With countSub, stored sub-table rows
     * that have no newer copy in memory and were not deleted stay in the calculation. Exceptions
     * are logged and formData returned.
     */
    @Override
    public FormData changeMonitorValue(FormData formData, List<Long> fieldIds
            , boolean cover, boolean countSub, SimpleEmployee employee) {
        try {
            FormLayoutVersion formLayout = formData.getFormLayout();
            // Unlike the two-argument overload, the version is resolved only when formData has no
            // layout id yet.
            if (formLayout == null || formLayout.getId() == null) {
                Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId()
                        , formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), employee);
                formData.setFormLayout(new FormLayoutVersion(versionId));
            }
            // When cover is set getFormFuncs returns every function; otherwise it keeps those that
            // reference fieldIds and are not themselves in it.
            List<FormFunc> funcs = getFormFuncs(formData.getForm().getId(), formData.getFormLayout().getId(), fieldIds, cover, employee);
            if (funcs != null && funcs.size() > 0) {
                List<FormDataDetail> formDataDetails = formData.getDataDetails();
                //按照字段Id归类
                Map<Long, List<FormDataDetail>> dataDetailMap = new HashMap<>();
                for (FormDataDetail formDataDetail : formDataDetails) {
                    Long fieldId = formDataDetail.getFormField().getId();
                    List<FormDataDetail> fieldDataDetails = dataDetailMap.getOrDefault(fieldId, new ArrayList<>());
                    fieldDataDetails.add(formDataDetail);
                    dataDetailMap.put(fieldId, fieldDataDetails);
                }
                List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
                //按照子表Id归类删除的行Id
                Map<Long, List<Long>> subFormDelRows = new HashMap<>();
                if (CollectionUtils.isNotEmpty(dataDelRows)) {
                    for (FormDataDelDto dataDelRow : dataDelRows) {
                        // A deletion without a sub-table id is keyed by the form's own id. A
                        // deletion with a null rowId still records an empty list, and an empty
                        // list later means the whole sub-table was deleted; for example {subFormId
                        // 7, rowId null} maps 7 to [] and drops every stored row of sub-table 7.
                        Long subFormId = dataDelRow.getSubFormId() == null ? formData.getForm().getId() : dataDelRow.getSubFormId();
                        Long rowId = dataDelRow.getRowId();
                        List<Long> rowIdList = subFormDelRows.getOrDefault(subFormId, new ArrayList<>());
                        if (rowId != null) {
                            rowIdList.add(rowId);
                        }
                        subFormDelRows.put(subFormId, rowIdList);
                    }
                }
                // A copy, so stored details can be merged in without adding them to formData's own
                // list.
                List<FormDataDetail> allDetails = new ArrayList<>(formDataDetails);
                List<Long> moniterIds = new ArrayList<>();
                for (FormFunc func : funcs) {
                    moniterIds.add(Long.parseLong(func.getFieldId()));
                }
                // Stored details are merged only when fieldIds is given; adding the function ids
                // first means stored calculated values are treated like changed fields and
                // dropped.
                if (fieldIds != null) {
                    fieldIds.addAll(moniterIds);
                    Long formId = formData.getForm() != null ? formData.getForm().getId() : null;
                    List<FormDataDetail> details = formDataDetailService.getByFormData(formId, formData.getId(), employee);
                    Iterator<FormDataDetail> it = details.iterator();
                    while (it.hasNext()) {
                        FormDataDetail next = it.next();
                        for (Long fieldId : fieldIds) {
                            // Each stored detail is compared with every field in fieldIds; the
                            // inner break stops at the first match.
                            if (next.getFormField().getId().longValue() == fieldId.longValue()) {
                                List<FormDataDetail> formDataDetailList = dataDetailMap.get(fieldId);
                                //判断是否删除
                                if (!countSub || next.getSubForm() == null || CollectionUtils.isEmpty(formDataDetailList)) {
                                    it.remove();
                                } else {
                                    Long subFormId = next.getSubForm().getId();
                                    List<Long> delRowIds = subFormDelRows.get(subFormId);
                                    // An empty deleted-row list marks the whole sub-table as
                                    // deleted.
                                    if (subFormDelRows.containsKey(subFormId) && CollectionUtils.isEmpty(delRowIds)) {
                                        //说明需要删除所有
                                        it.remove();
                                        break;
                                    }
                                    int i = 0;
                                    for (FormDataDetail formDataDetail : formDataDetailList) {
                                        // A stored row counts as replaced when an in-memory detail
                                        // of the field has the same rowId, or the same dataIndex
                                        // when its rowId is null, or when the stored row's id was
                                        // deleted. For example, memory holding rows 1 and 2 of
                                        // field 5 keeps stored row 3 of field 5 unless row 3 was
                                        // deleted.
                                        if ((formDataDetail.getRowId() != null && formDataDetail.getRowId().equals(next.getRowId())) || ((formDataDetail.getRowId() == null && formDataDetail.getDataIndex().equals(next.getDataIndex())))
                                                || (next.getRowId() != null && (delRowIds != null && delRowIds.contains(next.getRowId())))) {
                                            i++;
                                            break;
                                        }
                                    }
                                    // No match: the break leaves the stored row in the list, and
                                    // the following check does not apply because its field is in
                                    // fieldIds.
                                    if (i == 0) {
                                        break;
                                    }
                                    it.remove();
                                }
                                break;
                            }
                        }
                        // Stored sub-table details of fields outside fieldIds stay unless their
                        // sub-table or their row was deleted.
                        if (countSub && next.getSubForm() != null && !fieldIds.contains(next.getFormField().getId())) {
                            Long subFormId = next.getSubForm().getId();
                            List<Long> delRowIds = subFormDelRows.get(subFormId);
                            if (subFormDelRows.containsKey(subFormId) && CollectionUtils.isEmpty(delRowIds)) {
                                //说明需要删除所有
                                it.remove();
                            }
                            if (next.getRowId() != null && (delRowIds != null && delRowIds.contains(next.getRowId()))) {
                                it.remove();
                            }
                        }
                    }
                    // The surviving stored details join the in-memory ones in the working list.
                    allDetails.addAll(details);
                }
                // With cover, every existing calculated value is removed so each function is
                // computed again; formData's list is cleared too because the new details are added
                // to it below.
                if (cover) {
                    allDetails.removeIf(detail -> moniterIds.contains(detail.getFormField().getId()));
                    formDataDetails.removeIf(detail -> moniterIds.contains(detail.getFormField().getId()));
                }
                Map<Long, FormField> formFieldMap = formFieldService.getFieldMapByFormId(formData.getForm().getId(), employee);
                // Drops details whose field no longer exists in the form definition, then attaches
                // the full definitions to the rest.
                allDetails.removeIf(dataDetail -> formFieldMap.get(dataDetail.getFormField().getId()) == null);
                for (FormDataDetail dataDetail : allDetails) {
                    dataDetail.setFormField(formFieldMap.get(dataDetail.getFormField().getId()));
                }
                // getMonitorValues appends its results to allDetails; adding them to
                // formDataDetails as well puts each new detail into formData once.
                List<FormDataDetail> monitorDetails = getMonitorValues(allDetails, funcs, formData.getForm().getId(),
                        formData.getFormLayout().getId(), formData.getId(), null, formData.getModule(), employee);
                if (monitorDetails != null) {
                    formDataDetails.addAll(monitorDetails);
                }
            }
        } catch (Exception e) {
            logger.error("运算控件计算失败 error", e);
        }
        return formData;
    }

    /**
     * Selects functions by their own field id, or takes all when funcIds is null, and recomputes
     * them, optionally only for the given sub-table row indexes. sourceData must already carry a
     * layout id.
     */
    @Override
    public List<FormDataDetail> getMonitorValueByIds(List<Long> funcIds, List<Long> dataIndexs, FormData sourceData, SimpleEmployee employee) {
        List<FormFunc> allFuncs = buildFormFuncs(sourceData.getForm().getId()
                , sourceData.getFormLayout().getId(), employee);
        List<FormFunc> funcs = new ArrayList<>();
        if (funcIds != null) {
            for (FormFunc func : allFuncs) {
                if (funcIds.contains(Long.parseLong(func.getFieldId()))) {
                    funcs.add(func);
                }
            }
        } else {
            funcs = allFuncs;
        }
        return getMonitorValueByFuncs(funcs, dataIndexs, sourceData, employee);
    }

    /**
     * Selects functions that reference fieldIds, excluding those whose own field is in the list,
     * and recomputes them.
     */
    @Override
    public List<FormDataDetail> getMonitorValueByFieldIds(List<Long> fieldIds, List<Long> dataIndexs, FormData sourceData, SimpleEmployee employee) {
        List<FormFunc> funcs = getFormFuncs(sourceData.getForm().getId(), sourceData.getFormLayout().getId(), fieldIds, employee);
        return getMonitorValueByFuncs(funcs, dataIndexs, sourceData, employee);
    }

    /**
     * Removes the current values of the selected functions from sourceData's details and computes
     * them again. With dataIndexs, only calculated details whose dataIndex is null or listed are
     * removed; for dataIndexs [2], row 2 and the main-form value are recomputed while row 1 keeps
     * its value. New details are appended to sourceData's list and returned; null is returned when
     * no function is selected.
     */
    private List<FormDataDetail> getMonitorValueByFuncs(List<FormFunc> funcs, List<Long> dataIndexs, FormData sourceData, SimpleEmployee employee) {
        List<FormDataDetail> monitorDetails = null;
        if (funcs != null && funcs.size() > 0) {
            List<FormDataDetail> dataDetails = sourceData.getDataDetails();
            List<Long> moniterIds = new ArrayList<>();
            for (FormFunc func : funcs) {
                moniterIds.add(Long.parseLong(func.getFieldId()));
            }
            Iterator<FormDataDetail> it = dataDetails.iterator();
            while (it.hasNext()) {
                FormDataDetail formDataDetail = it.next();
                if (moniterIds.contains(formDataDetail.getFormField().getId())) {
                    if (dataIndexs != null && dataIndexs.size() > 0) {
                        if (formDataDetail.getDataIndex() != null && !dataIndexs.contains(formDataDetail.getDataIndex())) {
                            continue;
                        }
                        it.remove();
                    } else {
                        it.remove();
                    }
                }
            }
            Map<Long, FormField> formFieldMap = formFieldService.getFieldMapByFormId(sourceData.getForm().getId(), employee);
            for (FormDataDetail dataDetail : dataDetails) {
                // Only replaces the field definition when the form's map has it.
                if(formFieldMap.containsKey(dataDetail.getFormField().getId())){
                    dataDetail.setFormField(formFieldMap.get(dataDetail.getFormField().getId()));
                }
            }
            monitorDetails = getMonitorValues(dataDetails, funcs, sourceData.getForm().getId(),
                    sourceData.getFormLayout().getId(), sourceData.getId(), dataIndexs, sourceData.getModule(), employee);

        }
        return monitorDetails;
    }

    @Override
    public List<FormFunc> buildFormFuncs(FormLayoutVersion formLayout, SimpleEmployee employee) {
        // Takes the form id from the layout's form, so the layout must carry a form.
        return buildFormFuncsCommon(formLayout.getForm().getId(), formLayout.getId(), employee);
    }

    @Override
    public List<FormFunc> buildFormFuncs(Long formId, Long layoutId, SimpleEmployee employee) {
        return buildFormFuncsCommon(formId, layoutId, employee);
    }

    /**
     * Reads the function list from the Redis hash of the form under a key built from class name,
     * method name and layout id. A null or empty cached list counts as a miss, so a layout without
     * functions is rebuilt on each call and its empty or null list stored again. After a rebuild
     * the list is written back with a half-hour expiry.
     */
    private List<FormFunc> buildFormFuncsCommon(Long formId, Long layoutId, SimpleEmployee employee) {
        List<FormFunc> formFuncs = null;
        Object[] paramList = { layoutId };
        String key = new RedisCacheKey(MonitorServiceImpl.CURRENT_CLASS_SIMPLE_NAME, "buildFormFuncsCommon", paramList).toString();
        formFuncs = (List<FormFunc>) formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
        //不为空，取redis缓存，为空，则从数据库取，并且存入redis，半个小时后失效
        if (CollectionUtils.isEmpty(formFuncs)) {
            // Forms flagged as new take their functions from data relate configuration; others
            // parse the layout's components.
            boolean newForm = formService.checkNewForm(formId, employee);
            if (newForm) {
                List<FormDataRelateConfig> allRelateConfigList = formDataRelateConfigService.listConfigContainsFormAndLayout(formId,
                        layoutId, 0, employee);
                if (CollectionUtils.isNotEmpty(allRelateConfigList)) {
                    // With no relate configuration formFuncs stays null, and that null is what
                    // gets cached.
                    formFuncs = getNewFormFuncs(formId, layoutId, allRelateConfigList, employee);
                }
            } else {
                Map<String, Component> componentMap = formLayoutService.buildComponentMap(layoutId);
                formFuncs = getFormFuncs(componentMap, employee);
            }
            formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formFuncs,
                    RedisConstant.KEY_EXPIRE_TIME_HALF_HOUR);
        }
        return formFuncs;
    }

    /**
     * 将数据关联配置转换成FormFunc对象
     *
     * @param formId                  表单id
     * @param layoutId                布局id
     * @param formDataRelateConfigList 所有关联配置信息
     * @param employee                当前员工
     * @return FormFunc对象的list
     */
    private List<FormFunc> getNewFormFuncs(Long formId, Long layoutId, List<FormDataRelateConfig> formDataRelateConfigList, SimpleEmployee employee) {
        // Builds a FormFunc for each field whose data relate configuration has a formula id or
        // monitored fields. It merges that configuration into the field's layout configuration and
        // sorts the result by FormFunc's own ordering. orderFormFunc is not applied here, so rank
        // is whatever the merged JSON supplies.
        List<FormFunc> formFuncs = new ArrayList<>();
        Map<String, JSONObject> configMap = formLayoutService.buildFieldConfigMapJSONObject(formId, layoutId, false, employee);
        Map<String, JSONObject> layoutConfigMap = formLayoutService.buildNewFormFieldConfigMapByPageLayouts(layoutId, employee);
        if (MapUtils.isNotEmpty(layoutConfigMap)) {
            if (MapUtils.isEmpty(configMap)) {
                configMap = new HashMap<>(8);
            }
            // Page-layout entries are added last, so they override form-level entries with the
            // same field id.
            configMap.putAll(layoutConfigMap);
        }
        if (!configMap.isEmpty()) {
            // 该map的key为字段id，包含数据关联配置的所有信息
            Map<Long, FormDataRelateConfig> dataRelateMap = formRelateConfigService.buildFormDataRelateConfigMap(formId,
                    formDataRelateConfigList, configMap, layoutId, employee);
            if (!dataRelateMap.isEmpty()) {
                for (Map.Entry<Long, FormDataRelateConfig> entry : dataRelateMap.entrySet()) {
                    FormDataRelateConfig config = entry.getValue();
                    // A config with neither a formula id nor monitored fields is skipped, so only
                    // fields with a calculation or relation become functions.
                    boolean checkCondition = (config.getExpressId() == null || StringUtils.isEmpty(config.getExpressId().toString()))
                            && (config.getMonitorFields() == null || StringUtils.isEmpty(config.getMonitorFields()));
                    //只有设置了运算或数据关联的控件，需要由运算控件窗口显示
                    if (checkCondition) {
                        continue;
                    } else {
                        Long fieldId = entry.getKey();
                        // A JSON round trip turns the config into a JSONObject whose properties
                        // can be merged key by key.
                        JSONObject dataRelateConfig = JSON.parseObject(JSONObject.toJSONString(entry.getValue()));
                        // configObject如果为空，跳过
                        JSONObject configObject = configMap.get(fieldId.toString());
                        if (configObject == null || configObject.isEmpty()) {
                            continue;
                        } else {
                            // Relate config properties overwrite same-named keys of the field
                            // configuration, changing the object held in configMap, and the merged
                            // object is bound to FormFunc.
                            configObject.putAll(dataRelateConfig);
                            FormFunc formFunc = (FormFunc) JSONObject.toJavaObject(configObject, FormFunc.class);
                            formFuncs.add(formFunc);
                        }
                    }

                }
            }
        }
        if (formFuncs.size() > 0) {
            Collections.sort(formFuncs);
        }
        return formFuncs;
    }

    /**
     * 此方法为将组件信息转换成FormFunc对象
     *
     * @param componentMap 组件信息的map
     * @param employee     SimpleEmployee
     * @return FormFunc的list
     */
    private List<FormFunc> getFormFuncs(Map<String, Component> componentMap, SimpleEmployee employee) {
        // Converts each layout component to a FormFunc by JSON round trip and keeps those that
        // have a formula or a list of monitored fields. For formula functions the input ids come
        // from the remote formula listing, plus the complex parent id of choice and date
        // components. For monitored fields they come from field, range and vacation ids or
        // comma-separated function ids. Ranks are then set by orderFormFunc before sorting.
        List<FormFunc> formFuncs = new ArrayList<>();
        if (componentMap != null && !componentMap.isEmpty()) {
            for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
                FormFunc formFunc = (FormFunc) JSONObject.toJavaObject(JSON.parseObject(JSONObject.toJSONString(entry.getValue())), FormFunc.class);
                if (formFunc != null && formFunc.getExpress() != null && formFunc.getExpress().getId() != null) {
                    Long expressId = formFunc.getExpress().getId();
                    JSONArray resultJsonArray = remoteExcelformulaService.showExcelDetail(expressId, employee);
                    Set<String> fieldIds = new HashSet<>();
                    if (resultJsonArray != null && resultJsonArray.size() > 0) {
                        for (Object o : resultJsonArray) {
                            JSONObject resultJson = (JSONObject) o;
                            if (resultJson != null && resultJson.containsKey("fieldId") && StringUtils.isNotEmpty(resultJson.getString("fieldId"))) {
                                String fieldId = resultJson.getString("fieldId");
                                fieldIds.add(fieldId);
                                Component component;
                                Method method;
                                String parentId;
                                try {
                                    component = componentMap.get(fieldId);
                                    if (component instanceof SelectMultiple || component instanceof CheckBox
                                            || component instanceof DateComponent || component instanceof Select
                                            || component instanceof RadioBox) {
                                        // getDeclaredMethod finds only methods declared on the
                                        // runtime class itself; when it is absent the exception is
                                        // logged and only the field id is kept.
                                        method = component.getClass().getDeclaredMethod("getComplexId");
                                        parentId = (String) method.invoke(component);
                                        if (StringUtils.isNotEmpty(parentId)) {
                                            fieldIds.add(parentId);
                                        }
                                    }
                                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
                                    logger.error("getFormFuncs==>{}", e.getMessage(), e);
                                }
                            }
                        }
                    }
                    formFunc.setFieldIds(fieldIds);
                    formFuncs.add(formFunc);
                } else {
                    if (formFunc != null && formFunc.getMonitorFields() != null && formFunc.getMonitorFields().size() > 0) {
                        Set<String> fieldIds = new HashSet<>();
                        for (MonitorField monitorField : formFunc.getMonitorFields()) {
                            if ("field".equals(monitorField.getType())) {
                                // Only numeric ids are kept, so an empty or non-numeric value is
                                // skipped.
                                if (StringUtils.isNumeric(monitorField.getValue())) {
                                    fieldIds.add(monitorField.getValue());
                                    Component component = componentMap.get(monitorField.getValue());
                                    //说明当前控件为区间日期
                                    if (component instanceof DateInterval) {
                                        DateInterval dateInterval = (DateInterval) component;
                                        monitorField.setStart(dateInterval.getStart().getFieldId());
                                        monitorField.setEnd(dateInterval.getEnd().getFieldId());
                                    }
                                }
                                if (StringUtils.isNumeric(monitorField.getStart())) {
                                    fieldIds.add(monitorField.getStart());
                                }
                                if (StringUtils.isNumeric(monitorField.getEnd())) {
                                    fieldIds.add(monitorField.getEnd());
                                }
                                if (StringUtils.isNumeric(monitorField.getVacation())) {
                                    //请假，出差，外出的type
                                    fieldIds.add(monitorField.getVacation());
                                }
                            } else if ("function".equalsIgnoreCase(monitorField.getType())) {
                                // A function operand lists field ids separated by commas; "12,15"
                                // adds "12" and "15".
                                String[] ids = monitorField.getValue().split(",");
                                if (ids.length > 0) {
                                    fieldIds.addAll(Arrays.asList(ids));
                                }
                            }
                        }
                        formFunc.setFieldIds(fieldIds);
                        formFuncs.add(formFunc);
                    }
                }
            }
        }
        if (formFuncs.size() > 0) {
            // Ranks must be set before the sort, which uses FormFunc's own ordering.
            orderFormFunc(formFuncs);
            Collections.sort(formFuncs);
        }
        return formFuncs;
    }

    /**
     * Computes each function against the working details and returns the new details, also
     * appending each one to formDataDetails as it is built. Functions are processed in rank
     * groups, with formulas batched per group. Sub-table functions get one detail per row: every
     * row from 1 to the sub-table's maximum index, or only the given dataIndexs. Returns null when
     * funcs is empty.
     */
    private List<FormDataDetail> getMonitorValues(List<FormDataDetail> formDataDetails
            , List<FormFunc> funcs, Long formId, Long layoutId, Long formDataId
            , List<Long> dataIndexs, ModuleSource module, SimpleEmployee employee) {
        if (funcs != null && funcs.size() > 0) {
            FormData formData = new FormData();
            formData.setDataDetails(formDataDetails);
            formData.setFormLayout(new FormLayoutVersion(layoutId));
            formData.setForm(new Form(formId));
            formData.setModule(module);
            formData.setId(formDataId);
            List<FormDataDetail> monitorDetails = new ArrayList<>();
            //去除当前除已经重新计算过的表单字段中的运算控件的值
            if (dataIndexs == null || dataIndexs.size() == 0) {
                Iterator<FormFunc> it = funcs.iterator();
                while (it.hasNext()) {
                    String fieldId = it.next().getFieldId();
                    for (FormDataDetail detail : formDataDetails) {
                        // The parsed long is compared with the unboxed Long id, so ids match by
                        // value.
                        if (Long.parseLong(fieldId) == detail.getFormField().getId()) {
                            it.remove();
                            break;
                        }
                    }
                }
            }

            //获取行号最大值
            Map<String, Long> subIndexMap = FreeFormUtil.getDataTableMaxIndexMap(formDataDetails);

            //获取所有子表的rowId和dataIndex的对应关系
            Map<String, Map<Long, Long>> subRowIdMap = FreeFormUtil.getDataTableIndexRowIdMap(formDataDetails);

            //用于构建运算控件明细的临时布局和表单数据对象
            FormLayoutVersion layout = new FormLayoutVersion(layoutId);
            // Carries only the form data id; buildDataDetail attaches it to new details only when
            // that id is not null.
            FormData tempData = new FormData(formDataId);

            //获取当前表单选择项控件的选项与分数的对照关系
            Map<String, String> scoreMap = buildOptionScoreMap(formId, employee);

            // Stamps each selected option with its score so calculations can sum scores; the
            // lookup key is field id plus option id, for example field 12 with option "a" looks up
            // "12a", and a missing score becomes "0".
            for (FormDataDetail dataDetail : formDataDetails) {
                List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                if (dataOptions != null && dataOptions.size() > 0) {
                    String fieldId = dataDetail.getFormField() != null && dataDetail.getFormField().getId() != null
                            ? dataDetail.getFormField().getId().toString() : "";
                    for (FormDataOption dataOption : dataOptions) {
                        String optionId = dataOption.getOptionId();
                        //这里要根据fieldId + optionId来对比score,这样才不会混淆各个控件
                        dataOption.setScore(StringUtils.isNotEmpty(scoreMap.get(fieldId + optionId + ""))
                                ? scoreMap.get(fieldId + optionId + "") : "0");
                    }
                }
            }
            // 为没有rowId的子表明细临时补上rowId，并收集起来以便最后还原
            List<FormDataDetail> adapterRowDetails = FormUtils.listObjToList(formDataDetails, FormDataDetail.class, dataDetail -> {
                if (Objects.nonNull(dataDetail.getSubForm()) && Objects.isNull(dataDetail.getRowId())) {
                    Long subFormId = dataDetail.getSubForm().getId();
                    Map<Long, Long> subRowIds = subRowIdMap.getOrDefault(subFormId.toString(), new HashMap<>(8));
                    if (subRowIds.containsKey(dataDetail.getDataIndex())) {
                        dataDetail.setRowId(subRowIds.get(dataDetail.getDataIndex()));
                    } else {
                        dataDetail.setRowId(dataDetail.getDataIndex());
                    }
                    return dataDetail;
                } else {
                    return null;
                }
            });
            //按照运算控件的rank分组
            Map<Integer, FormFuncGroup> funcGroupMap = buildFuncGroupMap(funcs);

            if (MapUtils.isNotEmpty(funcGroupMap)) {
                // Groups run in the insertion order of buildFuncGroupMap, and each group sees the
                // details appended by earlier groups because formDataDetails keeps growing.
                for (Map.Entry<Integer, FormFuncGroup> entry : funcGroupMap.entrySet()) {
                    FormFuncGroup funcGroup = entry.getValue();
                    List<FormFunc> funcList = funcGroup.getFormFuncList();
                    //存储公式的执行结果
                    Map<String, ExcelResult> excelResultMap = new HashMap<>(16);
                    //存放公式Id，有公式配置的去执行Excel公式
                    List<Long> expressIdList = funcGroup.getExpressIdList();
                    //存放子表公式Id，用于子表中运算控件指向其他子表字段时指定路由
                    List<Long> subFormExpressIdList = funcGroup.getSubFormExpressIdList();
                    //执行Excel公式时所需要的字段内容，一次执行加速
                    if (CollectionUtils.isNotEmpty(expressIdList)) {
                        // Variables are built from the current details, including values computed
                        // by earlier groups, so one batch run serves every formula in the group.
                        List<FormulaVar> formulaVarList = excelTransUtil.transFieldForForm(formDataDetails, layoutId, formId, module, employee);
                        Map<String, Object> runConfig = new HashMap<>();
                        if (CollectionUtils.isNotEmpty(subFormExpressIdList)) {
                            runConfig.put("subFormExpressIdList", subFormExpressIdList);
                        }
                        List<ExcelResult> excelResultList = excelRunService.batchRunByAllData(expressIdList, formulaVarList, runConfig, employee);
                        // Results are keyed by formula id as a string, matching the lookup by
                        // express id in getFuncValue.
                        excelResultMap = FormUtils.listObjToMapKey(excelResultList, String.class, (item) -> item.getFormulaId());
                    }
                    for (FormFunc func : funcList) {
                        if (func != null) {
                            // Only the id is set on this field; new details carry no other field
                            // definition.
                            FormField field = new FormField(Long.parseLong(func.getFieldId()));
                            //子表控件
                            if (StringUtils.isNotEmpty(func.getSubFormId())) {
                                String subFormId = func.getSubFormId();
                                //子表的dataIndex与rowId的对应关系
                                Map<Long, Long> subRowIds = subRowIdMap.getOrDefault(subFormId, new HashMap<>(8));
                                //判断是老明细表还是新加的子表行
                                if (dataIndexs == null) {
                                    if (subIndexMap.containsKey(subFormId)) {
                                        //旧子表行的dataIndex为1~subMaxIndex间的seq(dataIndex)
                                        long maxIndex = subIndexMap.get(subFormId);
                                        SubForm subForm = new SubForm();
                                        subForm.setId(Long.parseLong(subFormId));
                                        for (long i = 0; i < maxIndex; i++) {
                                            Long dataIndex = i + 1;
                                            FormDataDetail dataDetail = buildDataDetail(layout, tempData, field, subForm, dataIndex, employee);
                                            if (subRowIds.containsKey(dataIndex)) {
                                                dataDetail.setRowId(subRowIds.get(dataIndex));
                                            } else {
                                                //没有rowId时临时用dataIndex代替，最后再还原
                                                dataDetail.setRowId(dataIndex);
                                                // New rows without a known rowId borrow their
                                                // dataIndex and are collected so the rowId can be
                                                // reset to null at the end.
                                                adapterRowDetails.add(dataDetail);
                                            }
                                            // The value is computed before the detail joins the
                                            // list, and then appended so later functions and
                                            // groups can read it.
                                            dataDetail.setContent(getFuncValue(func, dataDetail, formDataDetails, excelResultMap, employee));
                                            monitorDetails.add(dataDetail);
                                            formDataDetails.add(dataDetail);
                                        }
                                    }
                                } else {
                                    //按照指定的dataIndex生成子表行
                                    for (Long dataIndex : dataIndexs) {
                                        FormDataDetail dataDetail = buildDataDetail(layout, tempData, field, new SubForm(Long.parseLong(subFormId)), dataIndex, employee);
                                        if (subRowIds.containsKey(dataIndex)) {
                                            dataDetail.setRowId(subRowIds.get(dataIndex));
                                        } else {
                                            //没有rowId时临时用dataIndex代替，最后再还原
                                            dataDetail.setRowId(dataIndex);
                                            adapterRowDetails.add(dataDetail);
                                        }
                                        dataDetail.setContent(getFuncValue(func, dataDetail, formDataDetails, excelResultMap, employee));
                                        monitorDetails.add(dataDetail);
                                        formDataDetails.add(dataDetail);
                                    }
                                }
                            } else {
                                //非子表控件
                                FormDataDetail dataDetail = buildDataDetail(layout, tempData, field, null, null, employee);
                                dataDetail.setContent(getFuncValue(func, dataDetail, formDataDetails, excelResultMap, employee));
                                monitorDetails.add(dataDetail);
                                formDataDetails.add(dataDetail);
                            }
                        }
                    }
                }
            }
            // 将临时补上的rowId还原为null
            FormUtils.listForEach(adapterRowDetails, (item, index) -> {
                FormDataDetail dataDetail = (FormDataDetail) item;
                if (Objects.nonNull(dataDetail)) {
                    dataDetail.setRowId(null);
                }
            });
            return monitorDetails;
        }
        return null;
    }

    /**
     * 根据运算控件排序基准分组
     *
     * @param funcs FormFunc的List
     * @return Map<Integer, FormFuncGroup>
     */
    private Map<Integer, FormFuncGroup> buildFuncGroupMap(List<FormFunc> funcs) {
        //按照rank分组
        Map<Integer, FormFuncGroup> funcGroupMap = new LinkedHashMap<>(16);
        for (FormFunc func : funcs) {
            if (func != null) {
                FormFuncGroup funcGroup = new FormFuncGroup();
                Integer rank = func.getRank();
                if (funcGroupMap.containsKey(rank)) {
                    funcGroup = funcGroupMap.get(rank);
                }
                if (funcGroup == null) {
                    funcGroup = new FormFuncGroup();
                }
                List<FormFunc> relateFuncList = new ArrayList<>();
                List<Long> expressIdList = new ArrayList<>();
                List<Long> subFormExpressIdList = new ArrayList<>();
                // Existing lists of the group are reused when not empty; otherwise fresh lists
                // replace them, so the group's contents are the same either way.
                if (CollectionUtils.isNotEmpty(funcGroup.getFormFuncList())) {
                    relateFuncList = funcGroup.getFormFuncList();
                }
                if (CollectionUtils.isNotEmpty(funcGroup.getExpressIdList())) {
                    expressIdList = funcGroup.getExpressIdList();
                }
                if (CollectionUtils.isNotEmpty(funcGroup.getSubFormExpressIdList())) {
                    subFormExpressIdList = funcGroup.getSubFormExpressIdList();
                }
                if (func.getExpress() != null && func.getExpress().getId() != null) {
                    expressIdList.add(func.getExpress().getId());
                    if (StringUtils.isNotEmpty(func.getSubFormId())) {
                        subFormExpressIdList.add(func.getExpress().getId());
                    }
                }
                relateFuncList.add(func);
                funcGroup.setFormFuncList(relateFuncList);
                funcGroup.setExpressIdList(expressIdList);
                funcGroup.setSubFormExpressIdList(subFormExpressIdList);
                funcGroupMap.put(rank, funcGroup);
            }
        }
        return funcGroupMap;
    }

    /**
     * 构建组装明细对象
     *
     * @param layout    表单布局对象
     * @param formData  表单数据对象
     * @param formField 表单字段对象
     * @param subForm   子表对象
     * @param dataIndex 唯一顺序标识
     * @param employee  员工
     * @return FormDataDetail
     */
    private FormDataDetail buildDataDetail(FormLayoutVersion layout, FormData formData, FormField formField, SubForm subForm
            , Long dataIndex, SimpleEmployee employee) {
        // Content starts empty. formData is attached only when it has an id, and subForm and
        // dataIndex only when the sub-table has an id, so main-form details keep a null dataIndex.
        FormDataDetail dataDetail = new FormDataDetail();
        dataDetail.setContent("");
        dataDetail.setCreateTime(new Date());
        dataDetail.setTenantKey(employee.getTenantKey());
        dataDetail.setFormLayout(layout);
        dataDetail.setFormField(formField);
        if (formData != null && formData.getId() != null) {
            dataDetail.setFormData(formData);
        }
        if (subForm != null && subForm.getId() != null) {
            dataDetail.setSubForm(subForm);
            dataDetail.setDataIndex(dataIndex);
        }
        dataDetail.setOperator(employee);
        return dataDetail;
    }


    /**
     * Delegates without cover, so functions are filtered by fieldIds.
     */
    private List<FormFunc> getFormFuncs(Long formId, Long layoutId, List<Long> fieldIds, SimpleEmployee employee) {
        return getFormFuncs(formId, layoutId, fieldIds, false, employee);
    }

    /**
     * Returns every function when fieldIds is null, the list is empty, or cover is set. Otherwise
     * it keeps functions not on a listed field that reference at least one listed field; for
     * fieldIds [5], a function on field 9 with inputs {"5","6"} is kept and a function on field 5
     * is not.
     */
    private List<FormFunc> getFormFuncs(Long formId, Long layoutId, List<Long> fieldIds, boolean cover, SimpleEmployee employee) {
        List<FormFunc> formFuncs = buildFormFuncs(formId, layoutId, employee);
        if (fieldIds != null && CollectionUtils.isNotEmpty(formFuncs)) {
            if (cover) {
                return formFuncs;
            } else {
                List<FormFunc> funcs = new ArrayList<>();
                for (FormFunc formFunc : formFuncs) {
                    if (!fieldIds.contains(Long.parseLong(formFunc.getFieldId()))) {
                        for (Long fieldId : fieldIds) {
                            // Input ids are strings, so each Long is turned into its string form
                            // before the lookup.
                            if (formFunc.getFieldIds().contains(fieldId + "")) {
                                funcs.add(formFunc);
                                break;
                            }
                        }
                    }
                }
                return funcs;
            }
        } else {
            return formFuncs;
        }
    }

    /**
     * Computes one function value for one detail. Formula functions read the batch result, taking
     * per-row data for sub-table details; other functions build an arithmetic or date expression.
     * For number-type components the result is then formatted: blank becomes "0", the decimal
     * places default to 2 and grow with the result's own fraction up to TEN, and an explicit
     * pointSize overrides both.
     */
    private String getFuncValue(FormFunc func, FormDataDetail monitorDetail, List<FormDataDetail> allDetails, Map<String, ExcelResult> excelResultMap, SimpleEmployee employee) {
        String content = "";
        String excelReturnType = getExcelReturnType(func.getComponentKey());
        //如果有公式Id 就执行Excel公式获取内容
        if (func.getExpress() != null && func.getExpress().getId() != null) {
            String formulaId = func.getExpress().getId().toString();
            // When the formula id has no batch result, content stays empty here; number types
            // still become "0" in the formatting below.
            if (excelResultMap.containsKey(formulaId)) {
                ExcelResult result = excelResultMap.get(formulaId);
                if (result != null) {
                    //如果公式结果包含行数据，并且当前明细是子表明细
                    if (result.isHasRowData() && monitorDetail.getSubForm() != null && monitorDetail.getSubForm().getId() != null) {
                        // Row data is keyed by rowId as a string, falling back to dataIndex; the
                        // rowId may be the one borrowed in getMonitorValues.
                        Long dataIndex = monitorDetail.getRowId() != null && StringUtils.isNotEmpty(monitorDetail.getRowId().toString()) ? monitorDetail.getRowId() : monitorDetail.getDataIndex();
                        Map<String, SimpleExcuteResult> rowData = result.getRowData();
                        if (MapUtils.isNotEmpty(rowData) && rowData.containsKey(dataIndex.toString())) {
                            SimpleExcuteResult simpleExcuteResult = rowData.get(dataIndex.toString());
                            if (simpleExcuteResult != null && simpleExcuteResult.getData() != null) {
                                content = simpleExcuteResult.getData().toString();
                            }
                        }
                    } else {
                        if (result.getData() != null) {
                            content = result.getData().toString();
                        }
                    }
                }
                if (StringUtils.isEmpty(content) && NUMBER_BN.equals(excelReturnType)) {
                    content = "0";
                }
                // A date result that does not match the function's format, or HH:mm when no format
                // is set, is cleared.
                if (StringUtils.isNotEmpty(content) && DATE.equals(excelReturnType)) {
                    String format = func.getFormat();
                    if (StringUtils.isEmpty(format)) {
                        format = "HH:mm";
                    }
                    boolean flag = Validator.isDate(content, format);
                    if (!flag) {
                        content = "";
                    }
                }
                logger.info("Excel函数公式Id：" + formulaId);
                logger.info("Excel函数计算结果：" + content);
            }
        } else {
            // Date functions sum date differences; all others build a numeric expression from
            // field values and option scores.
            if ("date".equalsIgnoreCase(func.getMonitorType())) {
                content = changeDateMonitorDetail(allDetails, func, monitorDetail.getDataIndex(), employee);
            } else {
                content = changeMonitorDetail(allDetails, func, monitorDetail.getDataIndex(), employee);
            }
        }
        if (NUMBER_BN.equals(excelReturnType)) {
            int pointSize = 2;
            boolean hasPonitSize = false;
            if (StringUtils.isBlank(content)) {
                content = "0";
            }
            // A leading point is not counted, because indexOf must be above zero. "3.14159" has 5
            // fraction digits and sets 5 places, while "1.5" has 1 and keeps the default 2.
            if (content.indexOf(POINT) > 0) {
                int pointSizeTemp = content.length() - (content.indexOf(POINT) + 1);
                if (pointSizeTemp >= pointSize && pointSizeTemp <= TEN) {
                    pointSize = pointSizeTemp;
                } else if (pointSizeTemp > TEN){
                    pointSize = TEN;
                }
            }

            // An explicit pointSize that is neither empty nor the marker wins; a non-numeric value
            // throws NumberFormatException out of this method.
            if (func.getPointSize() != null && !"".equals(func.getPointSize()) && !SEL.equals(func.getPointSize())){
                pointSize = Integer.parseInt(func.getPointSize());
                hasPonitSize = true;
            }

            // True for any component other than NumberComponent, and passed to
            // Validator.formatNum; a formatting failure yields "0".
            boolean typeFlag = !func.getComponentKey().equalsIgnoreCase(ComponentType.NumberComponent.toString());

            try {
                content = Validator.formatNum(content, pointSize, hasPonitSize, typeFlag);
            } catch (Exception e) {
                content = "0";
                logger.error("运算控件计算：数字类型转换失败 error", e);
            }
        }

        return content;
    }

    /**
     * Compares the string form of each detail's field id case-insensitively; a null or empty list
     * gives false.
     */
    private boolean isContainField(List<FormDataDetail> formDataDetails, String fieldId) {
        if (formDataDetails != null && formDataDetails.size() > 0) {
            for (FormDataDetail detail : formDataDetails) {
                if (fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses a pattern by string length: 4 is a year, other lengths below 8 are year-month, 8 to
     * 10 a date, 11 to 13 adds the hour, 14 to 16 the minutes, and longer adds seconds. Parsing
     * uses the JVM's default time zone. A parse failure is logged and null returned, as is a null
     * input.
     */
    private Long dateToLong(String dateStr) {
        if (dateStr != null) {
            SimpleDateFormat format;
            if (dateStr.length() == FOUR) {
                format = new SimpleDateFormat("yyyy");
            } else if (dateStr.length() < EIGHT) {
                format = new SimpleDateFormat("yyyy-MM");
            } else if (dateStr.length() < ELEVEN) {
                format = new SimpleDateFormat("yyyy-MM-dd");
            } else if (dateStr.length() < FOURTEEN) {
                format = new SimpleDateFormat("yyyy-MM-dd HH");
            } else if (dateStr.length() < SEVENTEEN) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            try {
                return format.parse(dateStr).getTime();
            } catch (ParseException e) {
                logger.error("error", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Divides the millisecond difference by the unit length for d, h, m or s, and rounds to five
     * places with HALF_UP. Two values 36 hours apart with "d" give 129600000 / 86400000 = 1.5. An
     * unparseable date leaves the difference at 0, and an unknown unit returns 0.
     */
    private Double getDateValue(String begin, String end, String format) {
        double dateStr = 0;
        double nd = 1000 * 24 * 60 * 60;
        double nh = 1000 * 60 * 60;
        double nm = 1000 * 60;
        double ns = 1000;
        Long beginTime = dateToLong(begin);
        Long endTime = dateToLong(end);
        double diff = 0;
        if (beginTime != null && endTime != null) {
            // The long difference goes through its string form to become a double.
            diff = Double.parseDouble(endTime - beginTime + "");
        }
        try {
            switch (format) {
                case D:
                    dateStr = BigDecimalUtil.div(diff, nd, 5);
                    break;
                case H:
                    dateStr = BigDecimalUtil.div(diff, nh, 5);
                    break;
                case M:
                    dateStr = BigDecimalUtil.div(diff, nm, 5);
                    break;
                case "s":
                    dateStr = BigDecimalUtil.div(diff, ns, 5);
                    break;
                default:
                    break;
            }
        } catch (IllegalAccessException e) {
            logger.error("error", e);
        }
        BigDecimal b = new BigDecimal(dateStr);
        return b.setScale(5, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Builds an expression from the monitored fields: each date range becomes its summed
     * difference in parentheses, numeric literals are wrapped likewise, and operators pass
     * checkDataIsOperation. A field whose value is not numeric, such as the empty string for
     * missing data, is left out. The expression runs with no variables and the result's text is
     * returned; an empty expression or any failure gives "".
     */
    private String changeDateMonitorDetail(List<FormDataDetail> formDataDetails, FormFunc monitor, Long dataIndex, SimpleEmployee employee) {
        if (monitor != null && monitor.getMonitorFields() != null) {
            StringBuilder operateStr = new StringBuilder();
            for (MonitorField monitorField : monitor.getMonitorFields()) {
                if ("field".equalsIgnoreCase(monitorField.getType())) {
                    String value = getDateFieldValue(formDataDetails, monitorField, dataIndex, monitor.getFormat(), monitor.getDateType(), employee);
                    //判断是否是数字
                    if (CommonUtils.checkDataIsNum(value)) {
                        operateStr.append("(").append(value).append(")");
                    }
                } else if (NUMBER_SN.equalsIgnoreCase(monitorField.getType())) {
                    if (StringUtils.isNotEmpty(monitorField.getValue()) && CommonUtils.checkDataIsNum(monitorField.getValue())) {
                        operateStr.append("(").append(monitorField.getValue()).append(")");
                    }
                } else {
                    //运算符
                    if (StringUtils.isNotEmpty(monitorField.getValue()) && CommonUtils.checkDataIsOperation(monitorField.getValue())) {
                        operateStr.append(monitorField.getValue());
                    }
                }
            }
            try {
                logger.info("the monitor(" + monitor.getFieldId() + ") expression is " + operateStr);
                if(StringUtils.isNotBlank(operateStr.toString())){
                    ExcelResult excelResult = excelRunService.run(operateStr.toString(),
                            new ArrayList<>(), employee);
                    logger.info("the monitor(" + monitor.getFieldId() + ") result is " + JSON.toJSONString(excelResult));
                    // A null result becomes an empty string.
                    return Objects.toString(excelResult.getData(), "");
                } else {
                    return "";
                }
            } catch (Exception e) {
                logger.error("运算控件计算失败{}", e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * 将监听的字段的值根据这个字段形成等式并计算
     *
     * @param formDataDetails 所有的明细(注:子表的dataIndex需要唯一)
     * @param monitor         监听项
     * @param dataIndex       当前明细的第几行
     * @return 运算之后的结果
     */
    private String changeMonitorDetail(List<FormDataDetail> formDataDetails, FormFunc monitor, Long dataIndex, SimpleEmployee simpleEmployee) {
        if (monitor != null && monitor.getMonitorFields() != null) {
            List<MonitorField> monitorFields = monitor.getMonitorFields();
            StringBuilder operateStr = new StringBuilder();
            for (MonitorField monitorField : monitorFields) {
                if (monitorField.getMonitorFields() != null) {
                    if (isContainField(formDataDetails, monitorField.getValue())) {
                        String value = getValueByFieldId(formDataDetails, monitorField.getValue(), dataIndex);
                        if (CommonUtils.checkDataIsNum(value)) {
                            operateStr.append("(").append(value).append(")");
                        } else {
                            operateStr.append("(0)");
                        }
                    } else {
                        operateStr.append("(0)");
                    }
                } else if ("field".equalsIgnoreCase(monitorField.getType())) {
                    String value = getValueByFieldId(formDataDetails, monitorField.getValue(), dataIndex);
                    //判断是否是数字
                    if (CommonUtils.checkDataIsNum(value)) {
                        operateStr.append("(").append(value).append(")");
                    }
                } else if ("function".equalsIgnoreCase(monitorField.getType())) {
                    String[] fieldIds = monitorField.getValue().split(",");
                    List<Double> values = new ArrayList<>();
                    for (String s : fieldIds) {
                        // getValueByFieldId always returns a decimal string, so this parse sees a
                        // number; Avg over fields holding 4 and 6 gives 5.0.
                        Double val = Double.valueOf(getValueByFieldId(formDataDetails, s, dataIndex));
                        values.add(val);
                    }
                    Double value = 0.0;
                    if ("Avg".equalsIgnoreCase(monitorField.getMonitorType())
                            || "Sum".equalsIgnoreCase(monitorField.getMonitorType())) {
                        Double sum = 0.0;
                        for (Double v : values) {
                            sum = sum + v;
                        }
                        if ("Avg".equalsIgnoreCase(monitorField.getMonitorType())) {
                            value = sum / values.size();
                        } else {
                            value = sum;
                        }
                    } else if ("Max".equalsIgnoreCase(monitorField.getMonitorType())) {
                        value = Collections.max(values);
                    } else if ("Min".equalsIgnoreCase(monitorField.getMonitorType())) {
                        value = Collections.min(values);
                    }
                    operateStr.append("(").append(value).append(")");
                } else if (NUMBER_SN.equalsIgnoreCase(monitorField.getType())) {
                    if (StringUtils.isNotEmpty(monitorField.getValue()) && CommonUtils.checkDataIsNum(monitorField.getValue())) {
                        operateStr.append("(").append(monitorField.getValue()).append(")");
                    }
                } else {
                    if (StringUtils.isNotEmpty(monitorField.getValue()) && CommonUtils.checkDataIsOperation(monitorField.getValue())) {
                        operateStr.append(monitorField.getValue());
                    }
                }
            }
            try {
                logger.info("the monitor (" + monitor.getFieldId() + ") expression is " + operateStr);
                if(StringUtils.isNotBlank(operateStr.toString())){
                    ExcelResult excelResult = excelRunService.run(operateStr.toString()
                            , new ArrayList<>(), simpleEmployee);
                    logger.info("the monitor(" + monitor.getFieldId() + ") result is " + JSON.toJSONString(excelResult));
                    Object result = excelResult.getData();
                    // Results of any type other than those handled below stay at 0.
                    String content = "0";
                    BigDecimal bigDecimal = new BigDecimal(content);
                    if (result instanceof Double) {
                        Double value = (Double) result;
                        bigDecimal = new BigDecimal(value + "");
                    } else if (result instanceof Integer) {
                        Integer value = (Integer) result;
                        bigDecimal = new BigDecimal(value + "");
                    } else if (result instanceof BigDecimal) {
                        bigDecimal = (BigDecimal) result;
                    } else if (result instanceof Long) {
                        Long value = (Long) result;
                        bigDecimal = new BigDecimal(value);
                    } else if (result instanceof String) {
                        String value = result.toString();
                        bigDecimal = new BigDecimal(value);
                    }
                    //判断左侧值是否超过15位
                    content = bigDecimal.toString();
                    String left = content;
                    if (content.indexOf(POINT) > 0) {
                        left = content.substring(0, content.indexOf(POINT));
                    }
                    if (left.length() <= FIFTEEN) {
                        content = bigDecimal.toString();
                    }else{
                        content = "0";
                    }
                    return content;
                } else {
                    return "";
                }
            } catch (Exception e) {
                logger.error("运算控件计算失败", e);
                return "";
            }
        }
        return "";
    }

    /**
     * Sums the date differences between the start and end fields of a range, pairing each start
     * detail with the end detail of the same dataIndex and skipping pairs where either side is
     * empty. Returns the sum as text, for example "1.5", and "0.0" when no pair has content.
     * Returns "" when start or end ids are missing, no end details are found, or the inputs are
     * empty.
     */
    private String getDateFieldValue(List<FormDataDetail> dataDetails, MonitorField monitorField
            , Long dataIndex, String format, String dateType, SimpleEmployee employee) {
        if (dataDetails != null && dataDetails.size() > 0 && monitorField != null) {
            String start = monitorField.getStart();
            String end = monitorField.getEnd();
            if (StringUtils.isNotEmpty(start) && StringUtils.isNotEmpty(end)) {
                List<FormDataDetail> starts = formDataDetailService.getFormDataDetailByFieldId
                        (dataDetails, Long.parseLong(start), dataIndex);
                List<FormDataDetail> ends = formDataDetailService.getFormDataDetailByFieldId(
                        dataDetails, Long.parseLong(end), dataIndex);
                if (starts != null && start.length() > 0 && ends != null && ends.size() > 0) {
                    Double sum = 0.0;
                    for (FormDataDetail formDataDetail : starts) {
                        String startContent = formDataDetail.getContent();
                        String endContent = "";
                        if (StringUtils.isNotEmpty(startContent)) {
                            FormDataDetail enddetail = getDataDetailByDataIndex(ends, formDataDetail.getDataIndex());
                            if (enddetail != null) {
                                endContent = enddetail.getContent();
                            }
                        }
                        if (StringUtils.isNotEmpty(startContent) && StringUtils.isNotEmpty(endContent)) {
                            // The vacation option of the same row is passed along, so
                            // attendance-based differences can take the leave type into account.
                            sum = sum + getDifferenceValue(startContent, endContent, dateType, format
                                    , getVacationId(dataDetails, monitorField.getVacation(), formDataDetail.getDataIndex()), employee);
                        }
                    }
                    return sum + "";
                }
            }
        }
        return "";
    }

    /**
     * Returns the first option id of the first detail of the vacation field for that row, parsed
     * by FreeFormUtil.parseLong; null when there is no field id, detail or option.
     */
    private Long getVacationId(List<FormDataDetail> dataDetails, String fieldId, Long dataIndex) {
        if (StringUtils.isNotEmpty(fieldId) && dataDetails != null && dataDetails.size() > 0) {
            List<FormDataDetail> details = formDataDetailService.getFormDataDetailByFieldId(dataDetails, Long.parseLong(fieldId), dataIndex);
            if (details != null && details.size() > 0) {
                FormDataDetail detail = details.get(0);
                if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
                    return FreeFormUtil.parseLong(detail.getDataOptions().get(0).getOptionId());
                }
            }
        }
        return null;
    }

    /**
     * A null dataIndex matches the first detail that also has a null dataIndex, which is how old
     * detail tables store rows; otherwise the first detail with an equal dataIndex is returned, or
     * null.
     */
    private FormDataDetail getDataDetailByDataIndex(List<FormDataDetail> dataDetails, Long dataIndex) {
        if (dataDetails != null && dataDetails.size() > 0) {
            for (FormDataDetail detail : dataDetails) {
                //判断是否是老明细表数据(老明细表的dataIndex都是null)
                if (dataIndex == null && detail.getDataIndex() == null) {
                    return detail;
                }
                //现明细表
                if (dataIndex != null && detail.getDataIndex() != null && dataIndex.longValue() == detail.getDataIndex().longValue()) {
                    return detail;
                }
                if (detail.getDataIndex() != null && detail.getDataIndex().equals(dataIndex)) {
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Attendance, vacation, business-trip and outside types are computed by the remote attendance
     * service in day, hour or minute units; day is used when the format is none of d, h or m.
     * Attendance and vacation pass the vacation id, while the other two do not. A remote failure,
     * or a result whose text is not a number, gives 0. Any other type uses the local millisecond
     * difference.
     */
    private Double getDifferenceValue(String begin, String end, String dateType, String format, Long vacationId, SimpleEmployee employee) {
        if (ATTEND.equalsIgnoreCase(dateType) || BUSINESS.equalsIgnoreCase(dateType)
                || OUTSIDE.equalsIgnoreCase(dateType) || VACATION.equalsIgnoreCase(dateType)) {
            String resultType = "day";
            if (D.equals(format)) {
                resultType = "day";
            } else if (H.equals(format)) {
                resultType = "hour";
            } else if (M.equals(format)) {
                resultType = "minute";
            }
            try {
                if (ATTEND.equalsIgnoreCase(dateType) || VACATION.equalsIgnoreCase(dateType)) {
                    return Double.parseDouble(remoteAttendService.queryWorkingTimeNewEngine(begin, end, employee, resultType, vacationId) + "");
                } else if (BUSINESS.equalsIgnoreCase(dateType)) {
                    return Double.parseDouble(remoteAttendService.queryBusinessTripTime(begin, end, employee, resultType) + "");
                } else if (OUTSIDE.equalsIgnoreCase(dateType)) {
                    return Double.parseDouble(remoteAttendService.queryOutsideTime(begin, end, employee, resultType) + "");
                }
            } catch (Exception e) {
                logger.error("error", e);
            }
            return 0d;
        } else {
            return getDateValue(begin, end, format);
        }
    }


    /**
     * 根据fieldId获取对应的值
     *
     * @param formDataDetails 所有的明细
     * @param fieldId         字段Id
     * @return 字段的值
     */
    private String getValueByFieldId(List<FormDataDetail> formDataDetails, String fieldId, Long dataIndex) {
        BigDecimal value = new BigDecimal(0);
        if (formDataDetails != null && formDataDetails.size() > 0) {
            for (FormDataDetail detail : formDataDetails) {
                if (dataIndex != null) {
                    //dataIndex为null说明是原数据;不为null说明是新明细表中新加的dataIndex
                    if (detail.getDataIndex() != null) {
                        if (fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")
                                && detail.getDataIndex() == (long) dataIndex) {
                            value = BigDecimalUtil.add(value, getValueByComponentType(detail));
                            break;
                        }
                    } else {
                        if (fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")) {
                            value = BigDecimalUtil.add(value, getValueByComponentType(detail));
                            break;
                        }
                    }
                } else {
                    if (fieldId.equalsIgnoreCase(detail.getFormField().getId() + "")) {
                        value = BigDecimalUtil.add(value, getValueByComponentType(detail));
                    }
                }
            }
        }
        //判断左侧值是否超过15位
        String content = value.toString();
        if (content.indexOf(POINT) > 0) {
            String left = content.substring(0, content.indexOf(POINT));
            if (left.length() <= FIFTEEN) {
                value = new BigDecimal(content);
            } else {
                value = new BigDecimal(0);
            }
        } else {
            if (content.length() <= FIFTEEN) {
                value = new BigDecimal(content);
            } else {
                value = new BigDecimal(0);
            }
        }
        return value + "";
    }

    /**
     * 根据不同的组件类型获取
     *
     * @param detail FormDataDetail
     * @return BigDecimal
     */
    private BigDecimal getValueByComponentType(FormDataDetail detail) {
        BigDecimal value = new BigDecimal(0);
        if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
            value = getOptionScore(detail);
        } else if (!StringUtils.isEmpty(detail.getContent())) {
            //判断左侧值是否超过15位
            String content = detail.getContent();
            if (content.indexOf(POINT) > 0) {
                String left = content.substring(0, content.indexOf(POINT));
                if (left.length() <= FIFTEEN) {
                    value = new BigDecimal(detail.getContent());
                }
            } else {
                if (content.length() <= FIFTEEN) {
                    value = new BigDecimal(detail.getContent());
                }
            }
        }
        return value;
    }

    /**
     * Maps each option of radio, checkbox, select and multi-select components to its score, keyed
     * by field id plus the option's valueKey, or its selectionId when valueKey is empty. With
     * field id "12", valueKey "a" and score "5", the entry is "12a" -> "5". A missing score is
     * stored as "0", and a component that fails, for example with no declared getOptions, is
     * logged and skipped.
     */
    private Map<String, String> buildOptionScoreMap(Long formId, SimpleEmployee employee) {
        Map<String, String> scoreMap = new HashMap<>(8);
        Map<String, Component> componentsMap = formLayoutService.buildAllComponentMap(formId, employee);
        if (componentsMap != null) {
            for (Map.Entry<String, Component> entry : componentsMap.entrySet()) {
                try {
                    Component component = entry.getValue();
                    if (component != null) {
                        ComponentType componentKey = component.getComponentKey();
                        if (componentKey.equals(ComponentType.RadioBox) || componentKey.equals(ComponentType.CheckBox) ||
                                componentKey.equals(ComponentType.Select) || componentKey.equals(ComponentType.SelectMultiple)) {
                            String fieldId = ((EditableComponent) component).getFieldId();
                            Method method = component.getClass().getDeclaredMethod("getOptions");
                            List<Option> options = (List<Option>) method.invoke(component);
                            for (Option option : options) {
                                String selectionId = StringUtils.isNotEmpty(option.getValueKey()) ? option.getValueKey() : option.getSelectionId();
                                String score = StringUtils.isNotEmpty(option.getScore()) ? option.getScore() : "0";
                                //这里要根据fieldId + selectionId来保存score,这样才不会混淆各个控件
                                scoreMap.put(fieldId == null ? selectionId : fieldId + selectionId, score);
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }
        return scoreMap;
    }

    /**
     * 获取选择项控件的分数
     */
    private BigDecimal getOptionScore(FormDataDetail detail) {
        BigDecimal value = new BigDecimal(0);
        List<FormDataOption> dataOptions = detail.getDataOptions();
        if (dataOptions != null && dataOptions.size() > 0) {
            Iterator<FormDataOption> it = dataOptions.iterator();
            try {
                while (it.hasNext()) {
                    FormDataOption dataOption = it.next();
                    value = BigDecimalUtil.add(value, new BigDecimal(dataOption.getScore()));
                }
            } catch (Exception e) {
                logger.error("error", e);
            }
        }
        return value;
    }

    /**
     * Maps a component key to the result type used for formatting: numeric keys give Number, text
     * keys String, date and time keys Date, and any other key falls back to Number.
     */
    private String getExcelReturnType(String componentKey) {
        String excelReturnType;
        switch (componentKey) {
            case "Monitor":
            case "NumberComponent":
            case "Money":
            case "Raty":
            case "ProgressBar":
                excelReturnType = "Number";
                break;
            case "Text":
            case "TextArea":
            case "Email":
            case "Phone":
            case "Mobile":
            case "IDCard":
                excelReturnType = "String";
                break;
            case "DateComponent":
            case "TimeComponent":
                excelReturnType = "Date";
                break;
            default:
                excelReturnType = "Number";
                break;
        }
        return excelReturnType;
    }

    /**
     * 按照运算控件的关联顺序取大
     *
     * @param formFuncs FormFunc的List
     */
    private void orderFormFunc(List<FormFunc> formFuncs) {
        Map<String, Set<String>> funcFieldsMap = new HashMap<>(8);
        for (FormFunc formFunc : formFuncs) {
            Set<String> fieldIds = new HashSet<>(formFunc.getFieldIds());
            funcFieldsMap.put(formFunc.getFieldId(), fieldIds);
        }
        for (FormFunc formFunc : formFuncs) {
            int rank = 0;
            formFunc.setRank(getFuncRank(rank, funcFieldsMap.get(formFunc.getFieldId()), funcFieldsMap, formFunc));
        }
    }

    /**
     * 获取运算控件排序基准
     *
     * @param rank          排序值
     * @param fieldIds      运算的字段fieldId串
     * @param funcFieldsMap 运算控件关联的字段的map,包含最顶层的运算控件
     * @param formFunc      FormFunc对象
     * @return int 排序值
     */
    private int getFuncRank(int rank, Set<String> fieldIds, Map<String, Set<String>> funcFieldsMap, FormFunc formFunc) {
        Set<String> tempFieldIds = new HashSet<>();
        boolean hasChildFunc = false;
        //基准值判断
        if (fieldIds != null && fieldIds.size() > 0) {
            for (String fieldId : fieldIds) {
                if (funcFieldsMap.containsKey(fieldId)) {
                    hasChildFunc = true;
                    tempFieldIds.addAll(funcFieldsMap.get(fieldId));
                    formFunc.getFieldIds().addAll(funcFieldsMap.get(fieldId));
                }
            }
        }
        // A calculated input with no inputs of its own still sets hasChildFunc, so the rank rises
        // by one and the recursion then ends on the empty set.
        if (hasChildFunc || tempFieldIds.size() > 0) {
            // 排序值最大为20
            if (rank < TWENTY) {
                rank = getFuncRank(rank + 1, tempFieldIds, funcFieldsMap, formFunc);
            }
        }
        return rank;
    }
}
