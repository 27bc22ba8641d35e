/*
 * Runs the form-specific pre-install and post-install steps for importing a packaged application,
 * where each package table arrives as a map from table name to a list of row maps. The pre-install
 * hooks check rows and throw RuntimeException when a package is too old or not allowed: switch
 * fields without options, physical forms without a form_table row, dated non-varchar columns,
 * Editor panel fields, shared tables in a private deployment, and Ebuilder fields without appId.
 * They also fill blank setting columns with "" and rewrite old ids to new ids inside source code,
 * SQL text, ecode content and condition values. updatePreHandle runs the four version checks first
 * and the three normalisers after them. Other hooks run after install and work from the id maps:
 * they update system fields and layouts in batches, refresh data source names over RPC, and clear
 * the default flags that clash on installed forms.
 */
package com.zalmevel.common.form.install.extend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleDao;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.physical.dao.FormTableFieldDao;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;
import com.zalmevel.ebuilder.common.installer.dto.PostProcessContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.util.EbInstallUpdateUtils;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ecode.api.dto.CodeDto;
import com.zalmevel.ecode.api.dto.FolderDto;
import com.zalmevel.ecode.api.rpc.EcodeService;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.base.entity.designer.ApplicationEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.publishkit.PublishkitBaseConfigService;
import com.zalmevel.publishkit.entity.PublishkitBaseConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 安装表单预处理和后处理 业务处理 扩展接口实现
 **/
@Service("formInstallerHandleExtendService")
@AopClass
public class FormInstallerHandleExtendServiceImpl implements FormInstallerHandleExtendService {


    private static final Logger logger = LoggerFactory.getLogger(FormInstallerHandleExtendServiceImpl.class);
    /**
     * Compared case-insensitively with deploy; a match, or a null deploy, makes
     * checkPrivateEnvNotAllowedSharedTable reject shared-table forms.
     */
    private static final String PRIVATE = "private";


    /**
     * Largest number of form_table_field ids passed to one batchUpdateSystemField call. Longer id
     * lists are cut into chunks of this size: for example, 2100 ids become three calls with 999,
     * 999 and 102 ids.
     */
    private static final int MAX_IN_RANGE = 999;

    /**
     * Deployment mode read from configuration. Only checkPrivateEnvNotAllowedSharedTable reads it;
     * null and "private" both count as a private deployment there.
     */
    @Value("${weaver.deploy}")
    private String deploy;


    /**
     * Used to stamp creator and operator on system layouts, and to list the default layouts of
     * installed forms before their default flag is cleared.
     */
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Target of the batched system-field update in both updateFormTableFieldAndSystemLayout
     * overloads.
     */
    @Autowired
    private FormTableFieldDao formTableFieldDao;

    /**
     * Target of the batched system-layout update, which is reached through listPartitions or
     * listPartitionsVoid.
     */
    @Autowired
    private FormLayoutMultipleDao formLayoutMultipleDao;

    /**
     * Remote service asked for data source names by id in updateFdLinkageDataSourceEsbName; it is
     * called while a target tenant key is set.
     */
    @RpcReference
    private EsbActionFlowRest esbActionFlowRest;

    /**
     * Loads linkage source rows by id and writes their refreshed data source names back in one
     * batch.
     */
    @Autowired
    private FdLinkageSourceMapper fdLinkageSourceMapper;

    /**
     * Remote service that creates an ecode app from each rebuilt folder in handleFormEcode.
     */
    @RpcReference
    private EcodeService ecodeService;

    /**
     * Supplies the list of runtime app ids that decides whether checkEbuilderComponentContainAppId
     * enforces its appId rule.
     */
    @Autowired
    private PublishkitBaseConfigService publishkitBaseConfigService;

    /**
     * Runs the field-metadata query and the update statements that reset layout defaults and
     * layout components in handleDefaultLayoutMultipleBothSet.
     */
    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    @Resource
    private InstallerExecuteSqlService installerExecuteSqlService;

    /**
     * Lists the layout components of installed page layouts; handleDefaultLayoutMultipleBothSet
     * calls it in chunks of at most 50 layout ids.
     */
    @Autowired
    private FormEbuilderDesignerService formEbuilderDesignerService;

    /**
     * Keeps the package table name as it is; the employee and the param map are ignored.
     */
    @Override
    public String renameTableName(String tableName, SimpleEmployee employee, Map<String, Object> param) {
        return tableName;
    }

    /**
     * Lets the incoming table name win over the current one on update; the other arguments are
     * ignored.
     */
    @Override
    public String handleUpdateTableNameChange(String currentTableName, String installTableName, SimpleEmployee employee,
                                              Map<String, Object> param) {
        return installTableName;
    }

    /**
     * Checks whether any ebda_app row has app_type "2". For each such row, it sets system_field to
     * "1" on every form_table_field row and is_sys to "1" on every form_layout_multiple row. The
     * rows are changed in place, so a second matching app only repeats the same writes. For
     * example, apps with types "1" and "2" lead to every field and layout being marked once. If
     * ebda_app is absent or empty, the map is returned untouched.
     */
    @Override
    public Map<String, List<Map<String, Object>>> handleMultiPhysicalTableSystemIdentification(Map<String, List<Map<String, Object>>> resultMap) {

        List<Map<String, Object>> ebdaAppList = resultMap.get("ebda_app");

        logger.info("handleMultiPhysicalTableSystemIdentification 开始");
        if (ebdaAppList != null && ebdaAppList.size() > 0) {
            logger.info("handleMultiPhysicalTableSystemIdentification 有数据");

            for (Map<String, Object> item : ebdaAppList) {
                // app_type is compared through toString, so an Integer 2 and the string "2" both
                // count; rows without app_type are skipped.
                if (item.get("app_type") != null) {
                    String appType = item.get("app_type").toString();
                    logger.info("handleMultiPhysicalTableSystemIdentification appType" + appType);
                    if ("2".equalsIgnoreCase(appType)) {//多物理表应用
                        List<Map<String, Object>> tbLicFormTableFieldList = resultMap.get("form_table_field");

                        if (tbLicFormTableFieldList != null && tbLicFormTableFieldList.size() > 0) {
                            for (Map<String, Object> formTableField : tbLicFormTableFieldList) {
                                // The flag is written as the string "1", not as a number, to match
                                // how the other flag checks in this class read text values.
                                formTableField.put("system_field", "1");
                            }
                            // The same list is put back under its key; the rows were already
                            // changed in place, so this only keeps the key mapped.
                            resultMap.put("form_table_field", tbLicFormTableFieldList);
                        }

                        List<Map<String, Object>> tbLicFormLayoutMultipleList = resultMap.get("form_layout_multiple");
                        if (tbLicFormLayoutMultipleList != null && tbLicFormLayoutMultipleList.size() > 0) {
                            for (Map<String, Object> formLayoutMultiple : tbLicFormLayoutMultipleList) {
                                formLayoutMultiple.put("is_sys", "1");
                            }
                            resultMap.put("form_layout_multiple", tbLicFormLayoutMultipleList);
                        }
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * Fills in or corrects form_table_id on form_table_field rows in three passes. Pass one reads
     * form_table rows into maps of form id to table id and of known table ids, and defaults a
     * blank system_table to "0". Pass two maps each form_field id to its owning form, using
     * sub_form_id when it is set and form_id otherwise. Pass three finds each field's owning table
     * id through those maps, writes it when the row's form_table_id is blank, and replaces a
     * differing value only when that value is not any table id in the package.
     */
    @Override
    public Map<String, List<Map<String, Object>>> handleFormTableFieldByFormTableIdIsNull(Map<String, List<Map<String, Object>>> resultMap) {
        List<Map<String, Object>> tableLicFormTableList = resultMap.get("form_table");
        // Keyed by form_id; if two form_table rows carry the same form_id, the later row's table
        // id wins.
        Map<String, String> formIdAndFormTableIdMap = new HashMap<>(16);

        // Used only as a set of the package's table ids; the values are always "".
        Map<String, String> formTableIdMap = new HashMap<>(16);

        if (tableLicFormTableList != null && tableLicFormTableList.size() > 0) {
            for (Map<String, Object> tbLicFormTable : tableLicFormTableList) {
                // Every form_table row must carry form_id and id; a null in either throws
                // NullPointerException from toString.
                String formId = tbLicFormTable.get("form_id").toString();
                String formTableId = tbLicFormTable.get("id").toString();
                formIdAndFormTableIdMap.put(formId, formTableId);
                formTableIdMap.put(formTableId, "");

                // A missing key, a null or an empty string becomes "0"; any non-empty value such
                // as "1" is kept.
                if (!tbLicFormTable.containsKey("system_table") || tbLicFormTable.get("system_table") == null || (tbLicFormTable.get("system_table") != null && StringUtils.isEmpty(tbLicFormTable.get("system_table").toString()))) {
                    tbLicFormTable.put("system_table", "0");
                }
            }
            resultMap.put("form_table", tableLicFormTableList);
        }

        Map<String, String> fieldIdAndFormIdMap = new HashMap<>(16);
        List<Map<String, Object>> tableLicFormFieldList = resultMap.get("form_field");
        if (tableLicFormFieldList != null && tableLicFormFieldList.size() > 0) {
            for (Map<String, Object> tbLicFormField : tableLicFormFieldList) {
                String formFieldId = tbLicFormField.get("id").toString();
                // A non-empty sub_form_id takes priority, so detail-table fields resolve through
                // the form_table row whose form_id equals the sub form id rather than the main
                // form's row.
                if (tbLicFormField.containsKey("sub_form_id") && tbLicFormField.get("sub_form_id") != null && StringUtils.isNotEmpty(tbLicFormField.get("sub_form_id").toString())) {
                    String subFormId = tbLicFormField.get("sub_form_id").toString();
                    fieldIdAndFormIdMap.put(formFieldId, subFormId);
                } else {
                    String formId = tbLicFormField.get("form_id").toString();
                    fieldIdAndFormIdMap.put(formFieldId, formId);
                }
            }
        }
        List<Map<String, Object>> tableLicFormTableFieldList = resultMap.get("form_table_field");
        if (tableLicFormTableFieldList != null && tableLicFormTableFieldList.size() > 0) {
            for (Map<String, Object> tbLicFormTableField : tableLicFormTableFieldList) {

                // True when form_table_id is null or its text is empty; an absent key also reads
                // as null here.
                boolean checkContainFormTableId = tbLicFormTableField.get("form_table_id") == null || (tbLicFormTableField.get("form_table_id") != null && StringUtils.isEmpty(tbLicFormTableField.get("form_table_id").toString()));
                logger.info("handleFormTableFieldByFormTableIdIsNull checkContainFormTableId===" + checkContainFormTableId);
                if (logger.isInfoEnabled()) {
                    logger.info("handleFormTableFieldByFormTableIdIsNull formTableFieldMap===" + JSON.toJSONString(tbLicFormTableField));
                }
                // field_id is required on every form_table_field row; a row without it throws
                // NullPointerException.
                String formFieldId = tbLicFormTableField.get("field_id").toString();

                // Null when field_id matches no form_field row in this package; containsKey then
                // fails and the row is left as it is.
                String beLongFormId = fieldIdAndFormIdMap.get(formFieldId);

                if (formIdAndFormTableIdMap.containsKey(beLongFormId)) {
                    String formTableIdStr = formIdAndFormTableIdMap.get(beLongFormId);

                    // The owning table id must be numeric. It is written back as a Long, while
                    // values that were already there keep their original type.
                    Long formTableId = Long.parseLong(formTableIdStr);
                    logger.info("handleFormTableFieldByFormTableIdIsNull formTableId===" + formTableId);

                    // Case where no table id was set: the field takes its form's table id, for
                    // example "" becomes 101 when the form's form_table row has id 101.
                    if (checkContainFormTableId) {
                        //字段的formTableId为空 重置赋值
                        logger.info("formTableId为空 重置赋值：" + formTableId);
                        tbLicFormTableField.put("form_table_id", formTableId);
                    } else {
                        if (tbLicFormTableField.get("form_table_id") != null) {

                            String formTableFieldFormTableId = tbLicFormTableField.get("form_table_id").toString();
                            logger.info("字段formTableId不为空 formTableIdMap.containsKey(formTableFieldFormTableId) :" + formTableIdMap.containsKey(formTableFieldFormTableId));
                            // Case where an id is present but differs. For example, with the
                            // form's table id "101", a field holding "205" keeps it when 205 is
                            // another form_table id in this package. It is reset to 101 when 205
                            // is unknown to the package.
                            if (!formTableIdStr.equalsIgnoreCase(formTableFieldFormTableId)) {
                                //字段的formTableId在自定义表formTableId中未找到 和表单所属的formTableId 不相等
                                if (!formTableIdMap.containsKey(formTableFieldFormTableId)) {
                                    tbLicFormTableField.put("form_table_id", formTableId);
                                    logger.info("formTableId不为空 重置赋值结果：" + tbLicFormTableField.get("form_table_id"));
                                }
                            }

                        }
                    }
                }
            }
            resultMap.put("form_table_field", tableLicFormTableFieldList);
        }


        return resultMap;
    }

    /**
     * For each form_base_setting row, sets each of 34 named setting columns to "" when it is
     * missing, null or empty text. Non-empty values, including numbers whose toString is non-empty
     * such as 0, are left alone. Afterwards every row holds all 34 keys, each with a non-null
     * value. A new column is added by copying one block with its key in all four places.
     */
    @Override
    public Map<String, List<Map<String, Object>>> handleSettingResetEmpty(Map<String, List<Map<String, Object>>> resultMap) {

        List<Map<String, Object>> formBaseSettingList = resultMap.get("form_base_setting");
        if (formBaseSettingList != null && formBaseSettingList.size() > 0) {
            for (Map<String, Object> formBaseSetting : formBaseSettingList) {

                // The three-part test reads: key absent, value null, or text empty. The third
                // part's null check is already known to hold once the second part is false.
                boolean checkTextAutoFill = !formBaseSetting.containsKey("text_auto_fill") || formBaseSetting.get("text_auto_fill") == null || (formBaseSetting.get("text_auto_fill") != null && StringUtils.isEmpty(formBaseSetting.get("text_auto_fill").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 text_auto_fill:" + formBaseSetting.get("text_auto_fill"));
                logger.info("表单迁入数据，formBaseSetting处理 checkTextAutoFill:" + checkTextAutoFill);
                if (checkTextAutoFill) {
                    formBaseSetting.put("text_auto_fill", "");
                }

                boolean checkAutoTrans = !formBaseSetting.containsKey("auto_trans") || formBaseSetting.get("auto_trans") == null || (formBaseSetting.get("auto_trans") != null && StringUtils.isEmpty(formBaseSetting.get("auto_trans").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 auto_trans:" + formBaseSetting.get("auto_trans"));
                logger.info("表单迁入数据，formBaseSetting处理 checkAutoTrans:" + checkAutoTrans);
                if (checkAutoTrans) {
                    formBaseSetting.put("auto_trans", "");
                }

                boolean checkCurrentRelDetail = !formBaseSetting.containsKey("current_rel_detail") || formBaseSetting.get("current_rel_detail") == null || (formBaseSetting.get("current_rel_detail") != null && StringUtils.isEmpty(formBaseSetting.get("current_rel_detail").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 current_rel_detail:" + formBaseSetting.get("current_rel_detail"));
                logger.info("表单迁入数据，formBaseSetting处理 checkCurrentRelDetail:" + checkCurrentRelDetail);
                if (checkCurrentRelDetail) {
                    formBaseSetting.put("current_rel_detail", "");
                }

                // Same missing/null/empty rule as the blocks above; each block is independent, so
                // the order of the blocks has no effect on the result.
                boolean checkDataCrossLayout = !formBaseSetting.containsKey("data_cross_layout") || formBaseSetting.get("data_cross_layout") == null || (formBaseSetting.get("data_cross_layout") != null && StringUtils.isEmpty(formBaseSetting.get("data_cross_layout").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 data_cross_layout:" + formBaseSetting.get("data_cross_layout"));
                logger.info("表单迁入数据，formBaseSetting处理 checkDataCrossLayout:" + checkDataCrossLayout);
                if (checkDataCrossLayout) {
                    formBaseSetting.put("data_cross_layout", "");
                }

                boolean checkSelectedDataShowAvatar = !formBaseSetting.containsKey("selected_data_show_avatar") || formBaseSetting.get("selected_data_show_avatar") == null || (formBaseSetting.get("selected_data_show_avatar") != null && StringUtils.isEmpty(formBaseSetting.get("selected_data_show_avatar").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 selected_data_show_avatar:" + formBaseSetting.get("selected_data_show_avatar"));
                logger.info("表单迁入数据，formBaseSetting处理 checkSelectedDataShowAvatar:" + checkSelectedDataShowAvatar);
                if (checkSelectedDataShowAvatar) {
                    formBaseSetting.put("selected_data_show_avatar", "");
                }

                boolean checkPrefixSyn = !formBaseSetting.containsKey("prefix_syn") || formBaseSetting.get("prefix_syn") == null || (formBaseSetting.get("prefix_syn") != null && StringUtils.isEmpty(formBaseSetting.get("prefix_syn").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 prefix_syn:" + formBaseSetting.get("prefix_syn"));
                logger.info("表单迁入数据，formBaseSetting处理 checkPrefixSyn:" + checkPrefixSyn);
                if (checkPrefixSyn) {
                    formBaseSetting.put("prefix_syn", "");
                }

                boolean checkGenerateLayoutVersion = !formBaseSetting.containsKey("generate_layout_version") || formBaseSetting.get("generate_layout_version") == null || (formBaseSetting.get("generate_layout_version") != null && StringUtils.isEmpty(formBaseSetting.get("generate_layout_version").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 generate_layout_version:" + formBaseSetting.get("generate_layout_version"));
                logger.info("表单迁入数据，formBaseSetting处理 checkGenerateLayoutVersion:" + checkGenerateLayoutVersion);
                if (checkGenerateLayoutVersion) {
                    formBaseSetting.put("generate_layout_version", "");
                }

                boolean checkLinkageFilePermission = !formBaseSetting.containsKey("linkage_file_permission") || formBaseSetting.get("linkage_file_permission") == null || (formBaseSetting.get("linkage_file_permission") != null && StringUtils.isEmpty(formBaseSetting.get("linkage_file_permission").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 linkage_file_permission:" + formBaseSetting.get("linkage_file_permission"));
                logger.info("表单迁入数据，formBaseSetting处理 linkage_file_permission:" + checkLinkageFilePermission);
                if (checkLinkageFilePermission) {
                    formBaseSetting.put("linkage_file_permission", "");
                }


                // intelligent_fill_edit and intelligent_fill_open are separate keys; filling one
                // does not touch the other.
                boolean checkIntelligentFillEdit = !formBaseSetting.containsKey("intelligent_fill_edit") || formBaseSetting.get("intelligent_fill_edit") == null || (formBaseSetting.get("intelligent_fill_edit") != null && StringUtils.isEmpty(formBaseSetting.get("intelligent_fill_edit").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 intelligent_fill_edit:" + formBaseSetting.get("intelligent_fill_edit"));
                logger.info("表单迁入数据，formBaseSetting处理 intelligent_fill_edit:" + checkIntelligentFillEdit);
                if (checkIntelligentFillEdit) {
                    formBaseSetting.put("intelligent_fill_edit", "");
                }

                boolean checkIntelligentFillOpen = !formBaseSetting.containsKey("intelligent_fill_open") || formBaseSetting.get("intelligent_fill_open") == null || (formBaseSetting.get("intelligent_fill_open") != null && StringUtils.isEmpty(formBaseSetting.get("intelligent_fill_open").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 intelligent_fill_open:" + formBaseSetting.get("intelligent_fill_open"));
                logger.info("表单迁入数据，formBaseSetting处理 intelligent_fill_open:" + checkIntelligentFillOpen);
                if (checkIntelligentFillOpen) {
                    formBaseSetting.put("intelligent_fill_open", "");
                }

                boolean checkCheckAutoDisappear = !formBaseSetting.containsKey("check_auto_disappear") || formBaseSetting.get("check_auto_disappear") == null || (formBaseSetting.get("check_auto_disappear") != null && StringUtils.isEmpty(formBaseSetting.get("check_auto_disappear").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 check_auto_disappear:" + formBaseSetting.get("check_auto_disappear"));
                logger.info("表单迁入数据，formBaseSetting处理 check_auto_disappear:" + checkCheckAutoDisappear);
                if (checkCheckAutoDisappear) {
                    formBaseSetting.put("check_auto_disappear", "");
                }

                boolean checkSubRelateField = !formBaseSetting.containsKey("sub_relate_field") || formBaseSetting.get("sub_relate_field") == null || (formBaseSetting.get("sub_relate_field") != null && StringUtils.isEmpty(formBaseSetting.get("sub_relate_field").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_relate_field:" + formBaseSetting.get("sub_relate_field"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_relate_field:" + checkSubRelateField);
                if (checkSubRelateField) {
                    formBaseSetting.put("sub_relate_field", "");
                }

                boolean checkSubDataLinkage = !formBaseSetting.containsKey("sub_data_linkage") || formBaseSetting.get("sub_data_linkage") == null || (formBaseSetting.get("sub_data_linkage") != null && StringUtils.isEmpty(formBaseSetting.get("sub_data_linkage").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_data_linkage:" + formBaseSetting.get("sub_data_linkage"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_data_linkage:" + checkSubDataLinkage);
                if (checkSubDataLinkage) {
                    formBaseSetting.put("sub_data_linkage", "");
                }

                boolean checkSubExecMonitor = !formBaseSetting.containsKey("sub_exec_monitor") || formBaseSetting.get("sub_exec_monitor") == null || (formBaseSetting.get("sub_exec_monitor") != null && StringUtils.isEmpty(formBaseSetting.get("sub_exec_monitor").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_exec_monitor:" + formBaseSetting.get("sub_exec_monitor"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_exec_monitor:" + checkSubExecMonitor);
                if (checkSubExecMonitor) {
                    formBaseSetting.put("sub_exec_monitor", "");
                }

                boolean checkSubMatchingDimission = !formBaseSetting.containsKey("sub_matching_dimission") || formBaseSetting.get("sub_matching_dimission") == null || (formBaseSetting.get("sub_matching_dimission") != null && StringUtils.isEmpty(formBaseSetting.get("sub_matching_dimission").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_matching_dimission:" + formBaseSetting.get("sub_matching_dimission"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_matching_dimission:" + checkSubMatchingDimission);
                if (checkSubMatchingDimission) {
                    formBaseSetting.put("sub_matching_dimission", "");
                }

                boolean checkLoadTriggerLinkage = !formBaseSetting.containsKey("load_trigger_linkage") || formBaseSetting.get("load_trigger_linkage") == null || (formBaseSetting.get("load_trigger_linkage") != null && StringUtils.isEmpty(formBaseSetting.get("load_trigger_linkage").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 load_trigger_linkage:" + formBaseSetting.get("load_trigger_linkage"));
                logger.info("表单迁入数据，formBaseSetting处理 load_trigger_linkage:" + checkLoadTriggerLinkage);
                if (checkLoadTriggerLinkage) {
                    formBaseSetting.put("load_trigger_linkage", "");
                }

                // pad_zero and no_pad_zero are handled as two separate columns; a blank pad_zero
                // becomes "" even when no_pad_zero holds a value, and the reverse also holds.
                boolean checkPadZero = !formBaseSetting.containsKey("pad_zero") || formBaseSetting.get("pad_zero") == null || (formBaseSetting.get("pad_zero") != null && StringUtils.isEmpty(formBaseSetting.get("pad_zero").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 pad_zero:" + formBaseSetting.get("pad_zero"));
                logger.info("表单迁入数据，formBaseSetting处理 pad_zero:" + checkPadZero);
                if (checkPadZero) {
                    formBaseSetting.put("pad_zero", "");
                }

                boolean checkFillDefaultRow = !formBaseSetting.containsKey("fill_default_row") || formBaseSetting.get("fill_default_row") == null || (formBaseSetting.get("fill_default_row") != null && StringUtils.isEmpty(formBaseSetting.get("fill_default_row").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 fill_default_row:" + formBaseSetting.get("fill_default_row"));
                logger.info("表单迁入数据，formBaseSetting处理 fill_default_row:" + checkFillDefaultRow);
                if (checkFillDefaultRow) {
                    formBaseSetting.put("fill_default_row", "");
                }

                boolean checkNoPadZero = !formBaseSetting.containsKey("no_pad_zero") || formBaseSetting.get("no_pad_zero") == null || (formBaseSetting.get("no_pad_zero") != null && StringUtils.isEmpty(formBaseSetting.get("no_pad_zero").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 no_pad_zero:" + formBaseSetting.get("no_pad_zero"));
                logger.info("表单迁入数据，formBaseSetting处理 no_pad_zero:" + checkNoPadZero);
                if (checkNoPadZero) {
                    formBaseSetting.put("no_pad_zero", "");
                }

                boolean checkPermissionViewConfig = !formBaseSetting.containsKey("permission_view_config") || formBaseSetting.get("permission_view_config") == null || (formBaseSetting.get("permission_view_config") != null && StringUtils.isEmpty(formBaseSetting.get("permission_view_config").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 permission_view_config:" + formBaseSetting.get("permission_view_config"));
                logger.info("表单迁入数据，formBaseSetting处理 permission_view_config:" + checkPermissionViewConfig);
                if (checkPermissionViewConfig) {
                    formBaseSetting.put("permission_view_config", "");
                }

                boolean checkInsertDataLog = !formBaseSetting.containsKey("insert_data_log") || formBaseSetting.get("insert_data_log") == null || (formBaseSetting.get("insert_data_log") != null && StringUtils.isEmpty(formBaseSetting.get("insert_data_log").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 insert_data_log:" + formBaseSetting.get("insert_data_log"));
                logger.info("表单迁入数据，formBaseSetting处理 insert_data_log:" + checkInsertDataLog);
                if (checkInsertDataLog) {
                    formBaseSetting.put("insert_data_log", "");
                }

                boolean checkFdLinkageVarFill = !formBaseSetting.containsKey("fd_linkage_var_fill") || formBaseSetting.get("fd_linkage_var_fill") == null || (formBaseSetting.get("fd_linkage_var_fill") != null && StringUtils.isEmpty(formBaseSetting.get("fd_linkage_var_fill").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 fd_linkage_var_fill:" + formBaseSetting.get("fd_linkage_var_fill"));
                logger.info("表单迁入数据，formBaseSetting处理 fd_linkage_var_fill:" + checkFdLinkageVarFill);
                if (checkFdLinkageVarFill) {
                    formBaseSetting.put("fd_linkage_var_fill", "");
                }

                boolean checkTableRowTrigger = !formBaseSetting.containsKey("table_row_trigger") || formBaseSetting.get("table_row_trigger") == null || (formBaseSetting.get("table_row_trigger") != null && StringUtils.isEmpty(formBaseSetting.get("table_row_trigger").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 table_row_trigger:" + formBaseSetting.get("table_row_trigger"));
                logger.info("表单迁入数据，formBaseSetting处理 table_row_trigger:" + checkTableRowTrigger);
                if (checkTableRowTrigger) {
                    formBaseSetting.put("table_row_trigger", "");
                }

                boolean checkReadOnlySimple = !formBaseSetting.containsKey("read_only_simple") || formBaseSetting.get("read_only_simple") == null || (formBaseSetting.get("read_only_simple") != null && StringUtils.isEmpty(formBaseSetting.get("read_only_simple").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 read_only_simple:" + formBaseSetting.get("read_only_simple"));
                logger.info("表单迁入数据，formBaseSetting处理 read_only_simple:" + checkReadOnlySimple);
                if (checkReadOnlySimple) {
                    formBaseSetting.put("read_only_simple", "");
                }

                boolean checkSubRequiredCheck = !formBaseSetting.containsKey("sub_required_check") || formBaseSetting.get("sub_required_check") == null || (formBaseSetting.get("sub_required_check") != null && StringUtils.isEmpty(formBaseSetting.get("sub_required_check").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_required_check:" + formBaseSetting.get("sub_required_check"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_required_check:" + checkSubRequiredCheck);
                if (checkSubRequiredCheck) {
                    formBaseSetting.put("sub_required_check", "");
                }

                boolean checkSubDuplicatedCheck = !formBaseSetting.containsKey("sub_duplicated_check") || formBaseSetting.get("sub_duplicated_check") == null || (formBaseSetting.get("sub_duplicated_check") != null && StringUtils.isEmpty(formBaseSetting.get("sub_duplicated_check").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_duplicated_check:" + formBaseSetting.get("sub_duplicated_check"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_duplicated_check:" + checkSubDuplicatedCheck);
                if (checkSubDuplicatedCheck) {
                    formBaseSetting.put("sub_duplicated_check", "");
                }

                boolean checkSubAutoFillDefault = !formBaseSetting.containsKey("sub_auto_fill_default") || formBaseSetting.get("sub_auto_fill_default") == null || (formBaseSetting.get("sub_auto_fill_default") != null && StringUtils.isEmpty(formBaseSetting.get("sub_auto_fill_default").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_auto_fill_default:" + formBaseSetting.get("sub_auto_fill_default"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_auto_fill_default:" + checkSubAutoFillDefault);
                if (checkSubAutoFillDefault) {
                    formBaseSetting.put("sub_auto_fill_default", "");
                }

                boolean checkDisplayDivider = !formBaseSetting.containsKey("display_divider") || formBaseSetting.get("display_divider") == null || (formBaseSetting.get("display_divider") != null && StringUtils.isEmpty(formBaseSetting.get("display_divider").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 display_divider:" + formBaseSetting.get("display_divider"));
                logger.info("表单迁入数据，formBaseSetting处理 display_divider:" + checkDisplayDivider);
                if (checkDisplayDivider) {
                    formBaseSetting.put("display_divider", "");
                }

                boolean checkFdLinkageErrLog = !formBaseSetting.containsKey("fd_linkage_err_log") || formBaseSetting.get("fd_linkage_err_log") == null || (formBaseSetting.get("fd_linkage_err_log") != null && StringUtils.isEmpty(formBaseSetting.get("fd_linkage_err_log").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 fd_linkage_err_log:" + formBaseSetting.get("fd_linkage_err_log"));
                logger.info("表单迁入数据，formBaseSetting处理 fd_linkage_err_log:" + checkFdLinkageErrLog);
                if (checkFdLinkageErrLog) {
                    formBaseSetting.put("fd_linkage_err_log", "");
                }

                boolean checkSubRowButtonLocation = !formBaseSetting.containsKey("sub_row_button_location") || formBaseSetting.get("sub_row_button_location") == null || (formBaseSetting.get("sub_row_button_location") != null && StringUtils.isEmpty(formBaseSetting.get("sub_row_button_location").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_row_button_location:" + formBaseSetting.get("sub_row_button_location"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_row_button_location:" + checkSubRowButtonLocation);
                if (checkSubRowButtonLocation) {
                    formBaseSetting.put("sub_row_button_location", "");
                }

                boolean checkSubBatchButtonDisplay = !formBaseSetting.containsKey("sub_batch_button_display") || formBaseSetting.get("sub_batch_button_display") == null || (formBaseSetting.get("sub_batch_button_display") != null && StringUtils.isEmpty(formBaseSetting.get("sub_batch_button_display").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_batch_button_display:" + formBaseSetting.get("sub_batch_button_display"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_batch_button_display:" + checkSubBatchButtonDisplay);
                if (checkSubBatchButtonDisplay) {
                    formBaseSetting.put("sub_batch_button_display", "");
                }

                boolean checkFixBatchOperate = !formBaseSetting.containsKey("fix_batch_operate") || formBaseSetting.get("fix_batch_operate") == null || (formBaseSetting.get("fix_batch_operate") != null && StringUtils.isEmpty(formBaseSetting.get("fix_batch_operate").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 fix_batch_operate:" + formBaseSetting.get("fix_batch_operate"));
                logger.info("表单迁入数据，formBaseSetting处理 fix_batch_operate:" + checkFixBatchOperate);
                if (checkFixBatchOperate) {
                    formBaseSetting.put("fix_batch_operate", "");
                }

                boolean checkSubScrollBarHighLight = !formBaseSetting.containsKey("sub_scroll_bar_high_light") || formBaseSetting.get("sub_scroll_bar_high_light") == null || (formBaseSetting.get("sub_scroll_bar_high_light") != null && StringUtils.isEmpty(formBaseSetting.get("sub_scroll_bar_high_light").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 sub_scroll_bar_high_light:" + formBaseSetting.get("sub_scroll_bar_high_light"));
                logger.info("表单迁入数据，formBaseSetting处理 sub_scroll_bar_high_light:" + checkSubScrollBarHighLight);
                if (checkSubScrollBarHighLight) {
                    formBaseSetting.put("sub_scroll_bar_high_light", "");
                }

                // Last of the 34 columns; adding a setting after it keeps the same
                // missing/null/empty handling.
                boolean checkCustomDefaultStyleTemplate = !formBaseSetting.containsKey("custom_default_style_template") || formBaseSetting.get("custom_default_style_template") == null || (formBaseSetting.get("custom_default_style_template") != null && StringUtils.isEmpty(formBaseSetting.get("custom_default_style_template").toString()));
                logger.info("表单迁入数据，formBaseSetting处理 custom_default_style_template:" + formBaseSetting.get("custom_default_style_template"));
                logger.info("表单迁入数据，formBaseSetting处理 custom_default_style_template:" + checkCustomDefaultStyleTemplate);
                if (checkCustomDefaultStyleTemplate) {
                    formBaseSetting.put("custom_default_style_template", "");
                }
            }
            // The list is put back under its own key; its rows were already changed in place.
            resultMap.put("form_base_setting", formBaseSettingList);
        }
        return resultMap;
    }

    /**
     * Rewrites old ids to new ids in two text columns: ebdd_page_layout.source_code and
     * fd_linkage_source_sql.sql_context. Each text goes through replaceSourceCodeId with six id
     * maps in a fixed order, and the output of one map is the input of the next. For example, with
     * form_field 12→98 and form 5→7, the text "f12_5" becomes "f98_5" and then "f98_7". Rows with
     * a null column are skipped.
     */
    @Override
    public Map<String, List<Map<String, Object>>> handleSourceCode(Map<String, List<Map<String, Object>>> resultMap, Map<String, Map<Object, Object>> idMap) {

        List<Map<String, Object>> ebddPageLayoutList = resultMap.get("ebdd_page_layout");

        // Each lookup may return null when the id map has no entry for that table;
        // replaceSourceCodeId then returns the text unchanged.
        Map<Object, Object> formLayoutIdMap = idMap.get("form_layout");
        Map<Object, Object> formFieldIdMap = idMap.get("form_field");
        Map<Object, Object> complexFieldIdMap = idMap.get("complex_field");
        Map<Object, Object> panelFieldIdMap = idMap.get("panel_field");
        Map<Object, Object> formIdMap = idMap.get("form");
        Map<Object, Object> subFormIdMap = idMap.get("sub_form");

        if (ebddPageLayoutList != null && ebddPageLayoutList.size() > 0) {
            for (Map<String, Object> ebddPageLayoutMap : ebddPageLayoutList) {
                if (ebddPageLayoutMap.get("source_code") != null) {
                    String sourceCode = ebddPageLayoutMap.get("source_code").toString();

                    sourceCode = replaceSourceCodeId(formLayoutIdMap, sourceCode);
                    sourceCode = replaceSourceCodeId(formFieldIdMap, sourceCode);
                    sourceCode = replaceSourceCodeId(complexFieldIdMap, sourceCode);
                    sourceCode = replaceSourceCodeId(panelFieldIdMap, sourceCode);
                    sourceCode = replaceSourceCodeId(formIdMap, sourceCode);
                    sourceCode = replaceSourceCodeId(subFormIdMap, sourceCode);

                    ebddPageLayoutMap.put("source_code", sourceCode);
                }
            }
        }

        // The key is written even when the list was absent, so the result then maps
        // ebdd_page_layout to null.
        resultMap.put("ebdd_page_layout", ebddPageLayoutList);

        // Same six-map rewrite as above, applied to linkage SQL text so the statements refer to
        // the installed ids.
        List<Map<String, Object>> fdLinkageSourceSqlList = resultMap.get("fd_linkage_source_sql");

        if (fdLinkageSourceSqlList != null && fdLinkageSourceSqlList.size() > 0) {

            logger.info("执行字段联动 sql_context字段id替换逻辑开始");
            for (Map<String, Object> fdLinkageSourceSqlMap : fdLinkageSourceSqlList) {
                if (fdLinkageSourceSqlMap.get("sql_context") != null) {
                    String sqlContext = fdLinkageSourceSqlMap.get("sql_context").toString();

                    sqlContext = replaceSourceCodeId(formLayoutIdMap, sqlContext);
                    sqlContext = replaceSourceCodeId(formFieldIdMap, sqlContext);
                    sqlContext = replaceSourceCodeId(complexFieldIdMap, sqlContext);
                    sqlContext = replaceSourceCodeId(panelFieldIdMap, sqlContext);
                    sqlContext = replaceSourceCodeId(formIdMap, sqlContext);
                    sqlContext = replaceSourceCodeId(subFormIdMap, sqlContext);

                    fdLinkageSourceSqlMap.put("sql_context", sqlContext);
                }

            }
            logger.info("执行字段联动 sql_context字段id替换逻辑结束");
        }

        // As with ebdd_page_layout, the key is written even when no list was present, leaving it
        // mapped to null.
        resultMap.put("fd_linkage_source_sql", fdLinkageSourceSqlList);

        return resultMap;
    }

    /**
     * For each fd_linkage row, sets ref_id to "" when it is missing, null or empty text, using the
     * same rule as handleSettingResetEmpty. A non-empty ref_id is kept. An absent or empty list
     * leaves the map untouched.
     */
    @Override
    public Map<String, List<Map<String, Object>>> handleFdLinkageResetEmpty(Map<String, List<Map<String, Object>>> resultMap) {
        List<Map<String, Object>> fdLinkageList = resultMap.get("fd_linkage");

        if (fdLinkageList != null && fdLinkageList.size() > 0) {
            for (Map<String, Object> fdLinkage : fdLinkageList) {

                boolean checkRefId = !fdLinkage.containsKey("ref_id") || fdLinkage.get("ref_id") == null || (fdLinkage.get("ref_id") != null && StringUtils.isEmpty(fdLinkage.get("ref_id").toString()));

                logger.info("表单迁入数据，fdLinkage处理前 ref_id:" + fdLinkage.get("ref_id"));
                logger.info("表单迁入数据，fdLinkage处理 checkRefId:" + checkRefId);
                if (checkRefId) {
                    fdLinkage.put("ref_id", "");
                }

                logger.info("表单迁入数据，fdLinkage处理后 ref_id:" + fdLinkage.get("ref_id"));

            }
            resultMap.put("fd_linkage", fdLinkageList);
        }

        return resultMap;
    }

    /**
     * Pre-update sequence. The four checks can throw and stop the install before any row is
     * changed, because they run before the three normalisers. The normalisers change rows in place
     * and return the same map, so reassigning addDataMap keeps the same instance. The order
     * matters: the table-id repair needs form_table and form_field exactly as packaged.
     */
    @Override
    public Map<String, List<Map<String, Object>>> updatePreHandle(Map<String, List<Map<String, Object>>> addDataMap) {

        //检查切换按钮组件版本是否过低
        checkSwitchFieldVersion(addDataMap);

        //检查物理表和表单是否一一对应-只验证主表
        checkPhysicalTableWithoutFormTable(addDataMap);

        //检查日期组件是否选择date类型
        checkDateFieldPhysicalType(addDataMap);

        //检查是否不允许：编辑器控件低版本安装到高版本
        checkNotAllowedEditorLowInstallHigh(addDataMap);

        // Repairs form_table_field.form_table_id and defaults form_table.system_table to "0".
        addDataMap = handleFormTableFieldByFormTableIdIsNull(addDataMap);

        // Then fills blank form_base_setting columns with "".
        addDataMap = handleSettingResetEmpty(addDataMap);

        // Then fills a blank fd_linkage.ref_id with "".
        addDataMap = handleFdLinkageResetEmpty(addDataMap);

        return addDataMap;
    }


    /**
     * 更新后-检查私有化环境不允许迁入共享表
     *
     * @param addDataMap
     */
    @Override
    public void checkPrivateEnvNotAllowedSharedTable(Map<String, List<Map<String, Object>>> addDataMap) {
        // Logged so the mode that decided the check can be traced.
        logger.info("checkPrivateEnvNotAllowedSharedTable:deploy:" + deploy);
        // A null deploy is treated like "private", so the check also applies when the property
        // yields null.
        if (deploy == null || PRIVATE.equalsIgnoreCase(deploy)) {//如果是私有化环境-不允许共享表
            List<Map<String, Object>> tbLicFormList = addDataMap.get("form");
            if (CollectionUtils.isNotEmpty(tbLicFormList)) {
                for (Map<String, Object> tbLicForm : tbLicFormList) {
                    logger.info("checkPrivateEnvNotAllowedSharedTable:physical_table:" + tbLicForm.get("physical_table"));
                    // physical_table values "0", "false" or "f" (any case) mark a shared-table
                    // form. A null value, or any other value such as "1", passes. The first
                    // shared-table form throws, so later forms are not checked.
                    boolean checkSharedTable = tbLicForm.get("physical_table") != null && ("0".equalsIgnoreCase(tbLicForm.get("physical_table").toString()) || "false".equalsIgnoreCase(tbLicForm.get("physical_table").toString()) || "f".equalsIgnoreCase(tbLicForm.get("physical_table").toString()));
                    if (checkSharedTable) {
                        throw new RuntimeException(SystemEnv.getHtmlLabelName(236786L, "私有化环境不支持迁入共享表"));
                    }
                }
            }
        }
    }

    /**
     * 更新布局操作人和创建人
     *
     * @param dataMap
     * @param weaUser
     */
    @Override
    public void updateFormLayoutMultipleCreator(Map<String, List<Map<String, Object>>> dataMap, SimpleEmployee weaUser) {
        // Collects the ids of form_layout_multiple rows whose is_sys is "1", "true" or "t" in any
        // case. It then calls updateCreatorAndOperator once with all of them, the given user and
        // an empty param map. For example, rows with is_sys "1", "0" and "T" give two ids. When no
        // row qualifies, no call is made.
        logger.info("迁入如果是系统布局 重置创建人 操作人 开始");
        List<Long> formLayoutMultipleIds = new ArrayList<>();
        List<Map<String, Object>> formLayoutMultipleList = dataMap.get("form_layout_multiple");

        if (CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            for (Map<String, Object> formLayoutMultipleMap : formLayoutMultipleList) {
                logger.info("迁入如果是系统布局 is_sys:" + formLayoutMultipleMap.get("is_sys"));
                if (formLayoutMultipleMap.get("is_sys") != null) {
                    String sysLayout = formLayoutMultipleMap.get("is_sys").toString();
                    if ("1".equalsIgnoreCase(sysLayout) || "true".equalsIgnoreCase(sysLayout) || "t".equalsIgnoreCase(sysLayout)) {
                        // Every system layout row must carry a numeric id; otherwise
                        // Long.parseLong throws.
                        Long formLayoutMultipleId = Long.parseLong(formLayoutMultipleMap.get("id").toString());
                        logger.info("迁入如果是系统布局 formLayoutMultipleId:" + formLayoutMultipleId);
                        formLayoutMultipleIds.add(formLayoutMultipleId);
                    }
                }
            }
        }

        if (formLayoutMultipleIds.size() > 0) {
            formLayoutMultipleService.updateCreatorAndOperator(formLayoutMultipleIds, weaUser, new HashMap<>());
        }
    }


    /**
     * 检查切换按钮的字段版本是否过低
     * 1.表单字段是切换按钮，且选项字段表没有选项值
     *
     * @param addDataMap
     */
    @Override
    public void checkSwitchFieldVersion(Map<String, List<Map<String, Object>>> addDataMap) {
        // Fails the install when any form field whose component_key equals the Switch component
        // name (case-insensitively) has no field_option row with its id as field_id. For example,
        // switch fields 10 and 11 with options only for 10 throw for 11. When field_option is
        // absent, any switch field throws. With no switch fields, nothing is thrown.
        List<Map<String, Object>> tbLicFormFieldList = addDataMap.get("form_field");
        List<String> switchFormFieldIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(tbLicFormFieldList)) {
            for (Map<String, Object> tbLicFormField : tbLicFormFieldList) {
                if (tbLicFormField.get("component_key") != null) {
                    String componentKey = tbLicFormField.get("component_key").toString();
                    if (ComponentType.Switch.name().equalsIgnoreCase(componentKey)) {
                        String switchFieldId = tbLicFormField.get("id").toString();
                        logger.info("checkSwitchFieldVersion form_field:id:" + switchFieldId);
                        switchFormFieldIds.add(switchFieldId);
                    }
                }
            }
        }

        // Used as a set of option field ids, so several option rows for one field collapse to one
        // entry.
        Map<String, String> fieldOptionFieldIdMap = new HashMap<>();
        List<Map<String, Object>> fieldOptionList = addDataMap.get("field_option");
        if (CollectionUtils.isNotEmpty(fieldOptionList)) {
            logger.info("checkSwitchFieldVersion fieldOptionList:不为空");
            for (Map<String, Object> fieldOption : fieldOptionList) {
                // Every field_option row must carry field_id; a null there throws
                // NullPointerException rather than the version message.
                String fieldId = fieldOption.get("field_id").toString();
                logger.info("checkSwitchFieldVersion field_option:field_id:" + fieldId);
                fieldOptionFieldIdMap.put(fieldId, "");
            }
        }

        for (String switchFieldId : switchFormFieldIds) {
            // The whole option set is logged once for each switch field, before the lookup.
            if (logger.isInfoEnabled()) {
                logger.info("checkSwitchFieldVersion fieldOptionFieldIdMap:" + JSON.toJSONString(fieldOptionFieldIdMap));
            }
            if (!fieldOptionFieldIdMap.containsKey(switchFieldId)) {
                logger.info("checkSwitchFieldVersion field_option:switchFieldId:" + switchFieldId);
                throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入"));
            }
        }
    }

    /**
     * 检查日期组件是否选择date类型
     *
     * @param addDataMap
     */
    @Override
    public void checkDateFieldPhysicalType(Map<String, List<Map<String, Object>>> addDataMap) {
        // Scans form_table_field rows. A row whose dynamic text contains "yyyy" after its first
        // character, and whose column_type is present and is not varchar in any case, throws the
        // package-too-old error. Rows without dynamic, or without column_type, pass. The first
        // offending row stops the scan.
        List<Map<String, Object>> tbLicFormFieldList = addDataMap.get("form_table_field");

        if (CollectionUtils.isNotEmpty(tbLicFormFieldList)) {
            for (Map<String, Object> tbLicFormField : tbLicFormFieldList) {
                if (tbLicFormField.get("dynamic") != null) {
                    String fieldDynamic = tbLicFormField.get("dynamic").toString();

                    if (fieldDynamic.indexOf("yyyy") > 0 && tbLicFormField.get("column_type") != null && !"varchar".equalsIgnoreCase(tbLicFormField.get("column_type").toString())) {
                        throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入"));
                    }

                }
            }
        }
    }


    /**
     * 是否需要全量重新更新 系统字段 和 系统布局
     *
     * @param addDataMap
     * @param weaUser
     * @return
     */
    @Override
    public boolean checkNeedResetSystemFieldAndSystemLayout(Map<String, List<Map<String, Object>>> addDataMap, SimpleEmployee weaUser) {
        // Always returns false, whatever the rows and user.
        return false;
    }


    /**
     * 全量重新更新 系统字段 和 系统布局
     *
     * @param addDataMap
     * @param weaUser
     */
    @Override
    public void updateFormTableFieldAndSystemLayout(Map<String, List<Map<String, Object>>> addDataMap, SimpleEmployee weaUser) {
        //1.重置所有的系统字段
        List<Long> formTableFieldIds = new ArrayList<>();
        // Unlike updateFormLayoutMultipleCreator, no flag is checked: every form_table_field row
        // in the map is collected.
        List<Map<String, Object>> formTableFieldList = addDataMap.get("form_table_field");
        logger.info("执行系统字段和系统布局后置赋值操作---1");
        if (CollectionUtils.isNotEmpty(formTableFieldList)) {
            logger.info("执行系统字段和系统布局后置赋值操作---系统字段");
            for (Map<String, Object> tbLicFormTableField : formTableFieldList) {
                if (logger.isInfoEnabled()) {
                    logger.info("执行系统字段和系统布局后置赋值操作---1:formTableFieldMap:" + JSON.toJSONString(tbLicFormTableField));
                }

                // Each row must carry a numeric id; a missing or non-numeric id throws before any
                // database update runs.
                Long formTableFieldId = Long.parseLong(tbLicFormTableField.get("id").toString());
                formTableFieldIds.add(formTableFieldId);
            }
            if (logger.isInfoEnabled()) {
                logger.info("执行系统字段和系统布局后置赋值操作---系统字段:{}" + JSON.toJSONString(formTableFieldIds));
            }
        }


        //2.重置所有的系统布局
        List<Long> formLayoutMultipleIds = new ArrayList<>();
        // Every form_layout_multiple row is collected too, whatever its is_sys value.
        List<Map<String, Object>> formLayoutMultipleList = addDataMap.get("form_layout_multiple");
        logger.info("执行系统字段和系统布局后置赋值操作---2");
        if (CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            logger.info("执行系统字段和系统布局后置赋值操作---系统布局");
            for (Map<String, Object> formLayoutMultipleMap : formLayoutMultipleList) {

                if (logger.isInfoEnabled()) {
                    logger.info("执行系统字段和系统布局后置赋值操作---2:formLayoutMultipleMap:" + JSON.toJSONString(formLayoutMultipleMap));
                }
                // Layout ids must also be numeric, and all ids are parsed before any batch is
                // sent.
                Long formLayoutMultipleId = Long.parseLong(formLayoutMultipleMap.get("id").toString());
                formLayoutMultipleIds.add(formLayoutMultipleId);
            }
            if (logger.isInfoEnabled()) {
                logger.info("执行系统字段和系统布局后置赋值操作---系统布局:{}" + JSON.toJSONString(formLayoutMultipleIds));
            }
        }


        //3.批量执行操作
        if (formTableFieldIds.size() > 0) {
            // Chunking path for more than 999 ids. For example, 1500 ids give one call with 999
            // ids followed by one call with the remaining 501.
            if (formTableFieldIds.size() > MAX_IN_RANGE) {
                List<Long> batchIds = new ArrayList<>();
                for (Long formTableFieldId : formTableFieldIds) {
                    batchIds.add(formTableFieldId);
                    // A full chunk is sent as soon as it reaches 999 ids.
                    if (batchIds.size() == MAX_IN_RANGE) {
                        formTableFieldDao.batchUpdateSystemField(batchIds, weaUser);
                        if (logger.isInfoEnabled()) {
                            logger.info("执行系统字段和系统布局后置赋值操作---系统字段执行1" + JSON.toJSONString(batchIds));
                        }
                        // A fresh list is started after each call, so the list already handed to
                        // the DAO is not changed afterwards.
                        batchIds = new ArrayList<>();
                    }

                }
                // Sends the last partial chunk; it is empty only when the count is an exact
                // multiple of 999.
                if (batchIds.size() > 0) {
                    formTableFieldDao.batchUpdateSystemField(batchIds, weaUser);
                    if (logger.isInfoEnabled()) {
                        logger.info("执行系统字段和系统布局后置赋值操作---系统字段执行2" + JSON.toJSONString(batchIds));
                    }
                }
            } else {
                // Lists of 1 to 999 ids go out in a single call.
                formTableFieldDao.batchUpdateSystemField(formTableFieldIds, weaUser);
                if (logger.isInfoEnabled()) {
                    logger.info("执行系统字段和系统布局后置赋值操作---系统字段执行3" + JSON.toJSONString(formTableFieldIds));
                }
            }
        }

        if (formLayoutMultipleIds.size() > 0) {
            // The layout ids go to listPartitions with a callback for each id list it passes in;
            // the callback returns null only to satisfy the function's return type.
            listPartitions(formLayoutMultipleIds, formLayoutIds -> {
                formLayoutMultipleDao.batchUpdateIsSysLayout(formLayoutIds, weaUser);
                return null;
            });
            if (logger.isInfoEnabled()) {
                logger.info("执行系统字段和系统布局后置赋值操作---系统布局执行3" + JSON.toJSONString(formLayoutMultipleIds));
            }
        }
    }

    /**
     * 更新esb动作流名称
     *
     * @param serviceName
     * @param serverIdMap
     */
    @Override
    public void updateFdLinkageDataSourceEsbName(String serviceName, Map<String, Map<String, Map<Object, Object>>> serverIdMap, SimpleEmployee weaUser) {

        // Refreshes the stored data source name of newly installed linkage sources. First it takes
        // the new linkage source ids for serviceName, loads those rows, and groups their ids by
        // data source id. It then fetches the matching entities over RPC for the user's tenant,
        // and writes each entity's name onto every linkage source that uses it. The outer try logs
        // any exception and returns, so a failure never stops the caller. The inner try always
        // clears the tenant key in its finally block.
        try{
            logger.info("updateFdLinkageDataSourceEsbName 开始");
            // A null serverIdMap, or a null weaUser reached later, raises an exception that the
            // outer catch logs.
            Map<String, Map<Object, Object>> serviceIdMap = serverIdMap.get(serviceName);

            if (serviceIdMap != null && serviceIdMap.get("fd_linkage_source") != null) {
                logger.info("updateFdLinkageDataSourceEsbName 获取到数据");
                Map<Object, Object> fdLinkageSourceIdMap = serviceIdMap.get("fd_linkage_source");

                if (fdLinkageSourceIdMap != null) {
                    logger.info("updateFdLinkageDataSourceEsbName 获取fd_linkage_source数据不为空");
                    List<Long> fdLinkageSourceNewIds = new ArrayList<>();

                    // Only the values of the map (the new ids) are used; the old ids in the keys
                    // are ignored.
                    for (Object fdLinkageSourceOldId : fdLinkageSourceIdMap.keySet()) {
                        Object fdLinkageSourceNewId = fdLinkageSourceIdMap.get(fdLinkageSourceOldId);
                        // Every new id must be numeric. A non-numeric or null value throws, the
                        // outer catch logs it, and no name is updated.
                        Long fdLinkageSourceId = Long.parseLong(fdLinkageSourceNewId.toString());
                        fdLinkageSourceNewIds.add(fdLinkageSourceId);
                    }
                    logger.info("updateFdLinkageDataSourceEsbName 获取fd_linkage_source数据不为空");
                    // The rows are loaded through listPartitions with the mapper's id query as the
                    // callback, and the results are gathered into one list.
                    List<FdLinkageSource> fdLinkageSources = listPartitions(fdLinkageSourceNewIds,idList->fdLinkageSourceMapper.listFdLinkageSourceByIds(idList));

                    if (CollectionUtils.isNotEmpty(fdLinkageSources)) {
                        if (logger.isInfoEnabled()) {
                            logger.info("updateFdLinkageDataSourceEsbName 数据库查询fdLinkageSources数据不为空" + JSON.toJSONString(fdLinkageSources.size()));
                        }
                        List<Long> dataSourceIds = new ArrayList<>();
                        Map<Long,List<Long>> dataSourceIdAndFdLinkageIdMap = new HashMap<>();
                        for (FdLinkageSource fdLinkageSource : fdLinkageSources) {

                            if (logger.isInfoEnabled()) {
                                logger.info("updateFdLinkageDataSourceEsbName 数据库查询fdLinkageSources数据不为空:fdLinkageSource:" + JSON.toJSONString(fdLinkageSource));
                            }
                            // Rows lacking either id are left out of both the RPC request and the
                            // update.
                            if (fdLinkageSource.getDataSourceId() != null && fdLinkageSource.getId() != null) {
                                // The id list may repeat a data source. For example, sources 11
                                // and 12 on data source 7 give dataSourceIds [7, 7] and a map
                                // entry 7→[11, 12].
                                dataSourceIds.add(fdLinkageSource.getDataSourceId());
                                dataSourceIdAndFdLinkageIdMap.computeIfAbsent(fdLinkageSource.getDataSourceId(), k -> new ArrayList<>()).add(fdLinkageSource.getId());
                            }
                        }


                        if (dataSourceIds.size() > 0) {
                            try {
                                // Sets the tenant key first so the RPC call is made for the user's
                                // tenant; the finally block below removes it even when the call
                                // throws.
                                TenantRpcContext.setTargetTenantKey(weaUser.getTenantKey());

                                if (logger.isInfoEnabled()) {
                                    logger.info("updateFdLinkageDataSourceEsbName dataSourceIds:" + JSON.toJSONString(dataSourceIds));
                                    logger.info("updateFdLinkageDataSourceEsbName tenantKey:" + JSON.toJSONString(weaUser.getTenantKey()));
                                }
                                // Requests the entities for the collected ids; a null result or an
                                // empty data list leads to no update.
                                WeaResult<List<ApplicationEntity>> esbResult= esbActionFlowRest.getApplicationList(dataSourceIds,weaUser.getTenantKey());

                                if (esbResult != null) {
                                    List<ApplicationEntity> esbDataList = esbResult.getData();
                                    if (CollectionUtils.isNotEmpty(esbDataList)) {
                                        if (logger.isInfoEnabled()) {
                                            logger.info("updateFdLinkageDataSourceEsbName esbDataList:" + JSON.toJSONString(esbDataList));
                                        }
                                        List<FdLinkageSource> fdLinkageSourceList = new ArrayList<>();
                                        for (ApplicationEntity entity : esbDataList) {
                                            Long dataSourceId = entity.getId();
                                            // Entities whose id was not requested are skipped; an
                                            // entity whose id was requested updates every linkage
                                            // source grouped under that id.
                                            if (dataSourceIdAndFdLinkageIdMap.containsKey(dataSourceId) && dataSourceIdAndFdLinkageIdMap.get(dataSourceId) != null) {
                                                for (Long fdLinkageSourceId : dataSourceIdAndFdLinkageIdMap.get(dataSourceId)) {
                                                    // Each update object carries only id, data source id
                                                    // and name, so one batched mapper call sets the
                                                    // names.
                                                    FdLinkageSource fdLinkageSource = new FdLinkageSource();
                                                    fdLinkageSource.setId(fdLinkageSourceId);
                                                    fdLinkageSource.setDataSourceId(dataSourceId);
                                                    fdLinkageSource.setDataSourceName(entity.getName());

                                                    fdLinkageSourceList.add(fdLinkageSource);
                                                }
                                            }

                                        }
                                        // The update runs only when at least one entity matched.
                                        if (fdLinkageSourceList.size() > 0) {//更新esb名称
                                            if (logger.isInfoEnabled()) {
                                                logger.info("esb名称更新  执行更新语句" + JSON.toJSONString(fdLinkageSourceList));
                                            }
                                            fdLinkageSourceMapper.updateFdLinkageSourceDataSourceName(fdLinkageSourceList);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // RPC or update failures are logged here and do not reach the
                                // outer catch.
                                logger.error("获取动作流名称异常", e);
                            } finally {
                                TenantRpcContext.removeTenantKey();
                            }
                        }

                    }
                }


            }
        }catch (Exception e){
            logger.error("更新esb动作流名称异常", e);
        }


    }

    /**
     * 1 获取自定义分表最终推送的formId
     *
     * @param serviceName
     * @param postProcessContext
     * @param weaUser
     * @return
     */
    @Override
    public List<String> getFinalHandleFormId(String serviceName, PostProcessContext postProcessContext, SimpleEmployee weaUser) {

        // Returns the new form ids, the values of the "form" id map that postProcessContext holds
        // for serviceName. A null or empty serviceName gives an empty list. If the context has no
        // entry for the service, or a value is null, the exception is logged and the ids collected
        // so far are returned. The order follows the map's key iteration.
        List<String> finalFormIds = new ArrayList<>();
        if (StringUtils.isNotEmpty(serviceName)) {
            try {
                Map<String, Map<String, Map<Object, Object>>> serverIdMapAll = postProcessContext.getServerIdMap();

                Map<String, Map<Object, Object>> serverIdMap = serverIdMapAll.get(serviceName);

                // A service without a "form" entry yields an empty list without any error.
                Map<Object, Object> formIdMap = serverIdMap.get("form");
                if (formIdMap != null) {
                    for (Object oldFormId : formIdMap.keySet()) {
                        String newFormId = formIdMap.get(oldFormId).toString();
                        finalFormIds.add(newFormId);
                    }
                }
            } catch (Exception e) {
                logger.error("final获取id异常{}", e.getMessage(), e);
            }
        }

        return finalFormIds;
    }

    /**
     * 是否需要全量重新更新 系统字段 和 系统布局
     *
     * @param formIdList
     * @param postProcessContext
     * @param weaUser
     * @return
     */
    @Override
    public boolean checkNeedResetSystemFieldAndSystemLayout(List<String> formIdList, PostProcessContext postProcessContext, SimpleEmployee weaUser) {

        // Always returns false, whatever the arguments.
        return false;

    }

    /**
     * 全量重新更新 系统字段和布局
     *
     * @param serviceName
     * @param postProcessContext
     * @param weaUser
     */

    @Override
    public void updateFormTableFieldAndSystemLayout(String serviceName, PostProcessContext postProcessContext, SimpleEmployee weaUser) {
        // Like the map-based overload, but the ids here are the new ids taken from the
        // post-process id map for serviceName, not ids read from rows. Field ids are sent in
        // batches of at most 999, and layout ids through listPartitionsVoid. Everything runs
        // inside one try: on failure the error is logged, and batches already sent stay applied.
        List<Long> formTableFieldIds = new ArrayList<>();
        List<Long> formLayoutMultipleIds = new ArrayList<>();

        if (StringUtils.isNotEmpty(serviceName)) {
            try {
                Map<String, Map<String, Map<Object, Object>>> serverIdMapAll = postProcessContext.getServerIdMap();

                Map<String, Map<Object, Object>> serverIdMap = serverIdMapAll.get(serviceName);

                // A missing service entry makes serverIdMap null, so this lookup throws; the catch
                // below logs it and no update runs.
                Map<Object, Object> formTableFieldIdMap = serverIdMap.get("form_table_field");
                if (formTableFieldIdMap != null) {
                    for (Object oldFormTableFieldId : formTableFieldIdMap.keySet()) {
                        // Each new field id must be numeric; a bad value stops the method before
                        // any update, because parsing finishes first.
                        Long formTableFieldId = Long.parseLong(formTableFieldIdMap.get(oldFormTableFieldId).toString());
                        formTableFieldIds.add(formTableFieldId);
                    }
                    if (logger.isInfoEnabled()) {
                        logger.info("执行系统字段和系统布局后置赋值操作--formTableFieldIds-1" + JSON.toJSONString(formTableFieldIds));
                    }
                }

                Map<Object, Object> formLayoutMultipleIdMap = serverIdMap.get("form_layout_multiple");
                if (formLayoutMultipleIdMap != null) {
                    for (Object formLayoutMultipleOldId : formLayoutMultipleIdMap.keySet()) {
                        // Layout ids are parsed in the same way, also before any update, so a bad
                        // layout id prevents the field updates too.
                        Long formLayoutMultipleId = Long.parseLong(formLayoutMultipleIdMap.get(formLayoutMultipleOldId).toString());
                        formLayoutMultipleIds.add(formLayoutMultipleId);
                    }
                    if (logger.isInfoEnabled()) {
                        logger.info("执行系统字段和系统布局后置赋值操作-formLayoutMultipleIds--1" + JSON.toJSONString(formLayoutMultipleIds));
                    }
                }


                if (formTableFieldIds.size() > 0) {
                    // Same chunking as the other overload: more than 999 ids are sent 999 at a
                    // time, with a final call for the rest.
                    if (formTableFieldIds.size() > MAX_IN_RANGE) {
                        List<Long> batchIds = new ArrayList<>();
                        for (Long formTableFieldId : formTableFieldIds) {
                            batchIds.add(formTableFieldId);
                            if (batchIds.size() == MAX_IN_RANGE) {
                                formTableFieldDao.batchUpdateSystemField(batchIds, weaUser);
                                if (logger.isInfoEnabled()) {
                                    logger.info("执行系统字段和系统布局后置赋值操作---系统字段执行1" + JSON.toJSONString(batchIds));
                                }
                                batchIds = new ArrayList<>();
                            }

                        }
                        if (batchIds.size() > 0) {
                            formTableFieldDao.batchUpdateSystemField(batchIds, weaUser);
                            if (logger.isInfoEnabled()) {
                                logger.info("执行系统字段和系统布局后置赋值操作---系统字段执行2" + JSON.toJSONString(batchIds));
                            }
                        }
                    } else {
                        formTableFieldDao.batchUpdateSystemField(formTableFieldIds, weaUser);
                        if (logger.isInfoEnabled()) {
                            logger.info("执行系统字段和系统布局后置赋值操作---系统字段执行3" + JSON.toJSONString(formTableFieldIds));
                        }
                    }
                }

                if (formLayoutMultipleIds.size() > 0) {
                    // The callback returns null because the function type demands a value; only
                    // the side effect of the DAO update matters.
                    listPartitionsVoid(formLayoutMultipleIds, formLayoutIds -> {
                        formLayoutMultipleDao.batchUpdateIsSysLayout(formLayoutIds, weaUser);
                        return null;
                    });

                    if (logger.isInfoEnabled()) {
                        logger.info("执行系统字段和系统布局后置赋值操作---系统布局执行3" + JSON.toJSONString(formLayoutMultipleIds));
                    }

                }

            } catch (Exception e) {
                logger.error("final获取id异常{}", e.getMessage(), e);
            }
        }
    }

    /**
     * Rewrites old data ids to new ones in condition values that point at Ebuilder fields. It
     * gathers the Ebuilder field ids and the form_table table names from the insert, update and
     * delete maps. It then merges the id maps kept under each table name and under "ebdf_data"
     * into one map from old to new data id. Finally it rewrites source_content in
     * form_condition_detail rows whose target_id is one of those fields. Any exception is logged,
     * and the context is returned, perhaps only partly updated.
     */
    @Override
    public EbPreMainInstallerServiceContext handleViewLinkageDetailBrowserConstant(EbPreMainInstallerServiceContext preInstallerServiceContext) {

        try {
            List<String> ebFieldIdList = new ArrayList<>();
            Map<String, List<Map<String, Object>>> addDataMap = preInstallerServiceContext.getInsertMap();
            Map<String, List<Map<String, Object>>> updateDataMap = preInstallerServiceContext.getUpdateMap();
            Map<String, List<Map<String, Object>>> deleteDataMap = preInstallerServiceContext.getDeleteMap();

            //获取eb字段的id
            getEbFieldIdList(addDataMap, ebFieldIdList);
            // All three maps feed one list, so an Ebuilder field present only in the update or
            // delete set still counts for every map.
            getEbFieldIdList(updateDataMap, ebFieldIdList);
            getEbFieldIdList(deleteDataMap, ebFieldIdList);

            List<String> formTableNameList = new ArrayList<>();

            //获取需要修改的表单的物理表名称
            getFormTableNameList(addDataMap, formTableNameList);
            // Table names from all three maps are combined; the same name may appear more than
            // once, and its id map is then merged again with no further effect.
            getFormTableNameList(updateDataMap, formTableNameList);
            getFormTableNameList(deleteDataMap, formTableNameList);


            Map<Object, Object> formDataIdMap = new HashMap<>(16);
            Map<String, Map<Object, Object>> idMap = preInstallerServiceContext.getIdMap();

            // When idMap is empty or no table names were found, the merged map stays empty and the
            // rewrites below change nothing.
            if (idMap != null && idMap.size() > 0 && formTableNameList.size() > 0) {

                for (String formTableName : formTableNameList) {
                    logger.info("idMap获取" + formTableName + "的物理表数据的idmap");
                    Map<Object, Object> formTableDataIdMap = idMap.get(formTableName);
                    if (logger.isInfoEnabled()) {
                        logger.info("idMap获取" + formTableName + "的结果:" + JSON.toJSONString(formTableDataIdMap));
                    }

                    if (formTableDataIdMap != null) {
                        // putAll lets a later table override an earlier one for the same old id.
                        formDataIdMap.putAll(formTableDataIdMap);
                    }
                }
                Map<Object, Object> ebDataIdMap = idMap.get("ebdf_data");
                if (logger.isInfoEnabled()) {
                    logger.info("idMap获取ebdf_data的结果:" + JSON.toJSONString(ebDataIdMap));
                }
                if (ebDataIdMap != null) {
                    // ebdf_data is merged last, so its entries win over table entries that share
                    // an old id.
                    formDataIdMap.putAll(ebDataIdMap);
                }
            }


            // Each map is rewritten in place and set back; a null map stays null.
            preInstallerServiceContext.setInsertMap(replaceEbDataId(addDataMap, ebFieldIdList, formDataIdMap));

            preInstallerServiceContext.setUpdateMap(replaceEbDataId(updateDataMap, ebFieldIdList, formDataIdMap));

            preInstallerServiceContext.setDeleteMap(replaceEbDataId(deleteDataMap, ebFieldIdList, formDataIdMap));

        } catch (Exception e) {
            logger.error("handleViewLinkageDetailBrowserConstant异常{}", e.getMessage(), e);
        }

        return preInstallerServiceContext;
    }

    /**
     * Requires every form whose physical_table is "1", "true" or "t" (any case) to have a
     * form_table row with a matching form_id. For example, form 300 with physical_table "1" and no
     * form_table row whose form_id is 300 throws with ":formId:300" added to the message. Forms
     * with any other physical_table value are not checked.
     */
    @Override
    public void checkPhysicalTableWithoutFormTable(Map<String, List<Map<String, Object>>> addDataMap) {
        List<Map<String, Object>> tableLicFormTableList = addDataMap.get("form_table");
        Map<String, String> formIdAndFormTableIdMap = new HashMap<>(16);
        if (tableLicFormTableList != null && tableLicFormTableList.size() > 0) {
            for (Map<String, Object> tbLicFormTable : tableLicFormTableList) {
                // If two form_table rows share a form_id, the later id is kept; both rows still
                // satisfy the check.
                String formId = tbLicFormTable.get("form_id").toString();
                String formTableId = tbLicFormTable.get("id").toString();
                formIdAndFormTableIdMap.put(formId, formTableId);
            }
        }

        List<Map<String, Object>> tbLicFormList = addDataMap.get("form");
        if (tbLicFormList != null && tbLicFormList.size() > 0) {
            for (Map<String, Object> tbLicForm : tbLicFormList) {
                String formId = tbLicForm.get("id").toString();
                // Every form row must carry id and physical_table; a null physical_table throws
                // NullPointerException, not the version message.
                String physicalTable = tbLicForm.get("physical_table").toString();
                if (("1".equalsIgnoreCase(physicalTable) || "true".equalsIgnoreCase(physicalTable) || "t".equalsIgnoreCase(physicalTable))) {

                    // The isEmpty test also rejects a matching form_table row whose id text is
                    // empty.
                    if (!formIdAndFormTableIdMap.containsKey(formId) || StringUtils.isEmpty(formIdAndFormTableIdMap.get(formId))) {
                        throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入") + ":formId:" + formId);
                    }
                }
            }
        }
    }

    /**
     * For each form_data_relate_config row, sets the eight columns date_format, date_type,
     * monitor_type, monitor_fields, relate_datatable, relate_field, express_name and express_id to
     * "" when they are missing, null or empty text. Non-empty values are kept, and the rows are
     * changed in place.
     */
    @Override
    public Map<String, List<Map<String, Object>>> handleFormDataRelateConfigResetEmpty(Map<String, List<Map<String, Object>>> resultMap) {
        List<Map<String, Object>> formDataRelateConfigList = resultMap.get("form_data_relate_config");
        if (formDataRelateConfigList != null && formDataRelateConfigList.size() > 0) {
            for (Map<String, Object> formDataRelateConfig : formDataRelateConfigList) {
                boolean checkDateFormat = !formDataRelateConfig.containsKey("date_format") || formDataRelateConfig.get("date_format") == null || (formDataRelateConfig.get("date_format") != null && StringUtils.isEmpty(formDataRelateConfig.get("date_format").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty date_format:" + formDataRelateConfig.get("date_format"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkDateType:" + checkDateFormat);
                if (checkDateFormat) {
                    formDataRelateConfig.put("date_format", "");
                }

                boolean checkDateType = !formDataRelateConfig.containsKey("date_type") || formDataRelateConfig.get("date_type") == null || (formDataRelateConfig.get("date_type") != null && StringUtils.isEmpty(formDataRelateConfig.get("date_type").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty date_type:" + formDataRelateConfig.get("date_type"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkDateType:" + checkDateType);
                if (checkDateType) {
                    formDataRelateConfig.put("date_type", "");
                }

                boolean checkMonitorType = !formDataRelateConfig.containsKey("monitor_type") || formDataRelateConfig.get("monitor_type") == null || (formDataRelateConfig.get("monitor_type") != null && StringUtils.isEmpty(formDataRelateConfig.get("monitor_type").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty monitor_type:" + formDataRelateConfig.get("monitor_type"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkMonitorType:" + checkMonitorType);
                if (checkMonitorType) {
                    formDataRelateConfig.put("monitor_type", "");
                }

                boolean checkMonitorFields = !formDataRelateConfig.containsKey("monitor_fields") || formDataRelateConfig.get("monitor_fields") == null || (formDataRelateConfig.get("monitor_fields") != null && StringUtils.isEmpty(formDataRelateConfig.get("monitor_fields").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty monitor_fields:" + formDataRelateConfig.get("monitor_fields"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkMonitorFields:" + checkMonitorFields);
                if (checkMonitorFields) {
                    formDataRelateConfig.put("monitor_fields", "");
                }

                boolean checkRelateDataTable = !formDataRelateConfig.containsKey("relate_datatable") || formDataRelateConfig.get("relate_datatable") == null || (formDataRelateConfig.get("relate_datatable") != null && StringUtils.isEmpty(formDataRelateConfig.get("relate_datatable").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty relate_datatable:" + formDataRelateConfig.get("relate_datatable"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkRelateDataTable:" + checkRelateDataTable);
                if (checkRelateDataTable) {
                    formDataRelateConfig.put("relate_datatable", "");
                }

                boolean checkRelateField = !formDataRelateConfig.containsKey("relate_field") || formDataRelateConfig.get("relate_field") == null || (formDataRelateConfig.get("relate_field") != null && StringUtils.isEmpty(formDataRelateConfig.get("relate_field").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty relate_field:" + formDataRelateConfig.get("relate_field"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkRelateField:" + checkRelateField);
                if (checkRelateField) {
                    formDataRelateConfig.put("relate_field", "");
                }

                boolean checkExpressName = !formDataRelateConfig.containsKey("express_name") || formDataRelateConfig.get("express_name") == null || (formDataRelateConfig.get("express_name") != null && StringUtils.isEmpty(formDataRelateConfig.get("express_name").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty express_name:" + formDataRelateConfig.get("express_name"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkExpressName:" + checkExpressName);
                if (checkExpressName) {
                    formDataRelateConfig.put("express_name", "");
                }

                boolean checkExpressId = !formDataRelateConfig.containsKey("express_id") || formDataRelateConfig.get("express_id") == null || (formDataRelateConfig.get("express_id") != null && StringUtils.isEmpty(formDataRelateConfig.get("express_id").toString()));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty express_id:" + formDataRelateConfig.get("express_id"));
                logger.info("表单迁入数据，handleFormDataRelateConfigResetEmpty checkExpressId:" + checkExpressId);
                if (checkExpressId) {
                    formDataRelateConfig.put("express_id", "");
                }
            }
            resultMap.put("form_data_relate_config", formDataRelateConfigList);
        }
        return resultMap;
    }

    /**
     * Fails on the first panel_field row whose component_key is "Editor" in any case, adding that
     * row's form id to the message. For example, a panel field of form 42 with key "editor" throws
     * "...:formId:42:Editor". Packages without panel_field pass.
     */
    @Override
    public void checkNotAllowedEditorLowInstallHigh(Map<String, List<Map<String, Object>>> addDataMap) {
        List<Map<String, Object>> tbLicPanelFieldList = addDataMap.get("panel_field");
        if (tbLicPanelFieldList != null && tbLicPanelFieldList.size() > 0) {
            for (Map<String, Object> panelField : tbLicPanelFieldList) {
                // form_id is read before the component check, so every panel_field row must carry
                // it, Editor or not.
                String formId = panelField.get("form_id").toString();

                if (panelField.get("component_key") != null && "Editor".equalsIgnoreCase(panelField.get("component_key").toString())) {
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入") + ":formId:" + formId + ":Editor");
                }

            }
        }
    }

    /**
     * Builds one ecode app for each form_ecode row that carries ecode_install. The JSON is parsed
     * into a FolderDto, its ids are cleared and it is bound to the installing employee and tenant.
     * Each child code's content is Base64-decoded, its old ids are rewritten to new ones, and it
     * is encoded again. The folder is then sent to ecodeService, and the returned id is stored in
     * the row as ecode_id. A failing row is logged and skipped, and the other rows still run.
     */
    @Override
    public Map<String, List<Map<String, Object>>> handleFormEcode(Map<String, List<Map<String, Object>>> insertMap, EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        if (insertMap != null && insertMap.size() > 0) {
            List<Map<String, Object>> tbLicFormEcodeList = insertMap.get("form_ecode");
            if (CollectionUtils.isNotEmpty(tbLicFormEcodeList)) {

                Long employeeId = ebPreMainInstallerServiceContext.getEmployeeId();
                String tenantKey = ebPreMainInstallerServiceContext.getTenantKey();


                // Uses the id maps of all server services, so ids created by other services can
                // also be rewritten.
                Map<String, Map<Object, Object>> idMap = ebPreMainInstallerServiceContext.getAllServerServiceIdMap();

                Map<Object, Object> formIdMap = idMap.get("form");
                Map<Object, Object> subFormIdMap = idMap.get("sub_form");
                Map<Object, Object> formFieldIdMap = idMap.get("form_field");
                Map<Object, Object> complexFieldIdMap = idMap.get("complex_field");
                Map<Object, Object> panelFieldIdMap = idMap.get("panel_field");
                Map<Object, Object> formLayoutMultipleIdMap = idMap.get("form_layout_multiple");
                Map<Object, Object> formLayoutVersionIdMap = idMap.get("form_layout_version");
                Map<Object, Object> ebddLayoutComponentIdMap = idMap.get("ebdd_layout_component");

                // Only used for content, and only when export_ie_type is "ebuilder".
                Map<Object, Object> dynamicTable = ebPreMainInstallerServiceContext.getDynamicTableMap();

                for (Map<String, Object> tbLicFormEcode : tbLicFormEcodeList) {

                    if (tbLicFormEcode.containsKey("ecode_install")) {
                        String ecodeInstall = tbLicFormEcode.get("ecode_install").toString();
                        String exportIeType = "";
                        // export_ie_type is optional; an absent or null value leaves it "", which
                        // turns off the dynamic-table rewrite.
                        if (tbLicFormEcode.containsKey("export_ie_type") && tbLicFormEcode.get("export_ie_type") != null) {
                            exportIeType = tbLicFormEcode.get("export_ie_type").toString();
                        }
                        try {
                            FolderDto folderDto = JSONObject.parseObject(ecodeInstall, FolderDto.class);
                            // The folder's own id, root, parent and parent chain from the package
                            // are cleared, so none of them reaches the create call.
                            folderDto.setId(null);
                            folderDto.setRootFolderId(null);
                            folderDto.setParentId(null);
                            folderDto.setParentIds(null);
                            folderDto.setCreator(employeeId);
                            folderDto.setTenantKey(tenantKey);

                            List<CodeDto> codeDtoList = folderDto.getChildCodes();

                            // The create call is inside this block, so a folder with no child
                            // codes creates no app and its row gets no ecode_id.
                            if (CollectionUtils.isNotEmpty(codeDtoList)) {
                                for (CodeDto codeDto : codeDtoList) {
                                    codeDto.setRootFolderId(null);
                                    codeDto.setParentId(null);
                                    // A blank state is set to "n"; any state already present is
                                    // kept.
                                    if (StringUtils.isEmpty(codeDto.getState())) {
                                        codeDto.setState("n");
                                    }

                                    String compiledContent = codeDto.getCompiledContent();

                                    // Basic Base64 decoder: a value with line breaks or URL-safe
                                    // characters throws IllegalArgumentException. The row-level
                                    // catch then logs it and no app is created for that row.
                                    Base64.Decoder decoder = Base64.getDecoder();

                                    if (StringUtils.isNotEmpty(compiledContent)) {
                                        byte[] dataToDecode = compiledContent.getBytes(StandardCharsets.UTF_8);
                                        byte[] decodedData = decoder.decode(dataToDecode);
                                        String compiledContentTrans = new String(decodedData, StandardCharsets.UTF_8);

                                        // Eight maps are applied in turn: forms, sub forms, the
                                        // three field kinds, layouts, layout versions and layout
                                        // components. Each step works on the previous step's
                                        // result.
                                        compiledContentTrans = replaceSourceCodeId(formIdMap, compiledContentTrans);
                                        compiledContentTrans = replaceSourceCodeId(subFormIdMap, compiledContentTrans);
                                        compiledContentTrans = replaceSourceCodeId(formFieldIdMap, compiledContentTrans);
                                        compiledContentTrans = replaceSourceCodeId(complexFieldIdMap, compiledContentTrans);
                                        compiledContentTrans = replaceSourceCodeId(panelFieldIdMap, compiledContentTrans);
                                        compiledContentTrans = replaceSourceCodeId(formLayoutMultipleIdMap, compiledContentTrans);
                                        compiledContentTrans = replaceSourceCodeId(formLayoutVersionIdMap, compiledContentTrans);
                                        compiledContentTrans = replaceSourceCodeId(ebddLayoutComponentIdMap, compiledContentTrans);

                                        if (logger.isInfoEnabled()) {
                                            logger.info("handleFormEcode:exportIeType:" + JSON.toJSONString(exportIeType));
                                            logger.info("handleFormEcode:tableNameMap:" + JSON.toJSONString(dynamicTable));
                                        }

                                        if (logger.isInfoEnabled()) {
                                            logger.info("handleFormEcode:compiledContentTrans:" + JSON.toJSONString(compiledContentTrans));
                                        }
                                        byte[] data = compiledContentTrans.getBytes(StandardCharsets.UTF_8);
                                        Base64.Encoder standardEncoder = Base64.getEncoder();
                                        // Standard encoding, with no line breaks, puts the
                                        // rewritten text back in the same form it arrived in. The
                                        // output is ASCII, so the default charset of new String
                                        // does not change it.
                                        String compiledContentTransEncode = new String(standardEncoder.encode(data));
                                        codeDto.setCompiledContent(compiledContentTransEncode);
                                    }

                                    String content = codeDto.getContent();
                                    if (StringUtils.isNotEmpty(content)) {

                                        byte[] contentToDecode = content.getBytes(StandardCharsets.UTF_8);
                                        byte[] decodedContent = decoder.decode(contentToDecode);
                                        String contentTrans = new String(decodedContent, StandardCharsets.UTF_8);

                                        contentTrans = replaceSourceCodeId(formIdMap, contentTrans);
                                        contentTrans = replaceSourceCodeId(subFormIdMap, contentTrans);
                                        contentTrans = replaceSourceCodeId(formFieldIdMap, contentTrans);
                                        contentTrans = replaceSourceCodeId(complexFieldIdMap, contentTrans);
                                        contentTrans = replaceSourceCodeId(panelFieldIdMap, contentTrans);
                                        contentTrans = replaceSourceCodeId(formLayoutMultipleIdMap, contentTrans);
                                        contentTrans = replaceSourceCodeId(formLayoutVersionIdMap, contentTrans);
                                        contentTrans = replaceSourceCodeId(ebddLayoutComponentIdMap, contentTrans);

                                        if (logger.isInfoEnabled()) {
                                            logger.info("handleFormEcode:exportIeType:" + JSON.toJSONString(exportIeType));
                                            logger.info("handleFormEcode:tableNameMap:" + JSON.toJSONString(dynamicTable));
                                        }

                                        // The table-name rewrite applies only to content;
                                        // compiledContent never receives it.
                                        if ("ebuilder".equalsIgnoreCase(exportIeType) && dynamicTable != null && dynamicTable.size() > 0) {
                                            contentTrans = replaceSourceCodeId(dynamicTable, contentTrans);
                                            if (logger.isInfoEnabled()) {
                                                logger.info("handleFormEcode:contentTrans:" + JSON.toJSONString(contentTrans));
                                            }
                                        }
                                        if (logger.isInfoEnabled()) {
                                            logger.info("handleFormEcode:contentTrans:" + JSON.toJSONString(contentTrans));
                                        }

                                        byte[] data = contentTrans.getBytes(StandardCharsets.UTF_8);
                                        Base64.Encoder standardEncoder = Base64.getEncoder();
                                        String contentEncode = new String(standardEncoder.encode(data));
                                        codeDto.setContent(contentEncode);
                                    }

                                }
                                folderDto.setChildCodes(codeDtoList);

                                // Auto release is switched on for every app created here.
                                folderDto.setAutoRelease(true);

                                if (logger.isInfoEnabled()) {
                                    logger.info("handleFormEcode:folderDto:" + JSON.toJSONString(folderDto));
                                }
                                // The second argument is always true here; the id returned is what
                                // gets recorded in the row.
                                Long formEcodeId = ecodeService.createSimpleReactApp(folderDto, true);

                                if (logger.isInfoEnabled()) {
                                    logger.info("handleFormEcode:formEcodeId:" + JSON.toJSONString(formEcodeId));
                                }
                                if (formEcodeId != null) {
                                    // A null id leaves the row without ecode_id, and the row is
                                    // still kept in the list.
                                    tbLicFormEcode.put("ecode_id", formEcodeId);
                                }
                            }

                        } catch (Exception e) {
                            // Parse, decode and RPC failures for one row are logged with that
                            // row's raw JSON, and the loop goes on to the next row.
                            logger.error("表单ecode转化异常{}", ecodeInstall, e);
                        }

                    }

                }
                // Rows changed in place are put back under form_ecode.
                insertMap.put("form_ecode", tbLicFormEcodeList);
            }
        }

        return insertMap;
    }


    /**
     * 检查该eb字段组件是否存在正式应用
     *
     * @param addDataMap
     * @param primaryKeyInsallerServiceContext
     */
    @Override
    public void checkEbuilderComponentContainAppId(Map<String, List<Map<String, Object>>> addDataMap, EbPreInstallerServiceContext primaryKeyInsallerServiceContext) {
        // Runs only when the package's new export id is in the publish runtime app ids. In that
        // case, every form_field with component_key exactly "Ebuilder" is checked: if its
        // other_properties JSON has an sformId that matches an ebdf_obj id in this package, it
        // must also have a non-empty appId. For example, sformId "55" with ebdf_obj 55 present and
        // no appId throws. A field whose sformId is not in the package passes.
        logger.info("checkEbuilderComponentContainAppId:开始:");

        String newAppId = primaryKeyInsallerServiceContext.getNewExportId();

        logger.info("checkEbuilderComponentContainAppId:开始:newAppId:" + newAppId);
        if (newAppId != null) {

            PublishkitBaseConfig publishkitBaseConfig = publishkitBaseConfigService.getPublishkitBaseConfig();
            // The list is read from the base config on each call; the config and its list must be
            // non-null here.
            List<String> publishRuntimeAppIds = publishkitBaseConfig.getPublishRuntimeAppIds();

            if (logger.isInfoEnabled()) {
                logger.info("checkEbuilderComponentContainAppId:开始:publishRuntimeAppIds:" + JSON.toJSONString(publishRuntimeAppIds));
                logger.info("checkEbuilderComponentContainAppId:开始:publishRuntimeAppIds.contains(newAppId.toString()):" + JSON.toJSONString(publishRuntimeAppIds.contains(newAppId.toString())));
            }
            // The membership test compares the export id text as it is, so an id string with
            // different spacing or case will not match.
            if (publishRuntimeAppIds.contains(newAppId) && addDataMap != null && addDataMap.size() > 0) {
                List<Map<String, Object>> tbLicEbdfObjList = addDataMap.get("ebdf_obj");

                List<String> ebdfIds = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(tbLicEbdfObjList)) {
                    for (Map<String, Object> ebdfObjMap : tbLicEbdfObjList) {
                        // Every ebdf_obj row must carry id; these ids are compared as strings with
                        // sformId.
                        String ebdfId = ebdfObjMap.get("id").toString();
                        ebdfIds.add(ebdfId);
                    }
                }

                if (logger.isInfoEnabled()) {
                    logger.info("checkEbuilderComponentContainAppId:开始:ebdfIds:" + JSON.toJSONString(ebdfIds));
                }

                if (CollectionUtils.isNotEmpty(ebdfIds)) {
                    List<Map<String, Object>> tbLicFormFieldList = addDataMap.get("form_field");
                    if (tbLicFormFieldList != null && tbLicFormFieldList.size() > 0) {

                        for (Map<String, Object> tbLicFormFieldMap : tbLicFormFieldList) {
                            if (tbLicFormFieldMap.get("component_key") != null) {
                                String componentKey = tbLicFormFieldMap.get("component_key").toString();
                                logger.info("checkEbuilderComponentContainAppId:componentKey:" + componentKey);

                                // Unlike the switch check, this comparison is case-sensitive, and
                                // fields whose other_properties are blank are skipped.
                                if (ComponentType.Ebuilder.name().equals(componentKey) && tbLicFormFieldMap.get("other_properties") != null &&
                                        StringUtils.isNotEmpty(tbLicFormFieldMap.get("other_properties").toString())) {
                                    String otherProperties = tbLicFormFieldMap.get("other_properties").toString();
                                    logger.info("checkEbuilderComponentContainAppId:otherProperties:" + otherProperties);

                                    // Invalid JSON makes parseObject throw, and that exception
                                    // reaches the caller.
                                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);

                                    logger.info("checkEbuilderComponentContainAppId:sformId:" + jsonObject.get("sformId"));
                                    if (jsonObject.containsKey("sformId") && jsonObject.get("sformId") != null) {
                                        String sformId = jsonObject.get("sformId").toString();
                                        logger.info("checkEbuilderComponentContainAppId:ebdfIds.contains(sformId):" + ebdfIds.contains(sformId));
                                        if (ebdfIds.contains(sformId)) {
                                            logger.info("checkEbuilderComponentContainAppId:jsonObject.containsKey appId:" + jsonObject.containsKey("appId"));
                                            if (jsonObject.containsKey("appId") && !StringUtils.isEmpty(jsonObject.get("appId").toString())) {
                                                // Moves on to the next form field; only an sformId
                                                // that matches the package without an appId throws.
                                                continue;//存在且不为空 可继续
                                            } else {
                                                throw new RuntimeException("Ebuilder Component Not Contain AppId:" + otherProperties);
                                            }

                                        }
                                    }


                                }

                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Runs the default-layout and layout-component reset and logs any failure, so that step can
     * never stop the install.
     */
    @Override
    public void updateInstallPreHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
        try {
            this.handleDefaultLayoutMultipleBothSet(ebPreInstallerContext);
        } catch (Exception e) {
            logger.error("handleDefaultLayoutMultipleBothSet::异常{}", e.getMessage(), e);
        }
    }

    /**
     * For form_condition_detail rows whose target_id is one of the Ebuilder field ids, it replaces
     * every old data id found in source_content with its new id. For example, "[1001,1002]" with
     * 1001→5001 becomes "[5001,1002]". Rows are changed in place. A null dataMap is returned as
     * null, and a failure in one row is logged without stopping the others.
     */
    private Map<String, List<Map<String, Object>>> replaceEbDataId(Map<String, List<Map<String, Object>>> dataMap, List<String> ebFieldIdList, Map<Object, Object> formDataIdMap) {

        if (dataMap != null) {
            List<Map<String, Object>> conditionDetailList = dataMap.get("form_condition_detail");
            if (CollectionUtils.isNotEmpty(conditionDetailList)) {
                for (Map<String, Object> conditionDetailMap : conditionDetailList) {
                    if (conditionDetailMap.get("target_id") != null) {
                        String targetId = conditionDetailMap.get("target_id").toString();
                        logger.info("replaceEbDataId:targetId:" + targetId);
                        logger.info("replaceEbDataId:ebFieldIdList.contains(targetId):" + ebFieldIdList.contains(targetId));
                        // Rows with other targets, or with a null source_content, are left alone.
                        if (ebFieldIdList.contains(targetId) && conditionDetailMap.get("source_content") != null) {
                            String sourceContent = conditionDetailMap.get("source_content").toString();
                            try {


                                // The old ids are applied in the map's iteration order, each one
                                // on the text left by the previous one.
                                for (Object oldDataId : formDataIdMap.keySet()) {
                                    String oldDataIdStr = oldDataId.toString();
                                    logger.info("replaceEbDataId:oldDataIdStr:" + oldDataIdStr);
                                    logger.info("replaceEbDataId:sourceContent.contains(oldDataIdStr):" + sourceContent.contains(oldDataIdStr));
                                    if (sourceContent.contains(oldDataIdStr)) {
                                        Object newDataId = formDataIdMap.get(oldDataId);
                                        if (newDataId != null) {
                                            logger.info("replaceEbDataId:newDataId:" + newDataId.toString());
                                            // String.replace rewrites every occurrence of the old
                                            // id, not just the first.
                                            sourceContent = sourceContent.replace(oldDataIdStr, newDataId.toString());
                                        }
                                    }
                                }
                                conditionDetailMap.put("source_content", sourceContent);
                            } catch (Exception e) {
                                logger.error("sourceContent解析异常{}", e.getMessage(), e);
                            }
                        }
                    }
                }
                dataMap.put("form_condition_detail", conditionDetailList);
            }
        }


        return dataMap;
    }

    /**
     * Appends the id of each form_field whose component_key is "ebuilder" in any case to the
     * shared list. It does not deduplicate, so a field present in several maps is added more than
     * once; lookups use contains, so duplicates do not change the result.
     */
    private void getEbFieldIdList(Map<String, List<Map<String, Object>>> dataMap, List<String> ebFieldIdList) {
        if (dataMap != null && dataMap.size() > 0) {
            List<Map<String, Object>> formFieldList = dataMap.get("form_field");
            if (CollectionUtils.isNotEmpty(formFieldList)) {
                for (Map<String, Object> formFieldMap : formFieldList) {
                    if (formFieldMap.get("component_key") != null) {
                        String componentKey = formFieldMap.get("component_key").toString();
                        if ("ebuilder".equalsIgnoreCase(componentKey)) {
                            // An Ebuilder field row must carry id; a null there throws, and
                            // handleViewLinkageDetailBrowserConstant catches and logs it.
                            String id = formFieldMap.get("id").toString();
                            logger.info("getEbFieldIdList eb控件的id" + id);
                            ebFieldIdList.add(id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends each non-null table_name from form_table rows to the shared list; null or empty maps
     * add nothing.
     */
    private void getFormTableNameList(Map<String, List<Map<String, Object>>> dataMap, List<String> formTableNameList) {
        if (dataMap != null && dataMap.size() > 0) {
            List<Map<String, Object>> formTableList = dataMap.get("form_table");
            if (CollectionUtils.isNotEmpty(formTableList)) {
                for (Map<String, Object> formTableMap : formTableList) {
                    if (formTableMap.get("table_name") != null) {
                        logger.info("getFormTableNameList :table_name" + formTableMap.get("table_name"));
                        formTableNameList.add(formTableMap.get("table_name").toString());
                    }
                }
            }
        }
    }


    /**
     * Replaces, in the given text, every occurrence of each old id (a key) with its new id (the
     * value). Entries are taken in the map's iteration order, each on the result of the one
     * before. For example, "field_12" with 12→98 becomes "field_98". A null map returns the text
     * unchanged, and entries with a null key or value are skipped. Callers pass only non-null
     * text.
     */
    private static String replaceSourceCodeId(Map<Object, Object> idMap, String sourceCode) {
        logger.info("replaceSourceCodeId_执行开始:");
        if (logger.isInfoEnabled()) {
            logger.info("replaceSourceCodeId_执行开始 idMap:" + JSON.toJSONString(idMap));
        }


        if (idMap != null) {
            logger.info("replaceSourceCodeId_执行开始1:");
            for (Object oldFormFieldId : idMap.keySet()) {
                logger.info("replaceSourceCodeId_执行开始2:");
                Object newFormFieldId = idMap.get(oldFormFieldId);
                logger.info("replaceSourceCodeId_installId:" + oldFormFieldId);
                logger.info("replaceSourceCodeId_newId:" + newFormFieldId);

                if (oldFormFieldId != null && newFormFieldId != null) {
                    String oldFormIdStr = oldFormFieldId.toString();
                    String newFormIdStr = newFormFieldId.toString();
                    logger.info("replaceSourceCodeId_installIdStr:" + oldFormIdStr);
                    logger.info("replaceSourceCodeId_newIdStr:" + newFormIdStr);

                    // Every occurrence is replaced, because replace works on the literal text of
                    // the id.
                    sourceCode = sourceCode.replace(oldFormIdStr, newFormIdStr);
                }
            }
        }
        logger.info("replaceSourceCodeId_执行结束:");
        return sourceCode;
    }

    /**
     * Runs in two stages before install. Stage one maps package form ids to installed form ids,
     * lists the default layouts of the installed forms, and writes is_default '0' with a new
     * update_time on each. Stage two maps package page layouts to installed ones, lists their
     * layout components 50 layout ids at a time, and sets delete_type "10" on each. An exception
     * in stage one reaches updateInstallPreHandle and skips stage two. Stage two has its own try,
     * so its failure is only logged.
     */
    private void handleDefaultLayoutMultipleBothSet(EbPreInstallerServiceContext ebPreInstallerContext) {
        Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();

        Map<String, List<IdMappingRecordDTO>> importIeRecordMap = ebPreInstallerContext.getImportIeRecordMap();

        Map<String, List<IdMappingRecordDTO>> currIeRecordMap = ebPreInstallerContext.getCurrIeRecordMap();

        List<ExportConfig> exportConfigs = ebPreInstallerContext.getExportConfigs();


        Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);

        if (exportConfigs != null) {
            for (ExportConfig exportConfig : exportConfigs) {
                // Configs are keyed by getEId; a later config with the same id replaces an earlier
                // one.
                exportConfigMap.put(exportConfig.getEId(), exportConfig);
            }
        }

        logger.info("handleDefaultLayoutMultipleBothSet:taskId:" + ebPreInstallerContext.getTaskId());
        List<Map<String, Object>> formMaps = dataMap.get("form");
        Map<Object, Object> formIdRel = new HashMap<>(16);
        if (formMaps != null && formMaps.size() > 0) {

            // Asks EbInstallUpdateUtils for the pairs of package id and installed id, using the
            // form export config and both record maps; the two record maps must be non-null here.
            formIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formMaps, exportConfigMap.get("form"),
                    importIeRecordMap.get("form"), currIeRecordMap.get("form"));

            // Converted so the lookups below, which use Long keys, match. If a key or value is not
            // already a Long, changeTypeToLong returns the map unchanged.
            formIdRel = changeTypeToLong(formIdRel);
            logger.info("handleDefaultLayoutMultipleBothSet:formIdRel:size:" + formIdRel.size());
            List<Long> formIdInstalledList = new ArrayList<>();
            for (Map<String, Object> formMap : formMaps) {
                // Every form row must carry a numeric id; forms without a mapped installed id are
                // skipped.
                Long formId = Long.parseLong(formMap.get("id").toString());
                if (formIdRel.containsKey(formId)) {
                    Long formIdInstalled = Long.parseLong(formIdRel.get(formId).toString());
                    formIdInstalledList.add(formIdInstalled);
                }
            }

            logger.info("handleDefaultLayoutMultipleBothSet:formIdInstalledList:size:" + formIdInstalledList.size());
            if (CollectionUtils.isNotEmpty(formIdInstalledList)) {
                String tenantKey = ebPreInstallerContext.getTenantKey();
                Long employeeId = ebPreInstallerContext.getEmployeeId();

                // A minimal user holding only the tenant key and the employee id is enough for the
                // layout lookup.
                SimpleEmployee weaUser = new SimpleEmployee();

                weaUser.setTenantKey(tenantKey);
                weaUser.setId(employeeId);

                List<FormLayoutMultiple> formLayoutMultiples = formLayoutMultipleService.listDefaultByFormIds(formIdInstalledList, weaUser);

                logger.info("handleDefaultLayoutMultipleBothSet:formLayoutMultiples:size:" + formLayoutMultiples.size());
                if (CollectionUtils.isNotEmpty(formLayoutMultiples)) {

                    List<Long> needResetIds = new ArrayList<>();

                    for (FormLayoutMultiple formLayoutMultiple : formLayoutMultiples) {
                        needResetIds.add(formLayoutMultiple.getId());
                    }

                    List<Map<String, Object>> resetFormLayoutMultipleMapList = new ArrayList<>();
                    for (Long resetId : needResetIds) {
                        // A case-insensitive map lets the update match column names whatever their
                        // case.
                        Map<String, Object> resetFormLayoutMultipleMap = new CaseInsensitiveMap();
                        resetFormLayoutMultipleMap.put("id", resetId);
                        // is_default is written as the char '0', not the string "0".
                        resetFormLayoutMultipleMap.put("is_default", '0');
                        resetFormLayoutMultipleMap.put("update_time", new Date());
                        resetFormLayoutMultipleMapList.add(resetFormLayoutMultipleMap);
                    }
                    EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
                    ExportConfig exportConfigFormLayout = exportConfigMap.get("form_layout_multiple");

                    // The column metadata for the layout table is fetched first, then passed to
                    // the update together with the rows.
                    List<Map<String, String>> fieldDataList = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFormLayout);

                    if (logger.isInfoEnabled()) {
                        logger.info("handleDefaultLayoutMultipleBothSet:resetFormLayoutMultipleMapList:" + JSON.toJSONString(resetFormLayoutMultipleMapList));
                    }


                    // The last argument is null for both updates in this method.
                    executeSqlService.executeUpdateSql(installerContext, exportConfigFormLayout, fieldDataList, resetFormLayoutMultipleMapList, null);


                }
            }
        }

        // This stage has its own try, so a failure here is logged and the layout defaults already
        // reset in stage one stay as they are.
        try {
            List<Map<String, Object>> ebddPageLayoutMaps = dataMap.get("ebdd_page_layout");
            if (CollectionUtils.isNotEmpty(ebddPageLayoutMaps)) {

                Map<Object, Object> ebddPageLayoutIdRel = new HashMap<>(16);

                ebddPageLayoutIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(ebddPageLayoutMaps, exportConfigMap.get("ebdd_page_layout"),
                        importIeRecordMap.get("ebdd_page_layout"), currIeRecordMap.get("ebdd_page_layout"));

                // Converted to Long keys so the containsKey lookup below can match the parsed
                // package ids.
                ebddPageLayoutIdRel = changeTypeToLong(ebddPageLayoutIdRel);


                if (logger.isInfoEnabled()) {
                    logger.info(ebPreInstallerContext.getTaskId() + ":handleDefaultLayoutMultipleBothSet:ebddPageLayoutIdRel:" + JSON.toJSONString(ebddPageLayoutIdRel));
                }


                List<Long> ebddPageLayoutIdInstalledList = new ArrayList<>();
                for (Map<String, Object> ebddPageLayoutMap : ebddPageLayoutMaps) {
                    // Each page layout row must carry a numeric id, otherwise parsing throws and
                    // the catch below logs it.
                    Long ebddPageLayoutId = Long.parseLong(ebddPageLayoutMap.get("id").toString());
                    if (ebddPageLayoutIdRel.containsKey(ebddPageLayoutId) && ebddPageLayoutIdRel.get(ebddPageLayoutId) != null) {

                        String ebddPageLayoutIdInstalled = ebddPageLayoutIdRel.get(ebddPageLayoutId).toString();
                        // Only installed ids made of digits are kept; text such as "-5" or ""
                        // fails isNumeric and is skipped.
                        if (StringUtils.isNumeric(ebddPageLayoutIdInstalled)) {

                            ebddPageLayoutIdInstalledList.add(Long.parseLong(ebddPageLayoutIdInstalled));
                        }
                    }
                }

                String tenantKey = ebPreInstallerContext.getTenantKey();
                List<String> ebddLayoutComponentIds = new ArrayList<>();

                //按照layoutId查询layoutComponent id，超过50个时分批查询
                if (CollectionUtils.isNotEmpty(ebddPageLayoutIdInstalledList)) {
                    // More than 50 layout ids are queried in chunks of 50. For example, 120 ids
                    // give three queries with 50, 50 and 20 ids.
                    if (ebddPageLayoutIdInstalledList.size() > 50) {
                        List<List<Long>> ebddPageLayoutIdInstalleds = segmentMultiPleIds(ebddPageLayoutIdInstalledList);
                        if (CollectionUtils.isNotEmpty(ebddPageLayoutIdInstalleds)) {
                            for (List<Long> ebddPageLayoutIdInstalledItems : ebddPageLayoutIdInstalleds) {
                                List<LayoutComponentEntity> layoutComponentEntityList = formEbuilderDesignerService.listByLayoutIds(ebddPageLayoutIdInstalledItems, tenantKey);
                                if (CollectionUtils.isNotEmpty(layoutComponentEntityList)) {
                                    for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntityList) {
                                        ebddLayoutComponentIds.add(layoutComponentEntity.getId());
                                    }
                                }
                            }

                        }
                    } else if (CollectionUtils.isNotEmpty(ebddPageLayoutIdInstalledList)) {
                        // This branch gets lists of 1 to 50 ids, queried in a single call.
                        List<LayoutComponentEntity> layoutComponentEntityList = formEbuilderDesignerService.listByLayoutIds(ebddPageLayoutIdInstalledList, tenantKey);

                        if (CollectionUtils.isNotEmpty(layoutComponentEntityList)) {
                            for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntityList) {
                                ebddLayoutComponentIds.add(layoutComponentEntity.getId());
                            }
                        }

                    }
                }

                if (CollectionUtils.isNotEmpty(ebddLayoutComponentIds)) {

                    List<Map<String, Object>> resetEbddLayoutComponentMapList = new ArrayList<>();
                    for (String resetComponentId : ebddLayoutComponentIds) {
                        Map<String, Object> resetEbddLayoutComponentMap = new CaseInsensitiveMap();
                        resetEbddLayoutComponentMap.put("id", resetComponentId);
                        // delete_type is written as the string "10" on each component of the
                        // installed page layouts.
                        resetEbddLayoutComponentMap.put("delete_type", "10");
                        resetEbddLayoutComponentMap.put("update_time", new Date());
                        resetEbddLayoutComponentMapList.add(resetEbddLayoutComponentMap);
                    }

                    EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
                    // The component rows go through the ebdd_layout_component export config, so
                    // the query and the update target that table.
                    ExportConfig exportConfigFormLayout = exportConfigMap.get("ebdd_layout_component");

                    List<Map<String, String>> fieldDataList = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFormLayout);

                    if (logger.isInfoEnabled()) {
                        logger.info("handleDefaultLayoutMultipleBothSet:resetEbddLayoutComponentMapList:" + JSON.toJSONString(resetEbddLayoutComponentMapList));
                    }

                    executeSqlService.executeUpdateSql(installerContext, exportConfigFormLayout, fieldDataList, resetEbddLayoutComponentMapList, null);


                }
            }
        } catch (Exception e) {
            logger.error("执行布局组件冲突处理异常{}", e.getMessage(), e);
        }

    }

    /**
     * Returns a new map that keeps only the entries whose key and value are both non-null, each
     * cast to Long. A null or empty map is returned as it is. If any key or value is not a Long,
     * for example an Integer or a String, the cast throws. The error is then logged and the
     * original map comes back unchanged, null entries included.
     */
    public static Map<Object, Object> changeTypeToLong(Map<Object, Object> idRel) {
        try {
            if (idRel == null || idRel.size() <= 0) {
                return idRel;
            }
            Map<Object, Object> res = new HashMap<>();
            for (Object beforeId : idRel.keySet()) {
                if (beforeId != null && idRel.get(beforeId) != null) {
                    Long longBeforeId = (Long) beforeId;
                    Long afterId = (Long) idRel.get(beforeId);

                    res.put(longBeforeId, afterId);
                }
            }
            return res;
        } catch (Exception e) {
            logger.error("类型转换异常{}", e.getMessage(), e);
            return idRel;
        }


    }

    /**
     * Splits the ids into lists of 50 in their original order, with a shorter last list. For
     * example, 51 ids give lists of 50 and 1. A null or empty input gives an empty result.
     */
    private List<List<Long>> segmentMultiPleIds(List<Long> stringList) {
        List<List<Long>> resultIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(stringList)) {
            List<Long> idList = new ArrayList<>();
            for (Long id : stringList) {
                idList.add(id);
                if (idList.size() == 50) {
                    resultIds.add(idList);
                    idList = new ArrayList<>();
                }
            }
            if (idList.size() > 0) {
                resultIds.add(idList);
            }
        }
        return resultIds;
    }

    /**
     * Chooses the current-timestamp SQL for the database type in WeaDatabaseIdProvider.Mockdbtype:
     * getdate() for sqlserver, sysdate for oracle, st and dm, clock_timestamp() for postgresql,
     * and now() for mysql or any other value. The spaces around each fragment let it be joined
     * into SQL text directly.
     */
    private String getNowSql() {
        String mydbtype = WeaDatabaseIdProvider.Mockdbtype;

        String nowSql = " now() ";
        if ("mysql".equalsIgnoreCase(mydbtype)) {
            nowSql = " now() ";
        } else if ("sqlserver".equalsIgnoreCase(mydbtype)) {
            nowSql = " getdate() ";
        } else if ("oracle".equalsIgnoreCase(mydbtype) || "st".equalsIgnoreCase(mydbtype) || "dm".equalsIgnoreCase(mydbtype)) {
            nowSql = " sysdate ";
        } else if ("postgresql".equalsIgnoreCase(mydbtype)) {
            nowSql = " clock_timestamp() ";
        }
        return nowSql;
    }


}
