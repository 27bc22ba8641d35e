package com.zalmevel.common.form.data;

import cn.hutool.core.util.NumberUtil;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.InitialDataDto;
import com.zalmevel.common.form.dto.enums.InitialDataTypeEnum;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormFieldAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.real.FdRealDetailOptionService;
import com.zalmevel.common.form.redis.RedisCacheEvict;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.project.entity.SimpleMainline;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.teams.client.doc.remote.DocClientService;
import com.zalmevel.teams.domain.crm.RemoteCrmApproveFormService;
import com.zalmevel.teams.domain.crm.contract.RemoteContractService;
import com.zalmevel.teams.domain.crm.contract.SimpleContract;
import com.zalmevel.teams.domain.crm.orderform.RemoteOrderformService;
import com.zalmevel.teams.domain.crm.orderform.SimpleOrderform;
import com.zalmevel.teams.domain.crm.saleChance.SimpleSaleChance;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates, saves, soft-deletes and restores form data records and builds their default field
 * details from a form's layout. Cache entries named by each method's RedisCacheEvict attribute are
 * evicted on writes.
 */
@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @RpcReference
    private DocClientService docClientService;

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormDataDetailService formDataDetailService;


    @Autowired
    private FormService formService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private MonitorService monitorService;

    @Autowired
    private RelateService relateService;

    @RpcReference
    private RemoteMainlineService remoteMainlineService;

    @RpcReference
    private RemoteContractService remoteContractService;

    @RpcReference
    private RemoteOrderformService remoteOrderformService;

    @RpcReference
    private RemoteCrmApproveFormService remoteCrmApproveFormService;

    @Autowired
    private FormAPIService formApiService;

    @Autowired
    private FormDataAPIService formDataApiService;

    @Autowired
    private FdRealDetailOptionService fdRealDetailOptionService;

    @Autowired
    private FormFieldAPIService formFieldApiService;

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void deleteFormData(Set<Long> formDataIds) {
        deleteFormData(formDataIds, null);
    }


    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void deleteFormData(Set<Long> formDataIds, SimpleEmployee user) {
        // An empty set returns before any update; a null set throws here.
        if (formDataIds.isEmpty()) {
            return;
        }
        // Is-delete flag values used in this class: 0 restored, 1 deleted, 2 deleted thoroughly.
        formDataDao.updateFormDataIsDelete(formDataIds, 1, user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void restoreFormData(Set<Long> formDataIds) {
        restoreFormData(formDataIds,null);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void restoreFormData(Set<Long> formDataIds,SimpleEmployee user) {
        if (formDataIds.isEmpty()) {
            return;
        }
        formDataDao.updateFormDataIsDelete(formDataIds, 0,user);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void thorougDeleteFormData(Set<Long> formDataIds, SimpleEmployee user) {
        if (formDataIds.isEmpty()) {
            return;
        }
        formDataDao.updateFormDataIsDelete(formDataIds, 2,user);

        // Documents are deleted only after the flag is set to 2. A failure there is logged and
        // swallowed, so the flag update still commits.
        List<Long> formdata = new ArrayList<Long>(formDataIds);
        try {
            docClientService.deleteFileDocByTagetids(formdata);
        } catch (Exception e) {
            logger.error("error", e);
        }
    }

    @Override
    public List<FormData> getFormDatasByIds(Set<Long> formDataIds, SimpleEmployee employee) {
        // Null or empty input returns a new empty list without querying.
        if (CollectionUtils.isEmpty(formDataIds)){
            return new ArrayList<>();
        }
        // query in batches of at most 1000 ids
        List<FormData> formDataList = new ArrayList<>();
        // Example: 2500 ids give three queries of 1000, 1000 and 500. Results follow the set's
        // iteration order.
        List<List<Long>> partitions = Lists.partition(new ArrayList<>(formDataIds), 1000);
        for (List<Long> partition : partitions) {
            formDataList.addAll(this.formDataDao.getFormDatasByIds(new LinkedHashSet<>(partition), employee));
        }
        return formDataList;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataIds")
    public void updateFormDataName(String name, Long formDataId) {
        updateFormDataName(name,formDataId,null);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formDataId")
    public void updateFormDataName(String name, Long formDataId, SimpleEmployee employee) {
        formDataDao.updateFormDataName(name, formDataId, employee);
    }


    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData bulidFormData(Long formId, Long fieldId, Long objId, ModuleSource sourceModule, SimpleEmployee employee) {

        FormLayoutVersion layout = formLayoutService.getByFormId(formId);
        // Returns null when the form has no layout or no field id is given. Otherwise employee
        // must be non-null, since its tenant key is read below.
        if (layout != null && fieldId != null) {
            Form form = formService.getById(formId);
            layout.setForm(form);
            // Built without saving so the relation detail below can be added first. The record is
            // saved once, further down.
            FormData formData = this.createFormData(layout, employee, false,false,true);
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            FormDataDetail detail = new FormDataDetail();
            FormDataOption opt = new FormDataOption();
            opt.setTenantKey(employee.getTenantKey());
            opt.setOptionId(FreeFormUtil.parseString(objId));
            detail.setTenantKey(employee.getTenantKey());
            detail.setDataOptions(FormUtils.newArrayList(opt));
            // Only these four modules set a field and content on the detail. For any other module
            // the detail is added with only tenant and option.
            if (sourceModule == ModuleSource.contract){
                detail.setFormField(new FormField(fieldId,"ContractComponent",SystemEnv.getHtmlLabelName(120382,"关联合同")));
                SimpleContract contract = remoteContractService.findSimpleContractDetail(employee, objId);
                // The form data name is replaced only when the remote record has a non-empty name.
                // Otherwise only the option shows the localized default label.
                if (contract!=null && StringUtils.isNotEmpty(contract.getName())){
                    opt.setContent(contract.getName());
                    formData.setName(contract.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120382,"关联合同"));
                }

            }
            if (sourceModule == ModuleSource.saleChance){
                detail.setFormField(new FormField(fieldId,"ChanceComponent",SystemEnv.getHtmlLabelName(120381,"关联商机")));
                SimpleSaleChance saleChance = remoteCrmApproveFormService.findSimpleSaleChanceDetail(employee, objId);
                if (saleChance!=null && StringUtils.isNotEmpty(saleChance.getName())){
                    opt.setContent(saleChance.getName());
                    formData.setName(saleChance.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120381,"关联商机"));
                }

            }
            if (sourceModule == ModuleSource.orderform){
                detail.setFormField(new FormField(fieldId,"OrderComponent",SystemEnv.getHtmlLabelName(120380,"关联订单")));
                SimpleOrderform orderForm = remoteOrderformService.findSimpleOrderformDetail(employee,objId);
                if (orderForm!=null && StringUtils.isNotEmpty(orderForm.getName())){
                    opt.setContent(orderForm.getName());
                    formData.setName(orderForm.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120380,"关联订单"));
                }
            }
            if (sourceModule == ModuleSource.mainline){
                detail.setFormField(new FormField(fieldId,"Mainline",SystemEnv.getHtmlLabelName(120375,"关联项目")));
                SimpleMainline mainline = remoteMainlineService.queryMainlineBack(objId,employee);
                if (mainline!=null && StringUtils.isNotEmpty(mainline.getName())){
                    opt.setContent(mainline.getName());
                    formData.setName(mainline.getName());
                }else{
                    opt.setContent(SystemEnv.getHtmlLabelName(120375,"关联项目"));
                }
            }
            dataDetails.add(detail);
            // Removes duplicates while keeping the newly added detail, where equality is
            // FormDataDetail.equals. Reversing puts it first, and the set keeps the first of each
            // equal pair. Example: [a, b, d] with d equal to a gives [d, b, a], then {d, b}, then
            // [b, d].
            Collections.reverse(dataDetails);
            LinkedHashSet<FormDataDetail> link = new LinkedHashSet<>(dataDetails);
            dataDetails.clear();
            dataDetails.addAll(link);
            Collections.reverse(dataDetails);
            // Relate and monitor values are filled before saving so the saved record includes
            // them.
            formData = relateService.fillRelateValue(formData,true,employee);
            monitorService.changeMonitorValue(formData, employee);
            if (dataDetails.size()>0) {
                saveFormData(formData, true, employee);
            }else{
                this.create(formData,employee);
            }
            return formData;
        }
        return null;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData createFormData(Long formId, SimpleEmployee employee) {
        // If the form has no layout, null is returned and nothing is saved.
        return createFormData(formLayoutService.getByFormId(formId), employee, true);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "layout.form.id")
    public FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean isSave) {
        return createFormData(layout, employee, isSave,true,true);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "layout.form.id")
    public FormData createFormData(FormLayoutVersion layout, boolean isSave,boolean needSubForm, SimpleEmployee employee) {
        return createFormData(layout, employee, isSave,true,needSubForm);
    }

    @Override
    public FormData createDefaultData(Long formId,List<FormDataDetailDto> dataDetailDtos, SimpleEmployee employee) {
        // Not saved, not monitored, and built without sub-forms.
        FormData formData = createFormData(formLayoutService.getByFormId(formId), false,false, employee);
        if (dataDetailDtos!=null && dataDetailDtos.size() > 0){
            FormDataDto formDataDto = new FormDataDto();
            formDataDto.setFormId(formData.getForm().getId());
            formDataDto.setDataDetails(dataDetailDtos);
            formDataDto.setModule(formData.getModule().toString());
            List<FormDataDetail> dataDetails = formDataApiService.listFieldDetail(formDataDto, employee);
            List<FormDataDetail> allDetails = new ArrayList<>();
            allDetails.addAll(dataDetails);
            // Details built from the supplied DTOs come first. The set keeps the first of equal
            // details, so supplied values win over layout defaults.
            allDetails.addAll(formData.getDataDetails());
            LinkedHashSet<FormDataDetail> linkDetails = new LinkedHashSet<>(allDetails);
            formData.setDataDetails(new ArrayList<>(linkDetails));
        }
        return formData;
    }

    @Override
    public FormData createDefaultData(FormLayoutVersion layout, SimpleEmployee employee) {
        // Returns null when there is no layout or it has no form. The result is never saved.
        if (layout == null || layout.getForm() == null) {
            return null;
        }
        FormData formData = createFormDataByLayout(layout, employee);
        List<FormDataDetail> details = createDataDetail(layout, false, employee);
        formData.setDataDetails(details);
        this.createFormDataCommon(false,true, formData, employee);
        formData = fdRealDetailOptionService.appendRealDetailOption(formData, FormUser.createFormUser(employee));
        // The value returned is the one from getDepartmentAllPath, not the local formData.
        return formDataDetailService.getDepartmentAllPath(formData,employee);
    }

    @Override
    public FormData createDefaultData(FormLayoutVersion layout, Long formId, List<InitialDataDto> listInitialData, SimpleEmployee employee) {
        FormData formData;
        // Without a usable layout the data is built from the form id instead.
        if (layout == null || layout.getForm() == null) {
            formData = createFormDataByFormId(formId, employee);
        } else {
            formData = createFormDataByLayout(layout, employee);
            List<FormDataDetail> details = createDataDetail(layout, false, employee);
            formData.setDataDetails(details);
            this.createFormDataCommon(false, true, formData, employee);
            formDataDetailService.getDepartmentAllPath(formData, employee);
        }
        // Initial values are applied only when the list is non-empty.
        if (!CollectionUtils.isEmpty(listInitialData)) {
            initListFormDataDetail(formData, listInitialData, employee);
        }
        return formData;
    }

    @Override
    public void initListFormDataDetail(FormData formData, List<InitialDataDto> listInitialData, SimpleEmployee employee) {
        // formData.getForm() must be non-null.
        formData.setDataDetails(initListFormDataDetail(formData.getForm().getId(), formData.getModule(), formData.getDataDetails(), listInitialData, employee));
    }

    @Override
    public List<FormDataDetail> initListFormDataDetail(Long formId, ModuleSource module, List<FormDataDetail> dataDetails, List<InitialDataDto> listInitialData, SimpleEmployee employee) {

        List<FormDataDetailDto> formDataDetailDtoList = buildListFormDataDetailDto(formId, listInitialData, employee);

        FormDataDto formDataDto = new FormDataDto();
        formDataDto.setFormId(formId);
        formDataDto.setModule(module.toString());
        formDataDto.setDataDetails(formDataDetailDtoList);
        formDataDto.setGetOptionNewName(true);

        try {
            List<FormDataDetail> formDataDetailList = formDataApiService.listFieldDetail(formDataDto, employee);

            // Details built from the initial data come first, and distinct() keeps the first of
            // equal elements. Initial values therefore override existing details that are equal.
            if (!CollectionUtils.isEmpty(dataDetails)) {
                formDataDetailList.addAll(dataDetails);
            }
            dataDetails = formDataDetailList.stream().distinct().collect(Collectors.toList());
        } catch (Exception e) {
            logger.info("封装字段最新FormDataDetail 异常[{}]", e.getMessage());
        }

        return dataDetails;
    }

    private List<FormDataDetailDto> buildListFormDataDetailDto(Long formId, List<InitialDataDto> listInitialData, SimpleEmployee employee) {
        List<FormDataDetailDto> formDataDetailDtoList = new ArrayList<>();

        // A null key type is grouped as UNKNOWN. The groups are iterated in map order, which is
        // not fixed, so DTO order across key types varies.
        Map<InitialDataTypeEnum, List<InitialDataDto>> listInitialDataMap = listInitialData
                .stream()
                .collect(Collectors.groupingBy(value -> (value.getKeyType() == null) ? InitialDataTypeEnum.UNKNOWN : value.getKeyType()));

        for (Map.Entry<InitialDataTypeEnum, List<InitialDataDto>> initialData : listInitialDataMap.entrySet()) {
            List<InitialDataDto> initialDataDtoList = initialData.getValue();

            if (InitialDataTypeEnum.FIELD_ID.equals(initialData.getKey())) {
                Optional.ofNullable(initialDataDtoList).ifPresent(initialDataDtos -> initialDataDtos
                        .forEach(initialDataDto1 -> buildFormDataDetailDtoByFieldId(formDataDetailDtoList, initialDataDto1)));
                continue;
            }

            if (InitialDataTypeEnum.COMPONENT_KEY.equals(initialData.getKey())) {
                List<String> listComponentKeys = initialDataDtoList.stream().map(InitialDataDto::getKey).collect(Collectors.toList());

                buildFormDataDetailDtoByComponentKey(formId, formDataDetailDtoList, initialDataDtoList, listComponentKeys, employee);
                continue;
            }
            if (InitialDataTypeEnum.DATA_KEY.equals(initialData.getKey())) {
                List<String> listDataKeys = initialDataDtoList.stream().map(InitialDataDto::getKey).collect(Collectors.toList());

                buildFormDataDetailDtoByDataKey(formId, formDataDetailDtoList, initialDataDtoList, listDataKeys, employee);
                continue;
            }
            // Keys without a recognized type are classified one by one. A numeric key is a field
            // id, a ComponentType name is a component key, and anything else is a data key.
            for (InitialDataDto initialDataDto : initialDataDtoList) {
                String key = initialDataDto.getKey();

                if (NumberUtil.isNumber(key)) {
                    buildFormDataDetailDtoByFieldId(formDataDetailDtoList, initialDataDto);
                    continue;
                }

                if (EnumUtils.isValidEnum(ComponentType.class, key)) {
                    // The whole list is passed only for value lookup; only fields matching this
                    // single key are queried.
                    buildFormDataDetailDtoByComponentKey(formId, formDataDetailDtoList, initialDataDtoList, Collections.singletonList(key), employee);
                    continue;
                }

                buildFormDataDetailDtoByDataKey(formId, formDataDetailDtoList, initialDataDtoList, Collections.singletonList(key), employee);
            }
        }

        return formDataDetailDtoList;
    }

    private void buildFormDataDetailDtoByComponentKey(Long formId, List<FormDataDetailDto> formDataDetailDtoList, List<InitialDataDto> initialDataDtoList, List<String> componentKeys, SimpleEmployee employee) {
        // Values are looked up by key. A field whose component key has no matching entry is
        // skipped.
        Map<String, InitialDataDto> initialDataDtoMap = FormUtils.listObjToMapKey(initialDataDtoList, String.class, item -> item.getKey());
        List<FormField> fieldList = formFieldService.queryFieldsByComponentKeys(formId, componentKeys, employee);
        // Several fields sharing a component key each receive the same value. A null field list
        // adds nothing.
        Optional.ofNullable(fieldList).ifPresent(formFieldList -> formFieldList.forEach(formField -> {
            FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
            InitialDataDto initialDataDto = initialDataDtoMap.get(formField.getComponentKey());
            if (initialDataDto != null) {
                formDataDetailDto.setContent(initialDataDto.getValue());
                formDataDetailDto.setFieldId(formField.getId());
                // The data index is set only when given; otherwise the DTO keeps its default.
                if (initialDataDto.getDataIndex() != null) {
                    formDataDetailDto.setDataIndex(initialDataDto.getDataIndex());
                }
                formDataDetailDtoList.add(formDataDetailDto);
            }
        }));
    }

    private void buildFormDataDetailDtoByDataKey(Long formId, List<FormDataDetailDto> formDataDetailDtoList, List<InitialDataDto> initialDataDtoList, List<String> listDataKeys, SimpleEmployee employee) {
        // Same as the component-key path, but matched on data key, and the field id comes from
        // FormFieldDto.getFieldId.
        Map<String, InitialDataDto> initialDataDtoMap = FormUtils.listObjToMapKey(initialDataDtoList, String.class, item -> item.getKey());
        List<FormFieldDto> fieldList = formFieldApiService.listFieldsByDataKeys(formId, listDataKeys, employee);
        Optional.ofNullable(fieldList).ifPresent(formFieldList -> formFieldList.forEach(formField -> {
            FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
            InitialDataDto initialDataDto = initialDataDtoMap.get(formField.getDataKey());
            if (initialDataDto != null) {
                formDataDetailDto.setContent(initialDataDto.getValue());
                formDataDetailDto.setFieldId(formField.getFieldId());
                if (initialDataDto.getDataIndex() != null) {
                    formDataDetailDto.setDataIndex(initialDataDto.getDataIndex());
                }
                formDataDetailDtoList.add(formDataDetailDto);
            }
        }));
    }

    private void buildFormDataDetailDtoByFieldId(List<FormDataDetailDto> formDataDetailDtoList, InitialDataDto initialDataDto) {
        FormDataDetailDto formDataDetailDto = new FormDataDetailDto();
        formDataDetailDto.setContent(initialDataDto.getValue());
        if (initialDataDto.getDataIndex() != null) {
            formDataDetailDto.setDataIndex(initialDataDto.getDataIndex());
        }
        // The key is expected to be numeric; FormBaseUtils.getLongValue turns it into the field
        // id.
        formDataDetailDto.setFieldId(FormBaseUtils.getLongValue(initialDataDto.getKey()));
        formDataDetailDtoList.add(formDataDetailDto);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData createFormData(Long formId, FormData formData, SimpleEmployee employee) {
        // With no data given, a new record is built from the form's layout and saved with
        // monitoring. Otherwise the given data is monitored and saved.
        if (formData==null){
            return createFormData(formLayoutService.getByFormId(formId), employee, true);
        }
        return this.createFormDataCommon(true, true, formData, employee);
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formId")
    public FormData createFormData(Long formId, Long multipleLayoutId, FormData formData, SimpleEmployee employee) {
        if (formData==null){
            return createFormData(formApiService.getLatestFormLayoutByMultipleLayoutId(formId, multipleLayoutId, employee), employee, true);
        }
        // The multiple layout id is set only on given data. New data instead takes the latest
        // layout for that multiple layout.
        formData.setMultipleLayoutId(multipleLayoutId);
        return this.createFormDataCommon(true, true, formData, employee);
    }

    private FormData createFormData(FormLayoutVersion layout, SimpleEmployee employee, boolean isSave,boolean isMonitor, boolean needSubForm) {
        // Returns null without a layout or form, so callers can get null from every public
        // overload that reaches here.
        if (layout == null || layout.getForm() == null) {
            return null;
        }
        FormData formData = createFormDataByLayout(layout, employee);
        // needSubForm is passed to layout detail creation; the public overload taking isSave alone
        // always passes true.
        List<FormDataDetail> details = createDataDetail(layout, needSubForm, employee);
        formData.setDataDetails(details);

        return this.createFormDataCommon(isSave,isMonitor, formData, employee);
    }


    /**
     * isMonitor has effect only when isSave is true. Monitor values are changed before the save so
     * they are stored.
     */
    private FormData createFormDataCommon(boolean isSave, boolean isMonitor, FormData formData, SimpleEmployee employee) {
        if (isSave) {
            if (isMonitor) {
                monitorService.changeMonitorValue(formData, employee);
            }
            saveFormData(formData, true, employee);
        }
        return formData;
    }

    @Override
    public List<FormDataDetail> createDataDetail(FormLayoutVersion layout, SimpleEmployee employee) {
        return formLayoutService.createDataDetail(layout, employee);
    }


}
