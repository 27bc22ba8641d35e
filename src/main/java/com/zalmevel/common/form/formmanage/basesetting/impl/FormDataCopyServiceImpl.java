/*
 * Manages a form's data-copy setting, which is one main record plus one detail row per form field
 * saying where a copied field's value comes from. Reads merge the stored detail rows into the
 * form's current field tree, so fields added to the form after saving still show up with a default
 * source. Saves either insert a new main record with its details or update an existing one, and
 * deletes only set the delete flag on the main record and its details. Every main-record lookup is
 * limited to the caller's tenant key, and each save or delete writes a before/after record to the
 * setting log.
 */
package com.zalmevel.common.form.formmanage.basesetting.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.field.tree.FormFieldTreeDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDetailDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;
import com.zalmevel.common.form.formmanage.basesetting.FormDataCopyDetailService;
import com.zalmevel.common.form.formmanage.basesetting.FormDataCopyService;
import com.zalmevel.common.form.metadata.field.tree.FormFieldTreeService;
import com.zalmevel.common.form.metadata.setting.DataSourceEnum;
import com.zalmevel.common.form.metadata.setting.FormDataCopy;
import com.zalmevel.common.form.metadata.setting.FormDataCopyDao;
import com.zalmevel.common.form.metadata.setting.FormDataCopyDetail;
import com.zalmevel.common.form.param.field.FormFieldTreeParam;
import com.zalmevel.common.form.physical.aop.RecordAspect;
import com.zalmevel.common.form.setting.log.FormSettingLog;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 数据复制配置表 服务实现类
 */
@Service
@AopClass
public class FormDataCopyServiceImpl extends ServiceImpl<FormDataCopyDao, FormDataCopy> implements FormDataCopyService {

    private static final Log logger = LogFactory.getLog(RecordAspect.class);

    /**
     * Function and module names written into every log context built by addLogDetails.
     */
    private static final String FUNCTION_NAME = "setting_";

    private static final String FUNCTION_MODULE = "form";

    /**
     * 数据复制：组件过滤列表
     */
    public static List<String> compLIST = Arrays.asList("DividingLine", "TabControl", "Paragraph", "SubLayout", "SliderComponent", "MobileInteraction",
            "ColumnPanel", "Fold", "TableLayout", "tabpanel","SerialNumber","Editor","Editors");

    /**
     * Reads and batch-writes the detail rows that belong to a main record through their main_id.
     */
    @Resource
    private FormDataCopyDetailService copyFieldDetailService;

    @Resource
    private FormFieldTreeService formFieldTreeService;

    /**
     * Used only by getCopyDataInstallState to look up record ids by form id and reference id.
     */
    @Resource
    private FormDataCopyDao formDataCopyDao;


    /**
     * 获取数据复制配置字段详情表列表
     */
    @Override
    public List<FormDataCopyDetailDto> getCopyDataFieldDetailList(Long formId, SimpleEmployee operator) {
        //1、调用表单字段树接口，获取原始的字段内容
        List<FormDataCopyDetailDto> formDataCopyDetailDtoList = new ArrayList<>();

        // The field tree is fetched with the filtered component keys, and its flat node list keeps
        // parentId, so callers can rebuild the tree from the result.
        FormFieldTreeParam fieldTreeParam = new FormFieldTreeParam();
        fieldTreeParam.setFormId(formId);
        //过滤不支持复制的组件
        fieldTreeParam.setFilterComponentKeys(compLIST);
        //调用接口获取数据列表
        List<FormFieldTreeDto> formFieldTreeDtoList = formFieldTreeService.listFormFieldTree(fieldTreeParam, operator);
        //2、dto转换
        if (CollectionUtils.isNotEmpty(formFieldTreeDtoList)) {
            formFieldTreeDtoList.forEach(formFieldTreeDto -> {
                        FormDataCopyDetailDto detailDto = new FormDataCopyDetailDto();
                        detailDto.setParentId(formFieldTreeDto.getParentId());
                        detailDto.setId(formFieldTreeDto.getId());
                        detailDto.setName(formFieldTreeDto.getName());
                        // A null isParent counts as a leaf, so such nodes get the default source
                        // of dataSources, while parent nodes keep a null dataSource.
                        Boolean isParent = formFieldTreeDto.getIsParent();
                        //非父节点默认取来源数据
                        if (isParent == null || !isParent) {
                            detailDto.setDataSource(DataSourceEnum.dataSources);
                        }
                        detailDto.setIsParent(isParent);
                        formDataCopyDetailDtoList.add(detailDto);
                    }
            );
        }
        return formDataCopyDetailDtoList;
    }


    /**
     * 保存数据复制设置接口
     */
    @Override
    public void saveCopyDataInstall(FormDataCopyDto formDataCopyDto, SimpleEmployee operator) {
        //参考表单id为空时取当前表单id
        if (formDataCopyDto.getRefId() == null) {
            // The same default as in getCopyDataInstallDto, so a setting saved with refId null and
            // formId 42 is stored with refId 42 and found again by that pair.
            formDataCopyDto.setRefId(formDataCopyDto.getFormId());
        }
        FormDataCopy formDataCopy = FormDataCopy.convertToBeanBuilder(formDataCopyDto, operator);
        // A null id means a new setting; any other id is treated as an update of an existing
        // record for the same tenant.
        if (formDataCopy.getId() == null) {
            //添加
            formDataCopy.setId(IdGenerator.generate());
            this.save(formDataCopy);
            // The generated id is copied back to the caller's dto so that the logged new value
            // carries it.
            formDataCopyDto.setId(formDataCopy.getId());
            //详情数据处理
            List<FormDataCopyDetailDto> detailDtoList = formDataCopyDto.getDetailDtoList();
            if (CollectionUtils.isNotEmpty(detailDtoList)) {
                List<FormDataCopyDetail> fieldDetails = new ArrayList<>();
                detailDtoList.forEach(
                        fieldDetailDto -> {
                            FormDataCopyDetail fieldDetail = FormDataCopyDetail.convertToBeanBuilder(fieldDetailDto, operator);
                            fieldDetail.setMainId(formDataCopy.getId());
                            fieldDetail.setId(IdGenerator.generate());
                            fieldDetails.add(fieldDetail);
                        }
                );
                copyFieldDetailService.saveBatch(fieldDetails);
            }
            addLogDetails(formDataCopy.getFormId().toString(), SystemEnv.getHtmlLabelName(234356L, "表单数据复制设置"), "add", SystemEnv.getHtmlLabelName(11120L, "增加"), formDataCopyDto, null, operator);
        } else {
            //修改
            if (getTenantDataCopy(formDataCopy.getId(), operator) == null) {
                // An id that does not exist for this tenant ends the save silently, with nothing
                // written and no log entry.
                return;
            }
            QueryWrapper<FormDataCopyDetail> existDetailQueryWrapper = new QueryWrapper<>();
            existDetailQueryWrapper
                    .eq("main_id", formDataCopy.getId())
                    .eq("tenant_key", operator.getTenantKey());
            List<FormDataCopyDetail> existDetails = copyFieldDetailService.list(existDetailQueryWrapper);
            List<FormDataCopyDetailDto> detailDtoList = formDataCopyDto.getDetailDtoList();
            List<FormDataCopyDetail> fieldDetails = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(detailDtoList)) {
                detailDtoList.forEach(
                        fieldDetailDto -> {
                            FormDataCopyDetail fieldDetail = FormDataCopyDetail.convertToBeanBuilder(fieldDetailDto, operator);
                            // Only rows with no id (new fields) or with an id already stored under
                            // this main record are kept. Example: stored ids {7, 8} and incoming
                            // ids 7, null, 9 keep 7 and the null row, drop 9, and leave stored row
                            // 8 untouched.
                            if (fieldDetail.getId() == null || (existDetails != null
                                    && existDetails.stream().anyMatch(detail -> Objects.equals(detail.getId(), fieldDetail.getId())))) {
                                fieldDetails.add(fieldDetail);
                            }
                        }
                );
            }
            //记录原日志
            FormDataCopyDto oldFormDataCopyDto = getCopyDataInstallDto(formDataCopyDto, operator);
            updateCopyInstall(formDataCopy, fieldDetails, 0);
            //添加日志
            formDataCopyDto.setId(formDataCopy.getId());
            addLogDetails(formDataCopy.getFormId().toString(), SystemEnv.getHtmlLabelName(234356L, "表单数据复制设置"), "update", SystemEnv.getHtmlLabelName(29540L, "更新"), formDataCopyDto, oldFormDataCopyDto, operator);
        }
    }

    /**
     * Shared by update and delete: deleteType 1 flags the main record and every given detail as
     * deleted, and 0 leaves their delete flags as they are; the update time is set in both cases.
     */
    private void updateCopyInstall(FormDataCopy formDataCopy, List<FormDataCopyDetail> fieldDetails, int deleteType) {
        formDataCopy.setUpdateTime(new Date());
        if (deleteType == 1) {
            formDataCopy.setDeleteType(1);
        }
        this.updateById(formDataCopy);
        if (CollectionUtils.isNotEmpty(fieldDetails)) {
            fieldDetails.forEach(
                    fieldDetail -> {
                        fieldDetail.setUpdateTime(new Date());
                        if (deleteType == 1) {
                            fieldDetail.setDeleteType(1);
                        }

                        // Rows with no id are new fields from the update path; they get a fresh id
                        // and the parent's id here, so saveOrUpdateBatch inserts them and updates
                        // every other row by id.
                        if (fieldDetail.getId() == null) {
                            fieldDetail.setId(IdGenerator.generate());
                            fieldDetail.setMainId(formDataCopy.getId());
                        }
                    }
            );
            copyFieldDetailService.saveOrUpdateBatch(fieldDetails);
        }
    }


    /**
     * 回显数据复制配置的方法
     */
    @Override
    public FormDataCopyDto getCopyDataInstallDto(FormDataCopyDto dataInstallDto, SimpleEmployee operator) {
        //1、按条件查询数据复制配置表数据，如果为空直接返回null
        Long id = dataInstallDto.getId();
        // With no id, no reference id and no form id there is nothing to search by, so null is
        // returned and no query runs.
        if (id == null && dataInstallDto.getRefId() == null && dataInstallDto.getFormId() == null) {
            return null;
        }
        //参考表单id为空时取当前表单id
        if (dataInstallDto.getRefId() == null) {
            // Setting the reference id here changes the caller's dto, which the save path relies
            // on when it passes its own dto in to read the old state.
            dataInstallDto.setRefId(dataInstallDto.getFormId());
        }
        QueryWrapper<FormDataCopy> copyDataInstallQueryWrapper = new QueryWrapper<>();
        FormDataCopy formDataCopy;
        //有id时按id查询，否则根据ref_id和form_id和tenant_key和delete_type作为查询数据库条件查询
        if (id != null) {
            // An id lookup is limited only by tenant, so it also finds records already flagged as
            // deleted; the query by ref_id and form_id below finds only records with delete_type
            // 0.
            formDataCopy = getTenantDataCopy(id, operator);
        } else {
            //查询
            copyDataInstallQueryWrapper
                    .eq("ref_id", dataInstallDto.getRefId())
                    .eq("form_id", dataInstallDto.getFormId())
                    .eq("tenant_key", operator.getTenantKey())
                    .eq("delete_type", 0);
            // Passing false makes getOne return the first match rather than throw when more than
            // one row matches.
            formDataCopy = this.getOne(copyDataInstallQueryWrapper, false);
        }
        if (formDataCopy != null) {
            //2、如果有数据，再按条件查询数据复制配置字段详情表数据
            QueryWrapper<FormDataCopyDetail> copyDataFieldDetailQueryWrapper = new QueryWrapper<>();
            copyDataFieldDetailQueryWrapper
                    .eq("main_id", formDataCopy.getId())
                    .eq("tenant_key", operator.getTenantKey());
            List<FormDataCopyDetail> list = copyFieldDetailService.list(copyDataFieldDetailQueryWrapper);
            //转化为map
            Map<String, FormDataCopyDetail> stringFormDataCopyDetailMap = FormUtils.listObjToMapKey(list, String.class, detail -> detail.getFieldId());
            //3、再调用getCopyDataFieldDetailList
            List<FormDataCopyDetailDto> copyDataFieldDetailList = getCopyDataFieldDetailList(formDataCopy.getFormId(), operator);
            // 对于不匹配的字段进行处理，说明是新增加字段，进行默认值设置
            //4、再进行对象转换
            FormDataCopyDto formDataCopyDto = FormDataCopyDto.convertToDtoBuilder(formDataCopy, list, null);
            if (CollectionUtils.isNotEmpty(copyDataFieldDetailList)) {
                copyDataFieldDetailList.forEach(formDataCopyDetailDto -> {
                    // If the map holds a stored row for this field, its saved source and row id
                    // replace the defaults; DataSourceEnum.valueOf throws if the stored string
                    // names no constant.
                    FormDataCopyDetail formDataCopyDetail = stringFormDataCopyDetailMap.get(formDataCopyDetailDto.getId());
                    if (formDataCopyDetail != null) {
                        formDataCopyDetailDto.setDataSource(formDataCopyDetail.getDataSource() == null ? null : DataSourceEnum.valueOf(formDataCopyDetail.getDataSource()));
                        formDataCopyDetailDto.setPrimaryKey(formDataCopyDetail.getId());
                    } else {
                        // 新增字段默认取来源数据
                        formDataCopyDetailDto.setDataSource(DataSourceEnum.dataSources);
                    }
                });
            }
            // The detail list is replaced by the merged field tree, so a stored row whose field is
            // no longer in the tree is not returned.
            formDataCopyDto.setDetailDtoList(copyDataFieldDetailList);
            return formDataCopyDto;
        }
        // Also reached when the id or the ref_id/form_id pair matches no record for this tenant.
        return null;
    }


    /**
     * 根据id删除数据配置,只修改逻辑删除字段
     */
    @Override
    public void deleteCopyDataInstall(FormDataCopyDto dataInstallDto, SimpleEmployee operator) {
        Long id = dataInstallDto.getId();
        // A null id or an id with no record for this tenant does nothing, and no log entry is
        // written.
        if (id != null) {
            FormDataCopy formDataCopy = getTenantDataCopy(id, operator);
            if (formDataCopy != null) {
                QueryWrapper<FormDataCopyDetail> copyDataFieldDetailQueryWrapper = new QueryWrapper<>();
                copyDataFieldDetailQueryWrapper
                        .eq("main_id", id)
                        .eq("tenant_key", operator.getTenantKey());
                // Every detail row under the record is loaded, whatever its delete flag, and all
                // of them are flagged deleted together with the main record.
                List<FormDataCopyDetail> list = copyFieldDetailService.list(copyDataFieldDetailQueryWrapper);
                FormFieldTreeParam fieldTreeParam = new FormFieldTreeParam();
                fieldTreeParam.setFormId(formDataCopy.getFormId());
                //过滤不支持复制的组件
                fieldTreeParam.setFilterComponentKeys(compLIST);
                List<FormFieldTreeDto> formFieldTreeDtoList = formFieldTreeService.listFormFieldTree(fieldTreeParam, operator);
                // The field-id-to-name map is passed to convertToDtoBuilder so that the logged old
                // value can show field names.
                Map<String, String> longFormFieldMap = FormUtils.listObjToMapKey(formFieldTreeDtoList, String.class, field -> field.getId(), field -> field.getName());
                //记录原日志
                FormDataCopyDto oldFormDataCopyDto = FormDataCopyDto.convertToDtoBuilder(formDataCopy, list, longFormFieldMap);
                updateCopyInstall(formDataCopy, list, 1);
                // A delete is logged as an update, with null as the new value and the old state as
                // it was before flagging.
                addLogDetails(formDataCopy.getFormId().toString(), SystemEnv.getHtmlLabelName(234356L, "表单数据复制设置"), "update", SystemEnv.getHtmlLabelName(21778L, "删除"), null, oldFormDataCopyDto, operator);
            }
        }
    }

    /**
     * 获取复制数据设置信息
     * @param operator
     * @param dataInstallDto
     * @return
     */
    @Override
    public WeaResult<String> getCopyDataInstallState(FormDataCopyDto dataInstallDto,SimpleEmployee operator) {
        // Only formId is required; refId falls back to formId as in the other methods, and a
        // missing dto or formId gives a 500 failure result.
        if (dataInstallDto!=null&&dataInstallDto.getFormId()!=null) {
            //如果没有参考表单id则取原表单id
            if (dataInstallDto.getRefId()==null){
                dataInstallDto.setRefId(dataInstallDto.getFormId());
            }
            FormUser formUser = FormUser.createFormUser(operator);
            List<Long> byFormIdAndRefId = formDataCopyDao.getByFormIdAndRefId(dataInstallDto, formUser);
            // The first id returned by the dao is sent back as a string; an empty result gives a
            // success result whose data is null.
            return WeaResult.success(CollectionUtils.isNotEmpty(byFormIdAndRefId)?byFormIdAndRefId.get(0).toString() :null);
        } else {
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(16090L, "参数错误"), true);
        }
    }


    /**
     * Every lookup of a main record by id goes through here so that a record of another tenant is
     * never read or updated; false again makes getOne return the first match rather than throw on
     * duplicates.
     */
    private FormDataCopy getTenantDataCopy(Long id, SimpleEmployee operator) {
        QueryWrapper<FormDataCopy> queryWrapper = new QueryWrapper<>();
        queryWrapper
                .eq("id", id)
                .eq("tenant_key", operator.getTenantKey());
        return this.getOne(queryWrapper, false);
    }

    /**
     * The form id is used both as the log target id and as the group id, so all entries for one
     * form's data-copy setting share a group.
     */
    private void addLogDetails(String groupParam, String settingName, String operateType, String
            operateTypeSpan, FormDataCopyDto newValue, FormDataCopyDto oldValue, SimpleEmployee operator) {
        // Any exception is caught and logged here, so a failure while writing the setting log
        // never reaches the save or delete that called it.
        try {
            FormSettingLog formSettingLog = SpringContext.getBean(FormSettingLog.class);
            // If no FormSettingLog bean is present, no entry is written and nothing is reported.
            if (Objects.nonNull(formSettingLog)) {
                LoggerContext<?> context = new LoggerContext();
                context.setFunctionName(FUNCTION_NAME);
                context.setModuleName(FUNCTION_MODULE);
                // 日志对象唯一标识
                context.setTargetId(groupParam);
                // 日志对象名称
                context.setTargetName(settingName);
                // 日志组id
                context.setGroupId(groupParam);
                context.setOperateType(operateType);
                // 增加、修改
                context.setOperateTypeName(operateTypeSpan);
                context.setGroupNameLabel(SystemEnv.getHtmlLabelName(234356L, "表单数据复制设置"));
                // 当前登录人员信息
                context.setCreator((operator.getId() != null ? operator.getId(): -1L));
                context.setOperator(operator.getId() != null ? operator.getId().toString() : "-1");
                context.setTenant_key(operator.getTenantKey());
                context.setOperatorName(operator.getUsername());
                context.setDate(new Date());
                // 接口名称
                context.setInterfaceName("saveCopyDataInstall");
                // 处理旧、新值
                context.setOldValues(transFormDataCopyElogValue(oldValue));
                context.setNewValues(transFormDataCopyElogValue(newValue));
                //写入日志
                formSettingLog.write(context, true);
            }
        } catch (Exception e) {
            logger.error("添加表单辅助数据操作日志保存异常：{}" + e.getMessage(), e);
        }
    }

    /**
     * 日志保存：值转换
     *
     * @param copyDto
     * @return
     */
    private FormDataCopyDto transFormDataCopyElogValue(FormDataCopyDto copyDto) {
        // A null dto is returned as null, which is how the add path logs no old value and the
        // delete path logs no new value.
        if (copyDto != null) {
            List<FormDataCopyDetailDto> detailDtoList = copyDto.getDetailDtoList();
            if (CollectionUtils.isNotEmpty(detailDtoList)) {
                for (FormDataCopyDetailDto copyDetailDto : detailDtoList) {
                    DataSourceEnum dataSource = copyDetailDto.getDataSource();
                    // A source that matches none of the three known constants, null included, gets
                    // an empty label, so a field named Title is logged as "Title : ".
                    String realValue = "";
                    if (DataSourceEnum.dataSources == dataSource) {
                        //来源数据
                        realValue = SystemEnv.getHtmlLabelName(237673L, "来源数据");
                    } else if (DataSourceEnum.defaultValue == dataSource) {
                        //默认值
                        realValue = SystemEnv.getHtmlLabelName(120028L, "默认值");
                    } else if (DataSourceEnum.none == dataSource) {
                        //无需复制
                        realValue = SystemEnv.getHtmlLabelName(237670L, "无需复制");
                    }
                    copyDetailDto.setElogContent(copyDetailDto.getName() + " : " + realValue);
                }
            }
        }
        return copyDto;
    }
}
