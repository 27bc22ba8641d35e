/*
 * Resolves a remote service proxy for a module key, for each of six interfaces: FormDataRest,
 * FormFieldRest, FormRest, FormLayoutRest, BusinessRest and FieldOptionRest. Each public getter
 * builds its HashMap of injected proxies on the first call, using double-checked locking on a
 * volatile field. It then takes one of two paths. With a non-empty appId it asks
 * PublishKitRuntimeUtil to build a proxy for the interface, module and appId. Otherwise it returns
 * the map entry for the module. The map keys repeat the group strings of the injected fields, and
 * a diagnostic method rebuilds the maps, calls every proxy once and collects the failures as text.
 */
package com.zalmevel.common.form.api.rest;

import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.api.rest.field.FieldOptionRest;
import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.api.rest.layout.FormLayoutRest;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.util.exeption.FormExceptionTool;
import com.zalmevel.framework.optimizer.InitBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 按模块获取各业务模块的表单远程服务引用
 * 传入appId时通过发布组件动态构建远程服务
 */
@Service
@InitBean
public class FormRestFactory {

    /**
     * FormDataRest proxies, one per module group. Each group string here is also the key that
     * initFormDataRestMap stores the field under. Adding a module therefore needs both a field
     * here and a matching put call there, or getFormDataRest returns null for it.
     */
    @RpcReference(group = "workflow")
    private FormDataRest workflowFormDataRest;

    @RpcReference(group = "formdatareport")
    private FormDataRest formdatareportFormDataRest;

    @RpcReference(group = "ebuilderform")
    private FormDataRest eBuilderFormDataRest;

    @RpcReference(group = "ebuildercard")
    private FormDataRest eBuilderCardFormDataRest;

    @RpcReference(group = "crm")
    private FormDataRest crmFormDataRest;

    @RpcReference(group = "task")
    private FormDataRest taskFormDataRest;

    @RpcReference(group = "project")
    private FormDataRest projectFormDataRest;

    @RpcReference(group = "hr")
    private FormDataRest hrFormDataRest;

    @RpcReference(group = "blog")
    private FormDataRest blogFormDataRest;

    @RpcReference(group = "cloud")
    private FormDataRest cloudFormDataRest;

    @RpcReference(group = "doc")
    private FormDataRest docFormDataRest;

    @RpcReference(group = "document")
    private FormDataRest documentFormDataRest;

    @RpcReference(group = "ebuilderworkflow")
    private FormDataRest eBuilderWorkflowFormDataRest;

    @RpcReference(group = "workreport")
    private FormDataRest workReportFormDataRest;

    @RpcReference(group = "odoc")
    private FormDataRest oDocFormDataRest;

    @RpcReference(group = "fna")
    private FormDataRest fnaFormDataRest;

    @RpcReference(group = "hrm")
    private FormDataRest hrmFormDataRest;

    @RpcReference(group = "hrmsalary")
    private FormDataRest hrmSalaryFormDataRest;

    @RpcReference(group = "intcenter")
    private FormDataRest intcenterFormDataRest;

    @RpcReference(group = "goal")
    private FormDataRest goalFormDataRest;

    @RpcReference(group = "customerService")
    private FormDataRest customerServiceFormDataRest;

    @RpcReference(group = "meeting")
    private FormDataRest meetingFormDataRest;

    @RpcReference(group = "inc")
    private FormDataRest incFormDataRest;

    @RpcReference(group = "govern")
    private FormDataRest governFormDataRest;

    @RpcReference(group = "bcw")
    private FormDataRest bcwFormDataRest;

    @RpcReference(group = "scrm")
    private FormDataRest sCrmFormDataRest;

    @RpcReference(group = "calendar")
    private FormDataRest calendarFormDataRest;

    @RpcReference(group = "contract")
    private FormDataRest contractFormDataRest;

    @RpcReference(group = "orderform")
    private FormDataRest orderformFormDataRest;

    @RpcReference(group = "quote")
    private FormDataRest quoteFormDataRest;

    @RpcReference(group = "saleChance")
    private FormDataRest saleChanceFormDataRest;

    @RpcReference(group = "ai")
    private FormDataRest aiFormDataRest;

    /**
     * FormFieldRest proxies. They cover the same 32 groups as the FormDataRest block, but the
     * "document" field sits in a different place in the list. initFormFieldRestMap keys each one
     * by its group string.
     */
    @RpcReference(group = "workflow")
    private FormFieldRest workflowFormFieldRest;

    @RpcReference(group = "formdatareport")
    private FormFieldRest formdatareportFormFieldRest;

    @RpcReference(group = "ebuilderform")
    private FormFieldRest eBuilderFormFieldRest;

    @RpcReference(group = "ebuildercard")
    private FormFieldRest eBuilderCardFormFieldRest;

    @RpcReference(group = "crm")
    private FormFieldRest crmFormFieldRest;

    @RpcReference(group = "task")
    private FormFieldRest taskFormFieldRest;

    @RpcReference(group = "project")
    private FormFieldRest projectFormFieldRest;

    @RpcReference(group = "hr")
    private FormFieldRest hrFormFieldRest;

    @RpcReference(group = "blog")
    private FormFieldRest blogFormFieldRest;

    @RpcReference(group = "cloud")
    private FormFieldRest cloudFormFieldRest;

    @RpcReference(group = "doc")
    private FormFieldRest docFormFieldRest;

    @RpcReference(group = "ebuilderworkflow")
    private FormFieldRest eBuilderWorkflowFormFieldRest;

    @RpcReference(group = "workreport")
    private FormFieldRest workReportFormFieldRest;

    @RpcReference(group = "odoc")
    private FormFieldRest oDocFormFieldRest;

    @RpcReference(group = "fna")
    private FormFieldRest fnaFormFieldRest;

    @RpcReference(group = "hrm")
    private FormFieldRest hrmFormFieldRest;

    @RpcReference(group = "hrmsalary")
    private FormFieldRest hrmSalaryFormFieldRest;

    @RpcReference(group = "intcenter")
    private FormFieldRest intcenterFormFieldRest;

    @RpcReference(group = "goal")
    private FormFieldRest goalFormFieldRest;

    @RpcReference(group = "customerService")
    private FormFieldRest customerServiceFormFieldRest;

    @RpcReference(group = "meeting")
    private FormFieldRest meetingFormFieldRest;

    @RpcReference(group = "inc")
    private FormFieldRest incFormFieldRest;

    @RpcReference(group = "govern")
    private FormFieldRest governFormFieldRest;

    @RpcReference(group = "bcw")
    private FormFieldRest bcwFormFieldRest;

    @RpcReference(group = "scrm")
    private FormFieldRest sCrmFormFieldRest;

    @RpcReference(group = "calendar")
    private FormFieldRest calendarFormFieldRest;

    @RpcReference(group = "contract")
    private FormFieldRest contractFormFieldRest;

    @RpcReference(group = "document")
    private FormFieldRest documentFormFieldRest;

    @RpcReference(group = "orderform")
    private FormFieldRest orderformFormFieldRest;

    @RpcReference(group = "quote")
    private FormFieldRest quoteFormFieldRest;

    @RpcReference(group = "saleChance")
    private FormFieldRest saleChanceFormFieldRest;

    @RpcReference(group = "ai")
    private FormFieldRest aiFormFieldRest;

    /**
     * FormRest proxies for the same 32 groups. initFormRestMap keys each one by its group string.
     * testInterfaceConnection calls getById on every one of them.
     */
    @RpcReference(group = "workflow")
    private FormRest workflowFormRest;

    @RpcReference(group = "formdatareport")
    private FormRest formdatareportFormRest;

    @RpcReference(group = "ebuilderform")
    private FormRest eBuilderFormRest;

    @RpcReference(group = "ebuildercard")
    private FormRest eBuilderCardFormRest;

    @RpcReference(group = "crm")
    private FormRest crmFormRest;

    @RpcReference(group = "task")
    private FormRest taskFormRest;

    @RpcReference(group = "project")
    private FormRest projectFormRest;

    @RpcReference(group = "hr")
    private FormRest hrFormRest;

    @RpcReference(group = "blog")
    private FormRest blogFormRest;

    @RpcReference(group = "cloud")
    private FormRest cloudFormRest;

    @RpcReference(group = "doc")
    private FormRest docFormRest;

    @RpcReference(group = "ebuilderworkflow")
    private FormRest eBuilderWorkflowFormRest;

    @RpcReference(group = "workreport")
    private FormRest workReportFormRest;

    @RpcReference(group = "odoc")
    private FormRest oDocFormRest;

    @RpcReference(group = "fna")
    private FormRest fnaFormRest;

    @RpcReference(group = "hrm")
    private FormRest hrmFormRest;

    @RpcReference(group = "hrmsalary")
    private FormRest hrmSalaryFormRest;

    @RpcReference(group = "intcenter")
    private FormRest intcenterFormRest;

    @RpcReference(group = "goal")
    private FormRest goalFormRest;

    @RpcReference(group = "customerService")
    private FormRest customerServiceFormRest;

    @RpcReference(group = "meeting")
    private FormRest meetingFormRest;

    @RpcReference(group = "inc")
    private FormRest incFormRest;

    @RpcReference(group = "govern")
    private FormRest governFormRest;

    @RpcReference(group = "bcw")
    private FormRest bcwFormRest;

    @RpcReference(group = "scrm")
    private FormRest sCrmFormRest;

    @RpcReference(group = "calendar")
    private FormRest calendarFormRest;

    @RpcReference(group = "contract")
    private FormRest contractFormRest;

    @RpcReference(group = "document")
    private FormRest documentFormRest;

    @RpcReference(group = "orderform")
    private FormRest orderformFormRest;

    @RpcReference(group = "quote")
    private FormRest quoteFormRest;

    @RpcReference(group = "saleChance")
    private FormRest saleChanceFormRest;

    @RpcReference(group = "ai")
    private FormRest aiFormRest;

    /**
     * FormLayoutRest proxies for the same 32 groups, keyed by group string in
     * initFormLayoutRestMap.
     */
    @RpcReference(group = "workflow")
    private FormLayoutRest workflowFormLayoutRest;

    @RpcReference(group = "formdatareport")
    private FormLayoutRest formdatareportFormLayoutRest;

    @RpcReference(group = "ebuilderform")
    private FormLayoutRest eBuilderFormLayoutRest;
    /**
     * The field is spelled ebuildercardFormLayoutRest, unlike the eBuilderCard prefix on the other
     * interfaces. initFormLayoutRestMap refers to it by exactly this name, so a rename must update
     * both places.
     */
    @RpcReference(group = "ebuildercard")
    private FormLayoutRest ebuildercardFormLayoutRest;

    @RpcReference(group = "crm")
    private FormLayoutRest crmFormLayoutRest;

    @RpcReference(group = "task")
    private FormLayoutRest taskFormLayoutRest;

    @RpcReference(group = "project")
    private FormLayoutRest projectFormLayoutRest;

    @RpcReference(group = "hr")
    private FormLayoutRest hrFormLayoutRest;

    @RpcReference(group = "blog")
    private FormLayoutRest blogFormLayoutRest;

    @RpcReference(group = "cloud")
    private FormLayoutRest cloudFormLayoutRest;

    @RpcReference(group = "doc")
    private FormLayoutRest docFormLayoutRest;

    @RpcReference(group = "ebuilderworkflow")
    private FormLayoutRest eBuilderWorkflowFormLayoutRest;

    @RpcReference(group = "workreport")
    private FormLayoutRest workReportFormLayoutRest;

    @RpcReference(group = "odoc")
    private FormLayoutRest oDocFormLayoutRest;

    @RpcReference(group = "fna")
    private FormLayoutRest fnaFormLayoutRest;

    @RpcReference(group = "hrm")
    private FormLayoutRest hrmFormLayoutRest;

    @RpcReference(group = "hrmsalary")
    private FormLayoutRest hrmSalaryFormLayoutRest;

    @RpcReference(group = "intcenter")
    private FormLayoutRest intcenterFormLayoutRest;

    @RpcReference(group = "goal")
    private FormLayoutRest goalFormLayoutRest;

    @RpcReference(group = "customerService")
    private FormLayoutRest customerServiceFormLayoutRest;

    @RpcReference(group = "meeting")
    private FormLayoutRest meetingFormLayoutRest;

    @RpcReference(group = "inc")
    private FormLayoutRest incFormLayoutRest;

    @RpcReference(group = "govern")
    private FormLayoutRest governFormLayoutRest;

    @RpcReference(group = "bcw")
    private FormLayoutRest bcwFormLayoutRest;

    @RpcReference(group = "scrm")
    private FormLayoutRest sCrmFormLayoutRest;

    @RpcReference(group = "calendar")
    private FormLayoutRest calendarFormLayoutRest;

    @RpcReference(group = "contract")
    private FormLayoutRest contractFormLayoutRest;

    @RpcReference(group = "document")
    private FormLayoutRest documentFormLayoutRest;

    @RpcReference(group = "orderform")
    private FormLayoutRest orderformFormLayoutRest;

    @RpcReference(group = "quote")
    private FormLayoutRest quoteFormLayoutRest;

    @RpcReference(group = "saleChance")
    private FormLayoutRest saleChanceFormLayoutRest;

    @RpcReference(group = "ai")
    private FormLayoutRest aiFormLayoutRest;

    /**
     * BusinessRest proxies cover a different set of 41 groups. It adds keys such as "customer",
     * "clue", "market" and "tag", and it has no "blog" or "ai" entry. A key valid for the form
     * getters can therefore be absent here.
     */
    @RpcReference(group = "workflow")
    private BusinessRest workflowBusinessRest;

    @RpcReference(group = "formdatareport")
    private BusinessRest formdatareportBusinessRest;

    @RpcReference(group = "ebuilderform")
    private BusinessRest eBuilderBusinessRest;

    @RpcReference(group = "ebuildercard")
    private BusinessRest ebuildercardBusinessRest;

    @RpcReference(group = "hrm")
    private BusinessRest hrmBusinessRest;

    @RpcReference(group = "hrmsalary")
    private BusinessRest hrmSalaryBusinessRest;

    @RpcReference(group = "odoc")
    private BusinessRest oDocBusinessRest;

    @RpcReference(group = "meeting")
    private BusinessRest meetingBusinessRest;

    @RpcReference(group = "bcw")
    private BusinessRest bcwBusinessRest;

    @RpcReference(group = "crm")
    private BusinessRest crmBusinessRest;

    @RpcReference(group = "contract")
    private BusinessRest contractBusinessRest;

    @RpcReference(group = "orderform")
    private BusinessRest orderformBusinessRest;

    /**
     * This group and the following clue, competitor, contact and production groups appear only
     * among the BusinessRest proxies, not in the four form maps.
     */
    @RpcReference(group = "customer")
    private BusinessRest customerBusinessRest;

    @RpcReference(group = "saleChance")
    private BusinessRest saleChanceBusinessRest;

    @RpcReference(group = "clue")
    private BusinessRest clueBusinessRest;

    @RpcReference(group = "competitor")
    private BusinessRest competitorBusinessRest;

    @RpcReference(group = "contact")
    private BusinessRest contactBusinessRest;

    @RpcReference(group = "production")
    private BusinessRest productionBusinessRest;

    @RpcReference(group = "quote")
    private BusinessRest quoteBusinessRest;

    @RpcReference(group = "task")
    private BusinessRest taskBusinessRest;

    @RpcReference(group = "project")
    private BusinessRest projectBusinessRest;

    @RpcReference(group = "hr")
    private BusinessRest hrBusinessRest;

    @RpcReference(group = "cloud")
    private BusinessRest cloudBusinessRest;

    @RpcReference(group = "doc")
    private BusinessRest docBusinessRest;

    @RpcReference(group = "ebuilderworkflow")
    private BusinessRest eBuilderWorkflowBusinessRest;

    @RpcReference(group = "workreport")
    private BusinessRest workReportBusinessRest;

    @RpcReference(group = "fna")
    private BusinessRest fnaBusinessRest;

    @RpcReference(group = "intcenter")
    private BusinessRest intcenterBusinessRest;

    @RpcReference(group = "goal")
    private BusinessRest goalBusinessRest;

    @RpcReference(group = "customerService")
    private BusinessRest customerServiceBusinessRest;

    @RpcReference(group = "inc")
    private BusinessRest incBusinessRest;

    @RpcReference(group = "govern")
    private BusinessRest governBusinessRest;

    @RpcReference(group = "scrm")
    private BusinessRest sCrmBusinessRest;

    @RpcReference(group = "market")
    private BusinessRest marketBusinessRest;

    @RpcReference(group = "agenda")
    private BusinessRest agendaBusinessRest;

    @RpcReference(group = "mainline")
    private BusinessRest mainlineBusinessRest;

    @RpcReference(group = "kpi")
    private BusinessRest kpiBusinessRest;

    @RpcReference(group = "attend")
    private BusinessRest attendBusinessRest;

    @RpcReference(group = "document")
    private BusinessRest documentBusinessRest;

    @RpcReference(group = "tag")
    private BusinessRest tagBusinessRest;

    @RpcReference(group = "calendar")
    private BusinessRest calendarBusinessRest;

    /**
     * Used only when a getter receives a non-empty appId. In that case the getter returns whatever
     * buildRpcService yields for the interface class, the module key and the appId, instead of one
     * of the injected proxies.
     */
    @Resource
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    /**
     * Null until the first getFormDataRest call, then replaced by a fully filled map. The field is
     * volatile so that a thread passing the unlocked null check sees every entry of the map, not a
     * partly built one.
     */
    private volatile HashMap<String, FormDataRest> formDataRestMap;

    /**
     * Same lazy, volatile publish rule as formDataRestMap, built by initFormFieldRestMap.
     */
    private volatile HashMap<String, FormFieldRest> formFieldRestMap;

    /**
     * Same lazy, volatile publish rule, built by initFormRestMap. testInterfaceConnection also
     * rebuilds it.
     */
    private volatile HashMap<String, FormRest> formRestMap;

    /**
     * Same lazy, volatile publish rule, built by initFormLayoutRestMap.
     */
    private volatile HashMap<String, FormLayoutRest> formLayoutRestMap;

    /**
     * Same lazy, volatile publish rule, built by initBusinessRestMap. Its key set is the business
     * group list, not the form list.
     */
    private volatile HashMap<String, BusinessRest> businessRestMap;

    private volatile HashMap<String, FieldOptionRest> fieldOptionRestMap;

    /**
     * Returns the FormDataRest for a module. It converts the key first, makes sure the map exists,
     * then either builds a proxy bound to appId or looks the module up in the map. For example, a
     * key that converts to "crm" with a null appId returns crmFormDataRest.
     */
    public FormDataRest getFormDataRest(String module,String appId) {
               // Conversion runs before both branches, so the appId path and the map path see the
               // same converted key. Any key that converts to something not put in
               // initFormDataRestMap yields null from the map path.
               module = ModuleSource.convertRestFactoryModule(module);
       // Unlocked fast path: once the map is published, later calls skip synchronization entirely.
       if (formDataRestMap == null) {
          // A string literal is interned, so this monitor is the one object shared by every thread
          // in the JVM that locks on the same literal. Each getter uses its own literal, so
          // building one map does not block building another.
          synchronized ("GET_FORM_DATA_REST") {
           // Checked again under the lock because another thread may have built and published the
           // map while this one waited. Without this check the map would be rebuilt once for each
           // waiting thread.
           if (formDataRestMap == null) {
                  initFormDataRestMap();
               }
       }
           }
        // The map is built even when this branch is taken, though this branch never reads it.
        // isNotEmpty treats null and "" as empty, but a blank string such as " " counts as
        // non-empty and goes to buildRpcService.
        if(StringUtils.isNotEmpty(appId)){
            return publishKitRuntimeUtil.buildRpcService(FormDataRest.class, module, appId);
        }
    // HashMap.get returns null for an unmapped key, so callers must handle a null service for an
    // unknown module.
    return formDataRestMap.get(module);
    }

    /**
     * Always takes the map path, because a null appId fails the isNotEmpty test.
     */
    public FormDataRest getFormDataRest(String module) {
    return getFormDataRest(module,null);
    }

    /**
     * Same sequence as getFormDataRest, but over formFieldRestMap and FormFieldRest.class. The key
     * is converted first, and a non-empty appId bypasses the injected proxies.
     */
    public FormFieldRest getFormFieldRest(String module,String appId) {
               module = ModuleSource.convertRestFactoryModule(module);
       if (formFieldRestMap == null) {
          // Interned-literal monitor specific to this map, as in getFormDataRest.
          synchronized ("GET_FORM_FIELD_REST") {
           if (formFieldRestMap == null) {
                  initFormFieldRestMap();
               }
       }
           }
        if(StringUtils.isNotEmpty(appId)){
            return publishKitRuntimeUtil.buildRpcService(FormFieldRest.class, module, appId);
        }
    // Null when the converted key is not one of the 32 groups put by initFormFieldRestMap.
    return formFieldRestMap.get(module);
    }

    /**
     * Always resolves from the injected map, since appId is null.
     */
    public FormFieldRest getFormFieldRest(String module) {
    return getFormFieldRest(module,null);
    }

    /**
     * Same sequence over formRestMap. A non-empty appId returns a proxy built for FormRest.class
     * with the converted module.
     */
    public FormRest getFormRest(String module,String appId) {
               module = ModuleSource.convertRestFactoryModule(module);
       if (formRestMap == null) {
          synchronized ("GET_FORM_REST") {
           if (formRestMap == null) {
                  initFormRestMap();
               }
       }
           }
            if(StringUtils.isNotEmpty(appId)){
                return publishKitRuntimeUtil.buildRpcService(FormRest.class, module, appId);
            }
    // Null for any converted key outside the 32 entries added in initFormRestMap.
    return formRestMap.get(module);
    }

    /**
     * Map-only lookup, with appId fixed to null.
     */
    public FormRest getFormRest(String module) {
        return getFormRest(module,null);
    }



    /**
     * Same sequence over formLayoutRestMap and FormLayoutRest.class. The key is converted before
     * either branch.
     */
    public FormLayoutRest getFormLayoutRest(String module,String appId) {
               module = ModuleSource.convertRestFactoryModule(module);
       if (formLayoutRestMap == null) {
          synchronized ("GET_FORM_LAYOUT_REST") {
           if (formLayoutRestMap == null) {
                  initFormLayoutRestMap();
               }
       }
           }
            if(StringUtils.isNotEmpty(appId)){
                return publishKitRuntimeUtil.buildRpcService(FormLayoutRest.class, module, appId);
            }
    // Null for any converted key outside the 32 entries added in initFormLayoutRestMap.
    return formLayoutRestMap.get(module);
    }

    /**
     * Map-only lookup, with appId fixed to null.
     */
    public FormLayoutRest getFormLayoutRest(String module) {
        return getFormLayoutRest(module,null);
    }

    /**
     * This is the one getter that does not pass the module through
     * ModuleSource.convertRestFactoryModule. Its key must already be one of the raw group strings
     * put in initBusinessRestMap, such as "customer" or "kpi". On the appId path that raw key also
     * goes to buildRpcService unchanged.
     */
    public BusinessRest getBusinessRest(String module,String appId) {
           if (businessRestMap == null) {
                // Interned-literal monitor specific to the business map. A second check follows
                // under the lock, as in the other getters.
                synchronized ("GET_BUSINESS_REST") {
                  if (businessRestMap == null) {
                             initBusinessRestMap();
                    }
              }
       }
        if(StringUtils.isNotEmpty(appId)){
            return publishKitRuntimeUtil.buildRpcService(BusinessRest.class, module, appId);
        }
        // Null for any key outside the 41 entries put by initBusinessRestMap.
        return businessRestMap.get(module);
    }

    /**
     * Map-only lookup with the raw module key, since appId is null.
     */
    public BusinessRest getBusinessRest(String module) {
        return getBusinessRest(module,null);
    }

    /**
     * Same sequence over fieldOptionRestMap, with the key converted first. A non-empty appId
     * returns a proxy built for FieldOptionRest.class.
     */
    public FieldOptionRest getFieldOptionRest(String module,String appId) {
               module = ModuleSource.convertRestFactoryModule(module);
       if (fieldOptionRestMap == null) {
          synchronized ("GET_FIELD_OPTION_REST") {
           if (fieldOptionRestMap == null) {
                  initFieldOptionRestMap();
               }
       }
           }
            if(StringUtils.isNotEmpty(appId)){
                return publishKitRuntimeUtil.buildRpcService(FieldOptionRest.class, module, appId);
            }
    // Looks up the converted key in the map that initFieldOptionRestMap created.
    return fieldOptionRestMap.get(module);
    }

    /**
     * Map-only lookup, with appId fixed to null.
     */
    public FieldOptionRest getFieldOptionRest(String module) {
            return getFieldOptionRest(module,null);
    }

    /**
     * Fills a local map completely and only then assigns it to the volatile field. A reader that
     * passes the unlocked null check therefore never sees a map that is still being filled. Each
     * key equals the group of the field stored under it.
     */
    private void initFormDataRestMap(){
            HashMap<String, FormDataRest> formDataRestMap = new HashMap<>(16);
        formDataRestMap.put("workflow",workflowFormDataRest);
        formDataRestMap.put("formdatareport",formdatareportFormDataRest);
        formDataRestMap.put("ebuilderform",eBuilderFormDataRest);
        formDataRestMap.put("ebuildercard",eBuilderCardFormDataRest);
        formDataRestMap.put("crm",crmFormDataRest);
        formDataRestMap.put("task",taskFormDataRest);
        formDataRestMap.put("project",projectFormDataRest);
        formDataRestMap.put("hr",hrFormDataRest);
        formDataRestMap.put("blog",blogFormDataRest);
        formDataRestMap.put("cloud",cloudFormDataRest);
        formDataRestMap.put("doc",docFormDataRest);
        formDataRestMap.put("document",documentFormDataRest);
        formDataRestMap.put("ebuilderworkflow",eBuilderWorkflowFormDataRest);
        formDataRestMap.put("workreport",workReportFormDataRest);
        formDataRestMap.put("odoc",oDocFormDataRest);
        formDataRestMap.put("fna",fnaFormDataRest);
        formDataRestMap.put("hrm",hrmFormDataRest);
        formDataRestMap.put("hrmsalary",hrmSalaryFormDataRest);
        formDataRestMap.put("intcenter",intcenterFormDataRest);
        formDataRestMap.put("goal",goalFormDataRest);
        formDataRestMap.put("customerService",customerServiceFormDataRest);
        formDataRestMap.put("meeting",meetingFormDataRest);
        formDataRestMap.put("inc",incFormDataRest);
        formDataRestMap.put("govern",governFormDataRest);
        formDataRestMap.put("bcw",bcwFormDataRest);
        formDataRestMap.put("scrm",sCrmFormDataRest);
        formDataRestMap.put("calendar",calendarFormDataRest);
        formDataRestMap.put("contract",contractFormDataRest);
        formDataRestMap.put("orderform",orderformFormDataRest);
        formDataRestMap.put("quote",quoteFormDataRest);
        formDataRestMap.put("saleChance",saleChanceFormDataRest);
        formDataRestMap.put("ai",aiFormDataRest);
        // The single write that publishes the map. It must stay the last statement, or concurrent
        // readers could see missing entries.
        this.formDataRestMap = formDataRestMap;
    }

    /**
     * Same build-then-publish pattern for the 32 FormFieldRest entries.
     */
    private void initFormFieldRestMap(){
            HashMap<String, FormFieldRest> formFieldRestMap = new HashMap<>(16);
        formFieldRestMap.put("workflow",workflowFormFieldRest);
        formFieldRestMap.put("formdatareport",formdatareportFormFieldRest);
        formFieldRestMap.put("ebuilderform",eBuilderFormFieldRest);
        formFieldRestMap.put("ebuildercard",eBuilderCardFormFieldRest);
        formFieldRestMap.put("crm",crmFormFieldRest);
        formFieldRestMap.put("task",taskFormFieldRest);
        formFieldRestMap.put("project",projectFormFieldRest);
        formFieldRestMap.put("hr",hrFormFieldRest);
        formFieldRestMap.put("blog",blogFormFieldRest);
        formFieldRestMap.put("cloud",cloudFormFieldRest);
        formFieldRestMap.put("doc",docFormFieldRest);
        formFieldRestMap.put("ebuilderworkflow",eBuilderWorkflowFormFieldRest);
        formFieldRestMap.put("workreport",workReportFormFieldRest);
        formFieldRestMap.put("odoc",oDocFormFieldRest);
        formFieldRestMap.put("fna",fnaFormFieldRest);
        formFieldRestMap.put("hrm",hrmFormFieldRest);
        formFieldRestMap.put("hrmsalary",hrmSalaryFormFieldRest);
        formFieldRestMap.put("intcenter",intcenterFormFieldRest);
        formFieldRestMap.put("goal",goalFormFieldRest);
        formFieldRestMap.put("customerService",customerServiceFormFieldRest);
        formFieldRestMap.put("meeting",meetingFormFieldRest);
        formFieldRestMap.put("inc",incFormFieldRest);
        formFieldRestMap.put("govern",governFormFieldRest);
        formFieldRestMap.put("bcw",bcwFormFieldRest);
        formFieldRestMap.put("scrm",sCrmFormFieldRest);
        formFieldRestMap.put("calendar",calendarFormFieldRest);
        formFieldRestMap.put("contract",contractFormFieldRest);
        formFieldRestMap.put("document",documentFormFieldRest);
        formFieldRestMap.put("orderform",orderformFormFieldRest);
        formFieldRestMap.put("quote",quoteFormFieldRest);
        formFieldRestMap.put("saleChance",saleChanceFormFieldRest);
        formFieldRestMap.put("ai",aiFormFieldRest);
        // Publishing write. It stays last for the same reason as in initFormDataRestMap.
        this.formFieldRestMap = formFieldRestMap;
    }

    /**
     * Same build-then-publish pattern for the 32 FormRest entries.
     */
    private void initFormRestMap(){
            HashMap<String, FormRest> formRestMap = new HashMap<>(16);
        formRestMap.put("workflow",workflowFormRest);
        formRestMap.put("formdatareport",formdatareportFormRest);
        formRestMap.put("ebuilderform",eBuilderFormRest);
        formRestMap.put("ebuildercard",eBuilderCardFormRest);
        formRestMap.put("crm",crmFormRest);
        formRestMap.put("task",taskFormRest);
        formRestMap.put("project",projectFormRest);
        formRestMap.put("hr",hrFormRest);
        formRestMap.put("blog",blogFormRest);
        formRestMap.put("cloud",cloudFormRest);
        formRestMap.put("doc",docFormRest);
        formRestMap.put("ebuilderworkflow",eBuilderWorkflowFormRest);
        formRestMap.put("workreport",workReportFormRest);
        formRestMap.put("odoc",oDocFormRest);
        formRestMap.put("fna",fnaFormRest);
        formRestMap.put("hrm",hrmFormRest);
        formRestMap.put("hrmsalary",hrmSalaryFormRest);
        formRestMap.put("intcenter",intcenterFormRest);
        formRestMap.put("goal",goalFormRest);
        formRestMap.put("customerService",customerServiceFormRest);
        formRestMap.put("meeting",meetingFormRest);
        formRestMap.put("inc",incFormRest);
        formRestMap.put("govern",governFormRest);
        formRestMap.put("bcw",bcwFormRest);
        formRestMap.put("scrm",sCrmFormRest);
        formRestMap.put("calendar",calendarFormRest);
        formRestMap.put("contract",contractFormRest);
        formRestMap.put("document", documentFormRest);
        formRestMap.put("orderform", orderformFormRest);
        formRestMap.put("quote", quoteFormRest);
        formRestMap.put("saleChance", saleChanceFormRest);
        formRestMap.put("ai", aiFormRest);
        // Publishing write. It stays last for the same reason as in initFormDataRestMap.
        this.formRestMap = formRestMap;
    }

    /**
     * Same build-then-publish pattern for the 32 FormLayoutRest entries.
     */
    private void initFormLayoutRestMap(){
            HashMap<String, FormLayoutRest> formLayoutRestMap = new HashMap<>(16);
        formLayoutRestMap.put("workflow",workflowFormLayoutRest);
        formLayoutRestMap.put("formdatareport",formdatareportFormLayoutRest);
        formLayoutRestMap.put("ebuilderform",eBuilderFormLayoutRest);
        // The key is "ebuildercard" even though the field name is lower-case, so lookups match the
        // group string, not the field spelling.
        formLayoutRestMap.put("ebuildercard",ebuildercardFormLayoutRest);
        formLayoutRestMap.put("crm",crmFormLayoutRest);
        formLayoutRestMap.put("task",taskFormLayoutRest);
        formLayoutRestMap.put("project",projectFormLayoutRest);
        formLayoutRestMap.put("hr",hrFormLayoutRest);
        formLayoutRestMap.put("blog",blogFormLayoutRest);
        formLayoutRestMap.put("cloud",cloudFormLayoutRest);
        formLayoutRestMap.put("doc",docFormLayoutRest);
        formLayoutRestMap.put("ebuilderworkflow",eBuilderWorkflowFormLayoutRest);
        formLayoutRestMap.put("workreport",workReportFormLayoutRest);
        formLayoutRestMap.put("odoc",oDocFormLayoutRest);
        formLayoutRestMap.put("fna",fnaFormLayoutRest);
        formLayoutRestMap.put("hrm",hrmFormLayoutRest);
        formLayoutRestMap.put("hrmsalary",hrmSalaryFormLayoutRest);
        formLayoutRestMap.put("intcenter",intcenterFormLayoutRest);
        formLayoutRestMap.put("goal",goalFormLayoutRest);
        formLayoutRestMap.put("customerService",customerServiceFormLayoutRest);
        formLayoutRestMap.put("meeting",meetingFormLayoutRest);
        formLayoutRestMap.put("inc",incFormLayoutRest);
        formLayoutRestMap.put("govern",governFormLayoutRest);
        formLayoutRestMap.put("bcw",bcwFormLayoutRest);
        formLayoutRestMap.put("scrm",sCrmFormLayoutRest);
        formLayoutRestMap.put("calendar",calendarFormLayoutRest);
        formLayoutRestMap.put("contract",contractFormLayoutRest);
        formLayoutRestMap.put("document",documentFormLayoutRest);
        formLayoutRestMap.put("orderform",orderformFormLayoutRest);
        formLayoutRestMap.put("quote",quoteFormLayoutRest);
        formLayoutRestMap.put("saleChance",saleChanceFormLayoutRest);
        formLayoutRestMap.put("ai",aiFormLayoutRest);
        // Publishing write. It stays last for the same reason as in initFormDataRestMap.
        this.formLayoutRestMap = formLayoutRestMap;
    }

    /**
     * Builds the 41-entry business map from the business group list, which is separate from the
     * form maps' list. Each key matches the group of its field.
     */
    private void initBusinessRestMap(){
            HashMap<String, BusinessRest> businessRestMap = new HashMap<>(16);
        businessRestMap.put("workflow",workflowBusinessRest);
        businessRestMap.put("formdatareport",formdatareportBusinessRest);
        businessRestMap.put("ebuilderform",eBuilderBusinessRest);
        businessRestMap.put("ebuildercard",ebuildercardBusinessRest);
        businessRestMap.put("hrm",hrmBusinessRest);
        businessRestMap.put("hrmsalary",hrmSalaryBusinessRest);
        businessRestMap.put("odoc",oDocBusinessRest);
        businessRestMap.put("meeting",meetingBusinessRest);
        businessRestMap.put("bcw",bcwBusinessRest);
        businessRestMap.put("crm",crmBusinessRest);
        businessRestMap.put("contract",contractBusinessRest);
        businessRestMap.put("orderform",orderformBusinessRest);
        businessRestMap.put("customer",customerBusinessRest);
        businessRestMap.put("saleChance",saleChanceBusinessRest);
        businessRestMap.put("clue",clueBusinessRest);
        businessRestMap.put("competitor",competitorBusinessRest);
        businessRestMap.put("contact",contactBusinessRest);
        businessRestMap.put("production",productionBusinessRest);
        businessRestMap.put("quote",quoteBusinessRest);
        businessRestMap.put("task",taskBusinessRest);
        businessRestMap.put("project",projectBusinessRest);
        businessRestMap.put("hr",hrBusinessRest);
        businessRestMap.put("cloud",cloudBusinessRest);
        businessRestMap.put("doc",docBusinessRest);
        businessRestMap.put("ebuilderworkflow",eBuilderWorkflowBusinessRest);
        businessRestMap.put("workreport",workReportBusinessRest);
        businessRestMap.put("fna",fnaBusinessRest);
        businessRestMap.put("intcenter",intcenterBusinessRest);
        businessRestMap.put("goal",goalBusinessRest);
        businessRestMap.put("customerService",customerServiceBusinessRest);
        businessRestMap.put("inc",incBusinessRest);
        businessRestMap.put("govern",governBusinessRest);
        businessRestMap.put("scrm",sCrmBusinessRest);
        businessRestMap.put("market",marketBusinessRest);
        businessRestMap.put("agenda",agendaBusinessRest);
        businessRestMap.put("mainline",mainlineBusinessRest);
        businessRestMap.put("kpi",kpiBusinessRest);
        businessRestMap.put("attend",attendBusinessRest);
        businessRestMap.put("document",documentBusinessRest);
        businessRestMap.put("tag",tagBusinessRest);
        businessRestMap.put("calendar",calendarBusinessRest);
        // Publishing write. It stays last for the same reason as in initFormDataRestMap.
        this.businessRestMap = businessRestMap;
    }

    /**
     * Assigns an empty map straight to the field. Nothing is put into it afterwards, so no entries
     * need to be hidden from readers before publishing.
     */
    private void initFieldOptionRestMap(){
            fieldOptionRestMap = new HashMap<>(16);
    }

    /**
     * Checks every injected proxy of five of the interfaces by making one call to each and returns
     * a text line for each call that threw. A call that returns normally, whatever its result,
     * adds nothing. An empty list therefore means no call failed.
     */
    public List<String> testInterfaceConnection(SimpleEmployee employee){

        // Rebuilds five maps unconditionally and without taking any of the getter locks. Each
        // field is replaced with a new map holding the same injected proxies. fieldOptionRestMap
        // is not rebuilt, and no FieldOptionRest is called.
        initFormRestMap();
        initFormDataRestMap();
        initFormLayoutRestMap();
        initFormFieldRestMap();
        initBusinessRestMap();
        // Collects failures only, formatted as interface name, an underscore, the module key, a
        // colon, then the stack text.
        List<String> resultList = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order of entries within each interface's
        // section of the result can vary. The sections themselves always come in the order
        // FormRest, FormDataRest, FormLayoutRest, FormFieldRest, BusinessRest.
        for (Map.Entry<String, FormRest> entry : formRestMap.entrySet()) {
            try {
                // Uses id 1L and ignores the result. Only whether the remote call throws is
                // recorded.
                entry.getValue().getById(1L, employee);
            }catch(Exception e){
                // For example, a failing crm FormRest adds "FormRest_crm:" followed by the text
                // that FormExceptionTool.getStackText produces for the exception.
                resultList.add("FormRest_"+entry.getKey()+":"+FormExceptionTool.getStackText(e));
            }
        }
        // Passes null as the first argument and 1L as the second, together with the caller's
        // employee.
        for (Map.Entry<String, FormDataRest> entry : formDataRestMap.entrySet()) {
            try {
                entry.getValue().getFullFormData(null,1L, employee);
            }catch(Exception e){
                resultList.add("FormDataRest_"+entry.getKey()+":"+FormExceptionTool.getStackText(e));
            }
        }
        for (Map.Entry<String, FormLayoutRest> entry : formLayoutRestMap.entrySet()) {
            try {
                // A new parameter object is built inside the try for each module, so no state
                // carries over from one call to the next.
                FormBuilderParam param = new FormBuilderParam();
                param.setFormId(1L);
                param.setRefId(1L);
                entry.getValue().getRefFormLayoutMultiple(param, employee);
            }catch(Exception e){
                resultList.add("FormLayoutRest_"+entry.getKey()+":"+FormExceptionTool.getStackText(e));
            }
        }
        for (Map.Entry<String, FormFieldRest> entry : formFieldRestMap.entrySet()) {
            try {
                // Looks up field id 1L in each module's FormFieldRest and records only the calls
                // that throw.
                entry.getValue().getFormFieldById(1L, employee);
            }catch(Exception e){
                resultList.add("FormFieldRest_"+entry.getKey()+":"+FormExceptionTool.getStackText(e));
            }
        }
        // Iterates the 41-entry business map, so modules such as "customer" and "tag" are checked
        // here but in none of the earlier loops.
        for (Map.Entry<String, BusinessRest> entry : businessRestMap.entrySet()) {
            try {
                // employee.getTenantKey() is evaluated inside the try. With a null employee, every
                // business entry records a NullPointerException instead of reaching the remote
                // service.
                entry.getValue().listBusinessField(new BusinessDataParam.Builder().tenantKey(employee.getTenantKey()).build());
            }catch(Exception e){
                resultList.add("BusinessRest_"+entry.getKey()+":"+FormExceptionTool.getStackText(e));
            }
        }
        // Returns an empty list when every call returned normally.
        return resultList;
    }
}
