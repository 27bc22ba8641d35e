/*
 * Builds the business fields offered for a query by combining two sources and then filtering them
 * against the query's criteria. callStrategy normalises the module name on the parameter, asks
 * FormRestFactory for that module's BusinessRest and returns its fields, or null when the module
 * or rest is missing or a call throws. listBusinessField merges that result with the built-in
 * fields from BaseBusinessFieldDefService and runs the merged list through one predicate built
 * from the single and plural criteria of BusinessFieldParam. callStrategy writes the normalised
 * module back into the caller's parameter, so the built-in service receives the altered module.
 */
package com.zalmevel.common.form.api.base.biz;

import com.zalmevel.common.form.api.base.biz.def.BaseBusinessFieldDefService;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.api.rest.biz.BusinessRest;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.StringUtils;

import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseBusinessServiceImpl implements BaseBusinessService {

    /**
     * Logged under the interface's name, not this class's.
     */
    protected static final Logger logger = LoggerFactory.getLogger(BaseBusinessService.class);
    @Autowired
    private FormRestFactory formRestFactory;
    @Autowired
    private BaseBusinessFieldDefService baseBusinessFieldDefService;

    /**
     * Returns null, not an empty list, on every failure path, so the merge in listBusinessField
     * gets null whenever no module-specific fields are available.
     */
    private List<BusinessField> callStrategy(BusinessFieldParam param) {
        try {
            if (!Objects.nonNull(param.getModule())) {
                return null;
            }

            // Keeps only the part before the first slash, so a module of "x/y" becomes "x"; a
            // module without a slash is kept whole.
            param.setModule(param.getModule().contains("/") ? param.getModule().split("/")[0] : param.getModule());
            // Runs after the slash split, so "biaoge/anything" is also mapped to formdatareport.
            param.setModule(ModuleSource.biaoge.toString().equals(param.getModule()) ? ModuleSource.formdatareport.toString() : param.getModule());

            // The app id is converted with long4String before the rest lookup.
            BusinessRest businessRest = formRestFactory.getBusinessRest(param.getModule(),
                    FreeFormUtil.long4String(param.getAppId()));

            if (!Objects.nonNull(businessRest)) {
                return null;
            }

            // toBusinessParam turns the query into the parameter type that the module's rest
            // takes.
            BaseBusinessFieldParam businessParam = param.toBusinessParam();
            return businessRest.listBusinessField(businessParam);
        } catch (Exception e) {
            // Any exception, including one from the module's own rest call, is logged and reduced
            // to null, so the built-in fields are still merged in.
            logger.error("BusinessService##listBusinessField：" + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public List<BusinessField> listBusinessField(BusinessFieldParam param) {
        try {
            List<BusinessField> businessFields = callStrategy(param);
            // The built-in service sees the parameter after callStrategy has normalised its
            // module.
            businessFields = FormUtils.listMerge(businessFields, baseBusinessFieldDefService.listBusinessField(param));

            // An empty or null merged list is returned as is, skipping the filter.
            if (!CollectionUtils.isNotEmpty(businessFields)) {
                return businessFields;
            }

            // The predicate returns true as soon as a field fails one criterion and false only
            // when it passes all of them; single criteria are tested before the plural ones.
            return FormUtils.listFilter(businessFields, param, (bizField, fieldParam) -> {
                // 场景
                if (fieldParam.getScenario() != null && !FormUtils.listInclude(bizField.getScenarios(), fieldParam.getScenario(),
                        (scenarioEnum, scenario) -> scenario.equals(scenarioEnum))) {
                    return true;
                }
                if (fieldParam.getViewType() != null && !fieldParam.getViewType().equals(bizField.getViewType())) {
                    return true;
                }
                if (fieldParam.getValueType() != null && !fieldParam.getValueType().equals(bizField.getValueType())) {
                    return true;
                }
                // Name matching is a substring test: a requested name "dep" matches a field named
                // "department".
                if (StringUtils.isNotEmpty(fieldParam.getName()) && !bizField.getName().contains(fieldParam.getName())) {
                    return true;
                }
                if (StringUtils.isNotEmpty(fieldParam.getScenarioEvent()) && !FormUtils.listInclude(bizField.getScenarioEvents(), fieldParam.getScenarioEvent(), (bizFieldEvent, fieldEvent) -> fieldEvent.equals(bizFieldEvent))) {
                    return true;
                }
                // The browser type is compared only when both the query and the field carry a
                // browser param, so a field without one passes this check.
                if (Objects.nonNull(fieldParam.getScenarioBrowserParam()) &&
                        Objects.nonNull(bizField.getScenarioBrowserParam()) &&
                        !StringUtils.equals(fieldParam.getScenarioBrowserParam().getType(),
                                bizField.getScenarioBrowserParam().getType())) {
                    return true;
                }
                // 场景扩展
                if (CollectionUtils.isNotEmpty(fieldParam.getScenarios())) {
                    // The plural criteria are joined with commas. Scenarios, view types, value types
                    // and value keys match whole comma-delimited entries only; scenario events and
                    // browser types still match by substring.
                    String context = "," + FormUtils.listJoinString(fieldParam.getScenarios(), ",", Enum::toString) + ",";
                    // With scenarios X and Y the context is ",X,Y,", so a field listing X passes,
                    // while one listing only XY fails because ",XY," is not in the context.
                    if (!FormUtils.listInclude(bizField.getScenarios(), context, (scenario, scenarioContext) -> scenarioContext.contains("," + scenario.toString() + ","))) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getViewTypes())) {
                    String context = "," + FormUtils.listJoinString(fieldParam.getViewTypes(), ",", Enum::toString) + ",";
                    // A field with no view type fails as soon as any view types are requested; the
                    // value-type check below follows the same rule.
                    if (Objects.isNull(bizField.getViewType()) || !context.contains("," + bizField.getViewType().toString() + ",")) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getValueTypes())) {
                    String context = "," + FormUtils.listJoinString(fieldParam.getValueTypes(), ",", Enum::toString) + ",";
                    if (Objects.isNull(bizField.getValueType()) || !context.contains("," + bizField.getValueType().toString() + ",")) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getScenarioEvents())) {
                    // No delimiters are added here, so a field event passes if it is any substring
                    // of the joined text: requested "ab,cd" accepts a field event "b,c".
                    String context = FormUtils.listJoinString(fieldParam.getScenarioEvents(), ",", scenarioEvent -> scenarioEvent);
                    if (!FormUtils.listInclude(bizField.getScenarioEvents(), context, (scenarioEvent, scenarioEventContext) -> scenarioEventContext.contains(scenarioEvent))) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getScenarioBrowserParams())) {
                    String context = FormUtils.listJoinString(fieldParam.getScenarioBrowserParams(), ",", BusinessBrowserParam::getType);
                    // Fields without a browser param fail whenever browser params are requested.
                    if (Objects.isNull(bizField.getScenarioBrowserParam()) || !context.contains(bizField.getScenarioBrowserParam().getType())) {
                        return true;
                    }
                }
                if (CollectionUtils.isNotEmpty(fieldParam.getValueKeys())) {
                    String context = "," + FormUtils.listJoinString(fieldParam.getValueKeys(), ",", String::toString) + ",";
                    // The value-key check is last, so its result is returned directly: a field
                    // with a null key fails, and with requested keys k1 and k2 a field passes only
                    // for exactly k1 or k2.
                    return Objects.isNull(bizField.getValueKey()) || !context.contains("," + bizField.getValueKey() + ",");
                }
                // Reached only when every criterion given in the query matched.
                return false;
            });
        } catch (Exception e) {
            // An exception in the merge or the filter is logged and null is returned instead of a
            // partial list.
            logger.error("The module is not connected to businessRest, please go to https://docs.example/system-field/part-2-guide.html#%E4%B8%9A%E5%8A%A1%E5%AF%B9%E6%8E%A5", e);
            return null;
        }
    }
}
