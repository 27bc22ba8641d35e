package com.zalmevel.common.form.metadata;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.catagory.FormCategory;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.redis.formlanguage.FormCacheable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.applicationcustom.RemoteApplicationCustomService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 自定义表单的实现类
 *
 */
@Service
@AopClass
public class FormServiceImpl implements FormService {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    @RpcReference(group = "cloud")
    private FreeFormService remoteWebFreeFormService;

    @RpcReference
    private RemoteApplicationCustomService remoteApplicationCustomService;

    @Autowired
    private I18nService i18n;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    private void replaceChildFieldId(com.alibaba.fastjson.JSONArray ChildFieldArray, Map<String, String> idMaps) {
        Iterator<Object> it = ChildFieldArray.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            // Null or empty entries are skipped. Each entry is parsed from its string form into a
            // separate JSONObject.
            if (o == null || StringUtils.isEmpty(o.toString())) {
                continue;
            }
            JSONObject selectObject = JSONObject.parseObject(o.toString());
            replaceFieldId(selectObject.getLong("fieldId"), idMaps);
        }
    }

    private void replaceOptionId(JSONObject configObject, Map<String, String> optionMap) {
        // A missing or empty options array leaves the config untouched.
        if (configObject.get("options") == null || com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("options")).isEmpty()) {
            return;
        }
        com.alibaba.fastjson.JSONArray optionArray = com.alibaba.fastjson.JSONArray.parseArray(configObject.getString("options"));
        replaceOptionIdCommon(optionArray, optionMap);
    }

    private void replaceOptionIdCommon(com.alibaba.fastjson.JSONArray optionArray, Map<String, String> optionMap) {
        Iterator<Object> it = optionArray.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o == null || StringUtils.isEmpty(o.toString())) {
                continue;
            }
            JSONObject optionObject = JSONObject.parseObject(o.toString());

            replaceFieldId(optionObject.getLong("selectionId"), optionMap);
            // This recurses into children to any depth, so nested options are handled like
            // top-level ones.
            if (optionObject.get("children") != null && !com.alibaba.fastjson.JSONArray.parseArray(optionObject.getString("children")).isEmpty()) {
                com.alibaba.fastjson.JSONArray childrenArray = com.alibaba.fastjson.JSONArray.parseArray(optionObject.getString("children"));
                replaceOptionIdCommon(childrenArray, optionMap);
            }
        }

    }

    @Transactional
    @Override
    public Form copyNewForm(long formId, String formName, Form oldForm, FormLayoutVersion oldformLayout, SimpleEmployee employee, ModuleSource sourceModule) {
        Long targetId = null;
        if(ModuleSource.cloud.equals(sourceModule)){
            // For cloud sources the passed oldForm is ignored. The form is fetched remotely and
            // COPY_COUNT is bumped before the null check, so the count rises even when nothing is
            // copied.
            oldForm = remoteWebFreeFormService.getById(formId, employee);
            remoteWebFreeFormService.updateAllCount(formId, "COPY_COUNT", employee);
        }
        if (null == oldForm) {
            return null;
        }
        // With no name given, the copy is named after the source plus the current epoch
        // milliseconds, e.g. "Survey" becomes "Survey1700000000000".
        if (formName == null || StringUtils.isEmpty(formName)) {
            // 新增表单 名称
            formName = oldForm.getName() + System.currentTimeMillis();
        }
        Form formNew = new Form();
        formNew.setCreateTime(new Date());
        formNew.setOperator(employee);
        formNew.setName(formName);
        formNew.setDescribe(oldForm.getDescribe());
        // 表单类型 业务表单
        formNew.setModule(ModuleSource.biaoge);
        formNew.setSourceId(oldForm.getId());
        // 是否高级
        formNew.setIsAdvance(oldForm.getIsAdvance());
        formNew.setOwnership(FormType.personal);
        formNew.setStatus(FormStatus.enable);
        formNew.setTenantKey(employee.getTenantKey());
        formNew.setMulti(oldForm.isMulti());
        if(ModuleSource.paas.equals(sourceModule)){
            formNew.setTargetId(targetId);
        }
        this.create(formNew);
        this.buildNewFormLayoutNewForm(formId, formNew, employee, oldformLayout,sourceModule);
        return formNew;
    }

    @Transactional
    @Override
    public void updateIsMultiple(Long formId,boolean isMulti){
        // The flag is stored as 1 or 0.
        if(isMulti){
            formDao.updateIsMultiple(formId, 1);
        }else{
            formDao.updateIsMultiple(formId, 0);
        }
    }

    /**
     * 新增表单 构建表单布局
     *
     * @param formId
     * @param formNew
     * @param user
     */
    private void buildNewFormLayoutNewForm(Long formId, Form formNew, SimpleEmployee user, FormLayoutVersion oldformLayout,ModuleSource sourceModule) {
        if(ModuleSource.cloud.equals(sourceModule)){
            oldformLayout = remoteWebFreeFormService.getByFormIdAndType(formId, LayoutType.pc, user);
        }
        // Without a source layout, the new form is left with no layout, and replaceIds, layout map
        // and formLayouts are not set.
        if (null == oldformLayout) {
            return;
        }
        Map<String, String> idMaps = new HashMap<>(16);
        Map<String, String> layoutMultipleIdMap = new HashMap<>(16);
        //替换掉布局的JSON的临时ID 关系表单需要重新计算
        idMaps = layoutReplaceTempId(oldformLayout, formNew.getRelateIds(), idMaps);
        FormLayoutVersion layoutNew = new FormLayoutVersion();
        layoutNew.setForm(formNew);
        layoutNew.setName(oldformLayout.getName() != null ? oldformLayout.getName() : formNew.getName());
        layoutNew.setDescribe(oldformLayout.getDescribe() != null ? oldformLayout.getDescribe() : formNew.getDescribe());
        //设置布局类型
        layoutNew.setLayoutType(oldformLayout.getLayoutType());
        //设置颜色方案
        layoutNew.setColorScheme(oldformLayout.getColorScheme());
        //设置布局html
        layoutNew.setLayoutHtml(oldformLayout.getLayoutHtml());
        //设置移动端索引
        layoutNew.setMobileIndexs(oldformLayout.getMobileIndexs());
        layoutNew.setOperator(user);
        layoutNew.setCreateTime(new Date());
        // Without a user, the layout and its copied style carry a null tenant key.
        if (user != null) {
            layoutNew.setTenantKey(user.getTenantKey());
        }

        // 添加表单样式
        if (oldformLayout.getFormStyle() != null) {
            FormStyle style = oldformLayout.getFormStyle();
            if (style != null) {
                // The style object is taken from the old layout and changed in place, so the old
                // layout's style also loses its id.
                style.setId(null);// 清空ID，保存时生成新的ID
                style.setTenantKey(layoutNew.getTenantKey());
                layoutNew.setFormStyle(style);
            }
        }

        // The order matters. The multiple-layout record is saved first so its id can go on the
        // version. The version is then created to get its own id, and that id is linked back to
        // the multiple record. Only then can the layout detail, which needs both new ids, be
        // processed and saved by update.
        FormLayoutMultiple formLayoutMultiple = saveFormLayoutMultiple(layoutNew, formNew, user);
        layoutNew.setMultipleLayoutId(formLayoutMultiple.getId().toString());

        formLayoutService.create(layoutNew, user);
        formLayoutMultipleService.updateVersionId(formLayoutMultiple.getId(), layoutNew.getId(), user);
        // Key and value are both the new multiple-layout id, because multipleLayoutId was just set
        // from formLayoutMultiple.
        layoutMultipleIdMap.put(layoutNew.getMultipleLayoutId(), formLayoutMultiple.getId().toString());

        //替换字段选项ID
        Map<String, String> optionMap = new HashMap<>(16);
        String newLayoutDetail = saveComplexJsonProcess(oldformLayout.getLayoutDetail(), formNew.getId(), layoutNew.getId(), true, optionMap, user);
        layoutNew.setLayoutDetail(newLayoutDetail);
        formLayoutService.update(layoutNew);
        List<FormLayoutVersion> formLayouts = new ArrayList<>();
        formLayouts.add(layoutNew);
        // This breaks the formNew -> formLayouts -> layoutNew -> formNew cycle after the layout
        // has been saved.
        layoutNew.setForm(null);
        formNew.setReplaceIds(idMaps);
        formNew.setLayoutMultipleIdMap(layoutMultipleIdMap);
        formNew.setFormLayouts(formLayouts);

    }

    /**
     * 将布局中的临时ID替换成系统唯一ID
     *
     * @param formLayout
     * @param idMaps
     * @return
     */
    private Map<String, String> layoutReplaceTempId(FormLayoutVersion formLayout, Map<Long, Long> relateIds, Map<String, String> idMaps) {
        String jsonStr = formLayout.getLayoutDetail();
        if (jsonStr != null && jsonStr.length() > 0) {
            if (!(relateIds == null || relateIds.isEmpty())) {
                for (Long key : relateIds.keySet()) {
                    // This is a plain text replace over the whole JSON, so every occurrence of the
                    // key's digits becomes the related id, not only field values.
                    jsonStr = jsonStr.replace(Long.toString(key), Long.toString(relateIds.get(key)));
                }
            }
            String[] strs = jsonStr.split("\"tempId\"");
            List<String> ids = new ArrayList<String>();
            for (String s : strs) {
                try {
                    // Each piece after a "tempId" key is expected to start with `:"`, so the 19
                    // characters from index 2 hold the id. Nineteen digits is the longest a
                    // positive long can have. A shorter id picks up its closing quote, which is
                    // stripped. Pieces that still don't parse as a long, such as the text before
                    // the first key, are logged and skipped.
                    String id = s.substring(2, 21);
                    if (id.endsWith("\"")) {
                        id = id.substring(0, id.length() - 1);
                    }
                    Long.parseLong(id);
                    ids.add(id);
                } catch (Exception e) {
                    logger.info(" id 转化异常 {}", e.getMessage(), e);
                }
            }
            String tempId = null;
            for (String id : ids) {
                // A temp id seen before reuses its generated id, so repeats of one temp id get the
                // same new id. The map is returned, and the caller stores it on the form as
                // replaceIds.
                if (idMaps != null && idMaps.get(id) != null) {
                    tempId = idMaps.get(id);
                } else {
                    tempId = IdGenerator.generate() + "";
                    if (idMaps == null) {
                        idMaps = new HashMap<>(16);
                    }
                    idMaps.put(id, tempId);
                }
                jsonStr = jsonStr.replace(id, tempId);
            }
            formLayout.setLayoutDetail(jsonStr);
            //检查移动端索引
            String mobileIndexs = formLayout.getMobileIndexs();
            if (mobileIndexs != null && mobileIndexs.length() > 0) {
                for (String id : ids) {
                    // Every id in ids was put into idMaps by the loop above, so the lookup is
                    // never null here. Mobile indexes get the same mapping as the layout detail.
                    mobileIndexs = mobileIndexs.replace(id, idMaps.get(id));
                }
                formLayout.setMobileIndexs(mobileIndexs);
            }
        }
        return idMaps;
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getRecommend() {
        return formDao.getRecommend();
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getRecommend(Page<Form> page) {
        return formDao.getRecommend(page);
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> getBgRecommend(Page<Form> page) {
        return formDao.getBgRecommend(page);
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> queryFormsByCreateTime(int month, Page<Form> page, List<Form> forms) {
        // Results accumulate into the caller's list, so it must be mutable. Each call widens the
        // window by one month until at least 3 forms are found or month reaches 60. Starting at 0
        // with no data, that means 61 queries. The same page object is reused on every call.
        forms.addAll(formDao.queryFormsByCreateTime(month, page));
        if (forms.size() >= 3) {
            return forms;
        } else if (month >= 60) {
            return forms;
        } else {
            return queryFormsByCreateTime(month + 1, page, forms);
        }
    }

    @Override
    @FormCacheable(returnType = "List<Form>")
    public List<Form> queryMyUsedForms(List<Long> sourceIds, Page<Form> page) {
        return formDao.queryMyUsedForms(sourceIds, page);
    }

    @Override
    @Transactional
    public void updateNameById(Long formId, String formName, String tenantKey) {
        Form oldForm = formDao.getById(formId);
        // Names longer than 100 characters are cut to the first 100.
        if (!StringUtils.isEmpty(formName) && formName.length() > 100) {
            formName = formName.substring(0, 100);
        }
        // A failure of the remote name sync is only logged. The local rename still happens and the
        // transaction is not rolled back.
        try {
            remoteApplicationCustomService.updateFormName(formId, formName, tenantKey);
        } catch (Exception e) {
            logger.info("synchronized formName error");
        }
        formDao.updateNameById(formId,formName,tenantKey);
        Form newForm = formDao.getById(formId);
        try {
            // The log entry receives the form as reread after the update and the form as it was
            // before it. Failures are swallowed so logging never aborts the rename.
            addLogDetails(newForm.getId().toString(), newForm.getName(), "update", "更新", (SimpleEmployee) UserContext.getCurrentUser(), "updateNameById", newForm, oldForm);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
    }

    @Override
    @Transactional
    public void updateformStatusById(Form form, String tenantKey) {
        formDao.updateformStatus(form);
        // Disabling a form also clears its recommend flag (0). Enabling leaves the flag unchanged.
        if(FormStatus.disable.equals(form.getStatus())){
            formDao.recommend(form.getId(), 0, tenantKey);
        }
    }

    @Override
    @Transactional
    public void batchUpdateFormStatusByIds(List<Long> formIds, FormStatus status, String tenantKey){
        formDao.batchUpdateFormStatusByIds(formIds,status);
        if(FormStatus.disable.equals(status)){
            formDao.batchRecommend(formIds, 0, tenantKey);
        }
    }

    @Override
    public int checkAllFormNameRepeat(Form form) {
        return formDao.checkAllFormNameRepeat(form);
    }

    @Override
    public int getFormNameCount(Form form) {
        return formDao.getFormNameCount(form);
    }

    @Override
    public List<Form> queryKeywords(FormParameter param,Page<Form> page){
        return formDao.queryKeywords(param,page);
    }

    @Override
    public List<Form> getCloudFormList(Form form, Page<Form> cloudFormPage) {
        return formDao.getCloudFormList(form,cloudFormPage);
    }

    @Override
    public List<Form> queryCloudByKeyword(FormParameter formParam, Page<Form> cloudFormPage) {
        return formDao.queryCloudByKeyword(formParam,cloudFormPage);
    }

    @Transactional
    @Override
    public void deleteForm(Form form,SimpleEmployee employee) {
        // The table is dropped after the form row. The log is given null as the new form and the
        // deleted form as the old one.
        formDao.deleteFormByTenantKey(form,employee);
        formTableDynamicService.dropFormTable(form.getId(), 1, employee);
        try {
            addLogDetails(form.getId().toString(),form.getName(), "delete", "删除", employee, "deleteForm", null, form);
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
    }

    @Transactional
    @Override
    public void deleteFormlink(Long formId) {
        formDao.deleteFormlink(formId);
    }
    @Transactional
    @Override
    public void recover(List<Long> ids, SimpleEmployee currentUser) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        Map<Long, Form> formMap = new HashMap<>(16);
        List<Form> forms = formDao.batchQueryForms(ids, true);
        if (forms != null && forms.size() > 0) {
            for (Form form : forms) {
                formMap.put(form.getId(), form);
            }
        }
        Map<Long, String> formNameMap = new HashMap<>(16);
        for (Long id : ids) {
            Form form = formMap.get(id);
            // Admins may recover any found form. Others may recover only forms they operate. Ids
            // that are unknown or not permitted are skipped without error.
            boolean admin = currentUser.isAdmin();
            if (null != form) {
                if (admin) {
                    //在恢复的表单名称后加恢复标记和一组随机数
                    if (form.getName().contains("(恢复")) {
                        String newName = form.getName();
                        String[] newNames = newName.split("恢复");
                        newName = newNames[0] + "恢复" + IdGenerator.generate() + ")";
                        formNameMap.put(id, newName);
                    } else {
                        formNameMap.put(id, form.getName() + "(恢复" + IdGenerator.generate() + ")");
                    }
                } else {
                    if (currentUser.getEmployeeId().equals(form.getOperator().getId())) {
                        //在恢复的表单名称后加恢复标记和一组随机数
                        if (form.getName().contains("(恢复")) {
                            String newName = form.getName();
                            String[] newNames = newName.split("恢复");
                            newName = newNames[0] + "恢复" + IdGenerator.generate() + ")";
                            formNameMap.put(id, newName);
                        } else {
                            formNameMap.put(id, form.getName() + "(恢复" + IdGenerator.generate() + ")");
                        }
                    }
                }
            }
        }
        formDao.batchUpdateNameAndDel(formNameMap);
    }
    @Transactional
    @Override
    public void thorougDestroy(List<Long> ids, SimpleEmployee currentUser) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        //把前台要彻底删除的id查询出来，再做判断
        Map<Long, Form> formMap = new HashMap<>(16);
        List<Form> forms = formDao.batchQueryForms(ids, true);
        if (forms != null && forms.size() > 0) {
            for (Form form : forms) {
                formMap.put(form.getId(), form);
            }
        }
        List<Long> formIds = new ArrayList<>();
        // The permission rule is the same as in recover: admins get every found id, others only
        // their own. The DAO is called only when at least one id passes.
        for (Long id : ids) {
            Form form = formMap.get(id);
            boolean admin = currentUser.isAdmin();
            if (null != form) {
                if (admin) {
                    formIds.add(id);
                } else {
                    if (currentUser.getEmployeeId().equals(form.getOperator().getId())) {
                        formIds.add(id);
                    }
                }
            }
        }
        if (formIds.size() > 0) {
            formDao.batchThorougDestroy(formIds);
        }
    }

    @Override
    public List<Form> queryDelFlowform(Map<String, Object> param, SimpleEmployee currentUser, Page<Form> page) {
        return formDao.queryDelFlowform(currentUser.getTenantKey(), currentUser.getId(), param, page);
    }

    @Override
    public Form getDelById(Long id) {
        return formDao.getDelById(id);
    }

    @Transactional
    @Override
    public void removeCategory(Long[] formIds) {
        Map<Long, Form> oldFormMap = new HashMap<>(16);
        // The pre-update snapshot is only for logging. If it fails, the category is still removed,
        // and the old form passed to addLogDetails is then null.
        try {
            List<Long> formIdList = Arrays.asList(formIds);
            List<Form> oldFormList = formDao.batchQueryForms(formIdList,null);
            //保存更新前的表单
            for (Form formInfo : oldFormList) {
                oldFormMap.put(formInfo.getId(), formInfo);
            }
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
        formDao.removeCategory(formIds);
        try {
            List<Long> formIdNewList = Arrays.asList(formIds);
            List<Form> newFormList = formDao.batchQueryForms(formIdNewList,null);
            for (Form newForm : newFormList) {
                addLogDetails(newForm.getId().toString(), newForm.getName(), "update", "更新", (SimpleEmployee) UserContext.getCurrentUser(), "removeCategory", newForm, oldFormMap.get(newForm.getId()));
            }
        } catch (Exception e) {
            logger.error("保存日志代码异常{}", e.getMessage(), e);
        }
    }

    @Transactional
    @Override
    public void sort(Long[] formIds, Long formId, int sort) {
        if (formIds != null && formIds.length > 0) {
            // Listed forms are repositioned first, then the single form gets its explicit sort
            // value. Either step is skipped when its argument is absent.
            formDao.sortPrev(formIds);
        }
        if (formId != null) {
            formDao.sortSelf(formId, sort);
        }
    }

    @Override
    public int getSort(Long formId, String tenantkey) {
        return formDao.getSort(formId, tenantkey);
    }

    @Transactional
    @Override
    public void updateSort(Long categoryId, String tenantKey) {
        formDao.updateSort(categoryId, tenantKey);
    }

    @Transactional
    @Override
    public void recommend(Long formId, int recommend, String tenantKey) {
        formDao.recommend(formId, recommend, tenantKey);
    }

    @Transactional
    @Override
    public void biaogeRecommend(Long formId, int recommend, String tenantKey) {
        formDao.biaogeRecommend(formId, recommend, tenantKey);
    }

    @Transactional
    @Override
    public void dfaption(Long formId, Integer dfaption, String tenantKey) {
        formDao.dfaption(formId, dfaption, tenantKey);
    }

    /**
     * 分类查寻-云表单
     */
    @Deprecated
    @Override
    public List<Form> getCloudByCategory(Form form) {
        return formDao.getCloudByCategory(form);
    }

    /**
     * 分类查寻-企业表单
     */
    @Deprecated
    @Override
    public List<Form> getFormList(Form form) {
        return formDao.getFormList(form);
    }

    @Override
    @FormCacheable(returnType = "List<FormCategory>")
    public List<FormCategory> assembleCateAndForm(List<FormCategory> formCategories, Form form) {
        form = assembleFormBySysMenuIds(form);
        List<Form> forms;
        if (FormType.cloud.equals(form.getOwnership())) {
            forms = getCloudFormList(form);
        } else if (FormType.personal.equals(form.getOwnership())) {
            forms = getPersonalForms(form);
        } else {
            forms = getCompanyForms(form);
        }
        if (formCategories == null) {
            formCategories = new ArrayList<FormCategory>();
        }
        if (forms == null) {
            forms = new ArrayList<Form>();
        }

        FormCategory otherCategory = new FormCategory();
        // Id 1 is a temporary key for the synthetic "other" bucket. Because the bucket is added
        // last, it takes that slot in the map even if a real category has id 1.
        otherCategory.setId(1L);
        otherCategory.setName(i18n.getLan(14769L, "其它"));
        otherCategory.setForms(new ArrayList<Form>());
        otherCategory.setIsOther("other");
        // This appends to the caller's list when one is passed in.
        formCategories.add(otherCategory);

        Map<Long, FormCategory> formCategoryMap = new HashMap<Long, FormCategory>(16);
        for (FormCategory formCategory : formCategories) {
            if (formCategory.getForms() == null) {
                formCategory.setForms(new ArrayList<Form>());
            }
            formCategoryMap.put(formCategory.getId(), formCategory);
        }

        for (Form formBean : forms) {
            FormCategory formCategory = formBean.getFormCategory();
            if (formCategory != null && formCategoryMap.get(formCategory.getId()) != null) {
                formCategoryMap.get(formCategory.getId()).getForms().add(formBean);
            } else {
                formCategoryMap.get(1L).getForms().add(formBean);
            }
        }

        // The bucket's id is cleared so callers never see the temporary 1. The caller's list still
        // gains the bucket.
        otherCategory.setId(null);
        return formCategories;
    }
}
