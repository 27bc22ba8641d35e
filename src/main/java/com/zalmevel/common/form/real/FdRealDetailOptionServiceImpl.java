/*
 * Fills the detail rows of form records with browser option data, then post-processes those rows:
 * multi-person share conversion, optional blanking of avatars and icons, and department and folder
 * full paths. The list and single-record entry points take the form id, module and layout id from
 * a record and hand a built parameter to the parameter-based method, which does all the work. That
 * method reads a per-form FormContext, fetched by form id, for cached settings and flags, and
 * writes its phase timings into the context's cost map. appendRealDataList runs only the browser
 * lookup and the share conversion.
 */
package com.zalmevel.common.form.real;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.param.real.FdRealDetailOptionParam;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class FdRealDetailOptionServiceImpl implements FdRealDetailOptionService {

    protected final static Logger logger = LoggerFactory.getLogger(FdRealDetailOptionServiceImpl.class);

    @Resource
    private FdBrowserDataService fdBrowserDataService;
    @Resource
    private FormDataDetailService formDataDetailService;
    @Resource
    private FormBaseSettingService formBaseSettingService;

    /**
     * 批量拼接明细浏览框
     */
    @Override
    public List<FormData> appendRealDetailOptions(List<FormData> formDataList, FormUser formUser) {
        // The whole list is handled under the form, module and layout of its first record; if that
        // record is null or has no form id, nothing is appended and the list comes back as it was.
        if (CollectionUtils.isNotEmpty(formDataList)) {
            Long formId = Optional.ofNullable(formDataList.get(0)).map(FormData::getForm).map(IdEntity::getId).orElse(null);
            String module = Optional.ofNullable(formDataList.get(0)).map(FormData::getModule).map(String::valueOf).orElse(null);
            Long layoutVersionId = Optional.ofNullable(formDataList.get(0)).map(FormData::getFormLayout).map(IdEntity::getId).orElse(null);
            if (Objects.nonNull(formId)) {
                FdRealDetailOptionParam param = new FdRealDetailOptionParam.Builder().formId(formId).module(module).layoutVersionId(layoutVersionId).formDataList(formDataList).build();
                // The returned detail list is discarded; this method always returns the list it
                // received.
                this.appendRealDetailOption(param, formUser);
            }
        }
        return formDataList;
    }

    /**
     * 单个拼接明细浏览框
     */
    @Override
    public FormData appendRealDetailOption(FormData formData, FormUser formUser) {
        try {
            // A null record, or one without detail rows, is returned before any lookup or context
            // access.
            if (Objects.isNull(formData) || CollectionUtils.isEmpty(formData.getDataDetails())) {
                return formData;
            }

            Long formId = Optional.of(formData).map(FormData::getForm).map(IdEntity::getId).orElse(null);
            String module = Optional.of(formData).map(FormData::getModule).map(String::valueOf).orElse(null);
            Long layoutVersionId = Optional.of(formData).map(FormData::getFormLayout).map(IdEntity::getId).orElse(null);
            if (Objects.nonNull(formId)) {
                // The single record is wrapped in a one-element list so it goes through the same
                // batch path.
                FdRealDetailOptionParam param = new FdRealDetailOptionParam.Builder().formId(formId).module(module).layoutVersionId(layoutVersionId).formDataList(ListBuilder.newArrayList(formData)).build();
                this.appendRealDetailOption(param, formUser);
            }
            return formData;
        } catch (Exception e) {
            logger.error("error", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 拼接明细浏览框
     */
    @Override
    public List<FormDataDetail> appendRealDetailOption(FdRealDetailOptionParam param, FormUser formUser) {
        // The stopwatch splits the work into named phases; their report is stored only at the end,
        // and only when the form's context has a cost map.
        StopWatch stopWatch = new StopWatch();
        try {
            stopWatch.start(" appendRealDetailOption start 0  ");
            //主表建模id
            if (Objects.isNull(param.getFormId())){
                return param.getDataDetailList();
            }
            // When a forced query is not requested, a context whose needNewName is explicitly
            // FALSE ends the call early with the caller's detail list; a null flag or a missing
            // context lets the work go on.
            if(Objects.nonNull(param.getFormId()) && !param.isNeedForceQuery()){
                FormContextParam contextParam = FormContext.get(param.getFormId());
                //不需要查询最新的字段名称
                if (Objects.nonNull(contextParam) && Boolean.FALSE.equals(contextParam.getNeedNewName())) {
                    if (Objects.nonNull(contextParam.getCostTime())) {
                        // A marker keyed by thread name records in the cost map that this call was
                        // short-circuited.
                        contextParam.getCostTime().put(Thread.currentThread().getName() + " [build-browser needNewName] appendRealDetailOption cost", "FALSE");
                    }
                    return param.getDataDetailList();
                }
            }

            Long formId = param.getFormId();
            String module = param.getModule();
            SimpleEmployee employee = formUser.toEmployee();

            // 查询浏览框list
            List<FormData> formDataList = param.getFormDataList();
            // A non-empty detail list in the parameter replaces the record list: its rows are
            // wrapped in a single synthetic FormData, so the records passed in the parameter are
            // then not processed.
            if(CollectionUtils.isNotEmpty(param.getDataDetailList())){
                FormData defFormData = new FormData(System.currentTimeMillis());
                defFormData.setDataDetails(param.getDataDetailList());
                formDataList = ListBuilder.newArrayList(defFormData);
            }
            stopWatch.stop();
            stopWatch.start(" appendRealDetailOption start 0.1  ");

            // With no records the browser lookup is skipped, but the later steps still run on an
            // empty detail list.
            if(CollectionUtils.isNotEmpty(formDataList)){
                // 获取浏览框数据
                FdBrowserDto fdBrowserDto = new FdBrowserDto.Builder()
                        .formId(formId).module(module)
                        .needDefComponentKey(param.isNeedDefComponentKey())
                        .componentKeyList(param.getComponentKeyList())
                        .componentKeyAddObjList(FormUtils.listMerge(FormUtils.newArrayList(ComponentType.Workflow.toString()), param.getComponentKeyAddObjList()))
                        .simpleFormFields(param.getSimpleFormFields())
                        .needForceQuery(param.isNeedForceQuery())
                        .needReserve(param.getNeedReserve())
                        .browserCustomParam(param.getBrowserCustomParam())
                        .customParam(param.getCustomParam())
                        .build();
                // 浏览框批量查询，拼覆盖
                fdBrowserDataService.buildBrowserDataToData(fdBrowserDto, formDataList, employee);
            }
            stopWatch.stop();
            stopWatch.start(" appendRealDetailOption start 1  ");
            // The detail rows of all records are flattened into one list; the later steps work on
            // these same detail objects.
            List<FormDataDetail> dataDetails = FormListTool.listObjToListNest(formDataList, e -> e.getDataDetails());
            // 多人分享转换
            long startTime = System.currentTimeMillis();
            formDataDetailService.convertEmployeeShare(dataDetails, employee);
            logger.info(Thread.currentThread().getName() + " [convertEmployeeShare] cost {}", String.format("(%s)ms", (System.currentTimeMillis() - startTime)));
            //处理头像不显示
            try {
                // Avatar blanking is best effort: any exception here, including one raised when no
                // context exists for the form, is only logged and the step is skipped.
                FormContextParam formContextParam = FormContext.get(param.getFormId());
                // A base setting cached in the context is preferred; otherwise it is fetched for
                // the form and module.
                FormBaseSettingDto baseSetting = formContextParam.getFormBaseSettingDto() != null? formContextParam.getFormBaseSettingDto() : formBaseSettingService.getBaseSettingSimple(param.getFormId(), param.getModule(), FormUser.createFormUser(employee), null);
                // Avatars are cleared only when the setting is explicitly FALSE; a null value
                // keeps them.
                if(CollectionUtils.isNotEmpty(dataDetails) && Objects.nonNull(baseSetting) && Boolean.FALSE.equals(baseSetting.getSelectedDataShowAvatar())){
                    for (FormDataDetail detail : dataDetails) {
                        // Only option rows of EmployeeShare or EmployeeAuthShare fields are
                        // touched.
                        if (CollectionUtils.isNotEmpty(detail.getDataOptions()) && Objects.nonNull(detail.getFormField())
                                && (ComponentType.EmployeeShare.toString().equals(detail.getFormField().getComponentKey())
                                || ComponentType.EmployeeAuthShare.toString().equals(detail.getFormField().getComponentKey())
                        )) {
                            for (FormDataOption dataOption : detail.getDataOptions()) {
                                if (Objects.nonNull(dataOption.getOptionObj())) {
                                    // Three option shapes are handled: a JSONObject gets empty
                                    // strings for avatar and icon, while a BrowserDataDto or
                                    // BrowserEntity gets a null avatar and an empty icon; any
                                    // other type is left as is.
                                    if (dataOption.getOptionObj() instanceof JSONObject) {
                                        ((JSONObject) dataOption.getOptionObj()).put("avatar", "");
                                        ((JSONObject) dataOption.getOptionObj()).put("icon", "");
                                    } else if (dataOption.getOptionObj() instanceof BrowserDataDto) {
                                        ((BrowserDataDto) dataOption.getOptionObj()).setAvatar(null);
                                        ((BrowserDataDto) dataOption.getOptionObj()).setIcon("");
                                    } else if (dataOption.getOptionObj() instanceof BrowserEntity) {
                                        ((BrowserEntity) dataOption.getOptionObj()).setAvatar(null);
                                        ((BrowserEntity) dataOption.getOptionObj()).setIcon("");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("error {}", e.getMessage(), e);
            }
            stopWatch.stop();
            stopWatch.start(" appendRealDetailOption start 2  ");
            // 组织分享路径、文件的路径
            try {
                FormContextParam formContextParam = FormContext.get(param.getFormId());
                // The department path is filled unless the context sets needOrgAllPath to FALSE;
                // an unset flag means fill it.
                boolean needOrgAllPath = formContextParam.getNeedOrgAllPath() == null || Boolean.TRUE.equals(formContextParam.getNeedOrgAllPath());
                // A temporary FormData carries the flattened rows under the form id, so the path
                // services get the form without the original records.
                FormData formDataAllPath = new FormData();
                Form formAllPath = new Form(formId);
                formDataAllPath.setForm(formAllPath);
                formDataAllPath.setDataDetails(dataDetails);
                if (needOrgAllPath) {
                    formDataDetailService.getDepartmentAllPath(formDataAllPath, employee);
                }
                // The folder path is looked up whether or not the department path was filled.
                formDataDetailService.getFolderAllPath(formId, formDataAllPath, employee);
            } catch (Exception e) {
                logger.error("error {}", e.getMessage(), e);
                // A FormException escapes this step (the outer catch then wraps it); any other
                // failure is only logged.
                if (e instanceof FormException) {
                    throw e;
                }
            }
            stopWatch.stop();
            // The timing report is recorded only when the context and its cost map exist.
            FormContextParam costContext = FormContext.get(param.getFormId());
            if (Objects.nonNull(costContext) && Objects.nonNull(costContext.getCostTime())) {
                Map<String, String> costTime = costContext.getCostTime();
                // Newlines in the stopwatch report are replaced by "|" so the whole report fits in
                // one map value.
                costTime.put("appendRealDetailOption 明细耗时 {}",stopWatch.prettyPrint().replaceAll("\n", "|"));
            }
            // The flattened detail rows are returned, not the records that hold them.
            return dataDetails;
        } catch (Exception e) {
            logger.error("error", e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }


    /**
     * Runs only the browser lookup and the share conversion, with no context checks, avatar step
     * or path step; a null parameter or form id returns the list unchanged.
     */
    @Override
    public List<FormData> appendRealDataList(FdBrowserDto param, List<FormData> formDataList, SimpleEmployee employee) {
        if(Objects.nonNull(param) && Objects.nonNull(param.getFormId())){
            // The extra-object key list on the caller's own parameter is replaced by one holding
            // only Workflow, dropping any keys the caller set.
            param.setComponentKeyAddObjList(FormUtils.newArrayList(ComponentType.Workflow.toString()));
            // 浏览框批量查询，拼覆盖
            fdBrowserDataService.buildBrowserDataToData(param, formDataList, employee);
            // 多人分享转换
            List<FormDataDetail> dataDetails = FormListTool.listObjToListNest(formDataList, e -> e.getDataDetails());
            formDataDetailService.convertEmployeeShare(dataDetails, employee);
        }
        return formDataList;
    }
}
