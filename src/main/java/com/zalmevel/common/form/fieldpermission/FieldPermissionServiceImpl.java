/*
 * Stores and copies per-form field permissions, each made of a FieldPermission header and
 * FieldPermissionDetail rows keyed either by a numeric field id or by a string value key. It also
 * turns them into data for the permission editor. The header DAO is handed to the base service, so
 * the inherited create, update, save, batchInsert and listPartitions work on headers. Detail rows
 * are read and written only through FieldPermissionDetailService. The save, copy and init paths
 * drop the form's cache through FormService once they have written. Batch copy by parameter
 * inserts the headers here, then sends the detail copy to an async client or runs it in the same
 * transaction, depending on the message's measured size.
 */
package com.zalmevel.common.form.fieldpermission;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.dto.relate.FormViewAttrDto;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldpermission.async.FieldPermissionBatchAsyncClient;
import com.zalmevel.common.form.fieldpermission.param.FieldPermissionSaveParam;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormViewAttrParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionBatchMessage;
import com.zalmevel.common.form.param.field.permission.FieldPermissionInitParam;
import com.zalmevel.common.form.param.field.permission.FieldPermissionSearchParam;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import jdk.nashorn.internal.ir.debug.ObjectSizeCalculator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字段权限业务接口实现类
 *
 */
@Service("fieldPermissionService")
public class FieldPermissionServiceImpl extends BaseOpenEntityService<FieldPermission> implements FieldPermissionService {

    /**
     * Used only by batchCopyByParam, which logs the time of each stage and the errors from the
     * size check and the detail hand-off.
     */
    private static final Logger logger = LoggerFactory.getLogger(FieldPermissionServiceImpl.class);
    /**
     * 1MB的字节数
     */
    public static final long ONE_MB_IN_BYTES = 1024 * 1024;

    /**
     * Backs getEntityDao, so every inherited write and partitioned read in this class goes to the
     * header table; it is also used directly for reads by id, list by ids and the tenant-wide
     * maintenance queries.
     */
    @Resource
    private FieldPermissionDao fieldPermissionDao;
    /**
     * Owns every detail-row read, insert, delete and bulk copy; this class never touches detail
     * storage itself.
     */
    @Resource
    private FieldPermissionDetailService fieldPermissionDetailService;
    @Resource
    private FormFieldService formFieldService;
    @Resource
    private SubFormService subFormService;
    @Resource
    private BusinessService businessService;
    @Resource
    private FormService formService;
    /**
     * Receives the FieldPermissionBatchMessage built in batchCopyByParam when the message measures
     * under one megabyte; the detail copy then happens outside this transaction.
     */
    @Resource
    private FieldPermissionBatchAsyncClient fieldPermissionBatchAsyncClient;

    /**
     * Supplies the header DAO to BaseOpenEntityService; create, update, save, batchInsert and
     * listPartitions called below all operate through it.
     */
    @Override
    public EntityDao<FieldPermission> getEntityDao() {
        return this.fieldPermissionDao;
    }

    @Override
    @Transactional
    public FieldPermission saveFieldPermission(FieldPermission fieldPermission, SimpleEmployee employee) {
        // Set for both the edit and the save-as path, and used only to decide whether existing
        // detail rows are deleted before the new ones are inserted.
        boolean isUpdate = false;
        // A null id means a brand-new header. A non-null id is looked up first: if no row exists
        // for this employee, the header is created under the caller's own id (save-as); otherwise
        // it is updated.
        if (fieldPermission.getId() == null) {
            // 添加
            fieldPermission.setCreator(employee);
            fieldPermission.setTenantKey(employee.getTenantKey());
            fieldPermission.setCreateTime(new Date());
            fieldPermission.setUpdateTime(new Date());
            fieldPermission.setDelete(false);
            // permissionId is read from the entity after this call, so the details below link to
            // whatever id the header holds once create returns.
            create(fieldPermission);
        } else {
            // 编辑，如果查询到记录不存在表示另存
            FieldPermission permission = fieldPermissionDao.getById(fieldPermission.getId(), employee);
            if (permission == null) {
                // 另存
                fieldPermission.setCreator(employee);
                fieldPermission.setTenantKey(employee.getTenantKey());
                fieldPermission.setCreateTime(new Date());
                fieldPermission.setUpdateTime(new Date());
                fieldPermission.setDelete(false);
                // Save-as is flagged like an edit, so a delete of old details is issued even
                // though the new id usually has none; the delete is then a no-op.
                isUpdate = true;
                create(fieldPermission);
            } else {
                // 编辑
                fieldPermission.setUpdateTime(new Date());
                isUpdate = true;
                // update receives the caller's object as given; only updateTime is refreshed here,
                // while creator, tenant and create time keep whatever values the caller set.
                update(fieldPermission);
            }
        }

        // 保持字段的详细列表
        Long permissionId = fieldPermission.getId();
        // Details are replaced only when this list is non-empty. A null or empty list leaves the
        // stored detail rows as they are, even on an edit.
        List<FieldPermissionDetail> permissionDetails = fieldPermission.getPermissionDetails();
        if (CollectionUtils.isNotEmpty(permissionDetails)) {
            // Delete and insert run in one @Transactional call, so a failed insert also rolls back
            // the delete and the old rows stay.
            if (isUpdate) {
                // 编辑的情况下，先删除旧的字段权限明细
                fieldPermissionDetailService.deleteByPermissionId(permissionId, employee);
            }
            for (FieldPermissionDetail fieldPermissionDetail : permissionDetails) {
                // Each detail gets a new id on every save, so details that were loaded earlier and
                // are saved again are stored as new rows, not updated in place.
                fieldPermissionDetail.setId(IdGenerator.generate());
                fieldPermissionDetail.setPermissionId(permissionId);
                fieldPermissionDetail.setTenantKey(employee.getTenantKey());
                fieldPermissionDetail.setCreator(employee);
            }
            fieldPermission.setPermissionDetails(permissionDetails);
            // The same list object stays attached to the returned header, so the caller sees the
            // generated ids and the permission id on each detail.
            fieldPermissionDetailService.batchInsert(permissionDetails, employee);
        }
        // 刷新缓存
        formService.deleteFormCache(fieldPermission.getFormId(), employee);
        // Returns the caller's object, changed in place with timestamps, tenant, creator and the
        // detail ids.
        return fieldPermission;
    }

    @Override
    public void saveFieldPermissionRewirte(FieldPermissionSaveParam param, SimpleEmployee employee) {

    }


    /**
     * Builds the editor's view of one form's field permissions. Every form field, apart from the
     * listed layout components, gets a read-and-write default; stored details then override it,
     * and the result is returned as id lists plus a starter detail list. A permissionId of null or
     * 0 means nothing is stored, so only defaults are returned. Example: a ComboSelect field 10
     * with sub-fields 11 and 12, and a stored detail for 11 with fieldRead false. Entry 11 and
     * parent 10 both become unreadable, 12 stays readable, and readFieldIds holds 12 but not 10 or
     * 11.
     */
    @Override
    public Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Integer isDelete, SimpleEmployee employee) {
        Map<String, Object> result = new HashMap<>();
        List<String> allFieldIds = new ArrayList<>();
        List<String> readFieldIds = new ArrayList<>();
        List<String> writeFieldIds = new ArrayList<>();
        List<FormField> fieldList = new ArrayList<>();
        // 过滤掉只读和不可编辑的字段Id列表
        List<String> disabledWriteFieldIds = new ArrayList<>();
        // 只读字段统计
        Integer readonlyFieldCount = 0;

        // Field id to a two-key map ("fieldRead", "fieldWrite"); it is the single source for
        // readFieldIds and writeFieldIds below, so any field not put here appears in neither list.
        Map<Long, Map<String, Boolean>> permissionMap = new HashMap<>();
        // 默认字段权限明细
        // 获取表单下所得字段
        Map<Long, Long> comboComponentMap = new HashMap<>();
        // isDelete is passed straight to the field service; whether removed fields are included
        // depends on that value, and those that come back are kept, being placed last in
        // fieldList.
        List<FormField> allList = formFieldService.findAllFieldByFormId(formId, isDelete, employee);
        if (allList != null && allList.size() > 0) {
            List<FormField> delList = new ArrayList<>();
            List<FormField> noDelList = new ArrayList<>();
            // The default map is built for every field but is stored only for fields that pass the
            // component filter; excluded layout components never appear in any output list.
            for (FormField field : allList) {
                //放入默认权限
                Map<String, Boolean> map = new HashMap<>();
                map.put("fieldRead", true);
                map.put("fieldWrite", true);

                String componentKey = field.getComponentKey();
                //排除不需要配置的布局组件
                if (componentKey != null && !StringUtils.isEmpty(componentKey)
                        && !componentKey.equals(ComponentType.TableLayout.toString())
                        && !componentKey.equals(ComponentType.TabControl.toString())
                        && !componentKey.equals(ComponentType.Fold.toString())
                        && !componentKey.equals(ComponentType.DividingLine.toString())
                        && !componentKey.equals(ComponentType.SliderComponent.toString())
                        && !componentKey.equals(ComponentType.Button.toString())) {

                    // 过滤隐藏或者显示的字段
                    if (field.isDelete()) {
                        // Split by the delete flag only to order fieldList with non-deleted fields
                        // first and deleted fields after, each group keeping the order the service
                        // returned.
                        delList.add(field);
                    } else {
                        noDelList.add(field);
                    }

                    // allFieldIds follows form order, parent before its sub-fields, unlike the
                    // read and write lists, which are filled from a HashMap and have no fixed
                    // order.
                    allFieldIds.add(FreeFormUtil.long4String(field.getId()));
                    //默认权限
                    permissionMap.put(field.getId(), map);

                    // Sub-fields are expanded only for the three combo component types and only
                    // when the list is non-empty; sub-fields of any other component type get no
                    // entry of their own.
                    List<FormField> fields = field.getFields();
                    // 处理组合型字段权限
                    boolean comboFlag = (componentKey.equals(ComponentType.ComboSelect.toString())
                            || componentKey.equals(ComponentType.DateInterval.toString())
                            || componentKey.equals(ComponentType.MatrixComponent.toString()))
                            && fields != null && fields.size() > 0;
                    // Each sub-field id is also recorded against its parent id, so a restriction
                    // stored for the sub-field can be carried up to the parent below.
                    if (comboFlag) {
                        for (FormField formField : fields) {
                            Map<String, Boolean> childMap = new HashMap<>();
                            childMap.put("fieldRead", true);
                            childMap.put("fieldWrite", true);
                            //放入集合以备配置权限赋值 子ID - 父字段ID
                            comboComponentMap.put(formField.getId(), field.getId());

                            // Sub-field ids follow their parent directly in allFieldIds.
                            allFieldIds.add(FreeFormUtil.long4String(formField.getId()));

                            //默认权限
                            permissionMap.put(formField.getId(), childMap);
                        }
                    }
                    // 只读控件
                    if (componentKey.equals(ComponentType.Paragraph.toString())
                            || componentKey.equals(ComponentType.SubTableControl.toString())
                            || componentKey.equals(ComponentType.SubLayout.toString())) {
                        // Read-only components are tracked only here and in readonlyFieldCount;
                        // their permissionMap entry stays writable, so they still appear in
                        // writeFieldIds.
                        disabledWriteFieldIds.add(FreeFormUtil.long4String(field.getId()));
                        readonlyFieldCount++;
                    }
                }
            }

            // Non-deleted fields first, then deleted ones; the starter details below follow this
            // same order.
            fieldList.addAll(noDelList);
            fieldList.addAll(delList);
        }

        // 获取权限配置字段
        List<FieldPermissionDetail> permissionDetails = (permissionId == null || permissionId.equals(0L)) ? new ArrayList<>() : fieldPermissionDetailService.listByPermissionId(permissionId, employee);
        // Stored details can only narrow the defaults; rows without a field id, such as value-key
        // rows, are skipped here but still returned in initPermissionDetails.
        if (permissionDetails != null && permissionDetails.size() > 0) {
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                Long fieldId = permissionDetail.getFieldId();
                // Value-key details (fieldId null) have no numeric id to match against form
                // fields, so they take no part in building the read and write lists.
                if (fieldId == null) {
                    continue;
                } else {
                    Map<String, Boolean> detailMap = new HashMap<>();
                    detailMap.put("fieldRead", permissionDetail.isFieldRead());
                    detailMap.put("fieldWrite", permissionDetail.isFieldWrite());
                    // Put even when the field id is not in this form's field list, so stale detail
                    // rows still add ids to readFieldIds or writeFieldIds.
                    permissionMap.put(fieldId, detailMap);
                    // 省市区和日期区间类型的权限需要与父级组合控件进行比较
                    if (comboComponentMap.get(fieldId) != null) {
                        Long pFieldId = comboComponentMap.get(fieldId);
                        Map<String, Boolean> pMap = permissionMap.get(pFieldId);
                        if (!permissionDetail.isFieldRead()) {
                            // pMap is the parent's default map stored in the first loop;
                            // comboComponentMap only holds sub-fields whose parent was stored, so
                            // the lookup has a value.
                            pMap.put("fieldRead", permissionDetail.isFieldRead());
                        }
                        if (!permissionDetail.isFieldWrite()) {
                            pMap.put("fieldWrite", permissionDetail.isFieldWrite());
                        }
                        permissionMap.put(pFieldId, pMap);
                    }
                }
            }
            // When stored details exist they are returned as-is, and no starter list is built.
            result.put("initPermissionDetails", permissionDetails);
        }

        //构建缺省值
        //生成各种读写字段
        for (Map.Entry<Long, Map<String, Boolean>> entry : permissionMap.entrySet()) {
            Map<String, Boolean> map = entry.getValue();
            // Both keys are set on every map that reaches this loop, so each lookup has a value to
            // unbox.
            if (map.get("fieldRead")) {
                readFieldIds.add(FreeFormUtil.long4String(entry.getKey()));
            }
            if (map.get("fieldWrite")) {
                writeFieldIds.add(FreeFormUtil.long4String(entry.getKey()));
            }
        }
        // 没有配置权限，生成默认权限详情
        boolean needBuildDefault = (permissionDetails == null || permissionDetails.size() == 0) && fieldList.size() > 0;
        // Starter rows are readable, writable unless the component is read-only, and carry no id
        // or permission id; they are only returned and never saved here.
        if (needBuildDefault) {
            List<FieldPermissionDetail> initPermissionDetails = new ArrayList<>();
            for (FormField field : fieldList) {
                boolean fieldWrite = true;
                String componentKey = field.getComponentKey();
                Long fieldId = field.getId();
                //只读字段
                if (componentKey.equals(ComponentType.Paragraph.toString())
                        || componentKey.equals(ComponentType.SubTableControl.toString())
                        || componentKey.equals(ComponentType.SubLayout.toString())) {
                    // Same three component types as the disabled-write list above, so the starter
                    // rows agree with disabledWriteFieldIds.
                    fieldWrite = false;
                }

                initPermissionDetails.add(getFieldPermissionDetail(fieldId, fieldWrite));
                // 处理组合型字段权限
                boolean comboFlag = (componentKey.equals(ComponentType.ComboSelect.toString())
                        || componentKey.equals(ComponentType.DateInterval.toString())
                        || componentKey.equals(ComponentType.MatrixComponent.toString()))
                        && field.getFields() != null && field.getFields().size() > 0;
                // Sub-fields inherit the parent's write flag; combo components are never in the
                // read-only set, so in practice their sub-fields start writable.
                if (comboFlag) {
                    for (FormField formField : field.getFields()) {
                        initPermissionDetails.add(getFieldPermissionDetail(formField.getId(), fieldWrite));
                    }
                }
            }

            // Replaces nothing: this key was not set earlier, because that happens only when
            // stored details exist.
            result.put("initPermissionDetails", initPermissionDetails);
        }

        // Ids go out as strings through FreeFormUtil.long4String, the same conversion used for
        // every id list in the result.
        result.put("permissionId", FreeFormUtil.long4String(permissionId));
        result.put("formId", FreeFormUtil.long4String(formId));
        result.put("allFieldIds", allFieldIds);
        result.put("readFieldIds", readFieldIds);
        result.put("writeFieldIds", writeFieldIds);
        result.put("fieldList", fieldList);
        result.put("readonlyFieldCount", readonlyFieldCount);
        result.put("disabledWriteFieldIds", disabledWriteFieldIds);
        return result;
    }


    /**
     * Same algorithm as the four-argument overload, step for step; the only difference is that
     * params is forwarded to the field lookup, so a change to one version of the logic normally
     * needs to be made in the other as well.
     */
    @Override
    public Map<String, Object> getFieldPermissionViewDataById(Long formId, Long permissionId, Integer isDelete, Map<String, Object> params, SimpleEmployee employee) {
        Map<String, Object> result = new HashMap<>();
        List<String> allFieldIds = new ArrayList<>();
        List<String> readFieldIds = new ArrayList<>();
        List<String> writeFieldIds = new ArrayList<>();
        List<FormField> fieldList = new ArrayList<>();
        // 过滤掉只读和不可编辑的字段Id列表
        List<String> disabledWriteFieldIds = new ArrayList<>();
        // 只读字段统计
        Integer readonlyFieldCount = 0;

        Map<Long, Map<String, Boolean>> permissionMap = new HashMap<>();
        // 默认字段权限明细
        // 获取表单下所得字段
        Map<Long, Long> comboComponentMap = new HashMap<>();
        // params is passed through untouched; nothing else in this method reads it, so any effect
        // it has is on which fields come back.
        List<FormField> allList = formFieldService.findAllFieldByFormId(formId, isDelete, params, employee);
        if (allList != null && allList.size() > 0) {
            List<FormField> delList = new ArrayList<>();
            List<FormField> noDelList = new ArrayList<>();
            for (FormField field : allList) {
                //放入默认权限
                Map<String, Boolean> map = new HashMap<>();
                map.put("fieldRead", true);
                map.put("fieldWrite", true);

                String componentKey = field.getComponentKey();
                //排除不需要配置的布局组件
                if (componentKey != null && !StringUtils.isEmpty(componentKey)
                        && !componentKey.equals(ComponentType.TableLayout.toString())
                        && !componentKey.equals(ComponentType.TabControl.toString())
                        && !componentKey.equals(ComponentType.Fold.toString())
                        && !componentKey.equals(ComponentType.DividingLine.toString())
                        && !componentKey.equals(ComponentType.SliderComponent.toString())
                        && !componentKey.equals(ComponentType.Button.toString())) {

                    // 过滤隐藏或者显示的字段
                    if (field.isDelete()) {
                        delList.add(field);
                    } else {
                        noDelList.add(field);
                    }

                    // As in the other overload, allFieldIds keeps form order while the read and
                    // write lists come from HashMap iteration.
                    allFieldIds.add(FreeFormUtil.long4String(field.getId()));
                    //默认权限
                    permissionMap.put(field.getId(), map);

                    List<FormField> fields = field.getFields();
                    // 处理组合型字段权限
                    boolean comboFlag = (componentKey.equals(ComponentType.ComboSelect.toString())
                            || componentKey.equals(ComponentType.DateInterval.toString())
                            || componentKey.equals(ComponentType.MatrixComponent.toString()))
                            && fields != null && fields.size() > 0;
                    if (comboFlag) {
                        for (FormField formField : fields) {
                            Map<String, Boolean> childMap = new HashMap<>();
                            childMap.put("fieldRead", true);
                            childMap.put("fieldWrite", true);
                            //放入集合以备配置权限赋值 子ID - 父字段ID
                            comboComponentMap.put(formField.getId(), field.getId());

                            allFieldIds.add(FreeFormUtil.long4String(formField.getId()));

                            //默认权限
                            permissionMap.put(formField.getId(), childMap);
                        }
                    }
                    // 只读控件
                    if (componentKey.equals(ComponentType.Paragraph.toString())
                            || componentKey.equals(ComponentType.SubTableControl.toString())
                            || componentKey.equals(ComponentType.SubLayout.toString())) {
                        // Read-only components count towards readonlyFieldCount but keep a
                        // writable permissionMap entry.
                        disabledWriteFieldIds.add(FreeFormUtil.long4String(field.getId()));
                        readonlyFieldCount++;
                    }
                }
            }

            fieldList.addAll(noDelList);
            fieldList.addAll(delList);
        }

        // 获取权限配置字段
        List<FieldPermissionDetail> permissionDetails = (permissionId == null || permissionId.equals(0L)) ? new ArrayList<>() : fieldPermissionDetailService.listByPermissionId(permissionId, employee);
        if (permissionDetails != null && permissionDetails.size() > 0) {
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                Long fieldId = permissionDetail.getFieldId();
                if (fieldId == null) {
                    continue;
                } else {
                    Map<String, Boolean> detailMap = new HashMap<>();
                    detailMap.put("fieldRead", permissionDetail.isFieldRead());
                    detailMap.put("fieldWrite", permissionDetail.isFieldWrite());
                    permissionMap.put(fieldId, detailMap);
                    // 省市区和日期区间类型的权限需要与父级组合控件进行比较
                    if (comboComponentMap.get(fieldId) != null) {
                        Long pFieldId = comboComponentMap.get(fieldId);
                        Map<String, Boolean> pMap = permissionMap.get(pFieldId);
                        if (!permissionDetail.isFieldRead()) {
                            pMap.put("fieldRead", permissionDetail.isFieldRead());
                        }
                        if (!permissionDetail.isFieldWrite()) {
                            pMap.put("fieldWrite", permissionDetail.isFieldWrite());
                        }
                        permissionMap.put(pFieldId, pMap);
                    }
                }
            }
            result.put("initPermissionDetails", permissionDetails);
        }

        //构建缺省值
        //生成各种读写字段
        for (Map.Entry<Long, Map<String, Boolean>> entry : permissionMap.entrySet()) {
            Map<String, Boolean> map = entry.getValue();
            if (map.get("fieldRead")) {
                readFieldIds.add(FreeFormUtil.long4String(entry.getKey()));
            }
            if (map.get("fieldWrite")) {
                writeFieldIds.add(FreeFormUtil.long4String(entry.getKey()));
            }
        }
        // 没有配置权限，生成默认权限详情
        boolean needBuildDefault = (permissionDetails == null || permissionDetails.size() == 0) && fieldList.size() > 0;
        if (needBuildDefault) {
            List<FieldPermissionDetail> initPermissionDetails = new ArrayList<>();
            for (FormField field : fieldList) {
                boolean fieldWrite = true;
                String componentKey = field.getComponentKey();
                Long fieldId = field.getId();
                //只读字段
                if (componentKey.equals(ComponentType.Paragraph.toString())
                        || componentKey.equals(ComponentType.SubTableControl.toString())
                        || componentKey.equals(ComponentType.SubLayout.toString())) {
                    fieldWrite = false;
                }

                initPermissionDetails.add(getFieldPermissionDetail(fieldId, fieldWrite));
                // 处理组合型字段权限
                boolean comboFlag = (componentKey.equals(ComponentType.ComboSelect.toString())
                        || componentKey.equals(ComponentType.DateInterval.toString())
                        || componentKey.equals(ComponentType.MatrixComponent.toString()))
                        && field.getFields() != null && field.getFields().size() > 0;
                if (comboFlag) {
                    for (FormField formField : field.getFields()) {
                        initPermissionDetails.add(getFieldPermissionDetail(formField.getId(), fieldWrite));
                    }
                }
            }

            result.put("initPermissionDetails", initPermissionDetails);
        }

        result.put("permissionId", FreeFormUtil.long4String(permissionId));
        result.put("formId", FreeFormUtil.long4String(formId));
        result.put("allFieldIds", allFieldIds);
        result.put("readFieldIds", readFieldIds);
        result.put("writeFieldIds", writeFieldIds);
        result.put("fieldList", fieldList);
        result.put("readonlyFieldCount", readonlyFieldCount);
        result.put("disabledWriteFieldIds", disabledWriteFieldIds);
        return result;
    }

    /**
     * Builds an unsaved starter detail: always readable, not deleted, with the given write flag.
     * Id, permission id and tenant stay unset because these rows are only handed back to the
     * caller.
     */
    private FieldPermissionDetail getFieldPermissionDetail(Long fieldId, boolean fieldWrite) {
        FieldPermissionDetail permissionDetail = new FieldPermissionDetail();
        permissionDetail.setFieldId(fieldId);
        permissionDetail.setFieldRead(true);
        permissionDetail.setFieldWrite(fieldWrite);
        permissionDetail.setDelete(false);
        return permissionDetail;
    }

    /**
     * A plain copy: with no id map, the form id and every detail's field id and value key are
     * kept.
     */
    @Override
    @Transactional
    public FieldPermission copyFieldPermission(Long permissionId, SimpleEmployee employee) {
        return copyFieldPermissionCommon(permissionId, null, employee);
    }

    /**
     * fieldIdMap maps old ids as strings to new ids as strings and is used for the form id, detail
     * field ids and detail value keys alike. Example: {"100":"200","5":"9"} moves a copy of a
     * form-100 permission to form 200 and its field-5 detail to field 9.
     */
    @Override
    @Transactional
    public FieldPermission copyFieldPermissionAndUpdateFieldId(Long permissionId, Map<String, String> fieldIdMap, SimpleEmployee employee) {
        return copyFieldPermissionCommon(permissionId, fieldIdMap, employee);
    }

    /**
     * 复制字段权限
     *
     * @param permissionId 字段权限ID
     * @param employee     员工
     * @return 字段权限
     */
    private FieldPermission copyFieldPermissionCommon(Long permissionId, Map<String, String> fieldIdMap, SimpleEmployee employee) {
        // Returns null when no header is found. The loaded object is itself turned into the copy,
        // so the returned object is the new header, and the source row is not changed.
        FieldPermission fieldPermission = fieldPermissionDao.getById(permissionId, employee);
        if (fieldPermission != null && fieldPermission.getId() != null) {
            // 复制主表
            Long newPermissionId = IdGenerator.generate();
            // The new id is assigned before create, and the detail rows below point to this id.
            fieldPermission.setId(newPermissionId);
            fieldPermission.setCreator(employee);
            fieldPermission.setTenantKey(employee.getTenantKey());
            fieldPermission.setCreateTime(new Date());
            fieldPermission.setUpdateTime(new Date());
            fieldPermission.setDelete(false);
            // 绑定到目标表单
            if (MapUtils.isNotEmpty(fieldIdMap) && fieldPermission.getFormId() != null && fieldIdMap.containsKey(fieldPermission.getFormId().toString()) && StringUtils.isNotEmpty(fieldIdMap.get(fieldPermission.getFormId().toString()))) {
                // Applied only when the map has a non-empty entry for the current form id; the
                // value must parse as a long, or NumberFormatException stops the copy and the
                // transaction rolls back.
                fieldPermission.setFormId(Long.parseLong(fieldIdMap.get(fieldPermission.getFormId().toString())));
            }

            create(fieldPermission);
            // 复制字段权限详情
            List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionId(permissionId, employee);
            if (CollectionUtils.isNotEmpty(permissionDetails)) {
                List<FieldPermissionDetail> newPermissionDetails = new ArrayList<>();
                // Any non-null map, even an empty one, switches to remapping mode, where a detail
                // is kept only if its field id or its value key has a non-empty target. With an
                // empty map every detail is dropped and the copy has no details.
                if (fieldIdMap != null) {
                    for (FieldPermissionDetail fieldPermissionDetail : permissionDetails) {
                        fieldPermissionDetail.setId(IdGenerator.generate());
                        fieldPermissionDetail.setPermissionId(newPermissionId);
                        fieldPermissionDetail.setTenantKey(employee.getTenantKey());
                        fieldPermissionDetail.setCreator(employee);
                        // 绑定到目标字段
                        if (fieldPermissionDetail.getFieldId() != null && fieldIdMap.get(fieldPermissionDetail.getFieldId().toString()) != null && StringUtils.isNotEmpty(fieldIdMap.get(fieldPermissionDetail.getFieldId().toString()))) {
                            // A field-id match wins over a value-key match and clears the value
                            // key, so a remapped row is keyed by field id alone. Example: fieldId
                            // 5 with map {"5":"9"} becomes fieldId 9.
                            fieldPermissionDetail.setFieldId(Long.parseLong(fieldIdMap.get(fieldPermissionDetail.getFieldId().toString())));
                            fieldPermissionDetail.setValueKey(null);
                            newPermissionDetails.add(fieldPermissionDetail);
                        } else if (fieldPermissionDetail.getValueKey() != null && fieldIdMap.get(fieldPermissionDetail.getValueKey()) != null && StringUtils.isNotEmpty(fieldIdMap.get(fieldPermissionDetail.getValueKey()))) {
                            // A value-key match replaces the key and clears the field id. Example:
                            // valueKey "owner" with map {"owner":"owner2"} becomes "owner2" with
                            // no field id.
                            fieldPermissionDetail.setValueKey(fieldIdMap.get(fieldPermissionDetail.getValueKey()));
                            fieldPermissionDetail.setFieldId(null);
                            newPermissionDetails.add(fieldPermissionDetail);
                        }
                    }
                } else {
                    // Without a map every detail is copied as-is under the new permission id; only
                    // its id, tenant and creator change.
                    for (FieldPermissionDetail fieldPermissionDetail : permissionDetails) {
                        fieldPermissionDetail.setId(IdGenerator.generate());
                        fieldPermissionDetail.setPermissionId(newPermissionId);
                        fieldPermissionDetail.setTenantKey(employee.getTenantKey());
                        fieldPermissionDetail.setCreator(employee);

                        newPermissionDetails.add(fieldPermissionDetail);
                    }
                }
                // The loaded detail objects are changed in place and attached to the returned
                // header.
                fieldPermission.setPermissionDetails(newPermissionDetails);
                // When remapping drops every detail, the header has already been created and stays
                // without details.
                if (CollectionUtils.isNotEmpty(newPermissionDetails)) {
                    fieldPermissionDetailService.batchInsert(newPermissionDetails, employee);
                }
            }
            // 刷新缓存
            formService.deleteFormCache(fieldPermission.getFormId(), employee);
        }
        // Null when the source was not found; the cache is dropped only when a copy was made.
        return fieldPermission;
    }

    @Override
    @Transactional
    public Map<Long, FieldPermission> batchCopyFieldPermission(List<Long> sourceIdList, List<Long> filterFieldIdList, Map<String, String> fieldIdMap, SimpleEmployee employee) {
        return null;
    }

    @Override
    @Transactional
    public Map<Long, List<FieldPermission>> batchCopyFieldPermission(List<Long> sourceIdList, List<Long> filterFieldIdList, Map<String, String> fieldIdMap, boolean needFilterSource, SimpleEmployee employee) {
        return null;
    }

    /**
     * permissionIdMap maps each source permission id to a list of ids. For every source and every
     * id in its list, one new header is copied from the source. Its details come from the source,
     * minus fields in filterFieldIdList, plus the listed permission's details for exactly those
     * fields. Example: filter [5], source details on fields 5 and 6 plus value key "owner", listed
     * permission with details on 5 and 7. The copy gets 6, "owner" and the listed permission's 5.
     * targetPermissionMap groups the new headers by source id, in source-key order.
     */
    @Override
    @Transactional
    public FieldPermissionCopyEntity batchCopyFieldPermission(FieldPermissionCopyEntity entity, SimpleEmployee employee) {
        Map<Long, List<FieldPermission>> targetPermissionMap = new LinkedHashMap<>();
        Map<Long, List<Long>> permissionIdMap = entity.getPermissionIdMap();
        if (MapUtils.isNotEmpty(permissionIdMap)) {
            // 获取源权限
            List<Long> sourceIdList = new ArrayList<>(permissionIdMap.keySet());
            // 目标获取数据源
            List<Long> targetSourceIdList = new ArrayList<>();
            permissionIdMap.forEach((key, value) -> {
                if (CollectionUtils.isNotEmpty(value)) {
                    // Only null ids are removed here, because toString of a non-null Long is never
                    // empty; targetSourceIdList is used only to fetch details in one query.
                    List<Long> filterIds = value.stream().filter(id -> id != null && StringUtils.isNotEmpty(id.toString())).collect(Collectors.toList());
                    if (CollectionUtils.isNotEmpty(filterIds)) {
                        targetSourceIdList.addAll(filterIds);
                    }
                }
            });

            // All source headers are fetched in one go through the inherited listPartitions
            // helper, then matched by id.
            List<FieldPermission> sourcePermissionList = listPartitions(sourceIdList, sourceIds -> fieldPermissionDao.listByIds(sourceIds, employee));
            if (CollectionUtils.isNotEmpty(sourcePermissionList)) {
                List<FieldPermission> targetPermissionList = new ArrayList<>();
                List<FieldPermissionDetail> targetDetailList = new ArrayList<>();
                // Lets each copy find its source header by id without another query.
                Map<Long, FieldPermission> sourcePermissionMap = FormUtils.listObjToMapKey(sourcePermissionList, Long.class, item -> item.getId());
                List<Long> filterFieldIdList = entity.getFilterFieldIdList();
                // Applied to every detail of every copy, from the source and from the listed
                // permission alike.
                Map<String, String> fieldIdMap = entity.getFieldIdMap();
                // 获取字段的权限
                Map<Long, List<FieldPermissionDetail>> sourceDetailMap = buildFieldPermissionDetailMap(sourceIdList, filterFieldIdList, true, employee);
                // 从目标权限中获取字段权限
                Map<Long, List<FieldPermissionDetail>> targetSourceDetailMap = buildFieldPermissionDetailMap(targetSourceIdList, filterFieldIdList, false, employee);
                // 生成权限数据
                Set<Long> formIdSet = new HashSet<>();
                // Iterates the map's keys, so the output order follows permissionIdMap's own
                // order, and a source with an empty or null list produces no copy.
                sourceIdList.forEach(sourcePermissionId -> {
                    List<Long> idList = permissionIdMap.get(sourcePermissionId);
                    if (CollectionUtils.isNotEmpty(idList)) {
                        // A null entry in the list still produces a copy, built only from the
                        // source's details, because the listed-permission lookup below checks for
                        // null.
                        idList.forEach(id -> {
                            // 生成复制数据
                            FieldPermission sourceFieldPermission = sourcePermissionMap.get(sourcePermissionId);
                            FieldPermission fieldPermission = new FieldPermission();
                            // Copies every header property, including form id and updateTime;
                            // unlike the other copy paths, updateTime here is carried over from
                            // the source rather than refreshed.
                            BeanUtils.copyProperties(sourceFieldPermission, fieldPermission);

                            Long targetPermissionId = IdGenerator.generate();
                            fieldPermission.setId(targetPermissionId);
                            fieldPermission.setCreator(employee);
                            fieldPermission.setTenantKey(employee.getTenantKey());
                            fieldPermission.setCreateTime(new Date());
                            fieldPermission.setDelete(false);
                            // 处理表单信息，表单ID
                            formIdSet.add(fieldPermission.getFormId());

                            // 处理权限明细的信息
                            List<FieldPermissionDetail> permissionDetails = new ArrayList<>();
                            // 处理源字段的数据
                            if (MapUtils.isNotEmpty(sourceDetailMap) && sourceDetailMap.containsKey(sourcePermissionId)) {
                                permissionDetails.addAll(sourceDetailMap.get(sourcePermissionId));
                            }
                            // 处理目标字段的数据
                            if (id != null && StringUtils.isNotEmpty(id.toString()) && MapUtils.isNotEmpty(targetSourceDetailMap) && targetSourceDetailMap.containsKey(id)) {
                                permissionDetails.addAll(targetSourceDetailMap.get(id));
                            }
                            if (CollectionUtils.isNotEmpty(permissionDetails)) {
                                List<FieldPermissionDetail> newPermissionDetails = new ArrayList<>();
                                // 生成权限数据
                                for (FieldPermissionDetail sourceDetail : permissionDetails) {
                                    FieldPermissionDetail fieldPermissionDetail = new FieldPermissionDetail();
                                    // Each detail is copied into a new object, so a source or
                                    // listed detail shared by several copies is never changed and
                                    // each copy gets its own rows.
                                    BeanUtils.copyProperties(sourceDetail, fieldPermissionDetail);

                                    fieldPermissionDetail.setId(IdGenerator.generate());
                                    fieldPermissionDetail.setPermissionId(targetPermissionId);
                                    fieldPermissionDetail.setCreator(employee);
                                    fieldPermissionDetail.setTenantKey(employee.getTenantKey());
                                    // 处理替换源字段的ID
                                    if (MapUtils.isNotEmpty(fieldIdMap)) {
                                        // Same rule as the single copy: a field-id match wins and
                                        // clears the value key; a value-key match clears the field
                                        // id. Unlike the single copy, a detail with no match is
                                        // kept unchanged rather than dropped.
                                        if (fieldPermissionDetail.getFieldId() != null && StringUtils.isNotEmpty(fieldIdMap.get(fieldPermissionDetail.getFieldId().toString()))) {
                                            // 存在字段的信息
                                            fieldPermissionDetail.setFieldId(Long.parseLong(fieldIdMap.get(fieldPermissionDetail.getFieldId().toString())));
                                            fieldPermissionDetail.setValueKey(null);
                                        } else if (fieldPermissionDetail.getValueKey() != null && StringUtils.isNotEmpty(fieldIdMap.get(fieldPermissionDetail.getValueKey()))) {
                                            // 存在值的信息
                                            fieldPermissionDetail.setValueKey(fieldIdMap.get(fieldPermissionDetail.getValueKey()));
                                            fieldPermissionDetail.setFieldId(null);
                                        }
                                    }
                                    newPermissionDetails.add(fieldPermissionDetail);
                                }

                                fieldPermission.setPermissionDetails(newPermissionDetails);
                                // 添加复制权限到数据集合中
                                targetDetailList.addAll(newPermissionDetails);
                            }
                            // Added even when it has no details, so every copy is inserted as a
                            // header.
                            targetPermissionList.add(fieldPermission);

                            List<FieldPermission> tempPermissionList = new ArrayList<>();
                            if (targetPermissionMap.containsKey(sourcePermissionId)) {
                                tempPermissionList = targetPermissionMap.get(sourcePermissionId);
                            }
                            tempPermissionList.add(fieldPermission);
                            // LinkedHashMap keeps source ids in the order they were first reached.
                            targetPermissionMap.put(sourcePermissionId, tempPermissionList);
                        });
                    }
                });


                // 批量添加对应的数据
                if (CollectionUtils.isNotEmpty(targetPermissionList)) {
                    // Headers are inserted in one batch, then details in one batch; both run in
                    // this transaction, so a failure in either rolls back both.
                    batchInsert(targetPermissionList, employee);
                }

                if (CollectionUtils.isNotEmpty(targetDetailList)) {
                    fieldPermissionDetailService.batchInsert(targetDetailList, employee);
                }
                //刷新表单缓存

                if (CollectionUtils.isNotEmpty(formIdSet)) {
                    // Done after both inserts, so a reload of the form sees the new rows.
                    formIdSet.forEach(id -> {
                        formService.deleteFormCache(id, employee);
                    });
                }

            }
        }

        // Set on every call; it is empty when permissionIdMap was empty or no source was found.
        entity.setTargetPermissionMap(targetPermissionMap);

        return entity;
    }

    /**
     * Copies headers here and hands details to a second stage, returning a new entity that carries
     * only the old-to-new id map. Headers found by id get fresh ids and are inserted in one batch.
     * A message with the form ids, requested ids, id map, field id map and a reduced employee then
     * goes to the async client or, when large, to the detail service in this transaction.
     */
    @Override
    @Transactional
    public FieldPermissionCopyEntity batchCopyByParam(FieldPermissionCopyEntity entity, SimpleEmployee employee) {

        long start = System.currentTimeMillis();
        // A new entity, not the input, so the caller gets back only the id map; it is set only
        // when at least one source header was found.
        FieldPermissionCopyEntity result = new FieldPermissionCopyEntity();
        List<Long> permissionIds = entity.getPermissionIds();
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            // 批量获取源权限
            long startTime = System.currentTimeMillis();
            // Ids with no stored header are skipped in the copy, but the message below still lists
            // every requested id.
            List<FieldPermission> sourcePermissionList = listPartitions(permissionIds, ids -> fieldPermissionDao.listByIds(ids, employee));
            logger.info("listFieldPermission cost：{} ms", String.format("%s", System.currentTimeMillis() - startTime));

            if (CollectionUtils.isNotEmpty(sourcePermissionList)) {
                Map<Long, Long> targerPermissionIdMap = new HashMap<>();
                // 替换主数据信息
                startTime = System.currentTimeMillis();

                Set<Long> formIdSet = new HashSet<>();
                // The loaded headers are changed in place and then inserted, so they become the
                // new rows while the source rows stay in storage.
                sourcePermissionList.forEach(permission -> {
                    Long permissionId = permission.getId();
                    Long targetPermissionId = IdGenerator.generate();
                    // 权限集合
                    targerPermissionIdMap.put(permissionId, targetPermissionId);
                    permission.setId(targetPermissionId);
                    // 处理主表其他信息
                    permission.setCreator(employee);
                    permission.setTenantKey(employee.getTenantKey());
                    permission.setCreateTime(new Date());
                    permission.setUpdateTime(new Date());
                    permission.setDelete(false);
                    // 处理表单信息，表单ID
                    formIdSet.add(permission.getFormId());
                });

                logger.info("replacePermissionId cost：{} ms", String.format("%s", System.currentTimeMillis() - startTime));
                startTime = System.currentTimeMillis();
                // 批量添加主表信息
                if (CollectionUtils.isNotEmpty(sourcePermissionList)) {
                    // Headers are inserted before the detail copy starts, in this transaction.
                    batchInsert(sourcePermissionList, employee);
                }
                logger.info("batchInsertPermission cost：{} ms", String.format("%s", System.currentTimeMillis() - startTime));
                startTime = System.currentTimeMillis();
                // Only id and tenant key are copied, so the employee part of the message is as
                // small as possible and carries nothing else.
                SimpleEmployee messageEmployee = new SimpleEmployee();
                messageEmployee.setId(employee.getId());
                messageEmployee.setTenantKey(employee.getTenantKey());
                FieldPermissionBatchMessage message = new FieldPermissionBatchMessage.Builder()
                        .formIds(formIdSet)
                        .permissionIds(permissionIds)
                        .targetPermissionIdMap(targerPermissionIdMap)
                        .fieldIdMap(entity.getFieldIdMap())
                        .employee(messageEmployee)
                        .build();
                // 同步异步处理明细数据
                long objectSize = 0;
                // If the size cannot be measured, objectSize stays 0 and the message goes down the
                // async path.
                try {
                    // Measures the whole object graph reachable from the message, including the id
                    // collections and maps it holds, so large id maps push it over the limit.
                    objectSize = ObjectSizeCalculator.getObjectSize(message);
                } catch (Throwable e) {
                    logger.info("异步字段权限数据批量处理获取消息大小异常：{}", e.getMessage(), e);
                }
                // Small messages go to the async client and the details are copied later. At or
                // above 1,048,576 bytes the details are copied inside this transaction instead.
                // A failure on either path is logged and rethrown, so the headers inserted
                // above are rolled back rather than committed without details.
                try {
                    if (objectSize < ONE_MB_IN_BYTES) {
                        fieldPermissionBatchAsyncClient.sendMsg(message);
                    } else {
                        // The inline copy reads form ids and the id map from the entity, so both
                        // must be set before batchCopy is called.
                        entity.setFormIds(formIdSet);
                        entity.setTargerPermissionIdMap(targerPermissionIdMap);
                        fieldPermissionDetailService.batchCopy(entity, employee);
                    }
                } catch (Throwable e) {
                    logger.info("异步字段权限数据批量处理异常：{}", e.getMessage(), e);
                    // Only the message text goes into the FormException; the full cause is in the
                    // log line above.
                    throw new FormException(e.getMessage());
                }

                // Covers either the send to the async client or the full inline copy, whichever
                // path ran.
                logger.info("batchCopyDetail Async cost：{} ms", String.format("%s", System.currentTimeMillis() - startTime));

                result.setTargerPermissionIdMap(targerPermissionIdMap);
            }
        }
        logger.info("batchCopyByParam total：{} ms", String.format("%s", System.currentTimeMillis() - start));
        return result;
    }

    /**
     * 生成字段权限详细信息
     *
     * @param idList            主权限信息
     * @param filterFieldIdList 过滤的字段集合
     * @param needFilter        是否需要过滤字段
     * @param employee          员工
     * @return 字段权限详细集合
     */
    private Map<Long, List<FieldPermissionDetail>> buildFieldPermissionDetailMap(List<Long> idList, List<Long> filterFieldIdList, boolean needFilter, SimpleEmployee employee) {
        Map<Long, List<FieldPermissionDetail>> detailMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(idList)) {
            List<FieldPermissionDetail> sourceDetailList = fieldPermissionDetailService.listDetailByPermissionIds(idList, employee);
            if (CollectionUtils.isNotEmpty(sourceDetailList)) {
                // 处理子表权限不进行处理
                sourceDetailList.forEach(detail -> {
                    Long permissionId = detail.getPermissionId();
                    Long fieldId = detail.getFieldId();
                    String valueKey = detail.getValueKey();
                    boolean flag = (needFilter && CollectionUtils.isEmpty(filterFieldIdList)) || (needFilter && StringUtils.isNotEmpty(valueKey))
                            || (fieldId != null && ((needFilter && !filterFieldIdList.contains(fieldId))
                            || (!needFilter && !CollectionUtils.isEmpty(filterFieldIdList) && filterFieldIdList.contains(fieldId))));
                    if (flag) {
                        List<FieldPermissionDetail> detailList = new ArrayList<>();
                        if (detailMap.containsKey(permissionId)) {
                            detailList = detailMap.get(permissionId);
                        }
                        detailList.add(detail);
                        detailMap.put(permissionId, detailList);
                    }
                });
            }
        }
        return detailMap;
    }

    @Override
    public FieldPermission getFieldPermissionContainsDetailsById(Long permissionId, SimpleEmployee employee) {
        // Shortcut for a search that sets only the permission id, so the detail service applies no
        // other narrowing.
        return getFieldPermissionContainsDetailsByParam(new FieldPermissionSearchParam.Builder().permissionId(permissionId).build(), employee);
    }

    @Override
    public FieldPermission getFieldPermissionContainsDetailsByParam(FieldPermissionSearchParam param, SimpleEmployee employee) {
        Long permissionId = param.getPermissionId();
        // When no header exists for the id, null is returned and no details are queried.
        FieldPermission fieldPermission = fieldPermissionDao.getById(permissionId, employee);
        if (fieldPermission != null) {
            // Details come from the search parameter, so they may be a filtered subset of the
            // header's rows rather than all of them.
            List<FieldPermissionDetail> fieldPermissionDetails = fieldPermissionDetailService.listByPermissionSearchParam(param, employee);
            fieldPermission.setPermissionDetails(fieldPermissionDetails);
        }

        return fieldPermission;
    }

    @Override
    public FormViewAttrDto getFieldPermissionConfig(FormViewAttrParam params, SimpleEmployee employee) {
        FormViewAttrDto viewAttr = new FormViewAttrDto();
        List<FormViewAttrDetailDto> configs = new ArrayList<>();
        Long formId = params.getFormId();
        // showDelete must be set: 0 passes 0 on to the sub-form and field queries, and any other
        // value passes null.
        Integer showDelete = params.getShowDelete() == 0 ? 0 : null;
        Long permissionId = params.getPermissionId();

        // 解析权限字段排序
        boolean hasPermissionShowOrder = false;
        Map<String, FieldPermissionDetail> permissionDetailMap = new LinkedHashMap<>();
        // 0 and -1 both mean no stored permission; the detail map then stays empty and every row
        // gets default flags.
        if (permissionId != null && !permissionId.equals(0L) && !permissionId.equals(-1L)) {
            List<FieldPermissionDetail> permissionDetails = fieldPermissionDetailService.listByPermissionId(permissionId, employee);
            //判断是否有排序
            if (CollectionUtils.isNotEmpty(permissionDetails)) {
                for (FieldPermissionDetail fieldPermissionDetail : permissionDetails) {
                    if (fieldPermissionDetail.getShowOrder() != null) {
                        // One detail with a showOrder is enough to switch the whole list to stored
                        // ordering.
                        hasPermissionShowOrder = true;
                        break;
                    }
                }
            }
            // Details without a showOrder sort first. Example: orders 2.0, null, 0.0 become null,
            // 0.0, 2.0, and the LinkedHashMap keeps that order.
            permissionDetails.sort(Comparator.comparing(FieldPermissionDetail::getShowOrder, Comparator.nullsFirst(Comparator.naturalOrder())));
            for (FieldPermissionDetail permissionDetail : permissionDetails) {
                // Keyed by field id as a string, or by value key for rows without a field id,
                // matching the ids used by form fields and business fields below.
                String fieldId = permissionDetail.getFieldId() == null ? permissionDetail.getValueKey() : permissionDetail.getFieldId().toString();
                permissionDetailMap.put(fieldId, permissionDetail);
            }
        }

        //查询未删除的子表
        List<SubForm> subFormList = subFormService.getSubFormListbyFormId(formId, showDelete);
        // Keyed by sub-form id; the loop below gets each field's sub-form title from here.
        Map<Long, SubForm> subFormMap = FormUtils.listObjToMapKey(subFormList, Long.class, item -> item.getId(), item -> item);
        // 获取业务字段
        List<BusinessField> businessFields = businessService.listBusinessField(new BusinessFieldParam.Builder()
                .module(params.getModule().toString())
                .scenario(BusinessScenarioEnum.FORM_FIELD_AUTHORITY)
                .employeeId(employee.getId())
                .formId(formId)
                .customParam(params.getCustomParam())
                .tenantKey(employee.getTenantKey())
                .builder());

        // Keyed by value key, so in stored ordering a detail's key can find its business field.
        Map<String, BusinessField> businessFieldMap = FormUtils.listObjToMapKey(businessFields, String.class, item -> item.getValueKey(), item -> item);

        //获取所有的字段
        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        entity.setIsDelete(showDelete);
        entity.setNeedOtherProperties(false);
        entity.setContainsComplex(true);
        entity.setContainsPanel(true);
        List<FormField> fieldList = formFieldService.listBySearchEntity(entity, employee);

        // Keyed by id string so it can be matched with the stored detail keys.
        Map<String, FormField> formFieldMap = FormUtils.listObjToMapKey(fieldList, String.class, item -> item.getId().toString(), item -> item);
        // 获得展示的字段fieldMap，包含业务字段
        Map<String, Object> allFieldList = new LinkedHashMap<>();
        // In stored ordering, fields with no stored detail come first: business fields, then form
        // fields by showOrder. Stored entries follow in stored order. Example: fields A, B and C
        // by showOrder, with details C at 0 and A at 1, give B, C, A. A stored key that matches no
        // current field is dropped.
        if (hasPermissionShowOrder) {
            if (CollectionUtils.isNotEmpty(businessFields)) {
                for (BusinessField field : businessFields) {
                    String fieldId = field.getValueKey();
                    if (StringUtils.isBlank(fieldId) || permissionDetailMap.get(fieldId) == null) {
                        allFieldList.put(field.getValueKey(), field);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(fieldList)) {
                //根据展示的序列号进行排序
                fieldList.sort(Comparator.comparingDouble(FormField::getShowOrder));
                for (FormField field : fieldList) {
                    String fieldId = field.getId().toString();
                    if (StringUtils.isBlank(fieldId) || permissionDetailMap.get(fieldId) == null) {
                        allFieldList.put(fieldId, field);
                    }
                }
            }
            for (Map.Entry<String, FieldPermissionDetail> entry : permissionDetailMap.entrySet()) {
                String fieldId = entry.getKey();
                if (StringUtils.isNotBlank(fieldId) && businessFieldMap.get(fieldId) != null) {
                    // When a key matches both a business field and a form field, the form field
                    // replaces the value but keeps the position.
                    allFieldList.put(fieldId, businessFieldMap.get(fieldId));
                }
                if (StringUtils.isNotBlank(fieldId) && formFieldMap.get(fieldId) != null) {
                    allFieldList.put(fieldId, formFieldMap.get(fieldId));
                }
            }
        } else {
            // Without stored ordering, business fields come first in service order, then form
            // fields by showOrder.
            if (CollectionUtils.isNotEmpty(businessFields)) {
                for (BusinessField businessField : businessFields) {
                    allFieldList.put(businessField.getValueKey(), businessField);
                }
            }
            if (CollectionUtils.isNotEmpty(fieldList)) {
                //根据展示的序列号进行排序
                fieldList.sort(Comparator.comparingDouble(FormField::getShowOrder));
                for (FormField field : fieldList) {
                    allFieldList.put(field.getId().toString(), field);
                }
            }
        }

        List<Long> finishSubFormIds = new ArrayList<>();
        // Walks the merged map in order; each FormField becomes one editor row and everything else
        // is treated as a BusinessField.
        for (Map.Entry<String, Object> entry : allFieldList.entrySet()) {
            Object fieldEntity = entry.getValue();
            if (fieldEntity instanceof FormField) {
                FormField field = (FormField) fieldEntity;
                String componentKey = field.getComponentKey();
                // 排除分栏布局和操作按钮，以及时间轴
                if (componentKey != null && !StringUtils.isEmpty(componentKey)
                        && !componentKey.equals(ComponentType.TableLayout.toString())
                        && !componentKey.equals(ComponentType.Button.toString())
                        && !componentKey.equals(ComponentType.ColumnPanel.toString())
                        && !componentKey.equals(ComponentType.DataTable.toString())
                        && !componentKey.equals(ComponentType.Frame.toString())) {

                    if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                        // finishSubFormIds makes sure each sub-form gets exactly one DataTable
                        // row, placed before the first of its fields that reaches this loop.
                        if (!finishSubFormIds.contains(field.getSubForm().getId())) {
                            SubForm subForm = subFormMap.get(field.getSubForm().getId());
                            // The sub-form is taken from the map built with the same showDelete
                            // filter as the fields.
                            finishSubFormIds.add(subForm.getId());
                            // 数据表格权限
                            FormViewAttrDetailDto viewAttrDetail = convertToFormViewAttrDetail(subForm.getId().toString(), subForm.getTitle(), true, null, ComponentType.DataTable.name(), ComponentConfig.getComponentType(ComponentType.DataTable.name()), permissionDetailMap);
                            configs.add(viewAttrDetail);
                        }
                    }
                    // 字段权限
                    Long parentId = null;
                    if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                        // Sub-form fields carry their sub-form's id as parent, so the editor can
                        // nest them under the DataTable row.
                        parentId = field.getSubForm().getId();
                    }
                    FormViewAttrDetailDto viewAttrDetail = convertToFormViewAttrDetail(field.getId().toString(), field.getTitle(), false, parentId, field.getComponentKey(), ComponentConfig.getComponentType(field.getComponentKey()), permissionDetailMap);
                    configs.add(viewAttrDetail);
                }
            } else {
                // Business-field rows have no component key and no parent; their type comes from
                // ComponentConfig.getBusinessFieldType.
                BusinessField businessField = (BusinessField) fieldEntity;
                FormViewAttrDetailDto viewAttrDetail = convertToFormViewAttrDetail(businessField.getValueKey(), businessField.getName(), false, null, null, ComponentConfig.getBusinessFieldType(businessField), permissionDetailMap);
                configs.add(viewAttrDetail);
            }
        }

        viewAttr.setFormId(formId);
        viewAttr.setConfigs(configs);
        viewAttr.setPermissionId(permissionId);
        return viewAttr;
    }


    /**
     * 字段转换
     *
     * @param id                    字段ID
     * @param name                  字段名称
     * @param isParent              是否父节点
     * @param parentId              父节点ID
     * @param componentKey          控件编码
     * @param type                  字段类型
     * @param permissionDetailMap   字段权限详细Map
     * @return 表单视图配置明细数据对象
     */
    private FormViewAttrDetailDto convertToFormViewAttrDetail(String id, String name, Boolean isParent, Long parentId, String componentKey, String type, Map<String, FieldPermissionDetail> permissionDetailMap) {
        // A stored detail maps to flags as display = fieldRead and readOnly = not fieldWrite, with
        // required and disableEdit copied as they are. Without a detail the row is visible,
        // editable, optional and not edit-disabled. DataTable rows also get a config object: the
        // stored JSON when present, otherwise defaults that allow add, copy, delete and edit and
        // require 1 row.
        FieldPermissionDetail permissionDetail = permissionDetailMap.get(id);
        FormViewAttrDetailDto viewAttrDetail = new FormViewAttrDetailDto();
        viewAttrDetail.setId(id);
        viewAttrDetail.setName(name);
        viewAttrDetail.setIsParent(isParent);
        viewAttrDetail.setParentId(parentId);
        viewAttrDetail.setComponentKey(componentKey);
        viewAttrDetail.setType(type);
        if (permissionDetail != null) {
            viewAttrDetail.setDisplay(permissionDetail.isFieldRead());
            viewAttrDetail.setReadOnly(!permissionDetail.isFieldWrite());
            viewAttrDetail.setRequired(permissionDetail.getRequired());
            viewAttrDetail.setDisableEdit(permissionDetail.getDisableEdit());
        } else {
            viewAttrDetail.setDisplay(true);
            viewAttrDetail.setReadOnly(false);
            viewAttrDetail.setRequired(false);
            viewAttrDetail.setDisableEdit(false);
        }

        if (ComponentType.DataTable.name().equals(componentKey)) {
            JSONObject subFormConfig = new JSONObject();
            // The stored config is used whole; defaults are not merged into it, so keys missing
            // from the stored JSON are absent.
            if (permissionDetail != null && !StringUtils.isEmpty(permissionDetail.getConfig())) {
                subFormConfig = JSONObject.parseObject(permissionDetail.getConfig());
            } else {
                subFormConfig.put("display", true);
                subFormConfig.put("readOnly", false);
                subFormConfig.put("required", false);
                subFormConfig.put("allowAdd", true);
                subFormConfig.put("allowCopy", true);
                subFormConfig.put("allowDelete", true);
                subFormConfig.put("allowEdit", true);
                subFormConfig.put("requiredRows", 1);
                subFormConfig.put("componentKey", componentKey);
            }
            viewAttrDetail.setConfig(subFormConfig);
        }
        // 只读字段
        if (ComponentType.Paragraph.name().equals(componentKey)
                || ComponentType.DividingLine.name().equals(componentKey)
                || ComponentType.SliderComponent.name().equals(componentKey)
                || ComponentType.SubTableControl.name().equals(componentKey)
                || ComponentType.SubLayout.name().equals(componentKey)) {
            viewAttrDetail.setReadOnly(true);
        }
        return viewAttrDetail;
    }

    @Override
    @Transactional
    public FieldPermission saveFieldPermissionConfig(FormViewAttrParam params, SimpleEmployee employee) {
        // Turns the editor's rows back into details and saves them through saveFieldPermission, so
        // the new-, edit- and save-as rules apply. An empty config list sends no details, and the
        // stored details then stay as they were.
        Long formId = params.getFormId();
        Long permissionId = params.getPermissionId();
        List<FormViewAttrDetailDto> configs = params.getConfigs();

        FieldPermission permission = new FieldPermission();
        permission.setId(permissionId);
        permission.setFormId(formId);
        permission.setModule(params.getModule());
        // 生成的权限配置明细
        List<FieldPermissionDetail> permissionDetails = new ArrayList<>();
        if (configs != null && configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                FormViewAttrDetailDto config = configs.get(i);
                FieldPermissionDetail permissionDetail = new FieldPermissionDetail();
                // 组装数据
                if (Validator.isLong(config.getId(), Long.MIN_VALUE, Long.MAX_VALUE)) {
                    permissionDetail.setFieldId(Long.parseLong(config.getId()));
                } else {
                    permissionDetail.setValueKey(config.getId());
                }
                String componentKey = config.getComponentKey();
                // DataTable rows store display, read-only and a sub-form config built by
                // FormLayoutUtil; required and disableEdit are left unset for them.
                if (ComponentType.DataTable.name().equals(componentKey)) {
                    permissionDetail.setFieldRead(config.getDisplay());
                    // getReadOnly is unboxed here, so every config row must carry a read-only
                    // value.
                    permissionDetail.setFieldWrite(!config.getReadOnly());
                    permissionDetail.setConfig(FormLayoutUtil.buildPermissionSubFormConfig(config.getConfig()));
                } else {
                    permissionDetail.setFieldRead(config.getDisplay());
                    permissionDetail.setFieldWrite(!config.getReadOnly());
                    permissionDetail.setRequired(config.getRequired());
                    permissionDetail.setDisableEdit(config.getDisableEdit());
                }
                // The row's index becomes its showOrder: 0.0, 1.0, 2.0 and so on. Saved rows
                // therefore always have an order, and the config view switches to stored ordering
                // on the next read.
                permissionDetail.setShowOrder(Double.parseDouble(i + ""));
                permissionDetails.add(permissionDetail);
            }
        }
        permission.setPermissionDetails(permissionDetails);

        // 保存
        saveFieldPermission(permission, employee);
        // Returns the header built here, now carrying the id and timestamps that
        // saveFieldPermission set.
        return permission;
    }

    @Override
    @Transactional
    public FieldPermission initByParam(FieldPermissionInitParam param, SimpleEmployee employee) {
        // Both a form id and an explicit save = true are required; null or false rejects the call
        // with a localized FormException before anything is written.
        if (param.getFormId() == null || param.getSave() == null || BooleanUtils.isFalse(param.getSave())) {
            throw new FormException(SystemEnv.getHtmlLabelName(16090L, "参数错误"));
        }

        // 保存主表数据
        FieldPermission fieldPermission = new FieldPermission();
        fieldPermission.setFormId(param.getFormId());
        fieldPermission.setCreator(employee);
        fieldPermission.setModule(param.getModule());
        fieldPermission.setTenantKey(employee.getTenantKey());
        fieldPermission.setCreateTime(new Date());
        fieldPermission.setUpdateTime(new Date());
        fieldPermission.setDelete(false);
        // Uses the inherited save rather than create; the header's id is read from the entity
        // right after.
        save(fieldPermission);
        // 初始化字段信息
        param.setPermissionId(fieldPermission.getId());
        fieldPermissionDetailService.initDetailByParam(param, employee);
        // 刷新表单缓存
        formService.deleteFormCache(param.getFormId(), employee);
        return fieldPermission;
    }


    @Override
    public List<FieldPermission> listByIds(List<Long> permissionIds, SimpleEmployee employee) {
        // A null or empty list returns a new empty list without querying; otherwise the ids are
        // fetched through the inherited partitioned loader.
        if (CollectionUtils.isNotEmpty(permissionIds)) {
            return listPartitions(permissionIds, ids -> fieldPermissionDao.listByIds(ids, employee));
        }
        return new ArrayList<>();
    }

    @Override
    public List<Long> listAllFormIdAfterConvert(SimpleEmployee employee) {
        // Without an employee or tenant key an empty list is returned and nothing is queried; the
        // query itself is scoped only by tenant key.
        if (employee != null && StringUtils.isNotEmpty(employee.getTenantKey())) {
            return fieldPermissionDao.listAllFormIdAfterConvert(employee.getTenantKey());
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public List<Long> listOldPermissionFormId(SimpleEmployee employee) {
        // Same tenant guard as listAllFormIdAfterConvert: a missing employee or tenant key yields
        // an empty list.
        if (employee != null && StringUtils.isNotEmpty(employee.getTenantKey())) {
            return fieldPermissionDao.listOldPermissionFormId(employee.getTenantKey());
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public void handleErrorData(List<FieldPermission> entitys, SimpleEmployee employee) {
        // Passes the entities to the DAO in partitions through the inherited helper; the lambda
        // returns null only because the helper takes a value-returning function.
        if (CollectionUtils.isNotEmpty(entitys)) {
            listPartitionsVoid(entitys, list -> {
                fieldPermissionDao.handleErrorData(list, employee);
                return null;
            });
        }
    }

    @Override
    public void handleErrorModuleData(List<Long> permissionIds, String module, SimpleEmployee employee) {
        // Does nothing when there are no ids or the module is empty; otherwise the DAO is called
        // once per partition with the same module.
        if (CollectionUtils.isNotEmpty(permissionIds) && StringUtils.isNotEmpty(module)) {
            listPartitionsVoid(permissionIds, permissionIdList -> {
                fieldPermissionDao.handleErrorModuleData(permissionIdList, module, employee);
                return null;
            });
        }
    }
}
