/*
 * Runs the formula, function and parameter services in the started application, under a tenant key
 * taken from the clock so that one run's saved rows never meet another's. Small builders assemble
 * FormulaBean trees: fixed values, context lookups, and function calls whose value string lists
 * the function id and the positions of the children. The tests save formulas and read back their
 * names and trees, evaluate them with Eval, map parameters to formula values, read app variables
 * and constants inserted with SQL, and check formulas for missing references. Setup sets the
 * tenant on the RPC context and rebuilds the MyBatis-Plus table infos; teardown clears the tenant.
 */
package com.zalmevel.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.zalmevel.common.formula.core.Eval;
import com.zalmevel.common.formula.core.bean.FormulaBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupSettingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamGroupMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamMappingBean;
import com.zalmevel.common.formula.core.bean.paramSetting.ParamSettingBean;
import com.zalmevel.common.formula.core.entity.CheckReport;
import com.zalmevel.common.formula.core.entity.FunctionEntity;
import com.zalmevel.common.formula.core.enums.AssignType;
import com.zalmevel.common.formula.core.service.FormulaService;
import com.zalmevel.common.formula.core.service.FunctionService;
import com.zalmevel.common.formula.core.service.ParamService;
import com.zalmevel.esb.base.enums.ParamType;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The formula engine of part 038 as the started program joins it: formulas saved, read back and
 * evaluated with the functions listed at start (1 DATEDIFF, 5 CONTACT, 6 REPLACECHAR), for a new
 * tenant each run.
 */
@SpringBootTest
class FormulaJobsTest {

    @Autowired FormulaService formulaService;
    @Autowired FunctionService functionService;
    @Autowired ParamService paramService;
    @Autowired JdbcTemplate jdbc;

    /**
     * The nanosecond clock gives each test instance a new tenant.
     */
    final String tenant = "f" + System.nanoTime();
    final long user = 7L;

    @Autowired SqlSessionFactory sessions;

    @BeforeEach
    void signIn() {
        // Sets the thread's target tenant before any service call; signOut removes it so later
        // tests on the same thread do not inherit it.
        TenantRpcContext.setTargetTenantKey(tenant);
        // MyBatis-Plus keeps its table infos statically, for the last program context started (the suite
        // starts several): its batch saves would write through that context's pool, outside this transaction.
        for (TableInfo info : new ArrayList<>(TableInfoHelper.getTableInfos())) {
            // Rebuilds each entity's info against this context's configuration under its own
            // mapper namespace; the loop runs over a copy because initTableInfo registers into the
            // same registry it reads from.
            MapperBuilderAssistant assistant = new MapperBuilderAssistant(sessions.getConfiguration(), "");
            assistant.setCurrentNamespace(info.getCurrentNamespace());
            TableInfoHelper.initTableInfo(assistant, info.getEntityType());
        }
    }

    @AfterEach
    void signOut() {
        TenantRpcContext.removeTargetTenantKey();
    }

    /**
     * Builds one tree node: its kind, its position among the parent's arguments, its value and the
     * name of its value type.
     */
    static FormulaBean node(AssignType type, String position, String value, String valueType) {
        FormulaBean bean = new FormulaBean();
        bean.setType(type);
        bean.setPosition(position);
        bean.setValue(value);
        bean.setFormulaType(valueType);
        return bean;
    }

    /**
     * A fixed string argument at the given position.
     */
    static FormulaBean fixed(String position, String value) {
        return node(AssignType.FIXED, position, value, "string");
    }

    /** A call of the function with the arguments at positions p0, p1, ... */
    static FormulaBean call(String name, String functionId, FormulaBean... args) {
        // The value is the function id, then #position for each argument, then a closing #: id 1
        // with a, b and c gives 1#a#b#c#.
        StringBuilder value = new StringBuilder(functionId);
        for (FormulaBean arg : args) {
            value.append('#').append(arg.getPosition());
        }
        FormulaBean bean = node(AssignType.FUNCTION, null, value + "#", "string");
        bean.setName(name);
        bean.setChildren(Arrays.asList(args));
        return bean;
    }

    @Test
    void dateDifferenceIsSavedReadBackAndEvaluated() {
        // Saving with id 0 creates the formula and returns its id. The two fixed times are two and
        // a half days apart, so evaluation gives 2.50, and the name lists the arguments in order.
        Long id = formulaService.saveFormula(0L, call("DATEDIFF", "1", fixed("a", "2021-01-01"),
                fixed("b", "2021-01-03 12:00:00"), fixed("c", "dy")), tenant, user);

        assertEquals("DATEDIFF(2021-01-01,2021-01-03 12:00:00,dy)", formulaService.getFormulaName(id, tenant));
        FormulaBean read = formulaService.getFormulaDetail(id, tenant);
        assertEquals(3, read.getChildren().size());
        // The detail list is in argument order, so its second entry is the one at position b.
        assertEquals("b", read.getDetail().get(1).getPosition());
        assertEquals("2.50", new Eval(tenant, user).getObject(id));
    }

    @Test
    void textFunctionJoinsContextValueAndTexts() {
        // A context named start holds a map from methodInput to a name map; the CONTEXT node reads
        // the path methodInput.name from that source.
        Eval eval = new Eval(tenant, user);
        eval.addContext("start", Collections.singletonMap("methodInput", Collections.singletonMap("name", "Zhang")));
        FormulaBean name = node(AssignType.CONTEXT, "p1", "methodInput.name", "string");
        name.setSource("start");

        // CONTACT joins its four arguments as text; the fixed list [1,2] contributes 12 between
        // the name and the closing !.
        assertEquals("Hello Zhang12!", eval.getObject(call("CONTACT", "5", fixed("p0", "Hello "), name, fixed("p2", "[1,2]"), fixed("p3", "!"))));
    }

    @Test
    void contextsCanBeKeptInAFile() {
        // The extra arguments keep the contexts in a file under a key unique to the run; a node
        // without a position reads the same path as in memory, and clear() runs after the read.
        Eval eval = new Eval(tenant, user, true, "s" + System.nanoTime(), 5L);
        eval.addContext("start", Collections.singletonMap("methodInput", Collections.singletonMap("name", "Li")));
        FormulaBean name = node(AssignType.CONTEXT, null, "methodInput.name", "string");
        name.setSource("start");

        assertEquals("Li", eval.getObject(name));
        eval.clear();
    }

    @Test
    void editingAFormulaReplacesItsTree() {
        // Saving again with the returned id replaces the whole tree, so the children, the name and
        // the result all come from REPLACECHAR, which turns each - into +.
        Long id = formulaService.saveFormula(0L, call("DATEDIFF", "1", fixed("a", "2021-01-01"), fixed("b", "2021-01-02"), fixed("c", "dy")), tenant, user);
        formulaService.saveFormula(id, call("REPLACECHAR", "6", fixed("x", "a-b-c"), fixed("y", "-"), fixed("z", "+")), tenant, user);

        assertEquals(3, formulaService.getFormulaDetail(id, tenant).getChildren().size());
        assertEquals("a+b+c", new Eval(tenant, user).getObject(id));
        assertEquals("REPLACECHAR(a-b-c,-,+)", formulaService.getFormulaName(id, tenant));
    }

    @Test
    void excelFunctionRunsOnTheFormulaEngine() {
        // Function id 0 with an excelFunc config makes this a spreadsheet-style IF; a true
        // condition selects the second argument.
        FormulaBean condition = node(AssignType.FIXED, "c", "true", "boolean");
        FormulaBean call = call("IF", "0", condition, fixed("t", "yes"), fixed("f", "no"));
        call.setConfig("{\"excelFunc\":{\"name\":\"IF\",\"returnType\":\"string\",\"paramCount\":3}}");

        assertEquals("yes", new Eval(tenant, user).getObject(call));
    }

    @Test
    void functionListCarriesParameters() {
        // Looking DATEDIFF up by name under a brand-new tenant still finds exactly one function,
        // implemented by the DateDiff class with three parameters.
        List<FunctionEntity> dates = functionService.getFunctionList(tenant, null, "DATEDIFF");
        assertEquals(1, dates.size());
        assertEquals("com.zalmevel.common.formula.core.function.date.DateDiff", dates.get(0).getClazz());
        assertEquals(3, dates.get(0).getDetail().size());
    }

    @Test
    void mappedParametersTakeTheirFormulaValues() {
        // A required double parameter whose value is a DATEDIFF over one day; getMappings
        // evaluates it to 1.00 as a BigDecimal under the table name request.
        ParamBean days = new ParamBean();
        days.setId(System.nanoTime());
        days.setParamName("days");
        days.setParamType(ParamType.DOUBLE);
        days.setRequired(true);
        days.setFormulaData(call("DATEDIFF", "1", fixed("a", "2021-01-01"), fixed("b", "2021-01-02"), fixed("c", "dy")));
        ParamMappingBean table = new ParamMappingBean();
        table.setName("request");
        table.setTenantKey(tenant);
        table.setTableData(Collections.singletonList(days));
        ParamGroupMappingBean group = new ParamGroupMappingBean();
        group.setTenantKey(tenant);
        group.setTables(Collections.singletonList(table));
        // The component id keys both the save and the lookup below.
        long component = System.nanoTime();

        paramService.saveParamMappingTablesWithComponent(component, group, tenant, user);

        Map<String, Object> values = paramService.getMappings(tenant, component, new Eval(tenant, user));
        assertEquals(Collections.singletonMap("days", new BigDecimal("1.00")), values.get("request"));
    }

    @Test
    void savedTablesAreFoundThroughTheirGroupAndMapping() {
        ParamBean name = new ParamBean();
        name.setId(System.nanoTime());
        name.setParamName("name");
        name.setParamType(ParamType.STRING);
        ParamBean code = new ParamBean();
        // Ids taken from the clock, the second one more than the first, so both are new.
        code.setId(name.getId() + 1);
        code.setParamName("code");
        code.setParamType(ParamType.STRING);
        ParamSettingBean input = new ParamSettingBean();
        input.setName("input");
        input.setTableData(Collections.singletonList(name));
        ParamGroupSettingBean settings = new ParamGroupSettingBean();
        settings.setTenantKey(tenant);
        settings.setTables(Collections.singletonList(input));
        // Saving gives the settings group the id that the read below uses.
        paramService.saveParamSettingTables(settings);
        assertEquals(1, paramService.getParamSettingTables(tenant, false, settings.getId()).getTables().size());

        ParamMappingBean request = new ParamMappingBean();
        request.setName("request");
        request.setTenantKey(tenant);
        request.setTableData(Collections.singletonList(code));
        ParamGroupMappingBean mappings = new ParamGroupMappingBean();
        mappings.setTenantKey(tenant);
        mappings.setTables(Collections.singletonList(request));
        // Saving sets the table and mapping-table ids on the request bean, and the lookup uses
        // them to find its one parameter.
        paramService.saveParamMappingTables(mappings, tenant, user);
        assertEquals(1, paramService.getParamByTableId(request.getTableId(), request.getMappingTableId()).size());
    }

    @Test
    void appVariablesAndConstantsGiveTheirValues() {
        long variable = System.nanoTime();
        long constant = variable + 1;
        // Inserted directly, with delete_type 0 and this tenant, so the evaluator can find both
        // rows by id.
        jdbc.update("INSERT INTO esb_app_variable (id, name, type, application_id, scene_id, tenant_key, delete_type) VALUES (?, 'count', 'int', 5, 1, ?, 0)", variable, tenant);
        jdbc.update("INSERT INTO esb_formula_constant (id, name, content, content_type, status, tenant_key, delete_type) VALUES (?, 'rate', '1.50', 'double', 0, ?, 0)", constant, tenant);
        Eval eval = new Eval(tenant, user);
        // A salt unique to the run; setAppVariable stores 42 for the variable and reports true.
        eval.setSalt("run" + variable);

        assertTrue(eval.setAppVariable(variable, "42"));
        // The variable's stored text comes back as the int 42, and the constant's content comes
        // back as a BigDecimal that keeps its two decimals.
        assertEquals(42, eval.getObject(node(AssignType.APPVARIABLE, null, String.valueOf(variable), "int")));
        assertEquals(new BigDecimal("1.50"), eval.getObject(node(AssignType.CONST, null, String.valueOf(constant), "double")));
    }

    @Test
    void checkReportsMissingFunctionsAndConstants() {
        // f1 names an unknown function id, f2 an unknown constant id, and f3 is a plain fixed
        // value; the report must list errors for f1 and f2 only, and no warnings.
        Map<String, Object> check = new HashMap<>();
        check.put("f1", call("NOPE", "999999", fixed("a", "x")));
        check.put("f2", node(AssignType.CONST, null, "424242", "string"));
        check.put("f3", fixed(null, "ok"));

        CheckReport report = formulaService.checkFormula(tenant, check);
        assertEquals(2, report.getErrors().size());
        assertTrue(report.getErrors().containsKey("f1") && report.getErrors().containsKey("f2"));
        assertTrue(report.getWarnings().isEmpty());
    }
}
