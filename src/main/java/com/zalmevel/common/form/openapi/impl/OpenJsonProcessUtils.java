/*
 * Turns form-designer JSON into a flat list of editable form components, filling option lists from
 * template data when a template id is set. complexJsonProcess walks arbitrary JSON, recursing
 * through arrays and object values until it meets an object whose componentKey maps to a component
 * class, and builds that class reflectively through its toComponent(String) method.
 * complexNewFormComponent does the same for one already-parsed component carried by a
 * ComplexLayoutEntity. Combo selects are split into one Select per tree level, and matrices into
 * one RadioBox or CheckBox per row, all appended to the caller's list. With the id flag set, each
 * option's name is replaced by its selection id and the display name moves to objId.
 */
package com.zalmevel.common.form.openapi.impl;

import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.CheckBox;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.datasource.FormdataTemplateDetails;
import com.zalmevel.common.form.layout.ComplexLayoutEntity;
import com.zalmevel.form.api.rest.RemoteDataSourcesService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description json处理类
 */
@Component
public class OpenJsonProcessUtils {

    protected static final Logger logger = LoggerFactory.getLogger(OpenJsonProcessUtils.class);

    @RpcReference
    private RemoteDataSourcesService remoteDataSourcesService;

    /**
     * Supplies template option rows by template id: level-filtered data details for selects,
     * grouped details for tree selects, and the detail list used to build combo select trees.
     */
    @Resource
    private FormOptionDataService formOptionDataService;

    /**
     * Appends to components every supported component found in json, which may be an array, an
     * object or any nesting of both. Parsing as an array is tried first, and a JSONException falls
     * through to parsing as an object. A plain string or number fails both parses and is only
     * logged at info level. A null json adds nothing.
     */
    public void complexJsonProcess(String json, List<EditableComponent> components, boolean isId) {

        try {
            if (json != null) {
                // Each element is re-serialised and fed back through this method, so nested arrays
                // and objects take the same path.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    complexJsonProcess(obj.toString(), components, isId);
                }
            }
        } catch (JSONException e) {

            try {
                // Reached when json is not an array; if it is not an object either, or has no
                // componentKey, the inner catch logs the message and nothing is added.
                JSONObject jsonObject = new JSONObject(json);
                String componentKey = String.valueOf((Object) jsonObject.get("componentKey"));
                // The editable check and the combo-or-matrix check below are independent, so one
                // class can go through the editable path and then one of the other two.
                Class c = ComponentConfig.getComponentClass(componentKey);

                if (EditableComponent.class.isAssignableFrom(c)) {
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        // toComponent is called on a fresh instance, so the class needs a public
                        // no-arg constructor. Any failure here is logged and only this component
                        // is skipped; the key walk at the end still runs.
                        EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), json);

                        if (obj.getComponentKey() == ComponentType.Select) {
                            // 模板数据源
                            if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                FormdataTemplateDetails details = new FormdataTemplateDetails();
                                // The template id must parse as a long; otherwise the catch below
                                // logs the error and the component is not added.
                                details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                                details.setDetailsLevel("1");
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details,null);
                                // Template details replace the inline options, and assembleOptions
                                // already applies the id swap, so reSetOptions is not run in this
                                // branch.
                                obj.setOptions(assembleOptions(detailsList, isId));
                            } else {
                                if (isId) {
                                    // Inline options did not pass through assembleOptions, so
                                    // their name and selectionId are swapped here instead.
                                    reSetOptions(obj.getOptions());
                                }
                            }
                        } else if (obj.getComponentKey() == ComponentType.TreeSelect) {
                            // 模板数据源
                            if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                                // Tree selects load grouped details from the template; inline tree
                                // options are left as written, with no id swap in this method.
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryGroupDetailsByTempId(Long.parseLong(obj.getTemplateId()));
                                obj.setOptions(assembleOptions(detailsList, isId));
                            }
                        }

                        if (isId) {
                            // Radio and check boxes take no template in this method, so their
                            // inline options are swapped only here. Select is not listed because
                            // it was handled above, and a second swap would overwrite objId with
                            // the id.
                            if (obj.getComponentKey() == ComponentType.RadioBox || obj.getComponentKey() == ComponentType.CheckBox) {
                                reSetOptions(obj.getOptions());
                            }
                        }

                        // A null split string is passed, so components from this path never get
                        // one.
                        getSupportComponent(components, obj, null);

                    } catch (Exception e1) {
                        logger.error("error", e1);
                    }
                }

                if (ComboSelect.class.isAssignableFrom(c)) {
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        ComboSelect comboselect = (ComboSelect) method.invoke(c.newInstance(), json);
                        List<Select> selects = comboselect.getSelects();
                        List<Option> options = comboselect.getOptions();

                        // Inline options: the option tree is spread across the selects by depth,
                        // one level per select.
                        if (selects != null && selects.size() > 0 && options != null && options.size() > 0) {
                            assembleSelects(selects, options, isId);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                select.setRequired(comboselect.isRequired());
                                select.setComponentLevel(comboselect.getComponentLevel());
                                // comboIndex is one-based: with three selects they get 1, 2 and 3.
                                select.setComboIndex(i+1);
                                ((List) components).add(select);
                            }
                        } else if (selects != null && selects.size() > 0 && StringUtils.isNotEmpty(comboselect.getTemplateId())) {
                            // 模板
                            if (StringUtils.isNotEmpty(comboselect.getTemplateId())
                                    && options != null && options.size() == 0) {
                                // Options are fetched only when the combo lists an empty options
                                // array; a null options list skips the fetch.
                                FormdataTemplateDetails details = new FormdataTemplateDetails();
                                details.setTemplateId(Long.parseLong(comboselect.getTemplateId()));
                                List<FormdataTemplateDetails> detailsList = formOptionDataService.queryAllDetailsByTemplateId(details);
                                // Built with isId false because assembleSelects below does the
                                // swap. Swapping in both places would leave name and objId both
                                // holding the id.
                                options = assembleOptions(detailsList, false);
                            }
                            assembleSelects(selects, options, isId);
                            for (int i = 0; i < selects.size(); i++) {
                                Select select = selects.get(i);
                                select.setRequired(comboselect.isRequired());
                                select.setComponentLevel(comboselect.getComponentLevel());
                                select.setComboIndex(i+1);
                                // Only the template path records the number of levels in
                                // parentLeave.
                                select.setParentLeave(selects.size());
                                ((List) components).add(select);
                            }
                        }

                        // Clearing jsonObject stops the key walk at the end, so the combo's own
                        // fields are not parsed again as nested components. If an exception is
                        // thrown first it stays set and the walk still runs.
                        jsonObject = null;
                    } catch (Exception e1) {
                        logger.error("error", e1);
                    }

                } else if (MatrixComponent.class.isAssignableFrom(c)) {
                    try {
                        Method method = c.getMethod("toComponent", String.class);
                        MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(),
                                json);
                        List<Option> options = matrixComponent.getOptions();
                        List<CheckBox> checkBoxes = matrixComponent.getCheckboxs();
                        if (checkBoxes != null && checkBoxes.size() > 0 && options != null && options.size() > 0) {

                            String matrixType = matrixComponent.getMatrixType();

                            // A radiobox matrix turns each row into a new RadioBox copying the
                            // row's field id, title and tempId; any other matrix type reuses the
                            // CheckBox rows directly.
                            if ("radiobox".equals(matrixType)) {
                                for (CheckBox checkBox : checkBoxes) {

                                    RadioBox radioBox = new RadioBox();
                                    radioBox.setFieldId(checkBox.getFieldId());
                                    radioBox.setTitle(checkBox.getTitle());
                                    radioBox.setTempId(checkBox.getTempId());
                                    radioBox.setRequired(matrixComponent.isRequired());

                                    // isOther becomes true when any column option is flagged as
                                    // other.
                                    if (options.size() > 0) {
                                        for (Option tempOption : options) {
                                            if (tempOption.getOther()) {
                                                radioBox.setIsOther(true);
                                            }
                                        }
                                    }

                                    // Every row gets the same options list instance, so a later
                                    // change to one row's options is seen by all rows.
                                    radioBox.setOptions(options);

                                    ((List) components).add(radioBox);
                                }
                            } else {
                                for (CheckBox checkBox : checkBoxes) {
                                    checkBox.setRequired(matrixComponent.isRequired());

                                    if (options.size() > 0) {
                                        for (Option tempOption : options) {
                                            if (tempOption.getOther()) {
                                                checkBox.setIsOther(true);
                                            }
                                        }
                                    }

                                    checkBox.setOptions(options);

                                    ((List) components).add(checkBox);
                                }
                            }
                        }
                        jsonObject = null;
                    } catch (Exception e1) {
                        logger.error("error", e1);
                    }
                }

                // For editable components and plain containers, every value is re-serialised and
                // processed again. This is how components nested inside layouts are reached;
                // scalar values fail both parses and are only logged.
                if (jsonObject != null) {
                    for (Iterator keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
                        String key = String.valueOf(keyIter.next());
                        Object value = (Object) jsonObject.get(key);
                        complexJsonProcess(value.toString(), components, isId);
                    }
                }
            } catch (JSONException e1) {
                // Also catches a missing componentKey, so such objects are skipped with just this
                // log line.
                logger.info(e1.getMessage());
            }
        }
    }

    /**
     * Adds obj unless its type is one of the eight listed types, which are dropped with no log.
     * splitStr, when non-empty, is written after the add; the list holds the same object, so it
     * still sees the value.
     */
    private void getSupportComponent(List<EditableComponent> components, EditableComponent obj, String splitStr) {
        //以下组件暂不支持
        if (!(obj.getComponentKey() == ComponentType.ImageRadioBox
                || obj.getComponentKey() == ComponentType.ImageCheckBox
                || obj.getComponentKey() == ComponentType.DataSource
                || obj.getComponentKey() == ComponentType.EinvoiceComponent
                || obj.getComponentKey() == ComponentType.SignatureComponent
                || obj.getComponentKey() == ComponentType.HandwritingSignature
                || obj.getComponentKey() == ComponentType.SerialNumber
                || obj.getComponentKey() == ComponentType.TimeComponent)) {
            components.add(obj);
            if (StringUtils.isNotEmpty(splitStr)) {
                obj.setSplitStr(splitStr);
            }
        }
    }

    /**
     * 复杂控件解析
     */
    @SuppressWarnings("unchecked")
    public void complexNewFormComponent(ComplexLayoutEntity entity) {
        // Handles a single component already parsed into jsonObject; unlike complexJsonProcess it
        // does not walk nested keys. Results go into the entity's components list, which the
        // caller reads after this returns, including the halves added by the date interval
        // recursion.
        List<EditableComponent> components = entity.getComponents();
        JSONObject jsonObject = entity.getJsonObject();
        String splitStr = entity.getSplitStr();
        // When required is false, every select, radio box and check box made from a combo or
        // matrix is forced non-required; when true, each takes its component's own flag.
        boolean required = entity.getRequired();
        String json = entity.getJson();
        boolean isId = entity.getIdFlag();
        // componentKey must be a string in the object; it chooses the class whose toComponent
        // builds the component.
        String componentKey = (String) jsonObject.get("componentKey");
        Class c = ComponentConfig.getComponentClass(componentKey);

        try {
            if (EditableComponent.class.isAssignableFrom(c)) {
                Method method = c.getMethod("toComponent", String.class);
                EditableComponent obj = (EditableComponent) method.invoke(c.newInstance(), json);

                // These five types can take their options from a template.
                if (obj.getComponentKey() == ComponentType.Select || obj.getComponentKey() == ComponentType.RadioBox
                        || obj.getComponentKey() == ComponentType.CheckBox
                        || obj.getComponentKey() == ComponentType.Switch
                        || obj.getComponentKey() == ComponentType.SelectMultiple) {
                    // 模板数据源
                    if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                        FormdataTemplateDetails details = new FormdataTemplateDetails();
                        details.setTemplateId(Long.parseLong(obj.getTemplateId()));
                        // Components without parent ids limit the query to level one; with parent
                        // ids no level is set on the query.
                        if (CollectionUtils.isEmpty(obj.getParentId())) {
                            details.setDetailsLevel("1");
                        }
                        List<FormdataTemplateDetails> detailsList = formOptionDataService.queryDataDetailsByDetails(details,null);
                        // The id swap, if any, is done inside assembleOptions, so reSetOptions is
                        // not also run here.
                        obj.setOptions(assembleOptions(detailsList, isId));
                    } else {
                        if (CollectionUtils.isNotEmpty(obj.getOptions())) {
                            // Archived inline options are removed before the swap, so they never
                            // reach the form.
                            obj.getOptions().removeIf(Option::getArchive);
                        }
                        if (isId) {
                            reSetOptions(obj.getOptions());
                        }
                    }
                } else if (obj.getComponentKey() == ComponentType.TreeSelect) {
                    // 模板数据源
                    if (StringUtils.isNotEmpty(obj.getTemplateId())) {
                        List<FormdataTemplateDetails> detailsList = formOptionDataService.queryGroupDetailsByTempId(Long.parseLong(obj.getTemplateId()));
                        obj.setOptions(assembleOptions(detailsList, isId));
                    } else {
                        // Tree selects without a template also drop archived inline options.
                        obj.getOptions().removeIf(Option::getArchive);
                    }
                }
                // Unlike complexJsonProcess, this path passes the entity's split string on to the
                // component.
                getSupportComponent(components, obj, splitStr);
            }
            // A date interval is processed as its start and end halves, each a separate component
            // object that inherits the interval's subFormId, or an empty string when the interval
            // has none.
            if (DateInterval.class.isAssignableFrom(c)) {
                if (jsonObject.has("start")) {
                    JSONObject start = (JSONObject) jsonObject.get("start");
                    start.put("subFormId", jsonObject.has("subFormId") ? jsonObject.get("subFormId") : "");
                    // The recursive call shares components, required, splitStr and the id flag, so
                    // both halves land in the same output list; only componentMap is new and
                    // empty.
                    complexNewFormComponent(new ComplexLayoutEntity.Builder()
                            .idFlag(isId)
                            .json(start.toString())
                            .componentMap(new HashMap<>())
                            .components(components)
                            .jsonObject(start)
                            .required(required)
                            .splitStr(splitStr)
                            .build());
                }
                if (jsonObject.has("end")) {
                    // The end half goes through the same steps as the start half and is appended
                    // after it.
                    JSONObject end = (JSONObject) jsonObject.get("end");
                    end.put("subFormId", jsonObject.has("subFormId") ? jsonObject.get("subFormId") : "");
                    complexNewFormComponent(new ComplexLayoutEntity.Builder()
                            .idFlag(isId)
                            .json(end.toString())
                            .componentMap(new HashMap<>())
                            .components(components)
                            .jsonObject(end)
                            .required(required)
                            .splitStr(splitStr)
                            .build());
                }
            } else {
                if (ComboSelect.class.isAssignableFrom(c)) {
                    Method method = c.getMethod("toComponent", String.class);
                    ComboSelect comboSelect = (ComboSelect) method.invoke(c.newInstance(), json);
                    List<Select> selects = comboSelect.getSelects();
                    List<Option> options = comboSelect.getOptions();
                    // 普通数据源
                    if (CollectionUtils.isNotEmpty(selects) && CollectionUtils.isNotEmpty(options)) {
                        // Inline options: one option list per tree level, each attached to its
                        // select.
                        assembleSelects(selects, options, isId);
                        for (int i = 0; i < selects.size(); i++) {
                            Select select = selects.get(i);
                            if (!required) {
                                select.setRequired(false);
                            } else {
                                select.setRequired(comboSelect.isRequired());
                            }
                            List<Option> tempOptions = select.getOptions();
                            // A select's isOther is set if any option at its own level is marked
                            // other; an empty level skips the scan.
                            if (!tempOptions.isEmpty()) {
                                for (Option tempOption : tempOptions) {
                                    if (tempOption.getOther()) {
                                        select.setIsOther(true);
                                    }
                                }
                            }
                            select.setComboIndex(i + 1);
                            // complexId ties each level back to the combo's field id, and
                            // treeOptions keeps the whole option tree on every select.
                            select.setComplexId(comboSelect.getFieldId());
                            select.setSubFormId(comboSelect.getSubFormId());
                            select.setComponentLevel(comboSelect.getComponentLevel());
                            select.setTreeOptions(options);
                            ((List) components).add(select);
                        }
                    } else if (CollectionUtils.isNotEmpty(selects) && StringUtils.isNotEmpty(comboSelect.getTemplateId())) {
                        // 模板数据源
                        if (options != null && options.isEmpty()) {
                            // Template options are fetched only when the combo's options array is
                            // present and empty.
                            FormdataTemplateDetails details = new FormdataTemplateDetails();
                            details.setTemplateId(Long.parseLong(comboSelect.getTemplateId()));
                            List<FormdataTemplateDetails> detailsList = formOptionDataService.queryAllDetailsByTemplateId(details);
                            // isId is false because assembleSelects below applies the swap; doing
                            // it in both places would leave name and objId both holding the id.
                            options = assembleOptions(detailsList, false);
                        }
                        assembleSelects(selects, options, isId);
                        for (int i = 0; i < selects.size(); i++) {
                            Select select = selects.get(i);
                            if (!required) {
                                select.setRequired(false);
                            } else {
                                select.setRequired(comboSelect.isRequired());

                            }
                            select.setComboIndex(i + 1);
                            // Only the template path records the number of levels in parentLeave,
                            // e.g. 3 for a three-level combo.
                            select.setParentLeave(selects.size());
                            select.setComplexId(comboSelect.getFieldId());
                            select.setSubFormId(comboSelect.getSubFormId());
                            select.setComponentLevel(comboSelect.getComponentLevel());
                            select.setTreeOptions(options);
                            ((List) components).add(select);
                        }
                    }

                } else if (MatrixComponent.class.isAssignableFrom(c)) {
                    // 将checkBoxs字段转换为checkboxs
                    if (jsonObject.has("checkBoxs")) {
                        // Copies the checkBoxs and checkBoxIds values under the keys checkboxs and
                        // checkboxIds, keeping the originals; done only when checkBoxs is present.
                        jsonObject.put("checkboxs", jsonObject.get("checkBoxs"));
                        jsonObject.put("checkboxIds", jsonObject.get("checkBoxIds"));
                    }
                    Method method = c.getMethod("toComponent", String.class);
                    // Built from the edited jsonObject rather than the raw json string, so the
                    // copied keys are part of the input.
                    MatrixComponent matrixComponent = (MatrixComponent) method.invoke(c.newInstance(),
                            jsonObject.toString());
                    List<Option> options = matrixComponent.getOptions();
                    List<CheckBox> checkBoxes = matrixComponent.getCheckboxs();

                    if (CollectionUtils.isNotEmpty(checkBoxes) && CollectionUtils.isNotEmpty(options)) {

                        String matrixType = matrixComponent.getMatrixType();

                        if ("radiobox".equals(matrixType)) {
                            for (CheckBox checkBox : checkBoxes) {

                                RadioBox radioBox = new RadioBox();
                                radioBox.setFieldId(checkBox.getFieldId());
                                radioBox.setTitle(checkBox.getTitle());
                                radioBox.setTempId(checkBox.getTempId());
                                // Unlike complexJsonProcess, the new radio box also takes the
                                // row's subFormId.
                                radioBox.setSubFormId(checkBox.getSubFormId());

                                if (!required) {
                                    radioBox.setRequired(false);
                                } else {
                                    radioBox.setRequired(matrixComponent.isRequired());
                                }

                                if (!options.isEmpty()) {
                                    for (Option tempOption : options) {
                                        if (tempOption.getOther()) {
                                            radioBox.setIsOther(true);
                                        }
                                    }
                                }

                                // All rows share this one options list instance.
                                radioBox.setOptions(options);

                                ((List) components).add(radioBox);
                            }
                        } else {
                            for (CheckBox checkBox : checkBoxes) {
                                if (!required) {
                                    checkBox.setRequired(false);
                                } else {
                                    // Check box rows are reused as they are; only required,
                                    // isOther and options are set on them.
                                    checkBox.setRequired(matrixComponent.isRequired());
                                }

                                if (!options.isEmpty()) {
                                    for (Option tempOption : options) {
                                        if (tempOption.getOther()) {
                                            checkBox.setIsOther(true);
                                        }
                                    }
                                }

                                checkBox.setOptions(options);

                                ((List) components).add(checkBox);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric template id or a failed reflective call, abandons
            // the rest of this component; items already appended stay in the list.
            logger.error("新编辑器解析异常", e);
        }
    }

    /**
     * Converts template detail rows, with their children, into an Option tree. selectionId is
     * always the detail id; name is the detail name, or with isId the id, with the name moved to
     * objId. Example: id 42, name Red gives name Red, selectionId 42, or with isId name 42, objId
     * Red, selectionId 42. Null or empty input gives an empty list.
     */
    private List<Option> assembleOptions(List<FormdataTemplateDetails> details, boolean isId) {
        List<Option> options = new ArrayList<>();

        if (details != null && details.size() > 0) {
            for (FormdataTemplateDetails formdataTemplateDetails : details) {
                Option option = new Option();
                FormdataTemplateDetails detail = formdataTemplateDetails;
                String name = detail.getName();
                option.setName(name);
                if (isId) {
                    option.setName(detail.getId().toString());
                    option.setObjId(name);
                }
                option.setSelectionId(detail.getId().toString());
                if (detail.getChildren() != null && detail.getChildren().size() > 0) {
                    option.setChildren(assembleOptions(detail.getChildren(), isId));
                }
                options.add(option);
            }
        }
        return options;
    }

    /**
     * Swaps in place: name takes the selectionId and the old name moves to objId. Name Red with
     * selectionId 42 becomes name 42, objId Red; a second run would set objId to 42 too. Null or
     * empty lists are ignored.
     */
    private void reSetOptions(List<Option> opts) {
        if (opts != null && opts.size() > 0) {
            for (Option opt : opts) {
                String name = opt.getName();
                opt.setName(opt.getSelectionId());
                opt.setObjId(name);
            }
        }
    }

    /**
     * Spreads an option tree across the selects by depth: top-level options go to the first
     * select, their children to the second, and so on. The tree must be no deeper than the number
     * of selects, or indexing listArray fails. Example with three selects: A(id 1) > B(id 2) >
     * C(id 3) gives [A], [B, parent A], [C, parent B]; with isId, names become 1, 2, 3, objIds A,
     * B, C and parents 1 and 2.
     */
    @SuppressWarnings("unchecked")
    private void assembleSelects(List<Select> selects, List<Option> options, boolean isId) {
        // A generic array needs the raw ArrayList type, hence the unchecked suppression.
        List<Option>[] listArray = new ArrayList[selects.size()];
        for (int i = 0; i < listArray.length; i++) {
            listArray[i] = new ArrayList<Option>();
            // Each select is given its empty list first and sees the options as they are added
            // below.
            selects.get(i).setOptions(listArray[i]);
        }
        for (Option opt : options) {
            if (isId) {
                String name = opt.getName();
                opt.setName(opt.getSelectionId());
                opt.setObjId(name);
            }
            listArray[0].add(opt);
            // The parent is swapped before the call, so with isId its children receive the id as
            // the parent name.
            assembleOptions(opt.getChildren(), opt.getName(), opt.getSelectionId(), listArray, 1, isId);
        }
    }

    /**
     * Adds each option to the level given by index and recurses one level deeper for its children.
     * The parent is first set to the parent's name and, with isId, replaced by the parent's
     * selectionId; since the parent was already swapped, both hold the same id.
     */
    @SuppressWarnings("unchecked")
    private void assembleOptions(List<Option> options, String parentName, String parentId, List<Option>[] listArray,
                                 int index, boolean isId) {
        if (options != null && options.size() > 0) {
            for (Option opt : options) {
                listArray[index].add(opt);
                opt.setParent(parentName);
                String name = opt.getName();
                if (isId) {
                    opt.setParent(parentId);
                    // The swap happens before recursing, so this option's own children also see
                    // its id as their parent name.
                    opt.setName(opt.getSelectionId());
                    opt.setObjId(name);
                }
                if (opt.getChildren() != null && opt.getChildren().size() > 0) {
                    assembleOptions(opt.getChildren(), opt.getName(), opt.getSelectionId(), listArray, index + 1, isId);
                }
            }
        }
    }
}
