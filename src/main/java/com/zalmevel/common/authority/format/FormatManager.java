/*
 * Builds front-end form, table and search-condition structures from the field annotations of a
 * bean class. The private parse method reflects over the class's own declared fields that carry
 * WeaFormat, reads each field's value from an instance and keeps the nested form, table-column or
 * search-condition annotation for the requested mode, resolving labels through SystemEnv and
 * calling any option-provider method. Each public gen method first turns its input into an
 * instance of the target class, copying properties when needed, then passes the parse result to a
 * builder overload. Several annotation attributes are Spring expressions evaluated at build time.
 * The table methods read the servlet request bound to the current thread.
 */
package com.zalmevel.common.authority.format;

import com.zalmevel.common.authority.annotation.WeaPermissionMetadata;
import com.zalmevel.common.authority.context.PermissionContext;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.MenuPermissionSetDTO;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.DigestUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 封装结构
 *
 * @param <T>
 */
public class FormatManager<T> {
    /**
     * Per-instance logger that records reflection, copy and build failures; most of these failures
     * are logged and do not stop the build.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * form表单
     */
    private static final String FORM = "FORM";
    /**
     * table表单
     */
    private static final String TABLE = "TABLE";
    /**
     * search表单
     */
    private static final String CONDITION = "CONDITION";

    /**
     * Each call returns a new, stateless manager, so the type parameter is fixed by the caller's
     * target type and nothing is shared between calls.
     */
    public static <T> FormatManager<T> getInstance() {
        return new FormatManager<T>();
    }

    /**
     * Private so instances are only obtained through getInstance.
     */
    private FormatManager() {
    }

    /**
     * 解析
     *
     * @param clazz
     * @param source
     * @return
     */
    public WeaForm genForm(Class<T> clazz, Object source) {
        // A null source is replaced by a fresh instance of clazz, so the form is then built from
        // default field values; any exception in copying, parsing or building is logged and null
        // is returned.
        try {
            if (source == null) {
                source = clazz.newInstance();
            }
            // The test is exact class equality, so a subclass instance or a different DTO is not
            // used directly; it takes the copy path into a new clazz instance.
            T t = source.getClass().equals(clazz) ? (T) source : null;
            if (t == null) {
                t = clazz.newInstance();
                BeanUtils.copyProperties(source, t);
            }
            // FORM mode keeps only the fields whose WeaFormat declares a form annotation, in
            // declared-field order.
            List<FormatParse> formatParseList = parse(t, clazz, FORM);
            return genForm(clazz, t, formatParseList);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
        }
        return null;
    }

    /**
     * 生成form表单
     *
     * @param clazz
     * @param t
     * @param formatParseList
     * @return
     */
    public WeaForm genForm(Class<T> clazz, T t, List<FormatParse> formatParseList) {
        // The bean is exposed to the annotation expressions as a variable named by its simple
        // class name with a lowercased first letter, so for a class UserForm the expressions can
        // refer to #userForm; the expressions also resolve bean references through
        // FormatBeanResolver.
        ExpressionParser parser = new SpelExpressionParser();
        StandardEvaluationContext context = new StandardEvaluationContext();
        context.setVariable(this.toLowerCaseFirstOne(clazz.getSimpleName()), t);
        context.setBeanResolver(new FormatBeanResolver());
        Long currentEmployeeId = UserContext.getCurrentEmployeeId();
        // Language and tenant of the current user are resolved once and reused for every tip label
        // below.
        int languageId = I18nLanguageUtil.getLangId(currentEmployeeId);
        String currentTenantKey = TenantContext.getCurrentTenantKey();
        WeaForm weaForm = new WeaForm();
        formatParseList.forEach(formatParse -> {
            // The show expression is unboxed, so it must evaluate to a non-null Boolean; when it
            // is false the field gets no item, no layout row and no data entry at all.
            Boolean show = parser.parseExpression(formatParse.getForm().isShow()).getValue(context, Boolean.class);
            if (!show) {
                return;
            }
            WeaFormItem weaFormItem = new WeaFormItem(formatParse.getForm().itemType());
            weaFormItem.setOptions(formatParse.getOptionList());
            // A tip id of -1 means no help tip; any other id is looked up as a localized label
            // with an empty default.
            if (formatParse.getForm().tip() != -1) {
                weaFormItem.setHelpfulTip(SystemEnv.getHtmlLabelName(formatParse.getForm().tip(), languageId, currentTenantKey, ""));
            }
            weaFormItem.setRequired(formatParse.getForm().required());
            weaFormItem.setMaxLength(formatParse.getForm().maxLength());
            weaFormItem.setPlaceholder(formatParse.getForm().placeholder());
            // readOnly is evaluated as an expression against the same context, so it can depend on
            // the bean's current values.
            weaFormItem.setReadOnly(parser.parseExpression(formatParse.getForm().readOnly()).getValue(context, Boolean.class));
            switch (formatParse.getForm().itemType()) {
                //包含员工、部门等多实体选择组件
                case TYPESBROWSER:
                    // Multi-entity browser items take module, type and the multiple flag from the
                    // form annotation and the TypesBrowserOption list gathered by parse; the item
                    // value starts as an empty list.
                    WeaTypesBrowserBean weaTypesBrowserBean = new WeaTypesBrowserBean(formatParse.getForm().browserModule(), formatParse.getForm().browserType());
                    weaTypesBrowserBean.setMultiple(formatParse.getForm().browserMultiple());
                    weaTypesBrowserBean.setOptions(formatParse.getTypesBrowserOptionList());
                    weaFormItem.setTypesBrowserBean(weaTypesBrowserBean);
                    weaFormItem.setValue(new ArrayList());
                    formatParse.setFieldValue(formatParse.getFieldValue());
                    weaForm.getItems().put(formatParse.getFieldName(), weaFormItem);
                    break;

                case RADIO:
                    weaForm.getItems().put(formatParse.getFieldName(), weaFormItem);
                    break;

                case SELECT:
                    weaForm.getItems().put(formatParse.getFieldName(), weaFormItem);
                    break;
                case BROWSER:
                    // For the BROWSER type, only a browser type of "department" with a non-null
                    // value changes the data: the raw id is replaced by a one-element list holding
                    // a BrowserBean with the id as a string and the department name read from
                    // ComInfoCache. Other browser types keep the raw field value.
                    WeaBrowserBean browserBrowserBean = new WeaBrowserBean(formatParse.getForm().browserModule(), formatParse.getForm().browserType());
                    browserBrowserBean.setMultiple(formatParse.getForm().browserMultiple());
                    weaFormItem.setBrowserBean(browserBrowserBean);
                    weaForm.getItems().put(formatParse.getFieldName(), weaFormItem);
                    BrowserBean browserBean = new BrowserBean();
                    if (formatParse.getFieldValue() != null) {
                        switch (formatParse.getForm().browserType()) {
                            case "department": {
                                browserBean.setId(String.valueOf(formatParse.getFieldValue()));
                                ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
                                HrmDepartmentComInfo departmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, formatParse.getFieldValue());
                                browserBean.setName(departmentComInfo.getName());
                                // Because this replaces the parsed value before the data map is
                                // filled below, the form data for a department field becomes a
                                // list of id/name beans instead of the bare id.
                                formatParse.setFieldValue(Arrays.asList(browserBean));
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    break;

                case DATEPICKER:
                    // Date pickers carry their date type and range flag to the client in
                    // otherParams under the keys "type" and "isRange".
                    Map<String, Object> otherMap = new HashMap<>();
                    otherMap.put("type", formatParse.getForm().dateType());
                    otherMap.put("isRange", formatParse.getForm().dateIsRange());
                    weaFormItem.setOtherParams(otherMap);
                    weaForm.getItems().put(formatParse.getFieldName(), weaFormItem);
                    break;
                default:
                    weaForm.getItems().put(formatParse.getFieldName(), weaFormItem);
                    break;
            }
            // When the layoutHide expression is false, the field gets its own layout row; a row
            // built from layoutItem can name several item keys under one label, while without
            // layoutItem the row holds only this field's key.
            Boolean hide = parser.parseExpression(formatParse.getForm().layoutHide()).getValue(context, Boolean.class);
            if (!hide) {
                List<WeaFormLayout> layouts = new ArrayList<>();
                String[] layoutItem = formatParse.getForm().layoutItem();
                if (layoutItem != null && layoutItem.length > 0) {
                    WeaFormLayout weaFormLayout = new WeaFormLayout(formatParse.getFieldName(), formatParse.getLabel(), layoutItem);
                    if (formatParse.getForm().tip() != -1) {
                        weaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(formatParse.getForm().tip(), languageId, currentTenantKey, ""));
                    }
                    layouts.add(weaFormLayout);
                } else {
                    WeaFormLayout weaFormLayout = new WeaFormLayout(formatParse.getFieldName(), formatParse.getLabel(), new String[]{formatParse.getFieldName()});
                    if (formatParse.getForm().tip() != -1) {
                        weaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(formatParse.getForm().tip(), languageId, currentTenantKey, ""));
                    }
                    layouts.add(weaFormLayout);
                }
                // Each visible field adds a separate one-element row list, so form rows are never
                // merged here.
                weaForm.getLayout().add(layouts);
            }
            // Data is recorded even when the layout is hidden, so hidden items still submit their
            // values; it runs after the switch so that the department conversion above is what
            // gets stored.
            weaForm.getData().put(formatParse.getFieldName(), formatParse.getFieldValue());
        });
        return weaForm;
    }


    /**
     * 生成table
     *
     * @param clazz
     * @param page
     * @return
     */
    public WeaTable<T> genTable(Class<T> clazz, Page page) {
        // Null page records are treated as an empty list; any failure is logged with its stack
        // trace and null is returned.
        List sourceList = page.getRecords();
        try {
            if (sourceList == null) {
                sourceList = new ArrayList();
            }
            // The orElse argument is evaluated eagerly, so clazz must be instantiable even when
            // records exist; with no records the fresh instance matches clazz and the empty list
            // is used as is.
            Object temp = sourceList.stream().findFirst().orElse(clazz.newInstance());
            // Only the first record's class is checked: if it is exactly clazz the whole list is
            // used directly, otherwise every record is copied into a new clazz instance.
            List<T> tList = temp.getClass().equals(clazz) ? sourceList : null;
            if (tList == null) {
                tList = new ArrayList();
                copyList(sourceList, tList, clazz);
            }
            // Columns depend only on the annotations, so a fresh instance is parsed; row values
            // come from tList, not from parse.
            List<FormatParse> formatParseList = parse(clazz.newInstance(), clazz, TABLE);
            return genTable(clazz, tList, formatParseList, page);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Reads paging from the current request via WeaTable.getPage; a non-empty "current" parameter
     * replaces the page number while keeping the resolved size, e.g. current=3 with size 20 gives
     * page 3 of size 20. A non-numeric value throws NumberFormatException, and a thread with no
     * bound request fails before that.
     */
    public static <T> Page<T> getTablePage() {
        WeaTable<T> weaTable = new WeaTable<T>();
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        Page page = weaTable.getPage(request);
        String num = request.getParameter("current");
        if (StringUtils.isNotEmpty(num)) {
            page = new Page(Long.valueOf(num).longValue(), page.getSize());
        }
        page.setSearchCount(true);
        return page;
    }

    /**
     * 生成table
     *
     * @param clazz
     * @param tList
     * @param formatParseList
     * @param page
     * @return
     */
    public WeaTable genTable(Class<T> clazz, List<T> tList, List<FormatParse> formatParseList, Page page) {
        // No bean variable is set here, so the column hide expressions cannot refer to a row; only
        // bean references through FormatBeanResolver are available.
        ExpressionParser parser = new SpelExpressionParser();
        StandardEvaluationContext context = new StandardEvaluationContext();
        context.setBeanResolver(new FormatBeanResolver());
        AuthorityService authorityService = I18nContextUtil.getBean(AuthorityService.class);
        Long currentEmployeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(currentEmployeeId);
        String currentTenantKey = TenantContext.getCurrentTenantKey();
        List<MenuPermissionSetDTO> menuPermissionSetDTOList = new ArrayList<>();
        // Permission sets attached to the current permission metadata are preferred; when there is
        // no metadata the list stays empty and each operation is checked through AuthorityService
        // below.
        WeaPermissionMetadata currentPermissionMetadata = PermissionContext.getCurrentPermissionMetadata();
        if (currentPermissionMetadata != null) {
            menuPermissionSetDTOList = currentPermissionMetadata.getMenuPermissionSetDTOList();
        }
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        WeaTable<T> weaTable = new WeaTable();
        // The page uid is the MD5 hex of the fully qualified class name, so every table built for
        // the same class gets the same uid.
        weaTable.setPageUid(DigestUtils.md5DigestAsHex(clazz.getName().getBytes(StandardCharsets.UTF_8)));
        if (CollectionUtils.isNotEmpty(formatParseList)) {
            // Operations and table type are taken from the first parse entry; parse copies the
            // same class-level TableOperates into every entry, so any entry would give the same
            // result.
            FormatParse first = formatParseList.stream().findFirst().get();
            List<Operates> operatesList = first.getOperatesList() == null ? new ArrayList<>() : first.getOperatesList();
            weaTable.setTableType(first.getTableType());
            for (int i = 0; i < operatesList.size(); i++) {
                Operates operates = operatesList.get(i);
                String text = operates.text();
                // A label id of -1 keeps the literal text; otherwise the text is the default for
                // the localized lookup.
                if (operates.labelId() != -1) {
                    text = SystemEnv.getHtmlLabelName(operates.labelId(), languageId, currentTenantKey, text);
                }
                // The loop index is the operation index, which lines up with each row's permission
                // list built below.
                WeaTableOperate weaTableOperate = new WeaTableOperate(text, i);
                String permissionSetCode = operates.permissionSetCode();
                // An operation with no permission set code is always visible; otherwise it is
                // visible when some permission set in the metadata has an equal code, and only
                // when that list is empty does the service check with the operation's menu code
                // decide.
                if (StringUtils.isEmpty(permissionSetCode)) {
                    weaTableOperate.setVisible(true);
                } else {
                    if (CollectionUtils.isNotEmpty(menuPermissionSetDTOList)) {
                        long count = menuPermissionSetDTOList.stream().filter(menuPermissionSetDTO -> StringUtils.equals(menuPermissionSetDTO.getCode(), permissionSetCode)).count();
                        weaTableOperate.setVisible(count > 0);
                    } else {
                        weaTableOperate.setVisible(authorityService.checkPermissionSet(operates.menuCode(), permissionSetCode));
                    }
                }
                weaTable.getOperates().add(weaTableOperate);
            }
            // Builds one permission list per row with one entry per operation copying its
            // visibility; for example 3 rows and 2 operations give 3 lists of 2. Checkbox
            // permissions, one enabled entry per row, are applied only to CHECKBOX tables.
            List<List<Permission>> operatePermissionList = new ArrayList<>();
            List<WeaTableOperate> operates = weaTable.getOperates();
            List<Permission> checkBoxPermission = new ArrayList<>();
            for (int i = 0; i < tList.size(); i++) {
                List<Permission> permissionList = new ArrayList<>();
                for (WeaTableOperate operate : operates) {
                    Permission permission = new Permission(operate.isVisible(), false);
                    permissionList.add(permission);
                }
                operatePermissionList.add(permissionList);
                checkBoxPermission.add(new Permission(true, false));
            }
            weaTable.setOperatesPermission(operatePermissionList);
            if (weaTable.getTableType() == WeaTableTypeEnum.CHECKBOX) {
                weaTable.setCheckBoxPermission(checkBoxPermission);
            }
        }
        List<WeaTableColumn> columnList = new ArrayList<>();
        // Columns follow parse order and take width, new-line flag and an evaluated hide
        // expression from the column annotation; the hide expression is unboxed and must yield a
        // non-null Boolean.
        formatParseList.forEach(formatParse -> {
            WeaTableColumn weaTableColumn = new WeaTableColumn(formatParse.getLabel(), formatParse.getFieldName());
            Boolean hide = parser.parseExpression(formatParse.getTableColumn().hide()).getValue(context, Boolean.class);
            weaTableColumn.setHide(hide);
            weaTableColumn.setWidth(formatParse.getTableColumn().width());
            weaTableColumn.setNewLine(formatParse.getTableColumn().newLine());
            columnList.add(weaTableColumn);
        });
        weaTable.getColumns().addAll(columnList);
        weaTable.setData(tList);
        weaTable.setDisplayData(tList);
        // Guarantees a non-null, empty checkbox permission list for tables that are not CHECKBOX
        // type or had no parsed fields.
        if (CollectionUtils.isEmpty(weaTable.getCheckBoxPermission())) {
            weaTable.setCheckBoxPermission(new ArrayList<>());
        }
        // Pagination is copied straight from the page, so the caller must have filled its total.
        weaTable.setCurrent(page.getCurrent());
        weaTable.setTotal(page.getTotal());
        weaTable.setPageSize(page.getSize());
        return weaTable;
    }


    /**
     * 封装结构
     *
     * @param clazz
     * @return
     */
    public WeaSearchCondition genCondition(Class<T> clazz, Object source) {
        // Unlike genForm, a null source is not replaced: the resulting exception is caught,
        // logged, and null is returned.
        try {
            T t = source.getClass().equals(clazz) ? (T) source : null;
            if (t == null) {
                t = clazz.newInstance();
                BeanUtils.copyProperties(source, t);
            }
            List<FormatParse> formatParseList = parse(t, clazz, CONDITION);
            return genCondition(clazz, t, formatParseList);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        return null;

    }

    /**
     * @param clazz
     * @param t
     * @param formatParseList
     * @return
     */
    public WeaSearchCondition genCondition(Class<T> clazz, T t, List<FormatParse> formatParseList) {
        Long currentEmployeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(currentEmployeeId);
        String currentTenantKey = TenantContext.getCurrentTenantKey();
        WeaSearchConditionWapper weaSearchCondition = new WeaSearchConditionWapper();
        // All conditions go into a single group keyed "commonGroup", whose title is a localized
        // label with the shown Chinese default; the condition id is the MD5 hex of the class name,
        // like the table page uid.
        weaSearchCondition.setGroups(Arrays.asList(new WeaSearchConditionGroup("commonGroup", SystemEnv.getHtmlLabelName(60023, languageId, currentTenantKey, "常用条件"), Boolean.TRUE, -1)));
        weaSearchCondition.setConditionId(DigestUtils.md5DigestAsHex(clazz.getName().getBytes(StandardCharsets.UTF_8)));
        List<WeaSearchConditionLayout> layouts = new ArrayList<>();
        List<String> quickSearchKeyList = new ArrayList<>();
        String module = "";
        // Each field contributes its item, its current value as default data and a one-field
        // layout cell; the cells are grouped into rows of two.
        for (FormatParse formatParse : formatParseList) {
            WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(formatParse.getSearchCondition().conditionItemType());
            weaSearchConditionItem.setOptions(formatParse.getSearchConditionOptionList());
            weaSearchCondition.getItems().put(formatParse.getFieldName(), weaSearchConditionItem);
            weaSearchCondition.getData().put(formatParse.getFieldName(), formatParse.getFieldValue());
            WeaSearchConditionLayout weaSearchConditionLayout = new WeaSearchConditionLayout(formatParse.getFieldName(), formatParse.getLabel(), new String[]{formatParse.getFieldName()});
            weaSearchConditionLayout.setNeedQuickSearch(formatParse.getSearchCondition().needQuickSearch());
            layouts.add(weaSearchConditionLayout);
            // The pair is copied before clearing because the same buffer is reused; for example 5
            // fields give rows [a,b], [c,d] and then [e] from the flush after the loop.
            if (layouts.size() == 2) {
                weaSearchCondition.getLayout().add(new ArrayList(layouts));
                layouts.clear();
            }
            // The module set here is overwritten after the loop; the final module is the last
            // non-empty module among the fields, or empty when none has one.
            weaSearchCondition.setModule(formatParse.getSearchCondition().module());
            if (StringUtils.isNotEmpty(formatParse.getSearchCondition().quickSearchKey())) {
                quickSearchKeyList.add(formatParse.getSearchCondition().quickSearchKey());
            }
            if (StringUtils.isNotEmpty(formatParse.getSearchCondition().module())) {
                module = formatParse.getSearchCondition().module();
            }
        }
        weaSearchCondition.setModule(module);
        // Quick-search keys are joined in field order with commas, e.g. "name,code"; with no keys
        // the result is an empty string.
        weaSearchCondition.setQuickSearchKey(StringUtils.join(quickSearchKeyList.toArray(), ","));
        if (CollectionUtils.isNotEmpty(layouts)) {
            weaSearchCondition.getLayout().add(new ArrayList(layouts));
        }
        return weaSearchCondition;
    }


    /**
     * 首字母转小写
     *
     * @param s
     * @return
     */
    public static String toLowerCaseFirstOne(String s) {
        // Returns the string unchanged when it already starts lowercase, e.g. "user"; "UserForm"
        // becomes "userForm". An empty string throws StringIndexOutOfBoundsException.
        if (Character.isLowerCase(s.charAt(0)))
            return s;
        else
            return (new StringBuilder()).append(Character.toLowerCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    /**
     * 解析
     *
     * @param t
     * @param clazz
     * @param type
     * @return
     */
    @SuppressWarnings("all")
    private List<FormatParse> parse(T t, Class<T> clazz, String type) {
        // Only fields declared directly on clazz are read, not inherited ones, and each annotation
        // array attribute is used through its first element only; a field whose annotation lacks
        // the element for the requested mode is left out.
        Long currentEmployeeId = UserContext.getCurrentEmployeeId();
        int languageId = I18nLanguageUtil.getLangId(currentEmployeeId);
        String currentTenantKey = TenantContext.getCurrentTenantKey();
        Class<T> tClass = clazz;
        Field[] declaredFields = tClass.getDeclaredFields();
        List<FormatParse> formatParseList = new ArrayList<>();
        TableOperates tableOperates = clazz.getAnnotation(TableOperates.class);
        Arrays.stream(declaredFields).filter(f -> f.isAnnotationPresent(WeaFormat.class)).forEach(f -> {
            FormatParse formatParse = new FormatParse();
            WeaFormat weaFormatAnnotation = f.getAnnotation(WeaFormat.class);

            formatParse.setLabelId(weaFormatAnnotation.labelId());
            // A label id other than -1 is looked up in the user's language with the literal label
            // as fallback; -1 uses the literal label as is.
            if (weaFormatAnnotation.labelId() != -1) {
                formatParse.setLabel(SystemEnv.getHtmlLabelName(weaFormatAnnotation.labelId(), languageId, currentTenantKey, weaFormatAnnotation.label()));
            } else {
                formatParse.setLabel(weaFormatAnnotation.label());
            }
            String name = f.getName();
            Object value = null;
            try {
                // The value is read from the passed instance even for private fields; on failure
                // it stays null and the field is still added.
                f.setAccessible(true);
                value = f.get(t);
            } catch (IllegalAccessException e) {
                logger.error(e.getMessage());
            }
            formatParse.setFieldName(name);
            formatParse.setFieldValue(value);
            switch (type) {
                case CONDITION:
                    SearchCondition searchCondition = Arrays.stream(weaFormatAnnotation.searchCondition()).findFirst().orElse(null);
                    if (searchCondition != null) {
                        List<WeaSearchConditionOption> weaSearchConditionOptionList = new ArrayList<>();
                        if (StringUtils.isNotEmpty(searchCondition.options())) {
                            try {
                                // The options attribute names a zero-argument method declared on
                                // clazz, and parentheses are stripped first, so
                                // "getStatusOptions()" calls getStatusOptions on the instance.
                                Method declaredMethod = tClass.getDeclaredMethod(searchCondition.options().replaceAll("\\(", "").replaceAll("\\)", ""));
                                declaredMethod.setAccessible(true);
                                Object options = declaredMethod.invoke(t);
                                // A List is classified by its first element: search-condition
                                // options or TypesBrowserOption entries are stored; an empty list
                                // or any other element type stores nothing. A TypesBrowser result
                                // is stored as the browser definition.
                                if (options instanceof List) {
                                    List optionsTemp = (List) options;
                                    if (CollectionUtils.isNotEmpty(optionsTemp)) {
                                        Object temp = optionsTemp.get(0);
                                        if (temp instanceof WeaSearchConditionOption) {
                                            weaSearchConditionOptionList = (List<WeaSearchConditionOption>) options;
                                            formatParse.setSearchConditionOptionList(weaSearchConditionOptionList);
                                        } else if (temp instanceof TypesBrowserOption) {
                                            formatParse.setTypesBrowserOptionList((List<TypesBrowserOption>) options);
                                        }
                                    }
                                } else if (options instanceof TypesBrowser) {
                                    formatParse.setTypesBrowser((TypesBrowser) options);
                                }
                            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                                logger.error(e.getMessage());
                            }
                        }
                        formatParse.setSearchCondition(searchCondition);
                        formatParseList.add(formatParse);
                    }
                    break;
                case FORM:
                    Form formAnnotation = Arrays.stream(weaFormatAnnotation.from()).findFirst().orElse(null);
                    if (formAnnotation != null) {
                        List<WeaFormOption> weaFormOptionList = new ArrayList<>();
                        if (StringUtils.isNotEmpty(formAnnotation.options())) {
                            try {
                                // Same option resolution as for conditions, but a List is accepted
                                // as form options only when its first element is a WeaFormOption.
                                Method declaredMethod = tClass.getDeclaredMethod(formAnnotation.options().replaceAll("\\(", "").replaceAll("\\)", ""));
                                declaredMethod.setAccessible(true);
                                Object options = declaredMethod.invoke(t);
                                if (options instanceof List) {
                                    List optionsTemp = (List) options;
                                    if (CollectionUtils.isNotEmpty(optionsTemp)) {
                                        Object temp = optionsTemp.get(0);
                                        if (temp instanceof WeaFormOption) {
                                            weaFormOptionList = (List<WeaFormOption>) options;
                                            formatParse.setOptionList(weaFormOptionList);
                                        } else if (temp instanceof TypesBrowserOption) {
                                            formatParse.setTypesBrowserOptionList((List<TypesBrowserOption>) options);
                                        }
                                    }
                                } else if (options instanceof TypesBrowser) {
                                    formatParse.setTypesBrowser((TypesBrowser) options);
                                }
                            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                                logger.error(e.getMessage());
                            }
                        }
                        formatParse.setForm(formAnnotation);
                        formatParseList.add(formatParse);
                    }
                    break;
                case TABLE:
                    TableColumn tableColumnAnnotation = Arrays.stream(weaFormatAnnotation.tableColumn()).findFirst().orElse(null);
                    if (tableColumnAnnotation != null) {
                        formatParse.setTableColumn(tableColumnAnnotation);
                        if (tableOperates != null) {
                            // The class-level operations are copied into a new list for each
                            // column entry, so changes to one entry's list do not reach another.
                            formatParse.setOperatesList(new ArrayList<>(Arrays.asList(tableOperates.value())));
                            formatParse.setTableType(tableOperates.tableType());
                        }
                        // A non-empty column label overrides the WeaFormat label and label id for
                        // this table; an empty one keeps the label resolved above.
                        if (StringUtils.isNotEmpty(tableColumnAnnotation.label())) {
                            formatParse.setLabelId(tableColumnAnnotation.labelId());
                            if (tableColumnAnnotation.labelId() != -1) {
                                formatParse.setLabel(SystemEnv.getHtmlLabelName(tableColumnAnnotation.labelId(), languageId, currentTenantKey, tableColumnAnnotation.label()));
                            } else {
                                formatParse.setLabel(tableColumnAnnotation.label());
                            }
                        }
                        formatParseList.add(formatParse);
                    }
                    break;
                default:
                    break;
            }
        });
        return formatParseList;
    }

    /**
     * Creates one new clazz instance per source record in the same order and copies matching bean
     * properties into it; clazz must have an accessible no-argument constructor.
     */
    private void copyList(List sourceList, List<T> tList, Class<T> clazz) throws IllegalAccessException, InstantiationException {
        for (Object source : sourceList) {
            T t = clazz.newInstance();
            BeanUtils.copyProperties(source, t);
            tList.add(t);
        }
    }

}
