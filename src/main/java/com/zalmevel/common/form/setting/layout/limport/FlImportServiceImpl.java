/*
 * Imports an exported form layout file into an existing form. importLayout downloads the file,
 * treats content starting with "{" as plain JSON and otherwise decrypts it, parses it into an
 * FlExportDto, and rejects print layouts unless the caller passes refType "print". buildDataParam
 * then loads the target form, and for an overwrite import the layout being overwritten, into the
 * FlExportParam. The later steps read those values from the param, so it must run first.
 * replaceLayoutAndComps rebinds pages and components to the target form; buildLayoutByImportType
 * sets ids for overwrite or create; saveFormLayoutVersion persists the result unless needPersist
 * is false.
 */
package com.zalmevel.common.form.setting.layout.limport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.builder.FormBuilderService;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigDto;
import com.zalmevel.common.form.dto.layout.component.ComponentConfigFlowDto;
import com.zalmevel.common.form.dto.layout.export.FlExportDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.layout.log.InterfaceNameEnum;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.export.FlExportParam;
import com.zalmevel.common.form.param.layout.component.FormCompsOperateParam;
import com.zalmevel.common.form.param.layout.multiple.FormLayoutMultipleSaveParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutQueryParam;
import com.zalmevel.common.form.util.EncryptionUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutSheetUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.util.Util;
import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.file.ud.api.FileDownloadService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service whose public entry point runs the whole import inside one transaction, so a
 * FormException thrown at any step rolls back what the save calls wrote.
 */
@Service
@AopClass
public class FlImportServiceImpl implements FlImportService {


    /**
     * Import type that overwrites an existing layout version. Any other value, including null,
     * takes the create-a-new-layout path, because every check calls IMPORT_RIDE.equals(...) and so
     * is null-safe.
     */
    private final String IMPORT_RIDE = "IMPORT_RIDE";

    //容器类组件类型，导入到其他表单时不删除
    private final String CONTAINER_COMPONENT = ",TabControl,RotationPanel,ColumnTwo,ColumnThree,MultiColumn,Container,InternalContainer,MultiContent,Collapse,";
    /**
     * Logs under the FlImportService interface name rather than this implementation class.
     */
    private static final Logger logger = LoggerFactory.getLogger(FlImportService.class);

    @Autowired
    private FormService formService;

    @Autowired
    private IdGenerator<Long> idGenerator;

    @Autowired
    private FormBuilderService formBuilderService;

    @Resource
    private FileDownloadService fileDownloadService;

    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @Resource
    private LayoutComponentService layoutComponentService;


    @Resource
    private FormLayoutVersionService formLayoutService;

    /**
     * 导入布局
     * 1、读取设计器布局文件
     * 2、构建布局param到版本service保存
     *
     * @param param    画面及布局参数param
     * @param formUser 登录用户
     */
    @Override
    @Transactional
    public FormLayoutVersion importLayout(FlExportParam param, FormUser formUser) {
        // fileId, module and formId are required. customParam, importType, layoutVersionId and
        // needPersist are optional.
        if (Objects.isNull(param) || Objects.isNull(param.getFileId()) || Objects.isNull(param.getModule()) || Objects.isNull(param.getFormId())) {
            throw new FormException(SystemEnv.getHtmlLabelName(16090L, "参数错误"));
        }

        // The biaoge and formreport modules are normalized to formdatareport before any later step
        // reads the module.
        if (ModuleSource.biaoge.toString().equals(param.getModule()) || ModuleSource.formreport.toString().equals(param.getModule())) {
            param.setModule(ModuleSource.formdatareport.toString());
        }
        // The downloaded bytes are turned into text, which fileToString does and which throws when
        // fileData is null.
        FileData fileData = fileDownloadService.downloadFile(param.getFileId());
        String ciphertext = fileToString(fileData);
        // Content beginning with "{" is already JSON and is used as is. Anything else is passed to
        // decryptAES256 first. For example, a file containing {"formLayoutVersion":{...}} skips
        // decryption.
        String plaintext = ciphertext.startsWith("{") ? ciphertext : EncryptionUtils.decryptAES256(ciphertext);
        // Throws unless the parsed DTO has both a layout version and its multiple, so the next two
        // getters return non-null objects.
        FlExportDto flExportDto = jsonParseFlLayoutDto(plaintext);
        FormLayoutVersion importLayoutVersion = flExportDto.getFormLayoutVersion();
        FormLayoutMultiple importLayoutMultiple = importLayoutVersion.getFormLayoutMultiple();
        // A print layout passes only when customParam maps "refType" to "print". For example, a
        // file with refType "print" and customParam {refType: "print"} continues, while an empty
        // customParam throws.
        if (StringUtils.isNotEmpty(importLayoutMultiple.getRefType()) && "print".equals(importLayoutMultiple.getRefType())) {
            if (MapUtils.isNotEmpty(param.getCustomParam()) && param.getCustomParam().containsKey("refType") && "print".equals(param.getCustomParam().get("refType"))) {
                //支持打印布局导入
            } else {
                throw new FormException(SystemEnv.getHtmlLabelName(293171L, "不支持打印布局导入"));
            }
        }
        // 从导入的flDto种获取需要的字段对应对象
        buildDataParam(param, formUser);
        // Must follow buildDataParam, because it reads param.getForm() and param.getFormId() to
        // decide how components are kept, deleted or remapped.
        replaceLayoutAndComps(flExportDto, param, formUser);
        // Sets ids for either overwrite or creation. For overwrite it depends on the layoutVersion
        // and layoutMultiple that buildDataParam stored in param.
        FormLayoutVersion holdLayoutVersion = buildLayoutByImportType(flExportDto, param, formUser);

        // Only an explicit FALSE skips saving and returns the prepared version. A null needPersist
        // still saves, because Boolean.FALSE.equals(null) is false.
        if (Boolean.FALSE.equals(param.getNeedPersist())) {
            return holdLayoutVersion;
        }

        return saveFormLayoutVersion(holdLayoutVersion, param, formUser);
    }

    /**
     * 从导入的flDto中替换复用的字段和组件
     *
     * @param flExportDto flExportDto
     * @param param       param
     * @param formUser    登录用户
     */
    private void replaceLayoutAndComps(FlExportDto flExportDto, FlExportParam param, FormUser formUser) {
        // Mutates the imported version in place. layoutForm is the form the layout was exported
        // from and is compared with the target form by module and id.
        FormLayoutVersion formLayoutVersion = flExportDto.getFormLayoutVersion();
        Form layoutForm = formLayoutVersion.getForm();
        Form currentForm = param.getForm();
        Set<String> deleteFieldIds = new HashSet<>();
        SimpleEmployee employee = formUser.toEmployee();
        // currentForm is normally set by buildDataParam, which already throws when the form is
        // missing. The else branch repeats that check.
        if (Objects.nonNull(currentForm)) {
            Long formId = currentForm.getId();
            ModuleSource moduleSource = currentForm.getModule();
            // Every imported page is reassigned to the target module, tenant and creator. Its id,
            // pageId and createTime are cleared so the save treats it as a new row;
            // buildLayoutByImportType may later restore the first page id for overwrite.
            FormUtils.listForEach(formLayoutVersion.getPageLayouts(), (pageLayout, pageIndex) -> {
                pageLayout.setBelongModule(FreeFormUtil.convertToBelongModule(moduleSource));
                pageLayout.setTenantKey(formUser.getTenantKey());
                pageLayout.setCreator(formUser.getId());
                pageLayout.setCreateTime(null);
                pageLayout.setPageId(null);
                pageLayout.setId(null);
            });
            // When the target module differs from the source module, all components are dropped
            // and only page-level configuration is imported.
            if (!moduleSource.equals(layoutForm.getModule())) {
                FormUtils.listForEach(formLayoutVersion.getPageLayouts(), (pageLayout, pageIndex) -> {
                    pageLayout.setComps(new ArrayList<>());
                });
            } else {
                // fieldIdMap maps an old field key to a newly generated id. compIdMap maps an old
                // component id to a new UUID starting with a letter. The two id lists are only
                // filled for cross-form imports.
                Map<String, String> fieldIdMap = new HashMap<>();
                Map<String, String> compIdMap = new HashMap<>();
                List<String> titleAssociatedIds = new ArrayList<>();
                List<String> moduleAssociatedIds = new ArrayList<>();
                FormUtils.listForEach(formLayoutVersion.getPageLayouts(), (pageLayout, pageIndex) -> {
                    FormUtils.listForEach(pageLayout.getComps(), (comp, compIndex) -> {
                        // Every component gets a new id, including those with an empty config that
                        // the rest of the loop skips.
                        compIdMap.put(comp.getId(), Util.getUUIDStartsWithLetter());
                        // 布局组件配置信息为空时，不做处理。
                        if (StringUtils.isNotEmpty(comp.getConfig())) {
                            // The config JSON string is parsed once per component and read for
                            // fieldId, associatedId and type.
                            JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                            //表单组件
                            boolean isFormComponent = layoutComponentService.isValidFormComponent(JSONObject.parseObject(comp.getConfig()), comp.getType());
                            // Form components are the ones bound to a field, as decided by
                            // layoutComponentService.isValidFormComponent.
                            if (isFormComponent) {
                                String fieldId = String.valueOf(FormLayoutUtil.getComponentFieldId(configObject));
                                String associatedId = Objects.nonNull(configObject.get("associatedId")) ? String.valueOf(configObject.get("associatedId")) : null;
                                // The key prefers the component's fieldId and falls back to
                                // associatedId.
                                String fieldKey = StringUtils.isNotBlank(fieldId) ? fieldId : associatedId;
                                if (StringUtils.isNotBlank(fieldKey)) {
                                    // Each key gets a freshly generated id. If several components
                                    // share a key, the later put overwrites the earlier one, so
                                    // the last generated id wins.
                                    fieldIdMap.put(fieldKey, String.valueOf(idGenerator.generate()));
                                }
                                // The import is cross-form when the target form id differs from
                                // the id of the form the layout was exported from.
                                if (!param.getFormId().equals(layoutForm.getId())) {
                                    String type = String.valueOf(comp.getType());
                                    // A component is deleted only when its type is not a container
                                    // and either its fieldId was mapped or its type is Aggregate.
                                    // The type is wrapped in commas before matching, so "Column"
                                    // does not match ",ColumnTwo,". For example, TabControl is
                                    // never deleted.
                                    boolean delete = !(CONTAINER_COMPONENT.contains("," + type + ",")) && (fieldIdMap.containsKey(fieldId) || "Aggregate".equalsIgnoreCase(type));
                                    if (delete) {
                                        deleteFieldIds.add(fieldId);
                                    }
                                }
                            } else {
                                // Non-form components are only inspected for cross-form imports.
                                if (!param.getFormId().equals(layoutForm.getId())) {
                                    // 表格模板下布局，删除分组标题组件中所有内部标题相关表单组件
                                    if ("InternalTitle".equals(configObject.getString("type"))) {
                                        // Internal title components record their associatedId as a
                                        // candidate for deletion.
                                        String associatedId = Objects.nonNull(configObject.get("associatedId")) ? String.valueOf(configObject.get("associatedId")) : null;
                                        if (StringUtils.isNotBlank(associatedId)) {
                                            titleAssociatedIds.add(associatedId);
                                        }
                                    } else if (FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey") && FreeFormUtil.checkValueIsNotEmpty(configObject, "type")) {
                                        //普通统计组件
                                        String fieldId = String.valueOf(FormLayoutUtil.getComponentFieldId(configObject));
                                        //对应模块统计组件
                                        String associatedId = Objects.nonNull(configObject.get("associatedId")) ? String.valueOf(configObject.get("associatedId")) : null;
                                        // Statistic components that have both valueKey and type
                                        // record their field key. A title that points at the same
                                        // key is then kept rather than deleted.
                                        String fieldKey = StringUtils.isNotBlank(fieldId) ? fieldId : associatedId;
                                        if (StringUtils.isNotBlank(fieldKey)) {
                                            moduleAssociatedIds.add(fieldKey);
                                        }
                                    }
                                }
                            }
                        }
                    });
                });
                // Title ids that a statistic component also uses are removed before deletion. For
                // example, titles [A, B] and statistic keys [B] delete only A.
                if (CollectionUtils.isNotEmpty(titleAssociatedIds)) {
                    titleAssociatedIds.removeAll(moduleAssociatedIds);
                    deleteFieldIds.addAll(titleAssociatedIds);
                }
                // Cross-form: the collected field ids are deleted from the layout in memory. Ids
                // are then remapped with empty dataKey and columnName maps, and sameForm is false,
                // so field ids are rewritten rather than validated.
                if (!param.getFormId().equals(layoutForm.getId())) {
                    FormCompsOperateParam operateParam = new FormCompsOperateParam.Builder()
                            .formLayout(formLayoutVersion)
                            .fieldIds(new ArrayList<>(deleteFieldIds))
                            .type(FormCompsOperateParam.DELETE_COMPS)
                            .build();
                    // operateLayoutComps returns the layout that the remaining steps must continue
                    // from, so the result replaces formLayoutVersion.
                    formLayoutVersion = layoutComponentService.operateLayoutComps(operateParam, employee);
                    formLayoutVersion = replacePageLayoutCompsId(formLayoutVersion, compIdMap, fieldIdMap, new HashMap<>(), new HashMap<>(), String.valueOf(param.getFormId()), formUser.getTenantKey(), false);
                } else {
                    // Same form: the field ids and multiple-layout ids to delete come from
                    // layoutComponentService queries on the target form, not from the imported
                    // components.
                    FormCompsOperateParam operateParam = new FormCompsOperateParam.Builder()
                            .formId(currentForm.getId())
                            .formLayout(formLayoutVersion)
                            .fieldIds(layoutComponentService.queryDeleteFormFieldIds(formId, formUser.toEmployee()))
                            .deleteMultipleLayoutIds(layoutComponentService.queryDeleteFormLayoutMultipleIds(formId, formUser.toEmployee()))
                            .type(FormCompsOperateParam.DELETE_COMPS)
                            .build();
                    formLayoutVersion = layoutComponentService.operateLayoutComps(operateParam, formUser.toEmployee());
                    // Builds the dataKey and columnName lookups from the target form's current
                    // field configs. replacePageLayoutCompsId uses them to reject components that
                    // clash with existing fields.
                    Map<Long, String> fieldConfigMap = formLayoutService.buildFieldConfigMap(formId, null, employee);
                    Map<String, Long> dataKeyFieldIdMap = new HashMap<>();
                    Map<String, Long> columnNameFieldIdMap = new HashMap<>();
                    buildRelateFieldIdMap(fieldConfigMap, dataKeyFieldIdMap, columnNameFieldIdMap);
                    // sameForm is true here, so fields keep their ids and are only validated
                    // against the existing dataKey and columnName values.
                    formLayoutVersion = replacePageLayoutCompsId(formLayoutVersion, compIdMap, fieldIdMap, dataKeyFieldIdMap, columnNameFieldIdMap, String.valueOf(formId), formUser.getTenantKey(), true);
                }
            }
            // Whichever branch ran, the multiple-layout record and the version are bound to the
            // target form, the current employee and the employee's tenant before saving.
            currentForm.setOperator(employee);
            FormLayoutMultiple formLayoutMultiple = formLayoutVersion.getFormLayoutMultiple();
            formLayoutMultiple.setForm(currentForm);
            formLayoutMultiple.setOperator(employee);
            formLayoutMultiple.setCreator(employee);
            formLayoutMultiple.setTenantKey(employee.getTenantKey());
            formLayoutVersion.setForm(currentForm);
            formLayoutVersion.setOperator(employee);
            formLayoutVersion.setTenantKey(employee.getTenantKey());
        } else {
            // Reached only when buildDataParam did not set a form.
            throw new FormException(SystemEnv.getHtmlLabelName(15735L, "表单不存在") + ":{" + param.getFormId() + "}");
        }
    }

    /**
     * 构建字段配置map
     *
     * @param fieldConfigMap          字段配置map
     * @param dataKeyFieldIdMap       dataKey-fieldId
     * @param columnNameFieldIdMap    columnName-fieldId
     */
    private void buildRelateFieldIdMap(Map<Long, String> fieldConfigMap, Map<String, Long> dataKeyFieldIdMap,
                                       Map<String, Long> columnNameFieldIdMap) {
        // Null or empty input leaves both output maps unchanged.
        if (fieldConfigMap == null || fieldConfigMap.isEmpty()){
            return;
        }
        for (Map.Entry<Long, String> entry: fieldConfigMap.entrySet()) {
            // Each value is a field config JSON string. Entries without dataKey or columnName add
            // nothing to that map, and a repeated value overwrites the earlier field id. For
            // example, key 12 with {"dataKey":"amount","columnName":"col_5"} adds amount→12 and
            // col_5→12.
            JSONObject jsonObject = JSONObject.parseObject(entry.getValue());
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"dataKey")){
                String dataKey = jsonObject.getString("dataKey");
                dataKeyFieldIdMap.put(dataKey,entry.getKey());
            }
            if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"columnName")){
                String columnName = jsonObject.getString("columnName");
                columnNameFieldIdMap.put(columnName,entry.getKey());
            }
        }
    }

    /**
     * 替换复用组件的id
     *
     * @param formLayoutVersion 布局，布局组件替换旧id
     * @param compIdMap         替换组件id
     * @param fieldIdMap        替换字段id
     * @param dataKeyFieldIdMap dataKey-fieldId
     * @param columnNameFieldIdMap columnName-fieldId
     * @param formId            复用布局表单主键id
     * @param tenantKey         租户key
     * @param sameForm          是否导入到同一表单
     * @return FormLayoutVersion
     */
    private FormLayoutVersion replacePageLayoutCompsId(FormLayoutVersion formLayoutVersion, Map<String, String> compIdMap, Map<String, String> fieldIdMap,
                                                       Map<String, Long> dataKeyFieldIdMap, Map<String, Long> columnNameFieldIdMap,
                                                       String formId, String tenantKey, boolean sameForm) {
        // Rewrites component ids, field references and sheet cell references in place, and returns
        // the same version object.
        List<PageLayoutEntity> pageLayouts = formLayoutVersion.getPageLayouts();
        for (PageLayoutEntity pageLayout : pageLayouts) {
            if (CollectionUtils.isNotEmpty(pageLayouts)) {
                if (CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                    List<LayoutComponentEntity> comps = pageLayout.getComps();
                    for (LayoutComponentEntity comp : comps) {
                        // Values are read from the original config string, while replacements are
                        // written into configMap.
                        JSONObject configObject = JSONObject.parseObject(comp.getConfig());
                        // Only components with a non-empty configMap are rewritten, including
                        // their id.
                        if (MapUtils.isNotEmpty(comp.getConfigMap())) {
                            String type = comp.getType();
                            // compIdMap was filled by replaceLayoutAndComps for each component it
                            // visited. The component takes its mapped new id.
                            comp.setId(compIdMap.get(comp.getId()));
                            // MultiContent keeps references to child components in its excel flow
                            // cells. Each reference is rewritten so the container still points at
                            // its children after they get new ids.
                            if ("MultiContent".equals(type)){
                                Map<String, Object> configMap = comp.getConfigMap();
                                ComponentConfigDto componentConfig = FormLayoutUtil.parseFormComponentConfig(LayoutType.EXCEL, comp);
                                if (componentConfig != null && componentConfig.getFlow() != null){
                                    List<List<Object>> multiCells = componentConfig.getFlow().getMultiCells();
                                    if (CollectionUtils.isNotEmpty(multiCells)){
                                        for (List<Object> multiCell : multiCells) {
                                            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(multiCell)){
                                                // Only the first element of each multi-cell row is
                                                // inspected, for style.cellType.comId.
                                                Object cell = multiCell.get(0);
                                                if (cell != null && cell instanceof Map && MapUtils.isNotEmpty((Map<?, ?>) cell) && ((Map<?, ?>) cell).containsKey("style")){
                                                    Map<String, Object> style = (Map<String, Object>) ((Map) cell).get("style");
                                                    if (style.containsKey("cellType")){
                                                        Map<String, Object> cellType = (Map<String, Object>) style.get("cellType");
                                                        // A comId is replaced only when it is non-empty and
                                                        // present in compIdMap.
                                                        if (cellType.containsKey("comId")
                                                                && StringUtils.isNotEmpty(String.valueOf(cellType.get("comId")))
                                                                && compIdMap.containsKey(String.valueOf(cellType.get("comId")))){
                                                            String newComId = compIdMap.get(String.valueOf(cellType.get("comId")));
                                                            cellType.put("comId", newComId);
                                                            style.put("cellType", cellType);
                                                            ((Map) cell).put("style", style);
                                                            multiCell.set(0, cell);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The updated flow is written back under the "excel" key
                                        // of the component's configMap.
                                        ComponentConfigFlowDto multiCellExcel = componentConfig.getFlow();
                                        multiCellExcel.setMultiCells(multiCells);
                                        configMap.put("excel", multiCellExcel);
                                        comp.setConfigMap(configMap);
                                    }
                                }
                            }
                            //不同表单，替换字段
                            if (!sameForm) {
                                //统计组件
                                comp.getConfigMap().put("dataCount", 0);
                                // associatedId is remapped only when it is numeric and known in
                                // fieldIdMap. For example, associatedId "101" mapped to "9001"
                                // becomes "9001", stored as a string.
                                if (comp.getConfigMap().containsKey("associatedId")
                                        && StringUtils.isNumeric(String.valueOf(configObject.get("associatedId")))
                                        && fieldIdMap.containsKey(String.valueOf(configObject.get("associatedId")))) {
                                    comp.getConfigMap().put("associatedId", fieldIdMap.get(String.valueOf(configObject.get("associatedId"))));
                                }
                                // fieldId follows the same rule as associatedId: it must be
                                // numeric and present in fieldIdMap.
                                if (comp.getConfigMap().containsKey("fieldId")
                                        && StringUtils.isNumeric(String.valueOf(configObject.get("fieldId")))
                                        && fieldIdMap.containsKey(String.valueOf(configObject.get("fieldId")))) {
                                    comp.getConfigMap().put("fieldId", fieldIdMap.get(String.valueOf(configObject.get("fieldId"))));
                                }
                            } else {
                                //表单组件
                                if (layoutComponentService.isValidFormComponent(configObject, comp.getType()) && (configObject.containsKey("fieldId") || configObject.containsKey("subFormId"))) {
                                    // Rejects the import when the component's dataKey already
                                    // belongs to a different existing field. For example, existing
                                    // amount→12 and an imported component with dataKey "amount"
                                    // and fieldId 15 throw, naming "amount".
                                    if (MapUtils.isNotEmpty(dataKeyFieldIdMap) && FreeFormUtil.checkValueIsNotEmpty(configObject,"dataKey")
                                            && dataKeyFieldIdMap.containsKey(configObject.getString("dataKey"))
                                            && !dataKeyFieldIdMap.get(configObject.getString("dataKey")).equals(FormLayoutUtil.getComponentFieldId(configObject))){
                                        throw new FormException(SystemEnv.getHtmlLabelName(284803L,"导入校验失败：不允许组件dataKey和现有组件相同，但fieldId不同！")+"("+SystemEnv.getHtmlLabelName(284804L,"异常组件dataKey")+"："+configObject.getString("dataKey")+")");
                                    }
                                    // Same rejection as for dataKey, applied to columnName.
                                    if (MapUtils.isNotEmpty(columnNameFieldIdMap) && FreeFormUtil.checkValueIsNotEmpty(configObject,"columnName")
                                            && columnNameFieldIdMap.containsKey(configObject.getString("columnName"))
                                            && !columnNameFieldIdMap.get(configObject.getString("columnName")).equals(FormLayoutUtil.getComponentFieldId(configObject))){
                                        throw new FormException(SystemEnv.getHtmlLabelName(286770L,"导入校验失败：不允许组件columnName和现有组件相同，但fieldId不同！")+"("+SystemEnv.getHtmlLabelName(286771L,"异常组件columnName")+"："+configObject.getString("columnName")+")");
                                    }
                                }
                            }
                            //替换为当前表单id
                            if (comp.getConfigMap().containsKey("formId")) {
                                // A formId in the config is pointed at the target form.
                                comp.getConfigMap().put("formId", String.valueOf(formId));
                            }
                            // Each rewritten component takes the target tenant.
                            comp.setTenantKey(tenantKey);
                        }
                    }
                }

                // A sheet-type page keeps a workbook map of sheets. Cell comId references are
                // remapped, and sheet keys that equal old component ids are renamed.
                Map<String, Object> configMap = pageLayout.getConfigMap();
                if (MapUtils.isNotEmpty(configMap) && configMap.containsKey("workbook")) {
                    Map<String, Object> configWorkbook = FormLayoutSheetUtil.getMapValue(configMap, "workbook");
                    if (MapUtils.isNotEmpty(configWorkbook)) {
                        // Iterates over a copy of the key set, because the loop adds and removes
                        // workbook keys. Doing that through the live key set view of a HashMap
                        // would throw ConcurrentModificationException.
                        for (String key : new ArrayList<>(configWorkbook.keySet())) {
                            Map<String, Object> workSheet = FormLayoutSheetUtil.getMapValue(configWorkbook, key);
                            List<Map<String, Object>> workSheetCells = (List<Map<String, Object>>) FormLayoutSheetUtil.getObj(workSheet, "cells");
                            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(workSheetCells)){
                                // 表单组件替换id
                                for (int i = 0; i < workSheetCells.size(); i++) {
                                    Map<String, Object> cellMap = workSheetCells.get(i);
                                    Map<String, Object> cellStyle = FormLayoutSheetUtil.getMapValue(cellMap, "style");
                                    if (cellStyle != null && cellStyle.containsKey("cellType")){
                                        Map<String, Object> cellType = FormLayoutSheetUtil.getMapValue(cellStyle, "cellType");
                                        // A cell's comId is replaced only when the old id is in
                                        // compIdMap. Other cells are left untouched.
                                        if (cellType != null && cellType.containsKey("comId") && compIdMap.containsKey(cellType.get("comId").toString())){
                                            String newComId = compIdMap.get(cellType.get("comId").toString());
                                            cellType.put("comId", newComId);
                                            cellStyle.put("cellType", cellType);
                                            cellMap.put("style", cellStyle);
                                            workSheetCells.set(i, cellMap);
                                        }
                                    }
                                }
                                // Writes the updated cell list and sheet back under the same key
                                // before any rename.
                                workSheet.put("cells", workSheetCells);
                                configWorkbook.put(key, workSheet);
                            }
                            // Moves the sheet to its new key. For example, a sheet under "c1" with
                            // c1→"k7" is stored under "k7" and "c1" is removed.
                            if (compIdMap.containsKey(key)){
                                configWorkbook.put(compIdMap.get(key), configWorkbook.get(key));
                                configWorkbook.remove(key);
                            }
                        }
                        configMap.put("workbook", configWorkbook);
                        pageLayout.setConfigMap(configMap);
                    }
                }
            }
        }
        // Reattaches the same page list object that was mutated.
        formLayoutVersion.setPageLayouts(pageLayouts);
        return formLayoutVersion;
    }

    /**
     * 布局导入类型
     * 1、复用布局导入，克隆版本布局保存
     * 2、强制走版本布局建壳盒保存
     *
     * @param flExportDto flExportDto
     * @param param       param
     * @param formUser    formUser
     * @return FormLayoutVersion
     */
    private FormLayoutVersion buildLayoutByImportType(FlExportDto flExportDto, FlExportParam param, FormUser formUser) {
        FormLayoutVersion importLayoutVersion = flExportDto.getFormLayoutVersion();
        FormLayoutMultiple importLayoutMultiple = importLayoutVersion.getFormLayoutMultiple();
        // Overwrite import: the imported version takes the ids of the existing version, multiple
        // layout and first page, so saving updates them instead of inserting.
        if (IMPORT_RIDE.equals(param.getImportType())) {
            // layoutType 表单/表格
            assertLayoutType(importLayoutVersion, param, formUser);
            // Both ids come from what buildDataParam loaded. They are null when no positive
            // layoutVersionId was given.
            Long rideMultipleId = Objects.nonNull(param.getLayoutMultiple()) ? param.getLayoutMultiple().getId() : null;
            // A null, zero or negative layoutVersionId is treated as absent.
            Long rideVersionId = Objects.nonNull(param.getLayoutVersionId()) && param.getLayoutVersionId() > 0L ? param.getLayoutVersionId() : null;
            // Null-safe chain that yields the id of the first page of the existing version, or
            // null.
            String pageEntityId = FormUtils.objTernaryGet(FormUtils.listFirstGet(FormUtils.objTernaryGet(param.getLayoutVersion(), FormLayoutVersion::getPageLayouts)), PageLayoutEntity::getId);
            // Keeps the exported id so layoutStyle text can be rewritten from it.
            importLayoutVersion.setOldLayoutId(importLayoutVersion.getId());
            importLayoutVersion.setId(rideVersionId);
            importLayoutVersion.setMultipleLayoutId(Objects.nonNull(rideMultipleId) ? String.valueOf(rideMultipleId) : null);
            importLayoutMultiple.setId(rideMultipleId);
            importLayoutMultiple.setVersionId(Objects.nonNull(rideMultipleId) ? String.valueOf(rideVersionId) : null);
            // Only the first imported page takes the existing page id. Other pages keep the null
            // ids cleared in replaceLayoutAndComps.
            FormUtils.objTernarySet(FormUtils.listFirstGet(importLayoutVersion.getPageLayouts()), pageEntityId, PageLayoutEntity::setId);
            FormUtils.listForEach(importLayoutVersion.getPageLayouts(), (pageLayoutEntity, pageIndex) -> {
                // Every page points at the version id, which may be null.
                pageLayoutEntity.setPageId(importLayoutVersion.getId());
            });
            FormStyle formStyle = importLayoutVersion.getFormStyle();
            if (formStyle != null) {
                // Each occurrence of the old layout id text in layoutStyle is replaced with the
                // new id, and only when a new id exists. For example, old 100 and new 200 turn
                // "layout_100" into "layout_200".
                if (StringUtils.isNotEmpty(formStyle.getLayoutStyle()) && Objects.nonNull(importLayoutVersion.getId())) {
                    String layoutStyle = formStyle.getLayoutStyle();
                    layoutStyle = layoutStyle.replaceAll(importLayoutVersion.getOldLayoutId().toString(), importLayoutVersion.getId().toString());
                    formStyle.setLayoutStyle(layoutStyle);
                }
                // The style is bound to the target form, the new layout id and the caller's
                // tenant.
                formStyle.setFormId(param.getForm().getId());
                formStyle.setLayoutId(importLayoutVersion.getId());
                formStyle.setTenantKey(formUser.getTenantKey());
            }
            return importLayoutVersion;
        } else {
            // Create import: all layout ids are cleared so the save inserts a new version and
            // multiple layout.
            importLayoutMultiple.setId(null);
            importLayoutMultiple.setVersionId(null);
            importLayoutVersion.setId(null);
            importLayoutVersion.setMultipleLayoutId(null);
            return importLayoutVersion;
        }
    }

    /**
     * 保存布局，覆盖导入时返回保存后的编辑版本数据
     *
     * @param formLayoutVersion 表单布局
     * @param param             param
     * @param formUser          formUser
     * @return FormLayoutVersion
     */
    private FormLayoutVersion saveFormLayoutVersion(FormLayoutVersion formLayoutVersion, FlExportParam param, FormUser formUser) {
        // Overwrite import: saves with edit set to false, then rereads the edit version by the
        // saved layout id and attaches its multiple layout and the saved form before returning.
        if (IMPORT_RIDE.equals(param.getImportType())) {
            FormLayoutMultiple formLayoutMultiple = formLayoutVersion.getFormLayoutMultiple();
            FormLayoutMultipleSaveParam saveParam = new FormLayoutMultipleSaveParam.Builder()
                    .form(formLayoutVersion.getForm())
                    .formLayout(formLayoutVersion)
                    .layoutType(formLayoutMultiple.getLayoutType())
                    .terminalType(formLayoutMultiple.getTerminalType())
                    .edit(false)
                    .interfaceName(InterfaceNameEnum.LAYOUT_EDIT_IMPORT.getInterfaceName())
                    .build();
            FormLayoutVersion formLayout = formBuilderService.saveFormAndLayout(saveParam, formUser.toEmployee());
            // Rereads the edit version of the saved layout rather than returning the
            // saveFormAndLayout result.
            FormLayoutVersion resetFormLayout = formLayoutVersionService.getByLayoutIdAndTypeEdit(new FormLayoutQueryParam.Builder()
                    .formId(param.getFormId())
                    .layoutId(formLayout.getId())
                    .build(), formUser.toEmployee());
            // multipleLayoutId is a string on the version and is converted to a Long for the
            // lookup.
            FormLayoutMultiple resetFormLayoutMultiple = formLayoutMultipleService.getById(new Long(formLayout.getMultipleLayoutId()), formUser.toEmployee());
            resetFormLayout.setFormLayoutMultiple(resetFormLayoutMultiple);
            resetFormLayout.setForm(formLayout.getForm());
            return resetFormLayout;
        } else {
            // Create import: no old layout ids are given, and the ECode check is skipped.
            return formBuilderService.createFormLayout(new FormLayoutMultipleSaveParam.Builder()
                    .form(formLayoutVersion.getForm())
                    .formLayout(formLayoutVersion)
                    .oldMultipleLayoutId(null)
                    .oldLayoutId(null)
                    .interfaceName(InterfaceNameEnum.IMPORT_LAYOUT.getInterfaceName())
                    .ignoreECodeCheck(true)
                    .build(), formUser.toEmployee());
        }
    }

    /**
     * 读取设计器布局文件
     *
     * @param fileData 文件服务数据
     * @return String
     */
    private String fileToString(FileData fileData) {
        // Null file data means the file does not exist. The bytes are decoded with the platform
        // default charset.
        if (Objects.nonNull(fileData)) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(fileData.getData());
                return bos.toString();
            } catch (IOException e) {
                // An IOException from the write is logged and rethrown as a FormException.
                logger.error("error", e);
                throw new FormException(SystemEnv.getHtmlLabelName(143574L, "读取文件服务流失败"));
            }
        }
        throw new FormException(SystemEnv.getHtmlLabelName(143575L, "布局模板文件不存在"));
    }

    /**
     * 布局模板json序列化
     *
     * @param content content
     * @return flExportDto
     */
    private FlExportDto jsonParseFlLayoutDto(String content) {
        // Null content throws. fastjson parse errors are logged and rethrown as a FormException.
        if (Objects.nonNull(content)) {
            try {
                FlExportDto flExportDto = (FlExportDto) JSON.parseObject(content, FlExportDto.class);
                // The DTO must contain both the layout version and its multiple layout, which
                // importLayout relies on.
                if (Objects.isNull(flExportDto.getFormLayoutVersion()) || Objects.isNull(flExportDto.getFormLayoutVersion().getFormLayoutMultiple())) {
                    throw new FormException(SystemEnv.getHtmlLabelName(143576L, "布局模板错误，不存在的多布局信息"));
                }
                return flExportDto;
            } catch (JSONException e) {
                logger.error("error", e);
                throw new FormException(SystemEnv.getHtmlLabelName(143577L, "布局文件JSON序列化失败"));
            }
        }
        throw new FormException(SystemEnv.getHtmlLabelName(143578L, "布局模板文件内容为空"));
    }

    /**
     * 设置布局相关的对象
     *
     * @param param    param
     * @param formUser 登陆用户
     */
    private void buildDataParam(FlExportParam param, FormUser formUser) {
        // Stores the target form in param, where replaceLayoutAndComps and buildLayoutByImportType
        // read it.
        param.setForm(formService.getById(param.getFormId(), formUser.toEmployee()));

        if (Objects.isNull(param.getForm())) {
            throw new FormException(SystemEnv.getHtmlLabelName(15735L, "表单不存在") + ":{" + param.getFormId() + "}");
        }
        // A form whose module is biaoge is treated as formdatareport, matching the module
        // normalization in importLayout.
        param.getForm().setModule(ModuleSource.biaoge.equals(param.getForm().getModule()) ? ModuleSource.formdatareport : param.getForm().getModule());
        if (IMPORT_RIDE.equals(param.getImportType())) {
            // Loads the layout being overwritten only for an overwrite import with a positive
            // layoutVersionId.
            if (Objects.nonNull(param.getLayoutVersionId()) && param.getLayoutVersionId() > 0L) {
                FormLayoutVersion layoutVersion = formLayoutVersionService.getByParam(new FormLayoutQueryParam.Builder()
                        .formId(param.getFormId())
                        .layoutId(param.getLayoutVersionId())
                        .needPageLayout(true)
                        .build(), formUser.toEmployee());
                FormLayoutMultiple layoutMultiple = formLayoutMultipleService.getById(Objects.nonNull(layoutVersion) ? Long.parseLong(layoutVersion.getMultipleLayoutId()) : 0L, formUser.toEmployee());
                // A layout linked to a physical table (a non-null formTableId) cannot be
                // overwritten.
                if (layoutMultiple.getFormTableId() != null) {
                    throw new FormException(SystemEnv.getHtmlLabelName(255384L, "当前布局与物理表关联，不允许导入布局"));
                }
                param.setLayoutVersion(layoutVersion);
                param.setLayoutMultiple(layoutMultiple);
                // 异常数据布局类型与表单布局类型不一致
                if (CollectionUtils.isNotEmpty(layoutVersion.getPageLayouts()) && !Objects.equals(layoutMultiple.getLayoutType(), layoutVersion.getPageLayouts().get(0).getLayoutType())) {
                    layoutMultiple.setLayoutType(layoutVersion.getPageLayouts().get(0).getLayoutType());
                }
            }
        }
    }

    /**
     * 布局校验
     *
     * @param formLayoutVersion 布局模板对象
     * @param param             param
     * @param formUser          formUser
     */
    public void assertLayoutType(FormLayoutVersion formLayoutVersion, FlExportParam param, FormUser formUser) {
        // Checks only when the user, the existing version and the existing multiple layout are all
        // present; otherwise the import is not checked. Layout type and terminal type must both
        // match, and either mismatch gives the same message.
        if (Objects.nonNull(formUser) && Objects.nonNull(param.getLayoutVersion()) && Objects.nonNull(param.getLayoutMultiple())) {
            if (!param.getLayoutMultiple().getLayoutType().equals(formLayoutVersion.getFormLayoutMultiple().getLayoutType())) {
                throw new FormException(SystemEnv.getHtmlLabelName(238326L, "导入文件与覆盖布局的布局类型不相同，无法导入。"));
            }
            if (!param.getLayoutMultiple().getTerminalType().equals(formLayoutVersion.getFormLayoutMultiple().getTerminalType())) {
                throw new FormException(SystemEnv.getHtmlLabelName(238326L, "导入文件与覆盖布局的布局类型不相同，无法导入。"));
            }
        }
    }

}
