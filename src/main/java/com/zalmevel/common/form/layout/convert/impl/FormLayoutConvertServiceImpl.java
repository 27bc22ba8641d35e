/*
 * Converts an Excel-style form layout into a flow layout by walking its spreadsheet model, and
 * also saves form styles and page source code. The converter reads the first page layout's
 * workbook, walks each sheet's rows and columns, and maps each cell's component to a flow
 * Component. Detail tables, tab controls and collapse panels recurse into the sheet named by their
 * id or tab uid. Subform display flags are collected into a shared map during that walk and
 * written onto the DataTable components afterwards. The result is either persisted as a new layout
 * version or returned unsaved as a preview.
 */
package com.zalmevel.common.form.layout.convert.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.excellayout.entity.WorkSheetCell;
import com.zalmevel.common.excellayout.entity.WorkSheetCellAttrs;
import com.zalmevel.common.excellayout.entity.WorkSheetCellStyle;
import com.zalmevel.common.excellayout.entity.WorkSheetCellTag;
import com.zalmevel.common.excellayout.entity.WorkSheetColumn;
import com.zalmevel.common.excellayout.entity.WorkSheetRow;
import com.zalmevel.common.excellayout.entity.WorkSheetSpan;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ModuleField;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.component.panel.Layout;
import com.zalmevel.common.form.component.panel.TabControl;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.convert.FormLayoutConvertDto;
import com.zalmevel.common.form.dto.style.FormStyleDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formapi.FormLayoutMultipleAPIService;
import com.zalmevel.common.form.html.ExcelLayoutHtmlUtil;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.convert.FormLayoutConvertService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.layout.convert.FormLayoutConvertParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.designer.sdk.dto.PageLayoutUpdateDto;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean that implements the layout conversion service; all persistence goes through the
 * injected services.
 */
@Service("formLayoutConvertService")
public class FormLayoutConvertServiceImpl implements FormLayoutConvertService {

    protected final static Logger logger = LoggerFactory.getLogger(FormLayoutConvertServiceImpl.class);

    /**
     * Component types dropped during conversion: an unmatched component of a type in this list is
     * neither converted nor wrapped as a ModuleField.
     */
    private final List<String> excelTypeList = Collections.singletonList("InternalTitle");

    @Resource
    private FormLayoutConvertService formLayoutConvertService;

    @Resource
    private FormLayoutMultipleService formLayoutMultipleService;
    @Resource
    private FormLayoutVersionService formLayoutVersionService;
    @Resource
    private FormBuilderService formBuilderService;
    @Resource
    private FormLayoutMultipleAPIService formLayoutMultipleAPIService;
    @Resource
    private PageLayoutService pageLayoutService;
    @Resource
    private FormService formService;
    @Resource
    private FormStyleService formStyleService;
    @Resource
    private LayoutComponentService layoutComponentService;
    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    @Override
    public FormLayoutConvertDto convertToFlow(FormLayoutConvertParam param, SimpleEmployee employee) {
        return null;
    }

    /**
     * Converts one Excel layout in place and persists the result. It validates the layout, copies
     * the editable version into a new version, and builds and stores the flow page on that
     * version. Then it points the layout record at the new version, marks it FLOW and saves the
     * related form configuration. It returns a fail result with a localized message on a missing
     * id, record, version or page data, or when the layout is already FLOW.
     */
    @Override
    @Transactional
    public WeaResult<FormLayoutConvertDto> convertExcelToFlow(FormLayoutConvertParam param, SimpleEmployee employee) {
        FormLayoutConvertDto dto = new FormLayoutConvertDto();
        Long layoutMultiId = param.getLayoutMultiId();
        if (layoutMultiId == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(307000L,"布局ID不能为空"), true);
        }
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(layoutMultiId, employee);
        if (formLayoutMultiple == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(197956L,"未查询到对应布局"), true);
        }
        // Only non-flow layouts are converted; a layout already marked FLOW is rejected before
        // anything is written.
        if (LayoutType.FLOW.equals(formLayoutMultiple.getLayoutType())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(307001L,"流式布局暂不支持转换"), true);
        }
        // The version is read with the form id and the layout record's version id, in its editable
        // form, so the copy starts from the current edit state.
        Long formId = formLayoutMultiple.getForm().getId();
        Long versionId = new Long(formLayoutMultiple.getVersionId());
        FormLayoutQueryParam formLayoutQueryParam = new FormLayoutQueryParam.Builder().formId(formId).layoutId(versionId).build();
        FormLayoutVersion formLayout = formLayoutVersionService.getByLayoutIdAndTypeEdit(formLayoutQueryParam, employee);
        if (formLayout == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(307002L,"未查询到对应布局版本"), true);
        }
        List<PageLayoutEntity> oldPageLayouts = formLayout.getPageLayouts();
        if (CollectionUtils.isEmpty(oldPageLayouts)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(307003L,"布局数据异常：缺失EB布局数据"), true);
        }
        // Clearing the id and update time makes create insert a new version row from this object
        // instead of touching the loaded one.
        formLayout.setId(null);
        formLayout.setCreateTime(new Date());
        formLayout.setOperator(employee);
        formLayout.setUpdateTime(null);
        //先创建一个新的版本用于挂载流式布局
        formLayoutVersionService.create(formLayout, employee);
        // The new version id is read back from the same object after create, so create must fill
        // it in; the flow page layout is then attached to that id.
        Long newVersionId = formLayout.getId();
        // save is true here, so the flow page is persisted as well as returned.
        List<PageLayoutEntity> pageLayouts = convertToFlowUtil(oldPageLayouts, newVersionId, true, param.getCustomParam(), employee);
        // The layout record is repointed to the new version before its type is switched to FLOW.
        formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), newVersionId, employee);
        formLayoutMultiple.setLayoutType(LayoutType.FLOW);
        formLayoutMultipleService.updateLayoutType(formLayoutMultiple);
        //更新配置信息
        formLayout.setPageLayouts(pageLayouts);
        // copyLayout(true) is passed with the version now holding the flow page layouts, so the
        // saved configuration reflects the converted layout.
        FormLayoutMultipleSaveParam configParam = new FormLayoutMultipleSaveParam.Builder().formLayout(formLayout).copyLayout(true).build();
        formBuilderService.saveFormRelateConfigRewrite(configParam, employee);
        // In batch mode the form id goes back in the dto, and the batch caller clears each form's
        // cache once after all conversions. A single conversion clears its form's cache right
        // away.
        if (param.getBatchConvert()) {
            dto.setFormId(formId);
        }else {
            //非批量转换时删除缓存
            formService.deleteFormCache(formId, employee);
        }
        return WeaResult.success(dto);
    }

    /**
     * Wraps convertToFlowEditBack for the API. A FormException becomes a fail result carrying its
     * message; any other exception is not caught here.
     */
    @Override
    public WeaResult<FormLayoutConvertDto> convertToFlowEdit(FormLayoutConvertParam param, SimpleEmployee employee) {
        FormLayoutConvertDto dto = new FormLayoutConvertDto();
        try {
            FormLayoutVersion formLayout = this.convertToFlowEditBack(param, employee);
            dto.setLayout(FormLayoutVersionDto.convertToDto(formLayout));
        } catch (FormException e) {
            return WeaResult.fail(e.getMessage(), true);
        }
        return WeaResult.success(dto);
    }

    /**
     * Builds an unsaved flow preview of an Excel layout. It runs the same checks as
     * convertExcelToFlow but throws FormException instead of returning a fail result. It clears
     * identifiers and converts with save false, so this method itself writes nothing and returns
     * the modified version object.
     */
    @Override
    public FormLayoutVersion convertToFlowEditBack(FormLayoutConvertParam param, SimpleEmployee employee) {
        Long layoutMultiId = param.getLayoutMultiId();
        if (layoutMultiId == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(307000L,"布局ID不能为空"));
        }
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(layoutMultiId, employee);
        if (formLayoutMultiple == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(197956L,"未查询到对应布局"));
        }
        if (LayoutType.FLOW.equals(formLayoutMultiple.getLayoutType())) {
            throw new FormException(SystemEnv.getHtmlLabelName(307001L,"流式布局暂不支持转换"));
        }
        Long formId = formLayoutMultiple.getForm().getId();
        Long versionId = new Long(formLayoutMultiple.getVersionId());
        FormLayoutQueryParam formLayoutQueryParam = new FormLayoutQueryParam.Builder().formId(formId).layoutId(versionId).build();
        FormLayoutVersion formLayout = formLayoutVersionService.getByLayoutIdAndTypeEdit(formLayoutQueryParam, employee);
        if (formLayout == null) {
            throw new FormException(SystemEnv.getHtmlLabelName(307002L,"未查询到对应布局版本"));
        }
        List<PageLayoutEntity> oldPageLayouts = formLayout.getPageLayouts();
        if (CollectionUtils.isEmpty(oldPageLayouts)) {
            throw new FormException(SystemEnv.getHtmlLabelName(307003L,"布局数据异常：缺失EB布局数据"));
        }
        // With the version id cleared, the returned object describes a new layout rather than the
        // stored one.
        formLayout.setId(null);
        // The style is detached the same way: its id, owning layout id and layout style are
        // cleared, while its other settings are kept.
        FormStyle formStyle = formLayout.getFormStyle();
        if (formStyle != null) {
            formStyle.setId(null);
            formStyle.setLayoutId(null);
            formStyle.setLayoutStyle(null);
            formLayout.setFormStyle(formStyle);
        }
        // A null page id and save false make the converter fill component properties instead of
        // creating the page.
        List<PageLayoutEntity> pageLayouts = convertToFlowUtil(oldPageLayouts, null, false, param.getCustomParam(), employee);
        formLayout.setPageLayouts(pageLayouts);
        return formLayout;
    }

    /**
     * Converts several layouts one by one and reports per-id results instead of failing as a
     * whole. Each id is converted through the proxied service in batch mode. Failures and
     * exceptions are recorded and the loop continues, and form caches are cleared afterwards.
     */
    @Override
    public WeaResult<FormLayoutConvertDto> bathConvertExcelToFlow(FormLayoutConvertParam param, SimpleEmployee employee) {
        Set<Long> layoutMultiIds = param.getLayoutMultiIds();
        if (CollectionUtils.isEmpty(layoutMultiIds)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(307000L,"布局ID不能为空"), true);
        }
        // The limit defaults to 50 when not given; a requested limit above 100 is rejected
        // outright.
        Integer maxLayoutNum = param.getMaxLayoutNum() == null ? 50 : param.getMaxLayoutNum().intValue();
        if (maxLayoutNum > 100) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(307004L,"单次最多支持布局转换数量：") + 100, true);
        }
        // A maxLayoutNum entry in customParam replaces the limit after the 100 check. For example,
        // a param value of 80 with a custom value of "200" gives a limit of 200, so 150 ids pass.
        Map<String, Object> customParam = param.getCustomParam();
        if (MapUtils.isNotEmpty(customParam) && customParam.containsKey("maxLayoutNum")) {
            maxLayoutNum = Integer.valueOf(customParam.get("maxLayoutNum").toString());
        }
        // With the default limit, 51 ids fail here and 50 pass.
        if (layoutMultiIds.size() > maxLayoutNum) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(307004L,"单次最多支持布局转换数量：") + maxLayoutNum, true);
        }
        FormLayoutConvertDto dto = new FormLayoutConvertDto();
        Map<String, Object> customResult = new HashMap<>();
        Map<String, Object> failDetail = new HashMap<>();
        Map<String, Object> successDetail = new HashMap<>();
        Set<Long> formIds = new HashSet<>();
        // Each id gets its own param with batchConvert true, so the single conversion returns the
        // form id and leaves cache removal to this method.
        layoutMultiIds.forEach(layoutMultiId -> {
            FormLayoutConvertParam newParam = new FormLayoutConvertParam.Builder().layoutMultiId(layoutMultiId).batchConvert(true)
                    .customParam(param.getCustomParam()).build();
            try {
                // The call goes through the injected proxy so the single conversion's
                // @Transactional applies.
                WeaResult<FormLayoutConvertDto> result = formLayoutConvertService.convertExcelToFlow(newParam, employee);
                // A success result carries the form id, collected into a set so a form shared by
                // several layouts has its cache cleared once.
                if (result.isStatus()) {
                    formIds.add(result.getData().getFormId());
                    successDetail.put(layoutMultiId.toString(), result.getMsg());
                }else {
                    failDetail.put(layoutMultiId.toString(), result.getMsg());
                }
            } catch (Exception e) {
                // Any exception is logged and recorded as a failure for this id, and the loop
                // moves on.
                logger.error(SystemEnv.getHtmlLabelName(307005L,"转换程序异常，继续执行：") + "{}", e.getMessage(), e);
                failDetail.put(layoutMultiId.toString(), SystemEnv.getHtmlLabelName(307006L,"转换程序异常"));
            }
        });
        //删除缓存
        if (CollectionUtils.isNotEmpty(formIds)) {
            // Caches are cleared only after every conversion has run, once per distinct form id.
            formIds.forEach(formId -> {
                formService.deleteFormCache(formId, employee);
            });
        }
        // Because the ids come from a Set and each lands in exactly one of the two detail maps,
        // success plus fail always equals total. The id lists are JSON strings of the detail map
        // keys.
        customResult.put("total", layoutMultiIds.size());
        customResult.put("success", successDetail.keySet().size());
        customResult.put("fail", failDetail.keySet().size());
        customResult.put("successIds", JSON.toJSONString(successDetail.keySet()));
        customResult.put("failIds", JSON.toJSONString(failDetail.keySet()));
        customResult.put("successDetail", successDetail);
        customResult.put("failDetail", failDetail);
        dto.setCustomResult(customResult);
        return WeaResult.success(dto);
    }

    @Override
    public FormLayoutConvertDto updateFormStyle(FormLayoutConvertParam param, SimpleEmployee employee) {
        return null;
    }

    /**
     * Stores a form style and returns its config, detail and field config. When no style is given
     * nothing is written and the dto's style is null.
     */
    @Override
    @Transactional
    public WeaResult<FormLayoutConvertDto> updateFormStyleTemp(FormLayoutConvertParam param, SimpleEmployee employee) {
        FormLayoutConvertDto dto = new FormLayoutConvertDto();
        FormStyle formStyle = param.getFormStyle();
        if (formStyle != null) {
            // The tenant key comes from the calling employee rather than from the incoming style.
            formStyle.setTenantKey(employee.getTenantKey());
            formStyle = formStyleService.updateStyle(formStyle);
            formService.deleteFormCache(formStyle.getFormId(), employee);
        }
        // The dto is built from the object updateStyle returned, not from the request, and holds
        // only the three style parts.
        dto.setFormStyle(formStyle == null ? null : new FormStyleDto.Builder().styleConfig(formStyle.getStyleConfig()).styleDetail(formStyle.getStyleDetail())
                .styleFieldConfig(formStyle.getStyleFieldConfig()).build());
        return WeaResult.success(dto);
    }

    @Override
    public FormLayoutConvertDto saveSourceCode(FormLayoutConvertParam param, SimpleEmployee employee) {
        return null;
    }

    /**
     * Saves page layout source code for an existing version, only when the version and its page
     * layouts are present, then clears the form cache. The dto echoes back the given layout.
     */
    @Override
    @Transactional
    public WeaResult<FormLayoutConvertDto> saveSourceCodeTemp(FormLayoutConvertParam param, SimpleEmployee employee) {
        FormLayoutConvertDto dto = new FormLayoutConvertDto();
        FormLayoutVersion formLayout = param.getFormLayout();
        if (formLayout != null && CollectionUtils.isNotEmpty(formLayout.getPageLayouts())) {
            List<PageLayoutEntity> pageLayouts = formLayout.getPageLayouts();
            PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
            // The version id is used as the page id, so the update targets that version's pages.
            updateDto.setPageId(formLayout.getId());
            updateDto.setPageLayouts(pageLayouts);
            updateDto.setUserId(employee.getId());
            updateDto.setTenantKey(employee.getTenantKey());
            // copy false updates the existing page, and ECode checking is skipped for this save.
            updateDto.setCopy(false);
            updateDto.setIgnoreECodeCheck(true);
            pageLayoutService.saveSourceCode(updateDto);
            formService.deleteFormCache(formLayout.getForm().getId(), employee);
        }
        dto.setLayout(FormLayoutVersionDto.convertToDto(formLayout));
        return WeaResult.success(dto);
    }

    /**
     * Turns the old Excel page layouts into a single flow page layout. Only the first page layout
     * is read. With save true the page gets newLayoutId and the old ecode id and is created with
     * its components. With save false the components get their properties filled and nothing is
     * created here.
     */
    private List<PageLayoutEntity> convertToFlowUtil(List<PageLayoutEntity> oldPageLayouts, Long newLayoutId, boolean save,
                                                     Map<String, Object> customParam, SimpleEmployee employee) {
        //excel布局固定不会存在多个sheet
        PageLayoutEntity oldPageLayout = oldPageLayouts.get(0);
        // Components are looked up by id from this map during the sheet walk, since cells refer to
        // components by id.
        List<LayoutComponentEntity> oldComps = oldPageLayout.getComps();
        Map<String, LayoutComponentEntity> compMap = ExcelLayoutHtmlUtil.buildLayoutComponentEntityMap(oldComps);
        Map<String, Object> oldConfigMap = oldPageLayout.getConfigMap();
        // The workbook is the map of sheets by name; the top-level grid is read from the sheet
        // named Sheet1.
        Map<String, Object> workbook = FreeFormUtil.getMapValue(oldConfigMap, "workbook");
        Map<String, Map<String, Object>> subFormConfigMap = new HashMap<>();
        // The property map is loaded once and passed down. A component whose type is a key in it
        // is kept as a ModuleField around the original entity instead of being converted.
        Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
        // generateDataTable is false at the top level; only detail tables reached during the walk
        // collect subform settings.
        List<Component> components = generateCompList(compMap, "Sheet1", workbook, customParam, false, subFormConfigMap, propertiesMap);
        // Subform settings are gathered in subFormConfigMap during the walk and then applied to
        // the finished tree in one pass.
        this.resetSubformConfig(components, subFormConfigMap);
        // The flow component tree is turned back into layout component entities for a FLOW page.
        List<LayoutComponentEntity> comps = formLayoutMultipleAPIService.initComponent(components, LayoutType.FLOW, employee);
        PageLayoutEntity pageLayout = new PageLayoutEntity();
        pageLayout.setPageId(newLayoutId);
        pageLayout.setLayoutType(LayoutType.FLOW);
        // Persisting keeps the old page's ecode id. The preview path instead fills component
        // properties using the old page's module and the employee.
        if (save) {
            pageLayout.setEcodeId(oldPageLayout.getEcodeId());
        } else {
            layoutComponentService.fillProperty(comps, oldPageLayout.getBelongModule(), employee.getId(), employee.getTenantKey());
        }
        pageLayout.setSourceCodeMap(oldPageLayout.getSourceCodeMap());
        pageLayout.setBelongModule(oldPageLayout.getBelongModule());
        pageLayout.setTerminalType(oldPageLayout.getTerminalType());
        pageLayout.setComps(comps);
        pageLayout.setTenantKey(employee.getTenantKey());
        pageLayout.setCreator(employee.getId());
        List<PageLayoutEntity> pageLayouts = new ArrayList<>();
        pageLayouts.add(pageLayout);
        // Only the save path stores the page; pageLayoutService.createWithComps receives the
        // single-page list with ECode checking skipped.
        if (save) {
            PageLayoutUpdateDto updateDto = new PageLayoutUpdateDto();
            updateDto.setPageLayouts(pageLayouts);
            updateDto.setIgnoreECodeCheck(true);
            pageLayoutService.createWithComps(updateDto);
        }
        return pageLayouts;
    }

    /**
     * Walks the component tree and copies collected subform flags onto each matching DataTable. It
     * recurses into each tab list of a TabControl and into the children of a Layout. Nothing
     * happens when either the list or the map is empty.
     */
    private void resetSubformConfig(List<Component> components,Map<String, Map<String, Object>> subFormConfigMap) {
        if (CollectionUtils.isNotEmpty(components) && MapUtils.isNotEmpty(subFormConfigMap)) {
            components.forEach(component -> {
                // A DataTable is changed only when its subFormId has an entry. Each flag is set
                // only when checkMapContainsValue reports that key, and its value is parsed from
                // its string form.
                if (component instanceof DataTable && subFormConfigMap.containsKey(((DataTable) component).getSubFormId())) {
                    Map<String, Object> subFormConfig = subFormConfigMap.get(((DataTable) component).getSubFormId());
                    if (FreeFormUtil.checkMapContainsValue(subFormConfig, "isHideTitle")) {
                        ((DataTable) component).setIsHideTitle(Boolean.parseBoolean(subFormConfig.get("isHideTitle").toString()));
                    }
                    if (FreeFormUtil.checkMapContainsValue(subFormConfig, "showSerial")) {
                        ((DataTable) component).setShowSerial(Boolean.parseBoolean(subFormConfig.get("showSerial").toString()));
                    }
                    if (FreeFormUtil.checkMapContainsValue(subFormConfig, "allowAdd")) {
                        ((DataTable) component).setAllowAdd(Boolean.parseBoolean(subFormConfig.get("allowAdd").toString()));
                    }
                    if (FreeFormUtil.checkMapContainsValue(subFormConfig, "allowCopy")) {
                        ((DataTable) component).setAllowCopy(Boolean.parseBoolean(subFormConfig.get("allowCopy").toString()));
                    }
                }else if ((Object) component instanceof TabControl && CollectionUtils.isNotEmpty(((TabControl) (Object) component).getTabComponents())) {
                    // Each tab's list is handled on its own, so a DataTable in any tab gets its
                    // settings.
                    List<List<Component>> tabComponents = ((TabControl) (Object) component).getTabComponents();
                    if (CollectionUtils.isNotEmpty(tabComponents)) {
                        tabComponents.forEach(childTabComponents -> {
                            if (CollectionUtils.isNotEmpty(childTabComponents)) {
                                this.resetSubformConfig(childTabComponents, subFormConfigMap);
                            }
                        });
                    }
                }else if ((Object) component instanceof Layout && CollectionUtils.isNotEmpty(((Layout) (Object) component).getComponents())) {
                    // Children of a Layout are visited too, so DataTables nested inside it are
                    // reached.
                    this.resetSubformConfig(((Layout) (Object) component).getComponents(), subFormConfigMap);
                }
            });
        }
    }

    /**
     * Builds flow components for one sheet of the workbook, row by row. The sheet name is Sheet1
     * at the top, or the id of a detail table, collapse panel or tab. With generateDataTable true
     * it also derives the subform's display flags from the detail component's excelTable. A
     * missing or empty sheet yields an empty list.
     */
    private List<Component> generateCompList(Map<String, LayoutComponentEntity> compMap, String sheetName,
                                             Map<String, Object> workbook, Map<String, Object> customParam, Boolean generateDataTable,
                                             Map<String, Map<String, Object>> subFormConfigMap, Map<String, List<String>> propertiesMap) {
        List<Component> components = new ArrayList<>();
        //获取sheet
        Map<String, Object> sheet = FreeFormUtil.getMapValue(workbook, sheetName);
        // A missing sheet, such as a tab uid with no sheet, gives an empty list rather than an
        // error.
        if (MapUtils.isEmpty(sheet)) {
            return components;
        }
        // In data table mode the sheet name is the detail component's id, so it is also its key in
        // compMap, and that component is expected to exist.
        if (generateDataTable) {
            LayoutComponentEntity detailComponent = compMap.get(sheetName);
            Map<String, Object> detailConfigMap = detailComponent.getConfigMap();
            if (MapUtils.isNotEmpty(detailConfigMap)) {
                String subFormId = "";
                if (detailConfigMap.containsKey("subFormId")) {
                    subFormId = detailConfigMap.get("subFormId").toString();
                }
                // Settings are derived only for a non-empty subFormId with no entry yet, so the
                // first detail table seen for a subform wins.
                if (StringUtils.isNotEmpty(subFormId) && !subFormConfigMap.containsKey(subFormId) && detailConfigMap.containsKey("excel")) {
                    Map<String, Object> excel = (Map<String, Object>)detailConfigMap.get("excel");
                    if (MapUtils.isNotEmpty(excel) && excel.containsKey("excelTable")) {
                        List<Map<String, Object>> excelTable = (List<Map<String, Object>>)excel.get("excelTable");
                        if (CollectionUtils.isNotEmpty(excelTable)) {
                            // The defaults hide the title and turn serial numbers and adding off;
                            // each matching item type turns one of them the other way.
                            boolean isHideTitle = true;
                            boolean showSerial = false;
                            boolean allowAdd = false;
                            for (Map<String, Object> item : excelTable) {
                                if (item.containsKey("type")) {
                                    String type = item.get("type").toString();
                                    // For example, item types de_titletext and de_btn give
                                    // isHideTitle false, showSerial false and allowAdd true, with
                                    // no allowCopy entry.
                                    if ("de_titletext".equals(type)) {
                                        isHideTitle = false;
                                    }else if("de_serialtitle".equals(type) || "de_serialnum".equals(type) || "de_checkall".equals(type)
                                            || "de_checksingle".equals(type)){
                                        showSerial = true;
                                    }else if ("de_btn".equals(type)){
                                        allowAdd = true;
                                    }
                                }
                            }
                            Map<String, Object> subFormConfig = new HashMap<>();
                            subFormConfig.put("isHideTitle", isHideTitle);
                            subFormConfig.put("showSerial", showSerial);
                            subFormConfig.put("allowAdd", allowAdd);
                            // allowCopy is written as false only when adding is off; otherwise it
                            // is left out and the DataTable keeps its own value.
                            if(!allowAdd){
                                subFormConfig.put("allowCopy", false);
                            }
                            // Stored per subFormId for resetSubformConfig to apply after the walk.
                            subFormConfigMap.put(subFormId, subFormConfig);
                        }
                    }
                }
            }
        }
        // The sheet's raw cell, column, row and span lists are turned into beans before grouping.
        List<WorkSheetCell> cells = FormUtils.transMapListToBeanList((List<Map<String, Object>>)sheet.get("cells"), WorkSheetCell.class);
        List<WorkSheetColumn> columns = FormUtils.transMapListToBeanList((List<Map<String, Object>>)sheet.get("columns"), WorkSheetColumn.class);
        List<WorkSheetRow> rows = FormUtils.transMapListToBeanList((List<Map<String, Object>>)sheet.get("rows"), WorkSheetRow.class);
        List<WorkSheetSpan> spans = FormUtils.transMapListToBeanList((List<Map<String, Object>>)sheet.get("spans"), WorkSheetSpan.class);
        //遍历行
        int maxColumns = columns.size();
        // Row and column counts come from the sheet's row and column lists, not from the cells, so
        // cells outside these bounds are never read.
        int maxRows = rows.size();
        // Cells are grouped by row index and then column index, both as strings. Spans are keyed
        // "row_col", and rows and columns by their index string.
        Map<String, Map<String, WorkSheetCell>> cellGroupMap = ExcelLayoutHtmlUtil.buildCellGroupMap(cells);
        Map<String, WorkSheetSpan> spanGroupMap = ExcelLayoutHtmlUtil.buildSpanGroupMap(spans);
        Map<String, WorkSheetRow> rowGroupMap = ExcelLayoutHtmlUtil.buildRowGroupMap(rows);
        Map<String, WorkSheetColumn> columnGroupMap = ExcelLayoutHtmlUtil.buildColumnGroupMap(columns);
        // Rows are visited in index order, so components are appended top to bottom and left to
        // right within each row.
        for (int i = 0; i < maxRows; i++) {
            generateRowComp(components, i, maxColumns, compMap, cellGroupMap, spanGroupMap, workbook, rowGroupMap, columnGroupMap, customParam, subFormConfigMap, propertiesMap);
        }
        return components;
    }

    /**
     * Visits the columns of one row in order, adding each cell's component. After a cell that
     * exists it skips the columns covered by that cell's span.
     */
    private void generateRowComp(List<Component> components, int rowIndex, int maxColumns,
                                 Map<String, LayoutComponentEntity> compMap, Map<String, Map<String, WorkSheetCell>> cellGroupMap,
                                 Map<String, WorkSheetSpan> spanGroupMap, Map<String, Object> workbook,
                                 Map<String, WorkSheetRow> rowGroupMap, Map<String, WorkSheetColumn> columnGroupMap,
                                 Map<String, Object> customParam, Map<String, Map<String, Object>> subFormConfigMap, Map<String, List<String>> propertiesMap) {
        // A row with no cells gives a null map; each column is still visited, but nothing is added
        // and no columns are skipped.
        Map<String, WorkSheetCell> cellMap = cellGroupMap.get(rowIndex + "");
        for (int i=0; i<maxColumns; i++) {
            this.generateColComp(components, rowIndex, i, compMap, cellMap, workbook, rowGroupMap, columnGroupMap, customParam, subFormConfigMap, propertiesMap);
            // Only existing cells advance past their span; an empty column moves forward by one.
            if (MapUtils.isNotEmpty(cellMap) && cellMap.containsKey(i + "")) {
                //如果存在该列的数据，则增加偏移量
                int colspan = 1;
                // Spans are looked up by the cell's own "row_col" key, so only a span starting at
                // this cell widens it.
                if (MapUtils.isNotEmpty(spanGroupMap) && spanGroupMap.containsKey(rowIndex + "_" + i)) {
                    WorkSheetSpan span = spanGroupMap.get(rowIndex + "_" + i);
                    colspan = span.getColCount();
                }
                // For example, a cell at column 1 with colCount 3 sets i to 3, and the loop's
                // increment moves on to column 4, skipping columns 2 and 3.
                i = i + colspan - 1;
            }
        }
    }

    /**
     * Decides whether the cell at this row and column is hidden and, if its style names a
     * component id found in compMap, converts that component. A cell without a cell type or
     * component id adds nothing.
     */
    private void generateColComp(List<Component> components, int rowIndex, int colIndex,
                                 Map<String, LayoutComponentEntity> compMap, Map<String, WorkSheetCell> cellMap,
                                 Map<String, Object> workbook, Map<String, WorkSheetRow> rowGroupMap, Map<String, WorkSheetColumn> columnGroupMap,
                                 Map<String, Object> customParam, Map<String, Map<String, Object>> subFormConfigMap, Map<String, List<String>> propertiesMap) {
        // The row must have an entry in rowGroupMap; it is dereferenced without a null check.
        WorkSheetRow workSheetRow = rowGroupMap.get(rowIndex + "");
        // A cell is hidden when its row is invisible, its column exists and is invisible, or its
        // tag attrs mark it hidden.
        boolean colHide = !workSheetRow.isVisible();
        WorkSheetColumn workSheetColumn = columnGroupMap.get(colIndex + "");
        // A column without an entry in the column map does not hide the cell.
        if (workSheetColumn != null && !workSheetColumn.isVisible()) {
            colHide = true;
        }
        // 获取单元格数据
        if (MapUtils.isNotEmpty(cellMap) && cellMap.containsKey(colIndex + "")) {
            // The cell's tag and style are both optional and are checked for null before use.
            WorkSheetCell workSheetCell = cellMap.get(colIndex + "");
            WorkSheetCellStyle style = workSheetCell.getStyle();
            WorkSheetCellTag tag = workSheetCell.getTag();
            if (tag != null && tag.getAttrs() != null) {
                WorkSheetCellAttrs attrs = tag.getAttrs();
                // The tag's hide flag is checked only for visible rows, since an invisible row has
                // already hidden the cell.
                if (workSheetRow.isVisible() && attrs.isHide()) {
                    colHide = true;
                }
            }
            // Only the comId in the cell type links a cell to a component; an id missing from
            // compMap is skipped.
            if (style != null && MapUtils.isNotEmpty(style.getCellType())) {
                Map<String, Object> cellType = style.getCellType();
                if (cellType.get("comId") != null && !StringUtils.isEmpty(cellType.get("comId").toString())) {
                    String comId = cellType.get("comId").toString();
                    // Components are found by the id stored in the cell style, matching the keys
                    // of compMap.
                    LayoutComponentEntity comp = compMap.get(comId);
                    if (comp != null){
                        this.generateComp(components, compMap, workbook, comp, customParam, colHide, subFormConfigMap, propertiesMap);
                    }
                }else if (cellType.get("type") != null && !StringUtils.isEmpty(cellType.get("type").toString())) {
                    //cellType存在值需要将值存入对应的component
                }
            }else if (workSheetCell.getValue() != null && !StringUtils.isEmpty(workSheetCell.getValue())) {
                //直接存入value的需要判断下是否符合图片、分割线等转换规则
            }
        }
    }

    /**
     * Adds the flow form of one layout component to the list. Bound components with a known
     * component key or property type become a ModuleField or a typed Component. Detail tables,
     * tabs and collapse panels recurse into their own sheets. MultiContent flattens its children
     * into this list, and any other type except those in excelTypeList is kept as a ModuleField.
     */
    private void generateComp(List<Component> components, Map<String, LayoutComponentEntity> compMap,
                              Map<String, Object> workbook, LayoutComponentEntity comp, Map<String, Object> customParam,
                              Boolean colHide, Map<String, Map<String, Object>> subFormConfigMap, Map<String, List<String>> propertiesMap) {
        String comId = comp.getId();
        String comType = comp.getType();
        Map<String, Object> configMap = comp.getConfigMap();
        // The raw config is parsed anew so the excel layout data can be removed before binding
        // without changing configMap, which is still read below.
        JSONObject config = JSONObject.parseObject(comp.getConfig());
        config.remove("excel");
        // Converted only when bound to a field or subform, and either the componentKey names a
        // known component or the type is a key in propertiesMap.
        boolean flag = (FreeFormUtil.checkMapContainsValue(configMap, "fieldId") || FreeFormUtil.checkMapContainsValue(configMap, "subFormId")) &&
                (FreeFormUtil.checkMapContainsValue(configMap, "componentKey") && ComponentConfig.isComponent(FreeFormUtil.getStringValueByKey(configMap, "componentKey"))
                || StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType()));
        // For example, a config with fieldId and a componentKey known to ComponentConfig, and a
        // type not in propertiesMap, is bound to that key's class and added.
        if (flag) {
            // A type found in propertiesMap takes precedence over componentKey, and the entity is
            // kept as is inside a ModuleField.
            if (StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())) {
                ModuleField component = new ModuleField();
                component.setDisplay(!colHide);
                component.setModuleComp(comp);
                ((List) components).add((Object) component);
            }else {
                // componentKey picks the Component class the config is bound to.
                String componentKey = FreeFormUtil.getStringValueByKey(configMap, "componentKey");
                // A config that fails to bind gives null, and the component is skipped.
                Component component = this.convertConfigToComponent(config, componentKey);
                if (component != null) {
                    component.setDisplay(!colHide);
                    // A hidden component is also made read-only and not required, so a hidden cell
                    // does not block input.
                    if (colHide) {
                        component.setReadOnly(true);
                        component.setRequired(false);
                        component.setDisableEdit(false);
                    }
                    // comType comes from the layout entity's type, and the bound component is
                    // expected to be of the matching class for each cast below.
                    if("DetailTable".equals(comType)){
                        DataTable subForm = (DataTable) component;
                        // A detail table's rows live in a sheet named by its component id, read in
                        // data table mode so its subform settings are collected.
                        List<Component> childComponents = generateCompList(compMap, comId, workbook, customParam, true, subFormConfigMap, propertiesMap);
                        subForm.setComponents(childComponents);
                        components.add(subForm);
                    }else if("TabControl".equals(comType)){
                        // Each tab maps to one child component list, built by
                        // buildTabControlChildNodes.
                        TabControl tabControl = (TabControl) (Object) component;
                        // Tab contents come from the sheets named by the tab option uids.
                        List<List<Component>> tabComponents = this.buildTabControlChildNodes(compMap, comp, workbook, customParam, subFormConfigMap, propertiesMap);
                        tabControl.setTabComponents(tabComponents);
                        ((List) components).add((Object) tabControl);
                    }else if("Collapse".equals(comType)){
                        // A collapse panel's children come from its own sheet, read without
                        // subform collection.
                        Fold fold = (Fold) (Object) component;
                        // The sheet named by the component id is walked like a top-level sheet.
                        List<Component> childComponents = generateCompList(compMap, comId, workbook, customParam, false, subFormConfigMap, propertiesMap);
                        fold.setComponents(childComponents);
                        ((List) components).add((Object) fold);
                    }else {
                        components.add(component);
                    }
                }
            }
        }else if ("MultiContent".equals(comType)) {
            // MultiContent adds no component of its own; its children go straight into this list,
            // and the parent's hidden flag is passed on.
            List<Component> childComponents = buildMultiContentChildNodes(compMap, comp, workbook, customParam, colHide, subFormConfigMap, propertiesMap);
            components.addAll(childComponents);
        }else {
            // For example, an InternalTitle entity is dropped here, while any other unmatched type
            // is kept as a ModuleField.
            if (!this.excelTypeList.contains(comType)) {
                ModuleField component = new ModuleField();
                component.setDisplay(!colHide);
                component.setModuleComp(comp);
                ((List) components).add((Object) component);
            }
        }
    }


    /**
     * Binds a JSON config to the Component class registered for a component key. Any failure,
     * including an unknown key or a config that doesn't fit the class, is logged and gives null.
     */
    private Component convertConfigToComponent(JSONObject config, String componentKey) {
        try {
            // The class is looked up from the component key, and the parsed JSON is bound to it
            // through fastjson.
            Class<?> c = ComponentConfig.getComponentClass(componentKey);
            return (Component) JSON.toJavaObject(config, c);
        } catch (Exception e) {
            logger.error("error", e);
        }
        return null;
    }

    /**
     * 处理子布局
     *
     * @param compMap
     * @param comp
     * @return
     */
    private List<List<Component>> buildTabControlChildNodes(Map<String, LayoutComponentEntity> compMap,
                                                            LayoutComponentEntity comp,
                                                            Map<String, Object> workbook, Map<String, Object> customParam, Map<String, Map<String, Object>> subFormConfigMap, Map<String, List<String>> propertiesMap) {
        // One child list per tab, in the order of tabOptionTitle.
        List<List<Component>> tabComponents = new ArrayList<>();
        List<String> sheetNameList = new ArrayList<>();
        // The component's configMap must hold tabOptionTitle, and each entry must have a uid; the
        // uid is the name of the tab's sheet in the workbook.
        List<Map<String, Object>> tabOptionTitle = (List<Map<String, Object>>)comp.getConfigMap().get("tabOptionTitle");
        for (Map<String, Object> tabOption : tabOptionTitle) {
            sheetNameList.add(tabOption.get("uid").toString());
        }
        // A tab whose sheet is missing still gets an empty list, so tab positions stay aligned
        // with the titles.
        if (CollectionUtils.isNotEmpty(sheetNameList)) {
            for (String sheetName : sheetNameList) {
                tabComponents.add(generateCompList(compMap, sheetName, workbook, customParam, false, subFormConfigMap, propertiesMap));
            }
        }
        return tabComponents;
    }

    /**
     * 处理子布局
     *
     * @param compMap
     * @param component
     * @return
     */
    private List<Component> buildMultiContentChildNodes(Map<String, LayoutComponentEntity> compMap, LayoutComponentEntity component,
                                                        Map<String, Object> workbook, Map<String, Object> customParam, Boolean colHide, Map<String, Map<String, Object>> subFormConfigMap, Map<String, List<String>> propertiesMap) {
        // Children are collected into a flat list that the caller adds in place of the
        // MultiContent component.
        List<Component> childComponents = new ArrayList<>();
        Map<String, Object> configMap = component.getConfigMap();
        // The cells come from the excel config's multiCells, a list of cell lists, visited in
        // order; a missing or empty entry yields no children.
        Map<String, Object> excel = (Map<String, Object>)configMap.get("excel");
        if (MapUtils.isNotEmpty(excel) && excel.containsKey("multiCells")) {
            List<List<Object>> multiCells = (List<List<Object>>)excel.get("multiCells");
            if (CollectionUtils.isNotEmpty(multiCells)) {
                // Empty or null cell lists and null cells are skipped.
                for (List<Object> multiCell : multiCells) {
                    if (CollectionUtils.isNotEmpty(multiCell)) {
                        for (Object cell : multiCell) {
                            if (cell != null) {
                                if (cell instanceof Map && MapUtils.isNotEmpty((Map<?,?>)cell)) {
                                    // Each cell starts from the parent's hidden state and is
                                    // hidden as well when its tag attrs hold a hide value that
                                    // parses as true.
                                    boolean cellHide = colHide;
                                    // tag and attrs are raw maps here, so each level is
                                    // type-checked before it is read.
                                    if (((Map<?,?>)cell).containsKey("tag") && ((Map<?,?>)cell).get("tag") != null) {
                                        Object tag = ((Map<?,?>)cell).get("tag");
                                        if (tag instanceof Map && MapUtils.isNotEmpty((Map<?,?>)tag)) {
                                            Object attrs = ((Map<?,?>)tag).get("attrs");
                                            if (attrs instanceof Map && MapUtils.isNotEmpty((Map<?,?>)attrs) && ((Map<?,?>)attrs).containsKey("hide") &&
                                                    Boolean.parseBoolean(((Map<?,?>)attrs).get("hide").toString())) {
                                                cellHide = true;
                                            }
                                        }
                                    }
                                    // A cell refers to its component by nodeId; an id missing from
                                    // compMap adds nothing.
                                    if (((Map<?,?>)cell).containsKey("nodeId") && ((Map<?,?>)cell).get("nodeId") != null) {
                                        String childNodeId = ((Map<?,?>)cell).get("nodeId").toString();
                                        LayoutComponentEntity childComponent = compMap.get(childNodeId);
                                        if (childComponent != null) {
                                            this.generateComp(childComponents, compMap, workbook, childComponent, customParam, cellHide, subFormConfigMap, propertiesMap);
                                        }
                                    }else if (((Map<?,?>)cell).containsKey("value") && ((Map<?,?>)cell).get("value") != null) {
                                        //处理自定义的直接存在的组件内容的值
                                    }
                                }else if (cell instanceof Boolean && Boolean.parseBoolean(cell.toString())) {
                                    //处理图片、水印、合同等插件内容的值
                                }
                            }
                        }
                    }
                }
            }
        }
        return childComponents;
    }
}
