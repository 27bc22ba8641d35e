/*
 * Builds HTML renderings of form data records for export, keyed by record id. exportFormDataHtml
 * and the legacy branch of exportFormDataHtmlInfo first turn each stored layout JSON into an HTML
 * skeleton through buildLayoutMap, transFormLayoutHtml and the recursive analyseComponent.
 * fillFormData then clones subform rows and writes each field's escaped or sanitized value into
 * the matching element. For forms that checkNewForm accepts, exportFormDataHtmlInfo instead
 * resolves one layout version and gathers display formats, styles, process results and image file
 * data into one shared extParam map. It then renders each record through exportPageHtml and
 * FormHtmlExporter and attaches CSS and JS to the returned FormDataExport.
 */
package com.zalmevel.common.form.formdataexport.html;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.panel.ColumnPanel;
import com.zalmevel.common.form.component.panel.Fold;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.field.MobileInteractDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.ebuilder.html.util.HtmlUtil;
import com.zalmevel.common.form.ebuilder.html.util.StyleUtil;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.export.html.excel.ExportExcelLayoutEntity;
import com.zalmevel.common.form.formdataexport.FormDataExport;
import com.zalmevel.common.form.formdataexport.FormDataExportEntity;
import com.zalmevel.common.form.formdataexport.FormDataExportPageEntity;
import com.zalmevel.common.form.formdataexport.FormDataExportServer;
import com.zalmevel.common.form.formdataexport.FormDataExportUtils;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.html.FormHtmlExporter;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.style.FormModuleStyleService;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.style.FormStyleService;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.param.field.MobileInteractSearchParam;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfigService;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.form.util.ExportFormDataUtil;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.numberformat.cache.NumberFormatCache;
import com.zalmevel.ebuilder.common.handler.export.PageNode;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.multipath.utils.WeaMultipathConfigUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 生成datahtml文件基础数据
 *
 */
@Service
public class FormDataExportHtmlServiceImpl implements FormDataExportHtmlService {

    /**
     * Used by exportFormDataHtmlInfo, which logs and swallows any export exception, and by
     * analyseComponent, which logs JSON errors and carries on.
     */
    protected final static Logger logger = LoggerFactory.getLogger(FormDataExportHtmlServiceImpl.class);

    @Autowired
    private FormService formService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private LayoutComponentService layoutComponentService;

    /**
     * Remote file service, used here only to batch-fetch file records so buildExtNameMap can map
     * file ids to extension names.
     */
    @RpcReference
    private FileClientService fileClientService;

    @Resource(name = "formAttachmentConfigService")
    private FormAttachmentConfigService formAttachmentConfigService;

    @Resource
    private MobileInteractService mobileInteractService;

    @Autowired
    protected HttpServletRequest request;

    /**
     * Defaults to an empty string when primary.domain is unset; it feeds the base, file and
     * batch-file addresses of every FormDataExportServer built in this class.
     */
    @Value("${primary.domain:}")
    private String baseDomain;

    @Resource
    private FormDisplayFormatConfigService formDisplayFormatConfigService;

    /**
     * Supplies the per-tenant, per-user number format code that is stored in extParam and passed
     * to value parsing.
     */
    @Resource
    private NumberFormatCache numberFormatCache;

    @Resource
    private FormStyleService formStyleService;

    @Resource
    private FormModuleStyleService formModuleStyleService;

    @Resource
    private FormBaseSettingService formBaseSettingService;

    /**
     * 导出html表单实例数据
     */
    @Override
    public Map<Long, String> exportFormDataHtml(FormDataExportEntity entity, SimpleEmployee simpleEmployee) {
        // Returns a map from record id to wrapped HTML. A record whose layout id has no entry in
        // the layout map gets no entry, and an empty record list yields an empty map; formDatas
        // itself is iterated directly, so it must not be null.
        Long formId = entity.getFormId();
        List<FormData> formDatas = entity.getFormDatas();

        // Layouts supplied in the entity take precedence; all layouts of the form are loaded only
        // when that list is null or empty.
        List<FormLayoutVersion> formLayouts = (CollectionUtils.isNotEmpty(entity.getFormLayouts()) ? entity.getFormLayouts() : formLayoutService.getEBFormLayoutListByForm(formId));
        Map<String, String> fileFolderAddress = entity.getFileFolderAddress();
        // One server descriptor is shared by all records; fillFormData uses it as the base for
        // rich-text cleaning and as the prefix of download and preview URLs.
        FormDataExportServer server = new FormDataExportServer.Build().base(baseDomain).file(baseDomain).batchFile(baseDomain).build();
        boolean isInFile = entity.isInFile();
        Map<Long, String> dataIdKVHtml = new HashMap<>();
        for (FormData formData : formDatas) {
            // The layout map is rebuilt from the same layout list on every iteration, so
            // transFormLayoutHtml runs again for each layout per record.
            Map<Long, String> layoutHtmlMap = buildLayoutMap(formLayouts, simpleEmployee);
            Long formLayoutId = formData.getFormLayout().getId();
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            // Per-subform row counts for this record; fillFormData clones the template row of each
            // subform table that many times.
            List<Map<String, String>> maxSubFormIndexes = formDataDetailService.getMaxSubFormIndex(formData.getId(), simpleEmployee);
            if (layoutHtmlMap.get(formLayoutId) != null) {
                // A fresh Document is parsed from the stored string for each record because
                // fillFormData rewrites the tree in place.
                Document doc = Jsoup.parse(layoutHtmlMap.get(formLayoutId));
                String formHtml = fillFormData(formId, formData, dataDetails, doc, maxSubFormIndexes, server, fileFolderAddress, isInFile);
                // The filled widget-control markup is wrapped in form-preview and form-view divs,
                // the same wrapping the legacy branch of exportFormDataHtmlInfo uses.
                dataIdKVHtml.put(formData.getId(), "<div class='form-preview'><div class='form-view'>" + formHtml + "</div></div>");
            }

        }
        return dataIdKVHtml;
    }


    /**
     * 生成datahtml文件基础数据
     *
     * @param formDataExportEntity 传参
     */
    @Override
    public FormDataExport exportFormDataHtmlInfo(FormDataExportEntity formDataExportEntity, SimpleEmployee simpleEmployee) {
        // Always returned. With an empty record list, or after an exception caught below, it holds
        // only what was set before that point. The new-layout branch sets mapHtml only after every
        // record has rendered, while the legacy branch sets it after each record.
        FormDataExport formDataExport = new FormDataExport();
        List<FormData> listFormData = formDataExportEntity.getFormDatas();
        //数据不为空，导出。
        if (CollectionUtils.isNotEmpty(listFormData)) {
            Long formId = formDataExportEntity.getFormId();
            Map<String, String> fileFolderAddress = formDataExportEntity.getFileFolderAddress();
            FormDataExportServer server = new FormDataExportServer.Build().base(baseDomain).file(baseDomain).batchFile(baseDomain).build();
            boolean isInFile = formDataExportEntity.isInFile();
            // Only the form id is set; checkNewForm decides from it which of the two rendering
            // paths runs.
            FormParam params = new FormParam();
            params.setFormId(formId);
            Map<Long, String> dataIdKVHtml = new HashMap<>();

            try {
                FormLocalDto formLocal = null;
                //新模板，设计导出多版本
                if (formService.checkNewForm(params, simpleEmployee)) {
                    // An explicit version id wins. Otherwise the version comes from the requested
                    // multi-layout, or from the form's default multi-layout when none is
                    // requested. A missing layout or version id aborts with a FormException, which
                    // the outer catch logs.
                    Long versionId = formDataExportEntity.getVersionId();
                    if (versionId == null) {
                        FormLayoutMultiple formLayoutMultiple = new FormLayoutMultiple();
                        if (formDataExportEntity.getMultiLayoutId() != null) {
                            formLayoutMultiple = formLayoutMultipleService.getById(formDataExportEntity.getMultiLayoutId(), simpleEmployee);
                        } else {
                            formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, simpleEmployee);
                        }
                        if (formLayoutMultiple == null || formLayoutMultiple.getVersionId() == null) {
                            throw new FormException(SystemEnv.getHtmlLabelName(299818, "请指定布局后导出"));
                        }
                        versionId = new Long(formLayoutMultiple.getVersionId());
                    }
                    FormLayoutVersion formLayoutVersion = new FormLayoutVersion();
                    //动态数据源模板
                    if ("-1".equals(versionId.toString())) {
                        formLayoutVersion = formLayoutService.getDynamicLayout(new FormDynamicLayoutDto.Builder().formId(formId).build(), simpleEmployee);
                    }
                    //非动态数据源模板
                    else {
                        // Regular versions are loaded with page layouts and all styles. The first
                        // page layout is read later, so the result must contain at least one.
                        formLayoutVersion = formLayoutService.getByParam(
                                new FormLayoutQueryParam.Builder().formId(formId).layoutId(versionId).needPageLayout(true).needAllStyle(true).build(),
                                simpleEmployee);
                        // Components tied to deleted form fields and deleted multi-layouts are
                        // stripped before rendering. The operate call returns the updated version,
                        // which replaces the loaded one.
                        FormCompsOperateParam param = new FormCompsOperateParam.Builder().formId(formId).formLayout(formLayoutVersion).
                                fieldIds(layoutComponentService.queryDeleteFormFieldIds(formId, simpleEmployee)).
                                deleteMultipleLayoutIds(layoutComponentService.queryDeleteFormLayoutMultipleIds(formId, simpleEmployee)).
                                type(FormCompsOperateParam.DELETE_COMPS).build();
                        //如果存在与该版本布局相关的字段信息，同步删除
                        formLayoutVersion = layoutComponentService.operateLayoutComps(param, simpleEmployee);
                        // The style record is attached only when a version with an id came back.
                        // The dynamic branch skips this step, so its formStyle is whatever
                        // getDynamicLayout returned.
                        if (formLayoutVersion != null && formLayoutVersion.getId() != null) {
                            FormStyle formStyle = formStyleService.getByLayoutId(formLayoutVersion.getId());
                            formLayoutVersion.setFormStyle(formStyle);
                        }

                    }
                    // A caller-supplied extParam map is reused rather than copied, so every key
                    // added below is written into the entity's own map. That same map is handed
                    // back through setExtParam.
                    Map<String, Object> extParam = (formDataExportEntity.getExtParam() == null ? new HashMap<>() : formDataExportEntity.getExtParam());
                    extParam.put("isInFile", isInFile);
                    // The same format code goes into extParam and into parseFormDataDetail for
                    // every record.
                    Integer numberFormatMap = numberFormatCache.getFormat(simpleEmployee.getTenantKey(), simpleEmployee.getId());
                    extParam.put("numberFormatMap", numberFormatMap);
                    List<Long> fileIds = new ArrayList<>();
                    //查询字段显示格式相关设置
                    Map<String, FormDisplayFormatConfig> displayFormatConfigMap = new HashMap<>();
                    FormDisplayFormatConfigParam configParam = new FormDisplayFormatConfigParam();
                    configParam.setFormId(formId);
                    configParam.setStatus(true);
                    // Only enabled configs are fetched. They are keyed by field id as a string,
                    // which is the form buildExtNameMap uses to look them up per detail.
                    List<FormDisplayFormatConfig> displayFormatConfigList = formDisplayFormatConfigService.listConfigByParam(configParam, simpleEmployee);
                    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(displayFormatConfigList)) {
                        displayFormatConfigMap = FormListTool.listObjToMapKey(displayFormatConfigList, config -> String.valueOf(config.getFieldId()));
                    }

                    //查询表单对应的模块
                    formLocal = formService.getByIdCache(formId, simpleEmployee);
                    // The module enum constant's name; it is reused for the divider setting and
                    // for the module-level style lookup.
                    String module = formLocal.getModule().name();
                    extParam.put("module", module);

                    //查询该表单对应的模块是否还有分栏的设置，如果没有直接返回false 不分栏,有的话，返回设置的内容
                    boolean displayDivider = formBaseSettingService.getDisplayDivider(formId, module, simpleEmployee);
                    extParam.put("displayDivider", displayDivider);

                    //查询自定义样式
                    Map<String, String> styleConfigMap = new HashMap<>();
                    // The layout-level style is fetched again by version id for the styleConfig
                    // entries. formLayoutVersion must be non-null here, otherwise the outer catch
                    // ends the export.
                    FormStyle formStyle = formStyleService.getByLayoutId(formLayoutVersion.getId());

                    // Form-level entries go under layout, titleLayout and collapse, while the
                    // module-level call uses moduleLayout, moduleTitleLayout and moduleCollapse.
                    // The two sources therefore never overwrite each other in styleConfigMap.
                    if (formStyle != null && StringUtils.isNotEmpty(formStyle.getStyleConfig())) {
                        //(模块,表单)自定义样式配置
                        buildStyleConfigMap(formStyle.getStyleConfig(), false, styleConfigMap);
                    }

                    FormModuleStyleParam moduleStyleParam = new FormModuleStyleParam();
                    moduleStyleParam.setModule(module);
                    moduleStyleParam.setTerminalType(TerminalType.PC);
                    // The module style is read for the PC terminal only.
                    FormModuleStyleDto moduleStyle = formModuleStyleService.getByTerminalType(moduleStyleParam, simpleEmployee);
                    if (moduleStyle != null && org.apache.commons.lang.StringUtils.isNotEmpty(moduleStyle.getStyleConfig())) {
                        //(模块,表单)自定义样式配置
                        buildStyleConfigMap(moduleStyle.getStyleConfig(), true, styleConfigMap);
                    }
                    //这里将自定义的样式存入到统一的map中去，
                    if (MapUtils.isNotEmpty(styleConfigMap)) {
                        // styleConfig is added only when at least one style key was found, so
                        // downstream code sees it absent rather than empty.
                        extParam.put("styleConfig", styleConfigMap);
                    }
                    List<Long> dataIds = new ArrayList<>();
                    List<FormDataDetail> dataDetailList = new ArrayList<>();
                    Map<Long, Map<String, Object>> dataMap = new HashMap<>();
                    // All records share the first page layout of the version and one component map
                    // derived from that layout and extParam.
                    PageLayoutEntity pageLayoutEntity = formLayoutVersion.getPageLayouts().get(0);
                    Map<String, Object> compMap = HtmlUtil.buildCompMap(pageLayoutEntity, extParam);
                    // First pass: records without details are skipped, so they get no entry in
                    // dataMap or dataIds and later render from an empty data map.
                    for (FormData formData : listFormData) {
                        List<FormDataDetail> dataDetails = formData.getDataDetails();
                        Long formDataId = formData.getId();
                        if (CollectionUtils.isNotEmpty(dataDetails)) {
                            // Each record's own details are parsed into a value map using the
                            // shared component map, display formats and number format.
                            Map<String, Object> map = HtmlUtil.parseFormDataDetail(dataDetails, compMap, displayFormatConfigMap, numberFormatMap);
                            dataMap.put(formDataId, map);
                            dataIds.add(formDataId);
                            // All details go into one list so the show-content formatting below
                            // runs as a single batched call covering every record.
                            dataDetailList.addAll(dataDetails);
                        }
                    }
                    // Every formatting flag is switched on. needProcessResultMap asks the service
                    // to fill processResultMap on this param object, which is read back right
                    // after the call.
                    FormDataShowContentParam param = new FormDataShowContentParam();
                    param.setNeedShowFormat(true);//显示格式（千分位，百分号，详细地址显示）
                    param.setNeedColorFormat(true);//颜色格式
                    param.setNeedNumberFormat(true);//数字格式显示内容
                    param.setNeedTimeFormat(true);//时间格式
                    param.setNeedShowContent(true);//显示内容

                    param.setNeedProcessResultMap(true);//流程执行后信息

                    //设置数字字段的显示格式，时间字段的显示格式、获取字段的IconColor等
                    formDataDetailService.dealShowContent(formId, dataIds, dataDetailList, param, simpleEmployee);
                    Map<String, Map<String, Object>> processResultMap = param.getProcessResultMap();
                    if (MapUtils.isNotEmpty(processResultMap)) {
                        extParam.put("processResultMap", processResultMap);
                    }
                    // Second pass: every record is rendered, including those skipped in the first
                    // pass.
                    for (FormData formData : listFormData) {
                        List<FormDataDetail> dataDetails = formData.getDataDetails();

                        //从dataDetails内取出图片字段id，用于取第三方的extName
                        buildExtNameMap(isInFile, dataDetails, fileIds, displayFormatConfigMap, extParam);

                        Long formDataId = formData.getId();
                        // pageId is the resolved version id, which is -1 for the dynamic layout.
                        FormDataExportPageEntity pageEntity = new FormDataExportPageEntity();
                        pageEntity.setPageId(versionId);
                        pageEntity.setDataId(formDataId);
                        pageEntity.setFormId(formId);
                        pageEntity.setFormLayoutVersion(formLayoutVersion);
                        // The same extParam instance goes to every page entity, so exportPageHtml
                        // sees the values buildExtNameMap just wrote for this record.
                        pageEntity.setExtParam(extParam);
                        pageEntity.setServer(server);
                        // Null for records that had no details; exportPageHtml then starts from an
                        // empty map.
                        Map<String, Object> map = dataMap.get(formDataId);
                        String exportPageHtml = exportPageHtml(pageEntity, map, compMap, simpleEmployee);
                        dataIdKVHtml.put(formDataId, exportPageHtml);
                    }

                    // Base CSS from StyleUtil, followed by the layout's cellStyle when that value
                    // is present and is not the literal text undefined.
                    StringBuffer style = new StringBuffer();
                    style.append(StyleUtil.findHtmlStyle());

                    // Uses the formStyle attached to the version object, not the one fetched
                    // separately for styleConfig.
                    if (formLayoutVersion.getFormStyle() != null && StringUtils.isNotEmpty(formLayoutVersion.getFormStyle().getLayoutStyle())) {
                        String layoutStyle = formLayoutVersion.getFormStyle().getLayoutStyle();
                        JSONObject jsonObject = JSONObject.parseObject(layoutStyle);
                        if (FreeFormUtil.checkValueIsNotEmpty(jsonObject, "cellStyle") && !"undefined".equals(jsonObject.get("cellStyle").toString())) {
                            style.append(jsonObject.get("cellStyle").toString());
                        }
                    }
                    formDataExport.setMapHtml(dataIdKVHtml);

                    String css = style.toString();
                    //为css拼接路径
                    if (org.apache.commons.lang.StringUtils.isNotEmpty(css) && server != null && server.getBase() != null) {
                        String baseServer = server.getBase();
                        css = css.replaceAll("/papi/file/preview", baseServer + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview");
                        css = css.replaceAll("/api/file/preview", baseServer + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview");
                    }

                    formDataExport.setCss(css);
                    formDataExport.setJs(StyleUtil.findHtmlJs());
                    // Echoes the entity's extParam. It holds the keys added above only when the
                    // caller supplied a map; otherwise null is passed through.
                    formDataExport.setExtParam(formDataExportEntity.getExtParam());
                    formDataExport.setFileIds(fileIds);
                } else {
                    // Legacy path: the layouts from the entity, or all layouts of the form, are
                    // rendered to HTML skeletons once and then filled per record.
                    List<FormLayoutVersion> formLayouts = (CollectionUtils.isNotEmpty(formDataExportEntity.getFormLayouts()) ? formDataExportEntity.getFormLayouts() :
                            formLayoutService.getEBFormLayoutListByForm(formId));
                    Map<Long, String> layoutHtmlMap = buildLayoutMap(formLayouts, simpleEmployee);
                    for (FormData formData : listFormData) {
                        Long formLayoutId = formData.getFormLayout().getId();
                        List<FormDataDetail> dataDetails = formData.getDataDetails();
                        List<Map<String, String>> maxSubFormIndexes = formDataDetailService.getMaxSubFormIndex(formData.getId(), simpleEmployee);
                        // Starts from an empty document, so a record whose layout is missing still
                        // gets an entry, with empty inner markup.
                        Document doc = new Document("");
                        // With getNewLayout true, the record's own layout id is ignored. Each map
                        // entry is parsed in turn, and the document from the last entry in HashMap
                        // iteration order is used.
                        if (formDataExportEntity.getNewLayout()) {
                            for (Map.Entry<Long, String> entry : layoutHtmlMap.entrySet()) {
                                String value = entry.getValue();
                                doc = Jsoup.parse(value);
                            }
                        } else {
                            if (layoutHtmlMap.get(formLayoutId) != null) {
                                doc = Jsoup.parse(layoutHtmlMap.get(formLayoutId));
                            }
                        }
                        // fillFormData writes into doc in place. Because the document is parsed
                        // per record, earlier records leave no values behind.
                        String formHtml = fillFormData(formId, formData, dataDetails, doc, maxSubFormIndexes, server, fileFolderAddress, isInFile);
                        dataIdKVHtml.put(formData.getId(), "<div class='form-preview'><div class='form-view'>" + formHtml + "</div></div>");
                        //这里也需要进行样式解析，
                        formDataExport.setMapHtml(dataIdKVHtml);
                        formDataExport.setCss(ExportFormDataUtil.exportFormDataCss());
                        formDataExport.setExtParam(formDataExportEntity.getExtParam());
                    }
                }
            } catch (Exception e) {
                // A failure in either branch is logged with the form id and swallowed, so the
                // caller receives the partially filled export rather than an exception.
                logger.error(formId + "导出html异常：{}", e.getMessage(), e);
            }
        }
        return formDataExport;
    }

    /**
     * Copies three settings from a style JSON string into styleConfigMap:
     * formLayout.typeSetting.proportion, formLayout.typeSetting.titleLayoutConfig.titleLayout and
     * layout.collapse.typeSetting.proportion. Each nested level is read as a string and parsed
     * again. A level that FreeFormUtil.checkValueIsNotEmpty rejects stops that path without error.
     * Example: {"layout":{"collapse":{"typeSetting":{"proportion":"2"}}}} with isModule true puts
     * moduleCollapse=2.
     */
    private void buildStyleConfigMap(String styleConfig, boolean isModule, Map<String, String> styleConfigMap) {
        JSONObject styleConfigObj = JSON.parseObject(styleConfig);

        if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "formLayout")) {
            JSONObject formLayoutConfig = JSON.parseObject(styleConfigObj.getString("formLayout"));
            if (FreeFormUtil.checkValueIsNotEmpty(formLayoutConfig, "typeSetting")) {
                JSONObject typeSetting = JSON.parseObject(formLayoutConfig.getString("typeSetting"));
                //添加布局
                if (FreeFormUtil.checkValueIsNotEmpty(typeSetting, "proportion")) {
                    if (isModule) {
                        styleConfigMap.put("moduleLayout", typeSetting.getString("proportion"));
                    } else {
                        styleConfigMap.put("layout", typeSetting.getString("proportion"));
                    }
                }
                //添加标题布局
                if (FreeFormUtil.checkValueIsNotEmpty(typeSetting, "titleLayoutConfig")) {
                    JSONObject titleLayoutConfig = JSON.parseObject(typeSetting.getString("titleLayoutConfig"));
                    if (FreeFormUtil.checkValueIsNotEmpty(titleLayoutConfig, "titleLayout")) {
                        if (isModule) {
                            styleConfigMap.put("moduleTitleLayout", titleLayoutConfig.getString("titleLayout"));
                        } else {
                            styleConfigMap.put("titleLayout", titleLayoutConfig.getString("titleLayout"));
                        }
                    }
                }
            }
        }
        // 布局折叠样式设置
        if (FreeFormUtil.checkValueIsNotEmpty(styleConfigObj, "layout")) {
            // The collapse settings are read independently of formLayout, so either part can be
            // present alone.
            JSONObject layoutConfig = JSON.parseObject(styleConfigObj.getString("layout"));
            //样式设置-折叠样式
            if (FreeFormUtil.checkValueIsNotEmpty(layoutConfig, "collapse")) {
                JSONObject collapse = JSON.parseObject(layoutConfig.getString("collapse"));
                if (FreeFormUtil.checkValueIsNotEmpty(collapse, "typeSetting")) {
                    JSONObject typeSetting = JSON.parseObject(collapse.getString("typeSetting"));
                    if (FreeFormUtil.checkValueIsNotEmpty(typeSetting, "proportion")) {
                        if (isModule) {
                            styleConfigMap.put("moduleCollapse", typeSetting.getString("proportion"));
                        } else {
                            styleConfigMap.put("collapse", typeSetting.getString("proportion"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Does two things for one record: it appends the file ids of its image components to the
     * shared fileIds list, and it narrows the form's display formats to this record's fields.
     * Image radio and checkbox options contribute their target id, while other image components
     * contribute their option id. Every detail must have a form field. When exporting into files,
     * all ids collected so far are resolved through the file service.
     */
    private void buildExtNameMap(boolean isInFile, List<FormDataDetail> dataDetails, List<Long> fileIds,
                                 Map<String, FormDisplayFormatConfig> displayFormatConfigMap, Map<String, Object> extParam) {
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            Map<String, FormDisplayFormatConfig> displayFormatMap = new HashMap<>();
            for (FormDataDetail dataDetail : dataDetails) {
                String componentKey = dataDetail.getFormField().getComponentKey();
                if (ComponentConfig.isImageComponent(componentKey)) {
                    List<FormDataOption> options = dataDetail.getDataOptions();
                    if (CollectionUtils.isNotEmpty(options)) {
                        for (FormDataOption option : options) {
                            // The two keys are compared ignoring case here, whereas fillFormData
                            // matches them case-sensitively.
                            if ("ImageRadioBox".equalsIgnoreCase(componentKey) || "ImageCheckBox".equalsIgnoreCase(componentKey)) {
                                fileIds.add(option.getTargetId());
                            } else {
                                fileIds.add(new Long(option.getOptionId()));
                            }
                        }
                    }
                }
                //将信息填充到map中去
                if (displayFormatConfigMap.containsKey(dataDetail.getFormField().getId().toString())) {
                    displayFormatMap.put(dataDetail.getFormField().getId().toString(), displayFormatConfigMap.get(dataDetail.getFormField().getId().toString()));
                }
            }
            // Set only when this record matched at least one config, so a record without matches
            // leaves the previous record's displayFormatMap in extParam.
            if (MapUtils.isNotEmpty(displayFormatMap)) {
                extParam.put("displayFormatMap", displayFormatMap);
            }
            if (isInFile && CollectionUtils.isNotEmpty(fileIds)) {
                Map<String, String> extNameMap = new HashMap<>();
                //批量查询附件
                List<FileObj> fileObjs = fileClientService.getByIds(fileIds);
                if (CollectionUtils.isNotEmpty(fileObjs)) {
                    fileObjs.forEach(fileObj -> {
                        // Files that are null or lack an extension name are left out, so
                        // extNameMap maps id strings only to non-empty extensions.
                        if (fileObj != null && org.apache.commons.lang.StringUtils.isNotEmpty(fileObj.getExtName())) {
                            extNameMap.put(fileObj.getId().toString(), fileObj.getExtName());
                        }
                    });
                }
                // Put even when no file record came back, in which case the map is empty.
                extParam.put("extNameMap", extNameMap);
            }
        }
    }


    /**
     * Renders one record with the newer renderer. It merges the record's parsed values, the
     * component map, the server, the current version id, optional mobile interaction data and the
     * subform row counts into one export entity. That entity also carries the form's attachment
     * config and the first page layout and goes to FormHtmlExporter. Throws FormException when the
     * entity or its data id is missing.
     */
    private String exportPageHtml(final FormDataExportPageEntity entity, Map<String, Object> map, Map<String, Object> compMap, SimpleEmployee simpleEmployee) throws IOException {
        if (entity == null || ObjectUtil.isEmpty(entity.getDataId())) {
            throw new FormException(SystemEnv.getHtmlLabelName(199989, "参数错误"));
        }

        // A copy, so the per-record keys added below never touch the map built in the first pass.
        Map<String, Object> dataMap = new HashMap<>();
        if (MapUtils.isNotEmpty(map)) {
            dataMap.putAll(map);
        }

        dataMap.put("formDataExportServer", entity.getServer());
        List<Map<String, String>> maxSubFormIndex = formDataDetailService.getMaxSubFormIndex(entity.getDataId(), simpleEmployee);
        PageLayoutEntity pageLayoutEntity = entity.getFormLayoutVersion().getPageLayouts().get(0);
        Long versionId = entity.getFormLayoutVersion().getId();
        dataMap.put("currentVersionId", versionId);

        if (MapUtils.isNotEmpty(compMap)) {
            // compMap is merged after the record values, so a key present in both takes the
            // component map's value.
            dataMap.putAll(compMap);
            // Mobile interaction data is fetched only for the fields listed in mobileFieldIdList,
            // and only for this record.
            if (compMap.containsKey("mobileFieldIdList") && CollectionUtils.isNotEmpty((List<Long>) compMap.get("mobileFieldIdList"))) {
                List<Long> mobileFieldIdList = (List<Long>) compMap.get("mobileFieldIdList");
                MobileInteractSearchParam searchParam = new MobileInteractSearchParam();
                searchParam.setDataId(entity.getDataId());
                searchParam.setFieldIds(mobileFieldIdList);
                Map<String, Object> mobileInteractData = mobileInteractService.getMobileInteractData(searchParam, simpleEmployee);
                // Grouped under the current version id, the same id stored as currentVersionId.
                // The group is left out entirely when the service returns no datas.
                Map<Long, Map<String, List<MobileInteractDto>>> mobileDataMapGroup = new HashMap<>(1);
                Map<String, List<MobileInteractDto>> mobileDataMap = (Map<String, List<MobileInteractDto>>) mobileInteractData.get("datas");

                if (MapUtils.isNotEmpty(mobileDataMap)) {
                    mobileDataMapGroup.put(versionId, mobileDataMap);
                    dataMap.put("mobileDataMapGroup", mobileDataMapGroup);
                }
            }
        }
        // The page entity's form id is preferred, and the layout's form id is the fallback.
        Long formId = (entity.getFormId() != null ? entity.getFormId() : entity.getFormLayoutVersion().getForm().getId());
        FormAttachmentConfig attachmentConfig = formAttachmentConfigService
                .getConfigByParam(new FormAttachmentParam.Builder().formId(formId).build(), simpleEmployee);
        ExportExcelLayoutEntity exportExcelLayout = new ExportExcelLayoutEntity();
        exportExcelLayout.setDataId(entity.getDataId());
        exportExcelLayout.setDataMap(dataMap);
        exportExcelLayout.setPageLayoutEntity(pageLayoutEntity);
        exportExcelLayout.setMaxSubFormIndex(maxSubFormIndex);
        exportExcelLayout.setAttachmentConfig(attachmentConfig);
        exportExcelLayout.setExtParams(entity.getExtParam());

        PageNode pageNode = FormHtmlExporter.exportPageHtml(exportExcelLayout, simpleEmployee);
        return pageNode.getPageHtml();
    }


    /**
     * Fills a parsed layout document with one record's values and returns the widget-control
     * element's HTML. First, each subform table gets exactly maxIndex copies of its first template
     * row. Then each detail's element is found by field id, inside the dataIndex-th row for
     * subform details, and its content is replaced, or appended for matrix checkboxes. Details
     * whose element is absent are skipped.
     */
    private String fillFormData(Long formId, FormData formData, List<FormDataDetail> dataDetails, Document doc, List<Map<String, String>> maxSubFormIndexes, FormDataExportServer server, Map<String, String> fileFolderAddress, boolean isInFile) {
        if (maxSubFormIndexes != null && maxSubFormIndexes.size() > 0) {
            for (Map<String, String> map : maxSubFormIndexes) {
                // Values are read through string concatenation, so a missing key becomes the text
                // null and parsing throws NumberFormatException.
                int maxIndex = Integer.parseInt(map.get("maxIndex") + "");
                long subFormId = Long.parseLong(map.get("subFormId") + "");
                // The table is the .subtable_js inside the element whose id is the subform id. If
                // no such table exists, the selections below are empty and the row operations
                // change nothing.
                Elements $table = doc.select("#" + subFormId).select(".subtable_js");
                // The first row is cloned before all rows are removed, so the template survives
                // the removal.
                Elements $clone = $table.select("tbody .subtr_js").eq(0).removeClass("0").clone();
                $table.select("tbody .subtr_js").remove();
                for (int j = 0; j < maxIndex; j++) {
                    // The same cloned elements are reclassed and serialized on each pass, so every
                    // appended row carries its own index. With maxIndex 3, the body ends with rows
                    // classed subtr_js 0, subtr_js 1 and subtr_js 2. With maxIndex 0, it is left
                    // with no rows.
                    $table.select("tbody").append($clone.attr("class", "subtr_js " + j).toString());
                }
            }
        }

        if (dataDetails != null && dataDetails.size() > 0) {
            for (FormDataDetail dataDetail : dataDetails) {
                if (dataDetail.getFormField() != null && dataDetail.getFormField().getId() != null) {
                    Long filedId = dataDetail.getFormField().getId();
                    Elements $el = null;
                    if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                        Long subFormId = dataDetail.getSubForm().getId();
                        // The row is chosen by position with eq(dataIndex), which relies on data
                        // indexes counting from zero in row order; getDataIndex must be non-null.
                        int dataIndex = dataDetail.getDataIndex().intValue();
                        $el = doc.select("#" + subFormId + " .subtr_js").eq(dataIndex).select("#" + filedId);
                    } else {
                        $el = doc.select("#" + filedId);
                    }
                    // Fields without a placeholder element in the layout are ignored.
                    if ($el == null || $el.size() == 0) {
                        continue;
                    }


                    //货币符号
                    if (dataDetail.getType() != null) {
                        // When the detail has a type, its value is written in parentheses into the
                        // money-type element that belongs to the field. A type value X renders as
                        // (X).
                        Elements $type = null;
                        if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                            Long subFormId = dataDetail.getSubForm().getId();
                            int dataIndex = dataDetail.getDataIndex().intValue();
                            $type = doc.select("#" + subFormId + " .subtr_js").eq(dataIndex).select("#money-type" + filedId);
                        } else {
                            $type = doc.select("#money-type" + filedId);
                        }
                        $type.html("(" + dataDetail.getType().getValue() + ")");
                    }

                    // Later sources replace earlier ones: options override text, and text
                    // overrides plain content.
                    StringBuilder content = new StringBuilder();

                    if (dataDetail.getContent() != null) {
                        content = new StringBuilder(escapeHtml(dataDetail.getContent()));
                    }


                    //文本相关字段统一处理
                    if (dataDetail.getDataText() != null && dataDetail.getDataText().getContent() != null) {
                        // This branch runs only when the text's plain content is non-null; rich
                        // content, if present, then takes priority over it.
                        if (dataDetail.getDataText().getRichContent() != null) {
                            String richBase = (server != null && server.getBase() != null) ? server.getBase() : "";
                            // Rich text is cleaned with jsoup's relaxed safelist plus style and
                            // class on every tag. Relative links are kept as written, with the
                            // server base, or an empty string, as the base URI.
                            content = new StringBuilder(Jsoup.clean(dataDetail.getDataText().getRichContent(), richBase,
                                    Safelist.relaxed().addAttributes(":all", "style", "class").preserveRelativeLinks(true)));
                        } else {
                            content = new StringBuilder(escapeHtml(dataDetail.getDataText().getContent()));
                        }
                    }

                    if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                        // Option HTML starts empty. Plain options are each prefixed with a comma,
                        // and the first comma is removed afterwards. Example: options A and B give
                        // ,A,B and then A,B.
                        content = new StringBuilder();
                        List<FormDataOption> options = dataDetail.getDataOptions();
                        for (FormDataOption option : options) {
                            // Untyped options of image radio or checkbox fields are treated as
                            // image files; setType changes the option object itself.
                            if (("ImageRadioBox".equals(dataDetail.getFormField().getComponentKey()) || "ImageCheckBox".equals(dataDetail.getFormField().getComponentKey())) && option.getType() == null) {
                                option.setType(ModuleSource.imageFile);

                            }

                            // Default relative path built from the option content; the folder map
                            // may override it below.
                            String filePathName = ".../../file/" + option.getContent();
                            // For file, image and image-file options with a non-empty folder map,
                            // the path is looked up by target id as a string, then by option id,
                            // then by the record id folder with the option content appended.
                            // Example: with no id match and record 7 mapped to files/7, the path
                            // becomes files/7/name.
                            if (!org.apache.commons.collections4.MapUtils.isEmpty(fileFolderAddress) && option.getType() != null && (option.getType() == ModuleSource.file || option.getType() == ModuleSource.image || option.getType() == ModuleSource.imageFile)) {
                                if (option.getTargetId() != null && fileFolderAddress.containsKey(option.getTargetId() + "")) {
                                    filePathName = fileFolderAddress.get(option.getTargetId() + "");
                                } else if (option.getOptionId() != null && fileFolderAddress.containsKey(option.getOptionId())) {
                                    filePathName = fileFolderAddress.get(option.getOptionId());
                                } else if (fileFolderAddress.containsKey(formData.getId() + "")) {
                                    filePathName = fileFolderAddress.get(formData.getId() + "") + "/" + option.getContent();
                                }
                            }
                            // Path, name and id are escaped because they go into single-quoted
                            // attributes and element text.
                            filePathName = escapeHtml(filePathName);
                            String optionName = escapeHtml(option.getContent());
                            String optionIdAttr = escapeHtml(option.getOptionId() == null ? null : String.valueOf(option.getOptionId()));

                            if ("ImageRadioBox".equals(dataDetail.getFormField().getComponentKey()) || "ImageCheckBox".equals(dataDetail.getFormField().getComponentKey())) {
                                // In file mode, links point to the exported file path. Otherwise
                                // they point to preview or download URLs on the file server,
                                // prefixed with the multipath back URL.
                                if (isInFile) {
                                    content.append("<div class='img-item j_imageItem img-item-file'>" +
                                            "<div class='img-box'>" +
                                            "<a target='_blank' href='").append(filePathName).append("'>").append("<img src='").append(filePathName).append("'>").append("</a>")
                                            .append("<div class='img-name'>" + optionName + "</div>")
                                            .append("</div></div>");
                                } else {
                                    // server.getFile() is dereferenced outside file mode, so
                                    // server must be non-null there.
                                    String dlURL = escapeHtml(server.getFile() + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview/?fileId=" + option.getTargetId() + "&type=imgs&imgFormat=small");
                                    content.append("<div class='img-item j_imageItem'>" +
                                            "<div class='img-box'>" +
                                            "<a target='_blank' href='").append(dlURL).append(" '<img src='").append(dlURL)
                                            .append(" '</a>").append("<div class='img-name'>" + optionName + "</div>").append("</div></div>");
                                }
                            } else {
                                // Files get a name link and possibly a preview button. In file
                                // mode, the button appears only when checkPreview accepts the
                                // option content; otherwise the name is shown as plain text with
                                // the option id as element id.
                                if (option.getType() != null && option.getType() == ModuleSource.file) {

                                    if (isInFile) {
                                        String type = option.getContent();
                                        if (FormDataExportUtils.checkPreview(type)) {
                                            content.append("<div class='file-item'><a class='fancybox-button' href='").append(filePathName).append("'  target='_blank'>").append(optionName).append("</a>");
                                            content.append("<a target='_blank' class='document-preview-btn btn btn-xs btn-info' href='").append(filePathName).append("'>").append(SystemEnv.getHtmlLabelName(10146, "预览")).append("</a>");
                                        } else {
                                            content.append("<div class='file-item' id = '").append(optionIdAttr).append("'>").append(optionName);
                                        }
                                    } else {
                                        String dlURL = escapeHtml(server.getFile() + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/remotedownload/" + option.getOptionId() + "/token/true");
                                        content.append("<div class='file-item'><a class='fancybox-button' href='").append(dlURL).
                                                append("'  target='_blank'>").append(optionName).append("</a>");
                                        // Outside file mode, the preview button is added only when
                                        // the attached FileObj reports an office, pdf or text
                                        // document type.
                                        if (option.getOptionObj() != null) {
                                            FileObj obj = (FileObj) option.getOptionObj();
                                            if (obj.getDocType() != null && ("office".equalsIgnoreCase(obj.getDocType()) || "pdf".equalsIgnoreCase(obj.getDocType()) || "text".equalsIgnoreCase(obj.getDocType()))) {
                                                content.append("<a target='_blank' class='document-preview-btn btn btn-xs btn-info' href='").append(dlURL).append(" '>").append(SystemEnv.getHtmlLabelName(10146, "预览")).append("</a>");
                                            }
                                        }
                                    }
                                    content.append("</div>");
                                } else if (option.getType() != null && option.getType() == ModuleSource.image) {
                                    if (isInFile) {
                                        String type = option.getContent();
                                        if (FormDataExportUtils.checkPreview(type)) {
                                            content.append("<div class='file-item img-item-file'><a class='fancybox-button' href='").append(filePathName).append("' target='_blank'>").append(optionName).append("</a>")
                                                    .append("<a target='_blank' class='document-preview-btn btn btn-xs btn-info' href='").append(filePathName).append("'").append("'>").append(SystemEnv.getHtmlLabelName(10146, "预览")).append("</a>");
                                        } else {
                                            content.append("<div class='file-item img-item-file' id = '").append(optionIdAttr).append("'>").append(optionName);
                                        }

                                    } else {
                                        String dlURL = escapeHtml(server.getFile() + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/remotedownload/" + option.getOptionId() + "/token/true");
                                        content.append("<div class='file-item'><a class='fancybox-button' href='").append(dlURL).append("' target='_blank'>").append(optionName).append("</a>")
                                                .append("<a target='_blank' class='document-preview-btn btn btn-xs btn-info' href='").append(dlURL).append("'").append("'>").append(SystemEnv.getHtmlLabelName(10146, "预览")).append("</a>");
                                    }
                                    content.append("</div>");
                                } else if (option.getType() != null && option.getType() == ModuleSource.imageFile) {
                                    // Image files render as thumbnails only, without the name
                                    // caption that image radio and checkbox options get.
                                    if (isInFile) {
                                        content.append("<div class='img-item j_imageItem img-item-file'>" +
                                                "<div class='img-box'>" +
                                                "<a target='_blank' href='").append(filePathName).append("'>").append("<img src='").append(filePathName).append("'>").append("</a>")
                                                .append("</div></div>");
                                    } else {
                                        String dlURL = escapeHtml(server.getFile() + WeaMultipathConfigUtil.getBackUrl() + "/papi/file/preview/?fileId=" + option.getOptionId() + "&type=imgs");
                                        content.append("<div class='img-item j_imageItem'>" + "<div class='img-box'>" + "<a target='_blank' href='").append(dlURL)
                                                .append(" '<img src='").append(dlURL).append(" '</a>").append("</div></div>");
                                    }
                                } else {
                                    // Any other option type contributes only its escaped name,
                                    // comma-joined with the rest.
                                    content.append(",").append(optionName);
                                }
                            }
                        }
                        content = new StringBuilder(content.toString().replaceFirst(",", ""));
                    }

                    // A non-empty value in an element marked j_end gets a ~ text node inserted
                    // before the element.
                    if (content.length() > 0 && $el.hasClass("j_end")) {
                        $el.before("~");
                    }

                    // Matrix checkbox elements keep their existing markup and get the content
                    // appended; every other element has its children replaced.
                    if ($el.hasClass("matrix-checkbox")) {
                        $el.append(content.toString());
                        continue;
                    }
                    $el.html(content.toString());
                }
            }
        }
        // Only the widget-control subtree is returned, so anything else in the document is
        // dropped; an empty document yields an empty string.
        return doc.select("#widget-control").toString();
    }

    /**
     * Null stays null. Besides &, < and >, both quote kinds are escaped, because values land
     * inside single-quoted attributes. Example: "a'b<c" becomes "a&#39;b&lt;c".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * 获取本部件对应的所有模板
     */
    private Map<Long, String> buildLayoutMap(List<FormLayoutVersion> layoutList, SimpleEmployee simpleEmployee) {
        // Maps each layout id to its HTML skeleton. A JSON error while opening a layout aborts the
        // whole build as a RuntimeException, and when two layouts share an id the later one wins.
        Map<Long, String> layoutHtmlMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(layoutList)) {
            for (FormLayoutVersion layout : layoutList) {
                String html = null;
                try {
                    html = transFormLayoutHtml(layout.getLayoutDetail());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                layoutHtmlMap.put(layout.getId(), html);
            }
        }
        return layoutHtmlMap;
    }

    private String transFormLayoutHtml(String json) throws JSONException {
        // The widget-control div is the root that fillFormData selects later. An empty JSON string
        // yields just this empty div.
        Document doc = Jsoup.parse("<div id='widget-control' class='widget-control form-view_js'></div>");
        Elements $el = doc.select("#widget-control");
        if (org.apache.commons.lang.StringUtils.isNotEmpty(json)) {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            // The top-level JSON object is handled as one component; analyseComponent recurses
            // into its panels.
            analyseComponent(jsonObject, $el);
        }
        // Serializes the div itself, not the html and body wrapper that jsoup adds when parsing.
        return $el.toString();
    }


    /**
     * Appends HTML for one component JSON under $el and recurses into container components.
     * ColumnPanel children go into the column elements returned by ColumnPanel.getHtml, in array
     * order. Fold children go into the fold's .j_folds > .fold_js body. Any other key is resolved
     * to a component class, which is asked to run its static getHtml with the object and $el. A
     * JSON error is logged and the rest of that component's subtree is skipped.
     */
    private void analyseComponent(org.json.JSONObject obj, Elements $el) {
        try {
            String componentKey = obj.getString("componentKey");
            if ("ColumnPanel".equalsIgnoreCase(componentKey)) {
                String layoutDetail = obj.get("layoutDetail").toString();
                //通过分割得到数组长度决定列的数量
                Elements $parentEls = ColumnPanel.getHtml(obj, $el);
                // size is read through string concatenation, so both numeric and string JSON
                // values parse. With size 1, every child is placed directly in the parent instead
                // of a column.
                int curSize = Integer.parseInt(obj.get("size") + "");

                JSONArray jsonArray = new JSONArray(layoutDetail);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(i);
                    Elements parEl = null;
                    if (curSize == 1) {
                        parEl = $el;
                    } else {
                        // Child i goes into column i; eq returns an empty selection when there are
                        // fewer columns than children.
                        parEl = $parentEls.eq(i);
                    }

                    analyseComponent(curObj, parEl);
                }
            } else if ("Fold".equalsIgnoreCase(componentKey)) {
                String layoutDetail = FreeFormUtil.object4String(obj.get("layoutDetail"));
                Element $parentEl = Fold.getHtml(obj, $el);
                JSONArray jsonArray = new JSONArray(layoutDetail);
                for (int i = 0; i < jsonArray.length(); i++) {
                    org.json.JSONObject curObj = (org.json.JSONObject) jsonArray.get(i);
                    analyseComponent(curObj, $parentEl.select(">.j_folds>.fold_js"));
                }
                // A fold with no field or subform placeholders anywhere inside it gets the hide
                // class.
                if ($parentEl.select(".field_js,.subform_js").isEmpty()) {
                    $parentEl.addClass("hide");
                }

            } else {
                Class c = ComponentConfig.getComponentClass(componentKey);
                Object args[] = {obj, $el};
                ComponentConfig.invokeStaticMethod(c, "getHtml", args);
                //明细表冻结样式
                if ("DataTable".equalsIgnoreCase(obj.getString("componentKey")) && !org.apache.commons.lang.StringUtils.isBlank(obj.getString("frozenColumn"))) {
                    // A DataTable's frozen-column setting is copied as attributes onto the element
                    // whose id is its subform id. getString throws when frozenColumn or subFormId
                    // is absent, and the catch below logs that.
                    $el.select("#" + obj.getString("subFormId")).attr("isfrozenColumn", "isfrozenColumn").attr("frozenColumn", obj.getString("frozenColumn"));
                }
            }
        } catch (JSONException e) {
            // Only logged; markup already appended for this component stays in the tree, and the
            // caller continues with its next child.
            logger.error("error", e);
        }
    }
}
