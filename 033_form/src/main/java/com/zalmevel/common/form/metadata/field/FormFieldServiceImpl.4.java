package com.zalmevel.common.form.metadata.field;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.setting.FormBaseSettingSearchParam;
import com.zalmevel.common.form.redis.fieldlanguage.FieldCacheable;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageCacheable;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Field queries for forms, plus the permission-based split of a form's fields into readable and
 * writable lists. All public listing overloads funnel into the private
 * listFormFieldByFormIdAndPermissionId.
 */
@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {
    protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);


    @Autowired
    private FormFieldDao formFieldDao;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    @Autowired
    private FormAPIService formApiService ;
    @Autowired
    private FormService formService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;
    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> buildFieldLayout(List<FormField> formFields,Long formId,SimpleEmployee employee){
        if(formFields!=null&&formFields.size()>0){
            // New forms read layouts through the version service, and older forms use the pc
            // layout. Without a pc layout the map is empty, so every combo select is dropped and
            // other fields keep their current layout detail.
            boolean isNewForm = formService.checkNewForm(formId,employee);
            Map<String,String>fieldMap;
            if(isNewForm){
                fieldMap= formLayoutVersionService.buildFieldConfigMapString(formId, null,false, employee);
            }else {
                FormLayoutVersion layout =  formLayoutVersionService.getByFormIdAndType(formId, LayoutType.pc,employee);
                fieldMap =  Objects.isNull(layout) ? new HashMap<>() : formLayoutVersionService.buildFieldConfigMapByPageLayouts(layout.getId(),false, employee);
            }
            List<Long> comboselectIds=new ArrayList<>();
            for (ListIterator<FormField> it = formFields.listIterator();it.hasNext();) {
                FormField f=it.next();
                boolean isComboSelect = f.getComponentKey().equalsIgnoreCase(ComponentType.Select.toString()) && f.getComplexField()!=null;
                boolean isMatrix= (f.getComponentKey().equalsIgnoreCase(ComponentType.CheckBox.toString()) || f.getComponentKey().equalsIgnoreCase(ComponentType.RadioBox.toString())) && f.getComplexField() != null && f.getComplexField().getId()!=null;
                if(isComboSelect){
                    //联动组件
                    if(comboselectIds.contains(f.getComplexField().getId())){
                        it.remove();
                        continue;
                    }
                    // The id is recorded before the layout check. If the complex field has no
                    // layout, every Select belonging to it is removed, not just the first one.
                    comboselectIds.add(f.getComplexField().getId());
                    if(fieldMap.get(f.getComplexField().getId()+"")==null){
                        it.remove();
                        continue;
                    }
                    // The replacement takes the complex field's id and the first member's delete
                    // flag and subform. Its title, layout and, when present, showOrder come from
                    // the complex field's layout JSON.
                    FormField comboselect=new FormField();
                    comboselect.setComponentKey(ComponentType.ComboSelect.toString());
                    comboselect.setDelete(f.isDelete());
                    comboselect.setId(f.getComplexField().getId());
                    comboselect.setSubForm(f.getSubForm());
                    String layoutDetail = fieldMap.get(f.getComplexField().getId()+"");
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(layoutDetail);
                    comboselect.setTitle(jsonObject.getString("title"));
                    comboselect.setLayoutDetail(layoutDetail);
                    if(jsonObject.containsKey("showOrder")){
                        comboselect.setShowOrder(jsonObject.getDouble("showOrder"));
                    }
                    it.set(comboselect);
                }else if(isMatrix){
                    //矩阵组件
                    Long complexFieldId = f.getComplexField().getId();
                    // Options are copied only when both the complex field and this field have a
                    // layout; otherwise the field is left as it is.
                    if(fieldMap.get(complexFieldId+"")!=null && fieldMap.get(f.getId()+"")!=null){
                        String complexLayoutDetail = fieldMap.get(complexFieldId+"");
                        com.alibaba.fastjson.JSONObject complexLayoutDetailObj = JSON.parseObject(complexLayoutDetail);
                        String layoutDetail = fieldMap.get(f.getId()+"");
                        com.alibaba.fastjson.JSONObject layoutDetailObj = JSON.parseObject(layoutDetail);
                        layoutDetailObj.put("options", complexLayoutDetailObj.get("options"));
                        f.setLayoutDetail(layoutDetailObj.toJSONString());
                    }


                }else{
                    if(fieldMap.get(f.getId()+"")==null){
                        continue;
                    }
                    f.setLayoutDetail(fieldMap.get(f.getId()+""));
                }
            }
        }
        return formFields;
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectNumberField(Long formId,SimpleEmployee employee) {
        // Passes null as subFormId. The employee must not be null, since its tenant key is read.
        return formFieldDao.selectNumberField(formId, null, employee.getTenantKey());
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectNumberField(Long formId, Long subFormId,SimpleEmployee employee) {
        return formFieldDao.selectNumberField(formId, subFormId, employee.getTenantKey());
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryEmpAndDeptComponent(Long formId,SimpleEmployee employee) {
        return formFieldDao.queryEmpAndDeptComponent(formId);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryNumberField(Long formId,SimpleEmployee employee) {
        return formFieldDao.queryNumberField(formId);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryFieldByComponentkey(Long formId, String componentKey,SimpleEmployee employee){
        return formFieldDao.queryFieldByComponentkey(formId, componentKey,employee);
    }

    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> queryFormFieldsByFormId(Long formId,SimpleEmployee employee) {
        return formFieldDao.queryFormFieldsByFormId(formId);
    }


    @Override
    @FieldCacheable(attrName = "subFormId")
    public List<FormField> queryBySubFormIdAndFields(Long subFormId, List<Long> fieldIds,SimpleEmployee employee){
        List<FormField> formFields = listPartitionsEmptyExec(fieldIds,fieldIdList -> formFieldDao.queryBySubFormIdAndFields(subFormId,fieldIdList));
        if(formFields!=null&&formFields.size()>0){
            for(FormField field:formFields){
                // Only DataSource fields from the dataTemplate module get a data template id,
                // which is read from dataTemplateId in their layout detail.
                if("DataSource".equals(field.getComponentKey())){
                if(ModuleSource.dataTemplate==field.getSourceModule()){
                    String layoutDetail = getFieldLayoutDetail(field.getId());
                    if(StringUtils.isNotEmpty(layoutDetail)){
                        try {
                            JSONObject jsonObject = new JSONObject(layoutDetail);
                            String templateId = jsonObject.getString("dataTemplateId");
                            if(StringUtils.isNotEmpty(templateId)){
                                field.setDataTemplateId(Long.valueOf(templateId));
                            }
                        } catch (JSONException e) {
                            logger.error("error",e);
                        }
                    }
                }
                }
            }
        }
        return formFields;
    }


    @Override
    @FieldCacheable(attrName = "formId")
    public List<FormField> selectComplexFields(Long formId,SimpleEmployee employee) {
        return formFieldDao.selectComplexFields(formId);
    }


    @Override
    @FieldLanguageCacheable(attrName = "formId",returnType = "Map<String,List<FormField>>")
    public Map<String, List<FormField>> queryDateEmpTextFieldByFormId(Long formId, SimpleEmployee employee){
        List<FormField> fields = formFieldDao.queryDateEmpTextFieldByFormId(formId);
        Map<String, List<FormField>> fieldMap = new HashMap<>();
        List<FormField> dateList = new ArrayList<FormField>();
        List<FormField> textList = new ArrayList<FormField>();
        List<FormField> employeeList = new ArrayList<FormField>();
        // Even with no matching fields, all three keys are returned. The employee and text lists
        // each start with a placeholder entry of id 1 carrying a localized label.
        if(fields==null || fields.size()==0){
            FormField eField = new FormField();
            eField.setId(1L);
            eField.setTitle(SystemEnv.getHtmlLabelName(10562L,"创建人"));
            employeeList.add(0 , eField);
            FormField tField = new FormField();
            tField.setId(1L);
            tField.setTitle(SystemEnv.getHtmlLabelName(14155L, "标题"));
            textList.add(0, tField);
            fieldMap.put("dateList", dateList);
            fieldMap.put("textList", textList);
            fieldMap.put("employeeList", employeeList);
            return fieldMap;
        }
        for (FormField field : fields) {
            // A date field is listed only when its pc layout has a format other than "yyyy-MM". A
            // blank layout, a missing format key or a parse failure leaves it out.
            if ("DateComponent".equals(field.getComponentKey())) {
                String fieldId = field.getId() + "";
                FormLayoutVersion formLayout =  formLayoutVersionService.getByFormIdAndType(formId, LayoutType.pc,employee);
                Map<String, String> fieldLayoutMap = formLayoutVersionService.buildFormFieldDetailMap(formLayout);
                String fieldLayout = fieldLayoutMap.get(fieldId);
                try {
                    if (StringUtils.isNotBlank(fieldLayout)) {
                        JSONObject jsonObject = new JSONObject(fieldLayout);
                            String format = jsonObject.getString("format");
                        if ("yyyy-MM".equals(format)) {
                            continue;
                        }else{
                            dateList.add(field);
                        }
                    }
                } catch (Exception e) {
                    logger.error("error",e);
                }
            } else if ("Text".equals(field.getComponentKey())) {
                textList.add(field);
            } else if ("Employee".equals(field.getComponentKey())) {
                employeeList.add(field);
            }

        }
        // Placeholders are inserted at index 0 so they always come first, and both share id 1.
        FormField eField = new FormField();
        eField.setId(1L);
        eField.setTitle(SystemEnv.getHtmlLabelName(10562L,"创建人"));
        employeeList.add(0 , eField);
        FormField tField = new FormField();
        tField.setId(1L);
        tField.setTitle(SystemEnv.getHtmlLabelName(14155L, "标题"));
        textList.add(0, tField);
        fieldMap.put("dateList", dateList);
        fieldMap.put("textList", textList);
        fieldMap.put("employeeList", employeeList);
        return fieldMap;
    }
    @Override
    public Map<Long,FormField> getFieldMapByFormId(Long formId,SimpleEmployee employee){
        // When two fields share an id, the later one overwrites the earlier in the map.
        List<FormField> formFields = getFieldByStatus(formId,null, employee);
        Map<Long,FormField> fieldMap = new HashMap<>();
        for (FormField field:formFields) {
            fieldMap.put(field.getId(),field);
        }
        return fieldMap;
    }

    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long>permissionIds,Integer isDelete, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,true, allList,true,employee);
    }

    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,true, allList,readFlag,employee);
    }

    @Override
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long>permissionIds,Integer isDelete, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,false, allList,true,employee);
    }

    @Override
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,null,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,false, allList,readFlag,employee);
    }
    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionId(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag,Map<String,Object>params,SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,params,employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,false, allList,readFlag,employee);
    }

    @Override
    public Map<String,List<FormField>>listFormFieldByFormIdAndPermissionIdContainsChild(Long formId, List<Long>permissionIds,Integer isDelete,boolean readFlag, Map<String,Object>params, SimpleEmployee employee){
        List<FormField> allList = findAllFieldByFormId(formId,isDelete,params, employee);
        return listFormFieldByFormIdAndPermissionId(formId, permissionIds,true, allList,readFlag,employee);
    }

    @Override
    public Map<String,List<FormField>>listFormFieldFilterByLayoutMultiple(FormFieldSearchEntity entity, SimpleEmployee employee){
        FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getByFormIdAndMultipleLayoutId(entity.getFormId(), entity.getMultipleLayoutId(),employee);
        // A version id of "-1" falls back to the form-wide listing, which ignores the
        // multiple-layout filter and the view-relate configuration.
        if(formLayoutMultiple!=null&&"-1".equals(formLayoutMultiple.getVersionId())){
            return listFormFieldByFormIdAndPermissionId(entity.getFormId(),entity.getPermissionIds(),entity.getIsDelete(),employee);
        }
        List<FormField> allList = formApiService.listFormFieldFilterByLayoutMultiple(entity,employee);
        // Any version id other than "-1" must be numeric, because Long.parseLong is applied to it
        // to get the layout id.
        Long layoutId = (formLayoutMultiple!=null&&formLayoutMultiple.getVersionId()!=null)?Long.valueOf(Long.parseLong(formLayoutMultiple.getVersionId())):null;
        // This is the only path that turns the view-relate check on, and it always uses readFlag
        // true.
        return listFormFieldByFormIdAndPermissionId(entity.getFormId(), entity.getPermissionIds(),false, allList,true,true,layoutId,entity.getIsDelete(),employee);
    }

    @Override
    @Deprecated
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(List<Long> permissionIds, boolean containsChild, List<FormField> allList, boolean readFlag, SimpleEmployee employee){
        return new HashMap<>();
    }

    @Override
    public Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId,List<Long> permissionIds, boolean containsChild, List<FormField> allList, boolean readFlag,SimpleEmployee employee){
        return listFormFieldByFormIdAndPermissionId(formId,permissionIds,containsChild,allList,readFlag,false,null,null,employee);
    }

    /**
     * Builds the "read" and "write" lists for a form. Every kept field starts with both flags
     * equal to readFlag, and the permission and view-relate steps then adjust them. Both keys are
     * always present, holding empty lists when nothing qualifies.
     */
    private Map<String,List<FormField>> listFormFieldByFormIdAndPermissionId(Long formId,List<Long> permissionIds, boolean containsChild, List<FormField> allList, boolean readFlag, boolean examineViewRelateConfig, Long layoutId,Integer isDelete,SimpleEmployee employee){
        Map<String,List<FormField>>result = new HashMap<>();
        List<FormField> fieldList = new ArrayList<>();
        List<Long> readFieldIds = new ArrayList<>();
        List<Long> writeFieldIds = new ArrayList<>();
        List<FormField> readFieldList = new ArrayList<>();
        List<FormField> writeFieldList = new ArrayList<>();
        Map<Long,Map<String,Boolean>> permissionMap = new HashMap<>();
        Map<Long,Long> comboComponentMap = new HashMap<>();
    
        if(CollectionUtils.isNotEmpty(allList)){
            List<FormField> delList = new ArrayList<>();
            List<FormField> noDelList = new ArrayList<>();
            for (FormField field:allList) {
                Map<String,Boolean> map = new HashMap<>();
                map.put("fieldRead",readFlag);
                map.put("fieldWrite",readFlag);
                String componentKey = field.getComponentKey();
                // A field with a null or empty component key gets no permission entry and never
                // appears in the result.
                if(componentKey!=null&&!StringUtils.isEmpty(componentKey)){
                    // Layout containers, dividing lines, sliders and buttons are skipped, so they
                    // are never returned as readable or writable.
                    if(componentKey.equals(ComponentType.TableLayout.toString())||componentKey.equals(ComponentType.TabControl.toString())||componentKey.equals(ComponentType.Fold.toString())){
                        continue;
                    }else if(componentKey.equals(ComponentType.DividingLine.toString())||componentKey.equals(ComponentType.SliderComponent.toString())){
                        continue;
                    }else if(componentKey.equals(ComponentType.Button.toString())){
                        continue;
                    }
                    if(field.isDelete()){
                        delList.add(field);
                    }else{
                        noDelList.add(field);
                    }
                    permissionMap.put(field.getId(),map);
                    //子字段
                    List<FormField> fields = field.getFields();
                    // Children of ComboSelect, DateInterval and MatrixComponent always get a
                    // permission entry and a child-to-parent link in comboComponentMap. They are
                    // listed as result fields only when containsChild is true.
                    boolean isComp = componentKey.equals(ComponentType.ComboSelect.toString()) || componentKey.equals(ComponentType.DateInterval.toString()) || componentKey.equals(ComponentType.MatrixComponent.toString());
                    if(isComp && CollectionUtils.isNotEmpty(fields)){
                        for (FormField formField : fields) {
                            Map<String,Boolean> cmap = new HashMap<>();
                            cmap.put("fieldRead",readFlag);
                            cmap.put("fieldWrite",readFlag);
                            comboComponentMap.put(formField.getId(), field.getId());
                            permissionMap.put(formField.getId(), cmap);
                            if (containsChild) {
                                if(formField.isDelete()){
                                    delList.add(formField);
                                }else{
                                    noDelList.add(formField);
                                }
                            }
                        }
                    }
                }
            }
            //未被删除的集合
            fieldList.addAll(noDelList);
            // Non-deleted fields come before deleted ones, and both result lists keep that order.
            fieldList.addAll(delList);
        }
        //查看视图关联配置
        boolean examineViewRelateConfig1=false;
        if(examineViewRelateConfig){
            ModuleSource module = null;
            FormLocalDto form = formService.getByIdCache(formId,employee);
            if(form!=null && form.getModule() != null) {
                module = form.getModule();
            }
            examineViewRelateConfig1 = module != null && SpringContext.getRealService(module.name(), "FormBaseSettingService", FormBaseSettingService.class)
                    .getPermissionOrViewConfig(new FormBaseSettingSearchParam.Builder().formId(formId).module(module.name()).build(), FormUser.createFormUser(employee));
        }
        // This branch runs only when the caller asked for the view-relate check and the form's
        // module setting turns it on.
        if(examineViewRelateConfig1){
            // With no permission ids, the readFlag defaults are kept and the view-relate
            // configuration is applied on top of them.
            if(CollectionUtils.isEmpty(permissionIds)){
                buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
                buildFieldIdListByViewRelateConfig(formId,true,layoutId,isDelete,readFieldIds,writeFieldIds,employee);
            }else if( ! "-1".equalsIgnoreCase(permissionIds.get(0).toString())){
                buildPermissionMapByPermission(permissionIds,comboComponentMap,permissionMap,employee);
                buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
            }else if("-1".equalsIgnoreCase(permissionIds.get(0).toString())){
                buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
            }
        }else {
            // Here permissions and the view-relate configuration both run whatever permissionIds
            // holds, and the view step receives the caller's flag.
            buildPermissionMapByPermission(permissionIds,comboComponentMap,permissionMap,employee);
            buildFieldIdListByPermission(permissionMap,readFieldIds,writeFieldIds);
            buildFieldIdListByViewRelateConfig(formId,examineViewRelateConfig,layoutId,isDelete,readFieldIds,writeFieldIds,employee);
        }
      
        // If no field id qualified for either list, both lists stay empty even when fields were
        // found.
        boolean flag = CollectionUtils.isNotEmpty(fieldList) &&(CollectionUtils.isNotEmpty(readFieldIds) || CollectionUtils.isNotEmpty(writeFieldIds));
        if(flag){
            for (FormField formField:
                   fieldList) {
                if(readFieldIds.contains(formField.getId())){
                    readFieldList.add(formField);
                }
                if(writeFieldIds.contains(formField.getId())){
                    writeFieldList.add(formField);
                }
            }
        }
        result.put("read",readFieldList);
        result.put("write",writeFieldList);

        return result;
    }
}
