/*
 * Turns raw operation-log rows into display text for the current language, and reshapes recorded
 * field changes into readable strings and per-table old/new grids. Module codes go through
 * moduleMap to numeric label ids. Operation words and numeric strings go through transfi18Method
 * and transfObjLanguageLable, and every lookup ends in SystemEnv.getHtmlLabelName with the current
 * language. switchChangeValue and switchChangeValues format main-record changes as "field: old →
 * new" lines. switchDetailChangeValue and switchDetailChangeValues group detail-record changes by
 * table into WeaTable column sets and paired old/new rows keyed by dataid. getSwitchDatabaseData
 * and getSwitchDatabaseAnalysisData normalize column-name case by database id, and
 * getSwitchDatabaseData also maps log columns to display keys.
 */
package com.zalmevel.common.elog.util;

import cn.hutool.core.map.CaseInsensitiveMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only static members and no per-instance state. Most methods change the lists and maps passed
 * to them in place. The rest build and return new maps that may still hold references to the
 * caller's objects.
 */
public class ElogSwitchUtil {

    private static final Logger logger = LoggerFactory.getLogger(ElogSwitchUtil.class);

    /**
     * Maps a module code, as stored in a log row's "modulename", to a numeric label id that
     * getModuleName and getModuleNames resolve. Keys are case-sensitive HashMap keys. Several
     * codes share one id, for example "form" and "frpt" or "base" and "ebda". "iut_c_c" is put
     * twice, and the later put wins, so it resolves to 240048.
     */
    public final static Map<String,Integer> moduleMap = new HashMap<>();

    /**
     * Per-module table of function keys to display text, read only by getFunctionName. It has six
     * entries, but only the elog, edc and demo tables are filled. The report, hrm and crm tables
     * stay empty, so lookups there return the function text unchanged.
     */
    private static final Map<String, Map<String, String>> moduleFuctionMap = new HashMap<>();

    static {
        moduleMap.put("elog",62975);
        moduleMap.put("report",62976);
        moduleMap.put("edc", 52689);
        moduleMap.put("hrm",62978);
        moduleMap.put("crm",62979);
        moduleMap.put("demo",62980);
        moduleMap.put("attc",62981);
        moduleMap.put("attm",62982);
        moduleMap.put("attw",62983);
        moduleMap.put("auth",62984);
        moduleMap.put("bank",62985);
        moduleMap.put("bap",62986);
        moduleMap.put("base",62987);
        moduleMap.put("batc",62988);
        moduleMap.put("blog",62989);
        moduleMap.put("cld",62990);
        moduleMap.put("cmca",62991);
        moduleMap.put("cmcl",62992);
        moduleMap.put("cmco",62993);
        moduleMap.put("cmcp",62994);
        moduleMap.put("cmcu",62995);
        moduleMap.put("cmex",62996);
        moduleMap.put("cmmk",62997);
        moduleMap.put("cmor",62998);
        moduleMap.put("cmpc",62999);
        moduleMap.put("cmpr",63000);
        moduleMap.put("cmpt",63001);
        moduleMap.put("cmqu",63002);
        moduleMap.put("cmsa",63003);
        moduleMap.put("cmtr",63004);
        moduleMap.put("comp",63005);
        moduleMap.put("cs",63006);
        moduleMap.put("cowork",63007);
        moduleMap.put("dbs",63008);
        moduleMap.put("dcad",63009);
        moduleMap.put("dcap",63010);
        moduleMap.put("dcrd",63011);
        moduleMap.put("dcre",63012);
        moduleMap.put("dcs",63013);
        moduleMap.put("dds",63014);
        moduleMap.put("dps",63015);
        moduleMap.put("drle",63016);
        moduleMap.put("ds",63017);
        moduleMap.put("dw_etl",63018);
        moduleMap.put("dw_model",63019);
        moduleMap.put("dw_process",63020);
        moduleMap.put("dw_search",63021);
        moduleMap.put("dw_sync",63022);
        moduleMap.put("eb",63023);
        moduleMap.put("ebda",62987);
        moduleMap.put("ebdd",63024);
        moduleMap.put("ebdf",63025);
        moduleMap.put("ebdp",63026);
        moduleMap.put("ecod",63027);
        moduleMap.put("ei",63028);
        moduleMap.put("em",63029);
        moduleMap.put("es",63030);
        moduleMap.put("esa",63031);
        moduleMap.put("esb",63032);
        moduleMap.put("esch",63033);
        moduleMap.put("esd",63034);
        moduleMap.put("exfo",63035);
        moduleMap.put("fbdg",63036);
        moduleMap.put("fdt",63037);
        moduleMap.put("fexs",63038);
        moduleMap.put("file",63039);
        moduleMap.put("finc",63040);
        moduleMap.put("fnar",63041);
        moduleMap.put("fomo",63042);
        moduleMap.put("form",63043);//表单模块名称
        moduleMap.put("frpt",63043);//报表模块名称
        moduleMap.put("fvou",63044);
        moduleMap.put("hp",63045);
        moduleMap.put("hr",63046);
        moduleMap.put("ic",63047);
        moduleMap.put("il",63048);
        moduleMap.put("im",63049);
        moduleMap.put("inc",63050);
        moduleMap.put("iua",63051);
        moduleMap.put("iut",63052);
        moduleMap.put("mail",63053);
        moduleMap.put("mc",63054);
        moduleMap.put("mt",63055);
        moduleMap.put("my",63056);
        moduleMap.put("odoc",63057);
        moduleMap.put("odoc_exchange",63058);
        moduleMap.put("open",63059);
        moduleMap.put("pr",63060);
        moduleMap.put("proj",63061);
        moduleMap.put("prt",63062);
        moduleMap.put("pspt",63063);
        moduleMap.put("rptc",63064);
        moduleMap.put("rpts",63065);
        moduleMap.put("sala",63066);
        moduleMap.put("sign",63067);
        moduleMap.put("sms",63068);
        moduleMap.put("task",63069);
        moduleMap.put("tnt",63070);
        moduleMap.put("wf",63071);
        moduleMap.put("wfc",63072);
        moduleMap.put("wfr",63073);
        moduleMap.put("wrgm",63074);
        moduleMap.put("wrgp",63075);
        moduleMap.put("wrpr",63076);
        moduleMap.put("doc",63077);
        moduleMap.put("placard",63078);
        moduleMap.put("fna",135042);
        moduleMap.put("meeting",63080);
        moduleMap.put("wfp",63081);
        moduleMap.put("portal",63045);
        moduleMap.put("workreport",63082);
        moduleMap.put("goal",63074);
        moduleMap.put("performance",63075);
        moduleMap.put("intlogin",63083);
        moduleMap.put("i18n",64559);
        moduleMap.put("timecard",63085);
        moduleMap.put("market",63086);
        moduleMap.put("excelformula",64560);
        moduleMap.put("ebatch",69280);//批量导入
        moduleMap.put("ic_ldap",70081);//人员同步
        moduleMap.put("iut_c_c",96493);
        moduleMap.put("plan",63076);
        moduleMap.put("document",34218);
        moduleMap.put("taskCustStatus",73988);
        moduleMap.put("calendar",74186);
        moduleMap.put("batch",69280);
        moduleMap.put("project",55158);
        moduleMap.put("web",75598);
        moduleMap.put("formdatareport",76068);
        moduleMap.put("mainline",31898);
        moduleMap.put("customer",32726);
        moduleMap.put("contract",32864);
        moduleMap.put("group",19426);
        moduleMap.put("workflow",81851);
        moduleMap.put("biaoge",30919);
        moduleMap.put("clue",28908);
        moduleMap.put("competitor",81852);
        moduleMap.put("kpiFlow",81853);
        moduleMap.put("mainlineCustStatus",81854);
        moduleMap.put("marketactivity",34221);
        moduleMap.put("mtPhase",81855);
        moduleMap.put("production",29329);
        moduleMap.put("quote",34231);
        moduleMap.put("saleChance",32863);
        moduleMap.put("orderform",34230);
        moduleMap.put("contact",32711);
        moduleMap.put("price",31922);
        moduleMap.put("capital",83428);
        moduleMap.put("ice",87722);
        moduleMap.put("ic_hr",84284);
        moduleMap.put("intunifyauth",84508);//统一认证底座日志中心
        moduleMap.put("signcenter",84691);//统一认证
        moduleMap.put("iut_s_c",91503);//服务中心 - 服务管理
        moduleMap.put("iut_s_c1",95218);//服务中心 -规则、
        moduleMap.put("iut_s_c2",95219);//服务中心 -规则、
        moduleMap.put("iut_s_c3",95220);//服务中心 -规则、
        moduleMap.put("iut_c_log",96494);//统一消息 - 日志
        moduleMap.put("ic_mail",100715);//邮件同步接口
        moduleMap.put("hrsa",105038);
        moduleMap.put("icc",113884);
        moduleMap.put("basicserver",113885);
        moduleMap.put("basiconline",113885);
        moduleMap.put("dw",115549);
        moduleMap.put("msg",115563);
        moduleMap.put("intunifybase",115599);
        moduleMap.put("esearch",21694);
        moduleMap.put("iaauthserver",115603);
        moduleMap.put("excel",115543);
        moduleMap.put("scene",115539);
        moduleMap.put("bcw",115651);
        moduleMap.put("folder",10734);
        moduleMap.put("pdfcnv",115957);
        moduleMap.put("login",63063);
        moduleMap.put("ebform",121462);
        moduleMap.put("statistics",17745);
        moduleMap.put("edcapp",121631);
        moduleMap.put("cusapp",16381);
        moduleMap.put("e10-allinone-base",141083);
        moduleMap.put("voice",142713);
        moduleMap.put("filter",147832);
        moduleMap.put("ias",146674);
        moduleMap.put("device",153666);
        moduleMap.put("meetingTopic",180274);
        moduleMap.put("meetingService",180276);
        moduleMap.put("meetingDecision",180277);
        moduleMap.put("meetingSign",180278);
        moduleMap.put("meetingSignSet",61601);
        moduleMap.put("meetingMember",180280);
        moduleMap.put("meetingShare",180281);
        moduleMap.put("int",40031);
        moduleMap.put("print",160051);//打印模板
        moduleMap.put("wcwIconUpdate", 182661);//个人工作台-数据图标
        moduleMap.put("wcwIconRelease", 183123);//个人工作台-数据图标
        moduleMap.put("wcwIconUse", 183124);//个人工作台-数据图标
        moduleMap.put("wcw", 29385);//个人工作台
        moduleMap.put("component", 115651);//原始组件库
        moduleMap.put("ic_exchange", 87722);//网关
        moduleMap.put("iut_c_c", 240048);//集中配置
        moduleMap.put("iut_c_set", 240049);//外部应用配置
        moduleMap.put("odocexchange", 284671);

        // The six function tables are registered before they are filled. This works because
        // moduleFuctionMap stores references to them, so entries added afterwards are seen by
        // later lookups.
        Map<String, String> elogMap =  new HashMap<>();
        Map<String, String> reportMap =  new HashMap<>();
        Map<String, String> edcMap =  new HashMap<>();
        Map<String, String> hrmMap =  new HashMap<>();
        Map<String, String> crmMap =  new HashMap<>();
        Map<String, String> demoMap =  new HashMap<>();
        moduleFuctionMap.put("elog", elogMap);
        moduleFuctionMap.put("report", reportMap);
        moduleFuctionMap.put("edc", edcMap);
        moduleFuctionMap.put("hrm", hrmMap);
        moduleFuctionMap.put("crm", crmMap);
        moduleFuctionMap.put("demo", demoMap);

        // These values are literal text rather than digit strings, so getFunctionName passes them
        // to the label check as they are.
        elogMap.put("operator", "日志操作");
        elogMap.put("reportcusinfo", "报表自定义");
        edcMap.put("dataset", "数据集合");
        demoMap.put("reportcusinfo", "报表自定义字段");
    }

    /**
     * 将日志模块、操作中的英文localekey信息转换成中文
     * */
    public static String getModuleName(String module){
        // Resolves in two steps: module code to label id text, then label id to text. For example,
        // "hrm" gives "62978", which is then looked up as a label with "62978" as the default
        // argument. For a code missing from moduleMap, the code itself is passed to
        // ElogUtils.null2String as the second argument and carries on to the check below.
        String modulename = ElogUtils.null2String(moduleMap.get(module), module);
        // Only a value that ElogUtils.isLongValue accepts is sent to the label lookup. Anything
        // else, such as an unregistered module code, is returned as produced by the step above.
        return ElogUtils.isLongValue(modulename)?SystemEnv.getHtmlLabelName(ElogUtils.getLongValue(modulename), ElogUtils.currentLanguage(), modulename):modulename;
    }

    /**
     * Two-level lookup: module first, then function within that module's table. For example,
     * ("edc", "dataset") yields the edc table's text for "dataset". ("report", "x") finds the
     * empty report table and keeps "x". An unknown module skips the table entirely and keeps the
     * function as given.
     */
    public static String getFunctionName(String module, String function) {
        Map<String, String> functionMap = moduleFuctionMap.get(module);
        if (functionMap != null) {
            function = ElogUtils.null2String(functionMap.get(function), function);
        }
        // A function value that ElogUtils.isLongValue accepts is treated as a label id, with the
        // function text passed as the default argument. Other values are returned as they stand.
        return ElogUtils.isLongValue(function)?SystemEnv.getHtmlLabelName(ElogUtils.getLongValue(function), ElogUtils.currentLanguage(), function):function;
    }

    /**
     * 将日志模块、操作中的英文localekey信息转换成中文
     * */
    public static void switchValues(List<Map> resultMap, List<String> recordColumns){
        // Delegates to the three-argument form with islocal set to false.
        switchValues(resultMap, recordColumns, false);
    }
    /**
     * Rewrites each row in place. Every column named in recordColumns whose value is a String is
     * replaced by its transfi18Method translation, and then a "modulenamespan" entry is added
     * holding the translated module name. Work per row is entries times recordColumns, because
     * each entry is compared against the whole column list.
     */
    public static void switchValues(List<Map> list, List<String> recordColumns, boolean islocal){
        for (Map<String, String> map : list) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, String> next = iterator.next();
                for (String recordColumn : recordColumns) {
                    // The list is raw, so values may be numbers or other objects despite the
                    // Map<String, String> loop type. The instanceof check leaves those values
                    // untouched.
                    if (next.getKey().equals(recordColumn) && next.getValue() instanceof String){
                        // Replacing the value of a key that already exists is not a structural
                        // change for a HashMap, so the entry iterator in use here stays valid.
                        map.put(next.getKey(), transfi18Method(next.getValue()));
                    }
                }
            }
            // This new key is added only after the entry iteration for the row has finished.
            // Inserting it inside the loop would be a structural change to the map being iterated.
            map.put("modulenamespan",getModuleName(map.get("modulename")));
        }
    }

    /**
     * Copies log_date, log_operator and log_result into the keys date, operator and result,
     * keeping the original keys as well. The lookups are case-sensitive, so callers lower-case
     * keys first (see getSwitchDatabaseData). A missing source key puts null under the display
     * key.
     */
    public static void switchDatabaseField(Map map){
        map.put("date", map.get("log_date"));
        map.put("operator", map.get("log_operator"));
        map.put("result", map.get("log_result"));
    }

    /**
     * 将从查询出的数据转成多语言
     * */
    public static  List transfLanguageData(List<Map> lists){
        // Translates, in place, every Integer, Long or String value of every row through
        // transfLanguageLableid. Each value's text is parsed by ElogUtils.getLongValue to get the
        // id, and the text itself is passed as the default argument. Values of other types stay as
        // they are. A null or empty list, and null rows inside it, pass through untouched. The
        // same list object is returned.
        if(lists != null && lists.size() > 0){
            for(Map map : lists){
                if(map != null){
                    Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
                    while(iterator.hasNext()){
                        Map.Entry<String, Object> entry = iterator.next();
                        if(entry.getValue() instanceof Integer || entry.getValue() instanceof Long || entry.getValue() instanceof String){
                            // Every scalar value is sent to the label lookup, not only digit
                            // strings. What id a non-numeric string turns into is decided by
                            // ElogUtils.getLongValue.
                            map.put(entry.getKey(),transfLanguageLableid(Long.valueOf(ElogUtils.getLongValue(entry.getValue().toString())),entry.getValue().toString()));
                        }else{
                            map.put(entry.getKey(),entry.getValue());
                            continue;
                        }
                    }
                }
            }
        }
        return lists;
    }

    /**
     * Resolution order: first five fixed operation words with their own label ids, then short
     * digit strings used directly as ids, then the phrase table in transfObjLanguageLable. For
     * example, "12345" becomes a lookup of id 12345 with "12345" as the default argument.
     * "1234567890" has ten characters, so it skips the numeric rule and goes to the phrase table,
     * which returns it unchanged.
     */
    public static String transfi18Method(String str){
        if("新增".equals(str)){
            return transfLanguageLableid(Long.valueOf(63252),str);
        }
        if("查看".equals(str)){
            return transfLanguageLableid(Long.valueOf(55172),str);
        }
        if("修改".equals(str)){
            return transfLanguageLableid(Long.valueOf(63253),str);
        }
        if("更新".equals(str)){
            return transfLanguageLableid(Long.valueOf(29540),str);
        }
        if("删除".equals(str)){
            return transfLanguageLableid(Long.valueOf(63254),str);
        }
        // 当字符串数字并且len小于10
        if(StringUtils.isNumeric(str) && str.length() < 10){
            return transfLanguageLableid(Long.parseLong(str),str);
        }

        // 当字符串为对象的时候
        return transfObjLanguageLable(str);
    }

    /**
     * Single-argument form: the default text passed to the label lookup is the id's own digits.
     * The two-argument form instead passes the caller's text. The change-formatting methods use
     * this form for real values and label ids that have no accompanying text.
     */
    public static String transfLanguageLableid(Long lableid){

        return SystemEnv.getHtmlLabelName(
                lableid,ElogUtils.currentLanguage(),
                lableid.toString());
    }

    /**
     * Exact, case-sensitive match of the whole phrase, with no trimming, against a fixed table of
     * operation phrases, each paired with its own label id. The matched phrase is passed as the
     * default argument.
     */
    public static String transfObjLanguageLable(String str){
        switch (str){
            case "个人语言设置":
                return transfLanguageLableid(Long.valueOf(63500),str);
            case "保存":
                return transfLanguageLableid(Long.valueOf(52338),str);
            case "创建":
                return transfLanguageLableid(Long.valueOf(16860),str);
            case "新建了审批":
                return transfLanguageLableid(Long.valueOf(164929),str);
            case "更新表格基础设置":
                return transfLanguageLableid(Long.valueOf(165942),str);
            case "添加附件":
                return transfLanguageLableid(Long.valueOf(10377),str);
            case "新建了文档":
                return transfLanguageLableid(Long.valueOf(165943),str);
            case "添加数据":
                return transfLanguageLableid(Long.valueOf(16985),str);
            case "消息提醒":
                return transfLanguageLableid(Long.valueOf(29672),str);
            case "按钮信息保存":
                return transfLanguageLableid(Long.valueOf(165944),str);
            case "执行了公式":
                return transfLanguageLableid(Long.valueOf(102582),str);
            case "更新按钮信息":
                return transfLanguageLableid(Long.valueOf(165945),str);
            case "启用或停用关联":
                return transfLanguageLableid(Long.valueOf(165946),str);
            case "流程列表":
                return transfLanguageLableid(Long.valueOf(35429),str);
            case "更新基础设置":
                return transfLanguageLableid(Long.valueOf(165947),str);
            case "还原数据":
                return transfLanguageLableid(Long.valueOf(165948),str);
            case "查看卡片":
                return transfLanguageLableid(Long.valueOf(165949),str);
            case "自动流转":
                return transfLanguageLableid(Long.valueOf(165950),str);
            case "添加审批人":
                return transfLanguageLableid(Long.valueOf(34339),str);
            case "提交了审批":
                return transfLanguageLableid(Long.valueOf(165951),str);
            case "添加了评论":
                return transfLanguageLableid(Long.valueOf(34274),str);
            case "自动处理":
                return transfLanguageLableid(Long.valueOf(165952),str);
            case "查看了审批":
                return transfLanguageLableid(Long.valueOf(165953),str);
            case "校验":
                return transfLanguageLableid(Long.valueOf(14594),str);
            case "校验登录":
                return transfLanguageLableid(Long.valueOf(165954),str);

            case "应用列表":
                return transfLanguageLableid(Long.valueOf(166018),str);
            case "获取开发者信息":
                return transfLanguageLableid(Long.valueOf(166019),str);
            case "登录":
                return transfLanguageLableid(Long.valueOf(166020),str);
            case "新增或更新关联":
                return transfLanguageLableid(Long.valueOf(166021),str);
            case "更新应用分权":
                return transfLanguageLableid(Long.valueOf(166022),str);
            case "设置文档操作菜单":
                return transfLanguageLableid(Long.valueOf(166023),str);
            case "批量调整":
                return transfLanguageLableid(Long.valueOf(166024),str);
            case "保存表格筛选条件":
                return transfLanguageLableid(Long.valueOf(166025),str);
            case "删除数据":
                return transfLanguageLableid(Long.valueOf(166026),str);
            case "更新权限":
                return transfLanguageLableid(Long.valueOf(166027),str);
            case "直销合体总表":
                return transfLanguageLableid(Long.valueOf(166028),str);
            // 对象也没有  转不了
            default:
                // Any phrase not in the table is returned exactly as stored, so unknown operations
                // display untranslated.
                return str;
        }
    }

    /**
     * Two-argument form: def is handed to the label lookup as its default text. Callers pass the
     * original text here so it is available alongside the id.
     */
    public static String transfLanguageLableid(Long lableid,String def){
        return SystemEnv.getHtmlLabelName(
                lableid, ElogUtils.currentLanguage(),
                def);
    }

    /**
     * 将日志修改值转换为下拉值显示
     * */
    public static  Map<String,Object> switchChangeValue(List<Map> mainlist, List<Map> list){
        // Builds a result with "valueschanges", one formatted line per row of mainlist, and
        // "detailcontexts", the mainlist itself. Three passes run in order. The first reads
        // operatetype from list. The second counts main rows (isdetail "0") that have a non-blank
        // old value and a non-blank new value. The third formats every row of mainlist, whatever
        // its isdetail value, choosing the short or long format from the first two passes.
        Map<String, Object> res = new HashMap<>();
        StringBuilder handlerValueStr = new StringBuilder();
        List valuesChanges = new ArrayList();
        String values="";
        String operatetypeName="";
        int oldCount = 0;
        int newCount = 0;
        String operatetype = "";
        // Each row with a non-null operatetype overwrites the previous one, so the last such row
        // decides. For example, [{operatetype: "add"}, {operatetype: "update"}] leaves "update".
        // An empty or null list leaves "".
        if(list != null && list.size() > 0){
            for(Map map : list){
                Object obj = map.get("operatetype");
                if(obj != null){
                    operatetype= obj.toString();
                }
            }
        }
        // Rows are wrapped in hutool's CaseInsensitiveMap for the counting pass, so "isdetail",
        // "isDetail" and "ISDETAIL" all match here.
        CaseInsensitiveMap map = null;
        if(mainlist != null && mainlist.size() >0){
            for(Map hashMap : mainlist){
                map = new CaseInsensitiveMap(hashMap);
                Object isdetail = map.get("isdetail");
                // Only rows whose isdetail text is exactly "0" are counted. For example, three
                // such rows, two with an old value and all three with a new value, give oldCount 2
                // and newCount 3.
                if(isdetail !=null && !StringUtils.isBlank(isdetail.toString()) && "0".equals(isdetail.toString())){
                    Object oldvalue = map.get("oldvalue");
                    if(oldvalue !=null && StringUtils.isNotBlank(oldvalue.toString())){
                        oldCount = oldCount +1;
                    }
                    Object newvalue = map.get("newvalue");
                    if(newvalue !=null && StringUtils.isNotBlank(newvalue.toString())){
                        newCount = newCount +1;
                    }
                }
            }
        }
        // This pass reads keys with plain, case-sensitive get calls, unlike the counting pass. A
        // row therefore needs lower-case keys such as "fielddesc" and "oldvalue", for example
        // after changKey2Lower, or these reads return null.
        for(int i=0;i<mainlist.size();i++){
            Map<String, String> jo = mainlist.get(i);
            String fieldName = jo.get("fielddesc");
            // obj2String turns a null value into "" and a non-string value into JSON text, so the
            // format below receives strings for the old and new values.
            String oldvalue = obj2String(jo.get("oldvalue"));
            String oldrealvalue = obj2String(jo.get("oldrealvalue"));
            String newValue = obj2String(jo.get("newvalue"));
            String newrealvalue = obj2String(jo.get("newrealvalue"));
            String fieldNameLabelId =jo.get("fieldnamelabelid");
            // A digit-only fieldnamelabelid takes precedence and is looked up with fielddesc as
            // the default argument. Failing that, a digit-only fielddesc is itself used as the
            // label id. Otherwise the description is kept as is.
            if(StringUtils.isNotBlank(fieldNameLabelId) && StringUtils.isNumeric(fieldNameLabelId)){
                fieldName =transfLanguageLableid(Long.valueOf(Long.parseLong(fieldNameLabelId)), fieldName);
            }
            else{
                if(StringUtils.isNotBlank(fieldName)&&StringUtils.isNumeric(fieldName)){
                    fieldName=transfLanguageLableid(Long.valueOf(Long.parseLong(fieldName)), fieldName);
                }
            }
            // A digit-only real value is treated as a label id, and its translation replaces the
            // stored display value. For example, oldrealvalue "7" with oldvalue "x" shows label 7,
            // passing "7" as the default argument, rather than "x".
            if(StringUtils.isNotBlank(oldrealvalue) && StringUtils.isNumeric(oldrealvalue)){
                oldvalue =transfLanguageLableid(Long.valueOf(Long.parseLong(oldrealvalue)));
            }
            if(StringUtils.isNotBlank(newrealvalue) && StringUtils.isNumeric(newrealvalue)){
                newValue = transfLanguageLableid(Long.valueOf(Long.parseLong(newrealvalue)));
            }
            // The short "【field】：new" form is used when no main row had an old value, when none
            // had a new value, or when the operation starts with "add" or "delete"
            // (case-sensitive). Example: operatetype "update" with counts 2 and 3 takes the long
            // branch and produces "【f】：<from>[a] <to> [b]".
            if(oldCount == 0 || newCount == 0 || operatetype.startsWith("add") || operatetype.startsWith("delete")){
                valuesChanges.add(String.format(valueChangeNewFormat(), fieldName,newValue));
            }else{
                valuesChanges.add(String.format(valueChangeFormat(), fieldName, oldvalue, newValue));
            }
        }
        // "detailcontexts" is the caller's mainlist object, not a copy. Changes either side makes
        // through it are visible to the other.
        res.put("valueschanges", valuesChanges);
        res.put("detailcontexts", mainlist);
        return res;
    }

    /**
     * For each log row, reads "detailcontexts" in any key case and stores a "valueschanges" list
     * of formatted lines on that row. Rows without detailcontexts get no entry. Only main entries
     * (isDetail "0") are formatted. Entry keys are camelCase and read case-sensitively through
     * fastjson's JSONObject. The short format is chosen only from the count of main entries with
     * an old value, and operatetype plays no part.
     */
    public static  void  switchChangeValues(List<Map> list) {
        CaseInsensitiveMap map = null;
        for (Map<String,Object> hashMap : list) {
            map = new CaseInsensitiveMap(hashMap);
            // 记录有新旧值的条数
            int count = 0;
            StringBuilder handlerValueStr = new StringBuilder();
            List valuesChanges = new ArrayList();
            Object detailContexts = map.get("detailcontexts");
            if(detailContexts !=null){
                // Serializing the detail contexts with fastjson and parsing them back gives a
                // JSONArray, so each entry can be read with getString whatever its original object
                // type.
                JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(detailContexts));
                for(int i=0;i<jsonArray.size();i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String isDetail = jo.getString("isDetail");
                    // JSONObject.getString returns the value's text, so both the string "0" and
                    // the number 0 mark a main entry. A missing or any other isDetail value skips
                    // the entry.
                    if (StringUtils.isBlank(isDetail) || !"0".equals(isDetail)) {
                        continue;
                    }
                    String oldvalue = jo.getString("oldValue");
                    if(StringUtils.isNotBlank(oldvalue)){
                        count++;
                    }
                }
            }
            if (detailContexts != null) {
                // The contexts are parsed a second time, and this pass formats exactly the entries
                // the first pass inspected.
                JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(detailContexts));
                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONObject jo = jsonArray.getJSONObject(j);

                    String isDetail = jo.getString("isDetail");
                    if (StringUtils.isBlank(isDetail) || !"0".equals(isDetail)) {
                        continue;
                    }
                    String fieldName = jo.getString("fieldDesc");
                    String oldvalue = jo.getString("oldValue");
                    String oldrealvalue = jo.getString("oldRealValue");
                    String newValue = jo.getString("newValue");
                    String newrealvalue = jo.getString("newRealValue");
                    String fieldNameLabelId = jo.getString("fieldNameLabelId");

                    // Unlike switchChangeValue, the label here is looked up with its own digits as
                    // the default argument rather than fieldDesc. A digit-only fieldDesc is not
                    // used as an id.
                    if(StringUtils.isNotBlank(fieldNameLabelId)&& StringUtils.isNumeric(fieldNameLabelId)){
                        fieldName = transfLanguageLableid(Long.valueOf(Long.parseLong(fieldNameLabelId)));
                    }
                    if(StringUtils.isNotBlank(oldrealvalue) && StringUtils.isNumeric(oldrealvalue)){
                        oldvalue = transfLanguageLableid(Long.valueOf(Long.parseLong(oldrealvalue)));
                    }
                    if(StringUtils.isNotBlank(newrealvalue) && StringUtils.isNumeric(newrealvalue)){
                        newValue = transfLanguageLableid(Long.valueOf(Long.parseLong(newrealvalue)));
                    }

                    // With no old values among the main entries, every line uses the short form.
                    // For example, entries A→x and B→y with empty old values give "【A】：x" and
                    // "【B】：y".
                    if (count == 0) {
                        valuesChanges.add(String.format(valueChangeNewFormat(), fieldName, newValue));
                    } else {
                        valuesChanges.add(String.format(valueChangeFormat(), fieldName, oldvalue, newValue));
                    }
                }
                // The list is written to hashMap, the row object held by the caller's list, so the
                // caller sees the result.
                hashMap.put("valueschanges",valuesChanges);
            }
        }
    }

    /**
     * Two placeholders, field name then new value. The brackets and colon are full-width
     * characters.
     */
    public static String valueChangeNewFormat(){
        return "【%s】：%s";
    }

    /**
     * Three placeholders: field name, old value, new value. The two connecting words are resolved
     * through label lookups each time this is called, so the text follows the current language,
     * with the literal words passed as defaults.
     */
    public static String valueChangeFormat(){
        return "【%s】："+ SystemEnv.getHtmlLabelName(61695,ElogUtils.currentLanguage(),"由")+"[%s] "+SystemEnv.getHtmlLabelName(61697,ElogUtils.currentLanguage(),"改为")+" [%s]";
    }
    /**
     * Replaces each row with a new HashMap whose keys are lower-cased, keeping the rows'
     * positions. A null key becomes "". A null or empty row becomes an empty map. Keys that differ
     * only in case collapse into one, and which value remains depends on the source map's key
     * order.
     */
    public static  void changKey2Lower(List<Map> list){

        List<Map> newList = new ArrayList<>();
        for (Map orgMap : list) {
            Map<String, Object> resultMap = new HashMap<>();
            if (orgMap == null || orgMap.isEmpty()) {
                newList.add(resultMap);
                continue;
            }
            Set<String> keySet = orgMap.keySet();
            for (String key : keySet) {
                resultMap.put(key == null ? "" : key.toLowerCase(), orgMap.get(key));
            }
            newList.add(resultMap);
        }
        // The list is refilled in place rather than returned, so it must support clear and addAll.
        // Callers keep their list reference but receive new row maps.
        list.clear();
        list.addAll(newList);
    }

    /**
     * Builds "detail": one group per distinct table name, each with "tablename", "detailmap" (rows
     * in old/new pairs, one pair per dataid) and "column" (a WeaTable). The first pass creates the
     * groups from every record. The second fills cells and adds columns from detail records only.
     * Keys are read case-insensitively through CaseInsensitiveMap.
     */
    public static  Map<String,Object> switchDetailChangeValue(List<Map> list){
        // 最终返回值
        Map<String, Object> res = new HashMap<>();
        List<Map<String, Object>> lists = new ArrayList<>();
        // Used as a set: each table name is stored as both key and value, so get returning an
        // equal string means the name was seen before.
        HashMap<String,String> repeatTableName = new HashMap<String,String>();
        CaseInsensitiveMap map = null;
        for (Map<String,Object> hashMap : list) {
            map = new CaseInsensitiveMap(hashMap);
            // 基础数据
            List<Map> detailmap = new ArrayList<>();
            // Each group starts with one old/new row pair for the dataid of the first record seen
            // for that table. Pairs for other dataids of the same table are added in the second
            // pass.
            HashMap<String, Object> detailoldMap = new HashMap<String, Object>();
            // The operator cell holds the translated label text. The second pass repeats the same
            // label calls to tell old rows from new rows, so this text is also their identifying
            // key.
            detailoldMap.put("operator",SystemEnv.getHtmlLabelName(63248, ElogUtils.currentLanguage(),"操作(旧)"));
            detailoldMap.put("dataid",map.get("dataid"));
            HashMap<String, Object> detailnewMap = new HashMap<String, Object>();
            detailnewMap.put("operator",SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)"));
            detailnewMap.put("dataid",map.get("dataid"));
            detailmap.add(detailoldMap);
            detailmap.add(detailnewMap);
            // 表格表头
            WeaTable wea = new WeaTable();
            wea.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(63250,ElogUtils.currentLanguage(),"操作"), "operator", "5%"));
            wea.getColumns().add(new WeaTableColumn("dataid", "dataid", true));

            Object tablename = map.get("tablename");
            // 多语言标签
            Object tablenamelabelid = map.get("tablenamelabelid");
            // A digit-only tablenamelabelid replaces the table name with its translation. The
            // second pass applies the same rule, so both passes agree on the name that identifies
            // a group.
            if(tablenamelabelid != null && StringUtils.isNotBlank(tablenamelabelid.toString()) &&StringUtils.isNumeric(tablenamelabelid.toString())){
                tablename = transfLanguageLableid(Long.valueOf(Long.parseLong(tablenamelabelid.toString())));
            }
            //重复性校验
            Map<String,Object> m = new HashMap<>();
            // For a non-blank table name, only the first record of each name creates a group.
            // Later records of the same table are skipped here and handled in the second pass.
            if(tablename != null && StringUtils.isNotBlank(tablename.toString())){
                String temptablename = repeatTableName.get(tablename.toString());
                if(tablename.toString().equals(temptablename)){
                    continue;
                }else{
                    repeatTableName.put(tablename.toString(), tablename.toString());
                }
                m.put("tablename",tablename.toString());
                m.put("detailmap",detailmap);
                m.put("column", wea);
                lists.add(m);
            }else{
                // A null table name is treated as "". Blank names are grouped by their exact text,
                // but each such group is stored with tablename "".
                tablename = tablename != null?tablename:"";//空字符串的时候 显示名称不变
                String temptablename = repeatTableName.get(tablename.toString());
                if(tablename.toString().equals(temptablename)){
                    continue;
                }else{
                    repeatTableName.put(tablename.toString(), tablename.toString());
                }
                m.put("tablename", "");
                m.put("detailmap",detailmap);
                m.put("column", wea);
                lists.add(m);
            }
        }

        // Only records with a non-null isdetail other than "0" are applied. Main records, and
        // records without the flag, are left out of the grids.
        for (Map<String,Object> hashMap : list) {
            map = new CaseInsensitiveMap(hashMap);
            Object isDetail = map.get("isdetail");
            if(isDetail ==null || "0".equals(isDetail.toString())){
                continue;
            }
            String title = "";
            String dataIndex = "";
            String oldValue = "";
            String newValue = "";
            String tableName = "";
            String dataId = "";
            // 添加表头
            Object fieldDesc = map.get("fielddesc");
            // The column title comes from fielddesc, and a digit-only fieldnamelabelid replaces it
            // with its translation. dataIndex, taken from fieldname, is the key under which the
            // cell is stored in each row map.
            if(fieldDesc !=null && StringUtils.isNotBlank(fieldDesc.toString())){
                title = fieldDesc.toString();
            }
            Object fieldnamelabelid = map.get("fieldnamelabelid");
            // The empty branch leaves title as the description when no usable label id exists.
            if(fieldnamelabelid ==null || StringUtils.isBlank(fieldnamelabelid.toString()) || !StringUtils.isNumeric(fieldnamelabelid.toString())){
            }else{
                title = transfLanguageLableid(Long.valueOf(Long.parseLong(fieldnamelabelid.toString())));
            }
            Object fieldName = map.get("fieldname");
            if(fieldName !=null && StringUtils.isNotBlank(fieldName.toString())){
                dataIndex = fieldName.toString();
            }
            // detail 数据
            Object oValue = map.get("oldvalue");
            if(oValue !=null && StringUtils.isNotBlank(oValue.toString())){
                oldValue = oValue.toString();
            }
            Object nValue = map.get("newvalue");
            if(nValue !=null && StringUtils.isNotBlank(nValue.toString())){
                newValue = nValue.toString();
            }
            // 新旧真实值
            Object oldRealValue = map.get("oldrealvalue");
            // As in the line format, digit-only real values become translated label text and
            // override the stored display values.
            if(oldRealValue !=null && StringUtils.isNotBlank(oldRealValue.toString()) && StringUtils.isNumeric(oldRealValue.toString())){
                oldValue = transfLanguageLableid(Long.valueOf(Long.parseLong(oldRealValue.toString())));
            }
            Object newrealvalue = map.get("newrealvalue");
            if(newrealvalue !=null && StringUtils.isNotBlank(newrealvalue.toString()) && StringUtils.isNumeric(newrealvalue.toString())){
                newValue = transfLanguageLableid(Long.valueOf(Long.parseLong(newrealvalue.toString())));
            }
            //是否有多语言标签

            Object tablename = map.get("tablename");
            if(StringUtils.isNotBlank(tablename.toString())){
                tableName =tablename.toString();
            }else{
                tableName ="";
            }
            // Same label translation as the first pass, so tableName equals the group's stored
            // tablename.
            Object tablenamelabelid = map.get("tablenamelabelid");
            if(tablenamelabelid ==null || tablenamelabelid ==null || StringUtils.isBlank(tablenamelabelid.toString()) ||!StringUtils.isNumeric(tablenamelabelid.toString())){
            }else{
                tableName = transfLanguageLableid(Long.valueOf(Long.parseLong(tablenamelabelid.toString())));
            }
            Object dataid = map.get("dataid");
            if(StringUtils.isNotBlank(dataid.toString())){
                dataId = dataid.toString();
            }else{
                dataId="";
            }

            // Finds the group whose tablename equals this record's table name. Records with a
            // blank table name match the group stored with "".
            for (Map<String,Object> m : lists) {
                Object o = m.get("tablename");
                if(o==null){
                    continue;
                }
                if(tableName.equals(o)){
                    List<Map> details =(List<Map>)m.get("detailmap");
                    List<Map> newDetails = new ArrayList<>();
                    if(details != null && details.size() > 0){
                        // Rows with this record's dataid get the cell written into the old or new
                        // row according to the operator text. At the first row with a different
                        // dataid, if no row in the group carries this dataid yet, a new old/new
                        // pair is staged. Example: a group holding pair "1" meets a record with
                        // dataid "2" and field f (a→b). It stages {old, 2, f:a} and {new, 2, f:b},
                        // and later records with dataid "2" then write into those rows directly.
                        for(Map detail : details){
                            Object data_id = detail.get("dataid");
                            if(data_id == null){
                                continue;
                            }
                            if(dataId.equals(data_id)){
                                Object operator =detail.get("operator");
                                if(operator == null){
                                    continue;
                                }
                                if(SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)").equals(operator.toString())){

                                    detail.put(dataIndex,oldValue);
                                }else if(SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)").equals(operator.toString()) ){
                                    detail.put(dataIndex,newValue);
                                }
                            }else{
                                if(newDetails.size() > 2){
                                    for(Map newDetail : newDetails){
                                        if(dataId.equals(newDetail.get("dataid"))){
                                            Object operator =detail.get("operator");
                                            if(operator == null){
                                                continue;
                                            }
                                            if(SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)").equals(operator.toString())){
                                                detail.put(dataIndex,oldValue);
                                            }else if(SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)").equals(operator.toString()) ){
                                                detail.put(dataIndex,newValue);
                                            }
                                        }else{
                                            HashMap<String, Object> detailoldMap = new HashMap<String, Object>();
                                            detailoldMap.put("operator",SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)"));
                                            detailoldMap.put("dataid",map.get("dataid"));
                                            detailoldMap.put(dataIndex,oldValue);
                                            HashMap<String, Object> detailnewMap = new HashMap<String, Object>();
                                            detailnewMap.put("operator",SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)"));
                                            detailnewMap.put("dataid",map.get("dataid"));
                                            detailnewMap.put(dataIndex,newValue);
                                            newDetails.add(detailoldMap);
                                            newDetails.add(detailnewMap);
                                        }
                                    }
                                }else{
                                    // Staging happens only while nothing has been staged yet, so
                                    // at most one pair is added per record in a group.
                                    if(newDetails.size()==0){
                                        //  同一个分组的不同dataid
                                        int count = 0;
                                        for(Map mapdetail : details){
                                            Object dataid_ = mapdetail.get("dataid");
                                            if(dataid_ !=null && dataid_.equals(dataId)){
                                                count++;
                                            }
                                        }
                                        if(count== 0){
                                            HashMap<String, Object> detailoldMap = new HashMap<String, Object>();
                                            detailoldMap.put("operator",SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)"));
                                            detailoldMap.put("dataid",map.get("dataid"));
                                            detailoldMap.put(dataIndex,oldValue);
                                            HashMap<String, Object> detailnewMap = new HashMap<String, Object>();
                                            detailnewMap.put("operator",SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)"));
                                            detailnewMap.put("dataid",map.get("dataid"));
                                            detailnewMap.put(dataIndex,newValue);
                                            newDetails.add(detailoldMap);
                                            newDetails.add(detailnewMap);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Staged rows are appended only after the walk over details ends. Adding to
                    // details while iterating over it would break the for-each iterator.
                    if(newDetails.size() > 0){
                        details.addAll(newDetails);
                        newDetails.clear();//清空缓存
                    }
                    WeaTable column = (WeaTable)m.get("column");
                    if(column == null){
                        continue;
                    }

                    List columns = column.getColumns();
                    if(columns == null || columns.size() <= 0){
                        continue;
                    }else{
                        // A column is added for this field only if no existing column has the same
                        // title. Each column is round-tripped through fastjson into a
                        // WeaTableColumn so its title can be read whatever the list's element
                        // type. New columns are 5% wide.
                        Boolean flag = true;
                        for(Object object : columns){
                            WeaTableColumn weaTableColumn = JSONObject.parseObject(JSON.toJSONString(object),WeaTableColumn.class);
                            if(weaTableColumn == null){
                                continue;
                            }
                            String title1 = weaTableColumn.getTitle();
                            if(title.equals(title1)){
                                flag = false;
                                break;
                            }
                        }
                        if(flag){
                            column.getColumns().add(new WeaTableColumn(title, dataIndex, "5%"));
                            m.put("column",column);
                        }
                    }
                }

            }
        }
        // The groups appear in the order their table names were first seen in list.
        res.put("detail",lists);
        return res;
    }

    /**
     * Per-log-row version of switchDetailChangeValue. Each row's "detailcontexts" entries are
     * grouped by table into a "detail" list stored on that row. Entry keys are camelCase
     * ("tableName", "fieldDesc", "oldValue") and read case-sensitively, with no case-insensitive
     * wrapper. Groups are created from every context, and cells only from detail entries.
     */
    public static  void  switchDetailChangeValues(List<Map> list){

        for (Map<String,Object> map : list) {
            Map<String,String> tables = new HashMap<String,String>();
            // detailcontexts must be a List of maps for this cast. A row without it gets no groups
            // and no "detail" key.
            List<Map> detailContexts =(List<Map>) map.get("detailcontexts");
            List<Map> lists = new ArrayList<>();
            // 记录表信息
            if(detailContexts !=null) {
                for (Map detailContext : detailContexts) {
                    // 基础数据
                    List<Map> detailmap = new ArrayList<>();
                    HashMap<String, Object> detailoldMap = new HashMap<String, Object>();
                    detailoldMap.put("operator",SystemEnv.getHtmlLabelName(63248, ElogUtils.currentLanguage(),"操作(旧)"));
                    detailoldMap.put("dataid",detailContext.get("dataid"));
                    HashMap<String, Object> detailnewMap = new HashMap<String, Object>();
                    detailnewMap.put("operator",SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)"));
                    detailnewMap.put("dataid",detailContext.get("dataid"));
                    detailmap.add(detailoldMap);
                    detailmap.add(detailnewMap);
                    // 表格表头
                    WeaTable wea = new WeaTable();
                    wea.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(63250,ElogUtils.currentLanguage(),"操作"), "operator", "5%"));
                    wea.getColumns().add(new WeaTableColumn("dataid", "dataid", true));

                    Object tableName = detailContext.get("tableName");
                    // 多语言标签
                    Object tablenamelabelid = detailContext.get("tableNameLabelId");
                   if(tablenamelabelid != null && StringUtils.isNotBlank(tablenamelabelid.toString()) &&StringUtils.isNumeric(tablenamelabelid.toString())){
                        tableName = transfLanguageLableid(Long.valueOf(Long.parseLong(tablenamelabelid.toString())));
                    }

                    //重复性校验
                    Map<String,Object> m = new HashMap<>();
                    if(StringUtils.isNotBlank(tableName.toString())){
                        String temptablename = tables.get(tableName.toString());
                        if(tableName.toString().equals(temptablename)){
                            continue;
                        }else{
                            tables.put(tableName.toString(), tableName.toString());
                        }
                        m.put("tablename",tableName.toString());
                        m.put("detailmap",detailmap);
                        m.put("column", wea);
                        lists.add(m);
                        // The same lists object is put again each time a group is added, so
                        // "detail" ends up holding every group of the row.
                        map.put("detail",lists);
                    }else{
                        String temptablename = tables.get(tableName.toString());
                        if(tableName.toString().equals(temptablename)){
                            continue;
                        }else{
                            tables.put(tableName.toString(), tableName.toString());
                        }
                        m.put("tablename", "");
                        m.put("detailmap",detailmap);
                        m.put("column", wea);
                        lists.add(m);
                        map.put("detail",lists);
                    }
                }
            }
            // Read back from the row, so a row whose contexts produced no group skips all of the
            // filling below.
            List<Map> details = (List<Map>)map.get("detail");

            if(details != null){
                // 增加setail key值
                int size = details.size();
                int start = 0;
                int newSize;
                while (start < size) {
                    start +=1;
                    for(int i=0;i<size;i++){
                        Map detail = details.get(i);
                        newSize = details.size();
                        if(newSize >size){
                            break;
                        }
                        for(Map detailContext : detailContexts){
                            Object isDetail = detailContext.get("isDetail");
                            // Main entries, and entries without isDetail, do not go into the
                            // grids.
                            if(isDetail==null || "0".equals(isDetail.toString())){
                                continue;
                            }
                            String title = "";
                            String dataIndex = "";
                            String oldValue = "";
                            String newValue = "";
                            String tableName = "";
                            String dataId = "";
                            // 添加表头
                            Object fieldDesc = detailContext.get("fieldDesc");
                            if(StringUtils.isNotBlank(fieldDesc.toString())){
                                title = fieldDesc.toString();
                            }
                            Object fieldnamelabelid = detailContext.get("fieldNameLabelId");
                            if(fieldnamelabelid ==null || StringUtils.isBlank(fieldnamelabelid.toString()) || !StringUtils.isNumeric(fieldnamelabelid.toString())){
                            }else{
                                title = transfLanguageLableid(Long.valueOf(Long.parseLong(fieldnamelabelid.toString())));
                            }
                            Object fieldName = detailContext.get("fieldName");
                            if(StringUtils.isNotBlank(fieldName.toString())){
                                dataIndex = fieldName.toString();
                            }
                            // detail 数据
                            Object oValue = detailContext.get("oldValue");
                            if(StringUtils.isNotBlank(oValue.toString())){
                                oldValue = oValue.toString();
                            }
                            Object nValue = detailContext.get("newValue");
                            if(StringUtils.isNotBlank(nValue.toString())){
                                newValue = nValue.toString();
                            }
                            // 新旧真实值
                            Object oldRealValue = detailContext.get("oldRealValue");
                            if(oldRealValue !=null && StringUtils.isNotBlank(oldRealValue.toString()) && StringUtils.isNumeric(oldRealValue.toString())){
                                oldValue = transfLanguageLableid(Long.valueOf(Long.parseLong(oldRealValue.toString())));
                            }
                            Object newrealvalue = detailContext.get("newRealValue");
                            if(newrealvalue !=null && StringUtils.isNotBlank(newrealvalue.toString()) && StringUtils.isNumeric(newrealvalue.toString())){
                                newValue = transfLanguageLableid(Long.valueOf(Long.parseLong(newrealvalue.toString())));
                            }
                            //是否有多语言标签

                            Object tablename = detailContext.get("tableName");
                            if(StringUtils.isNotBlank(tablename.toString())){
                                tableName =tablename.toString();
                            }else{
                                tableName ="";
                            }
                            Object tablenamelabelid = detailContext.get("tableNameLabelId");
                            if(tablenamelabelid ==null || tablenamelabelid ==null || StringUtils.isBlank(tablenamelabelid.toString()) || !StringUtils.isNumeric(tablenamelabelid.toString())){
                            }else{
                                tableName =transfLanguageLableid(Long.valueOf(Long.parseLong(tablenamelabelid.toString())));
                            }
                            Object dataid = detailContext.get("dataid");
                            if(StringUtils.isNotBlank(dataid.toString())){
                                dataId = dataid.toString();
                            }else{
                                dataId="";
                            }

                            // detail here is one table group. Only the context entries whose
                            // translated table name matches it are applied to its rows and
                            // columns.
                            Object detailtablename = detail.get("tablename");
                            if(detailtablename==null){
                                continue;
                            }
                            if(tableName.equals(detailtablename.toString())){
                                // Same pairing and staging procedure as switchDetailChangeValue,
                                // working on this group's detailmap.
                                List<Map> detailmap =(List<Map>)detail.get("detailmap");
                                List<Map> newDetails = new ArrayList<>();
                                if(detailmap != null && detailmap.size() > 0){
                                    for(Map d : detailmap){
                                        Object data_id = d.get("dataid");
                                        if(data_id == null){
                                            continue;
                                        }
                                        if(dataId.equals(data_id)){
                                            Object operator =d.get("operator");
                                            if(operator == null){
                                                continue;
                                            }
                                            if(SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)").equals(operator.toString())){
                                                d.put(dataIndex,oldValue);
                                            }else if(SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)").equals(operator.toString()) ){
                                                d.put(dataIndex,newValue);
                                            }
                                        }else{
                                            if(newDetails.size() > 2){
                                                for(Map newDetail : newDetails){
                                                    if(dataId.equals(newDetail.get("dataid"))){
                                                        Object operator =d.get("operator");
                                                        if(operator == null){
                                                            continue;
                                                        }
                                                        if(SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)").equals(operator.toString())){
                                                            d.put(dataIndex,oldValue);
                                                        }else if(SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)").equals(operator.toString()) ){
                                                            d.put(dataIndex,newValue);
                                                        }
                                                    }else{
                                                        HashMap<String, Object> detailoldMap = new HashMap<String, Object>();
                                                        detailoldMap.put("operator",SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)"));
                                                        detailoldMap.put("dataid",detailContext.get("dataid"));
                                                        detailoldMap.put(dataIndex,oldValue);
                                                        HashMap<String, Object> detailnewMap = new HashMap<String, Object>();
                                                        detailnewMap.put("operator",SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)"));
                                                        detailnewMap.put("dataid",detailContext.get("dataid"));
                                                        detailnewMap.put(dataIndex,newValue);
                                                        newDetails.add(detailoldMap);
                                                        newDetails.add(detailnewMap);
                                                    }
                                                }
                                            }else{
                                                if(newDetails.size()==0){
                                                    //  同一个分组的不同dataid
                                                    int count = 0;
                                                    for(Map mapdetail : detailmap){
                                                        Object dataid_ = mapdetail.get("dataid");
                                                        if(dataid_ !=null && dataid_.equals(dataId)){
                                                            count++;
                                                        }
                                                    }
                                                    if(count== 0){
                                                        HashMap<String, Object> detailoldMap = new HashMap<String, Object>();
                                                        detailoldMap.put("operator",SystemEnv.getHtmlLabelName(63248,ElogUtils.currentLanguage(),"操作(旧)"));
                                                        detailoldMap.put("dataid",detailContext.get("dataid"));
                                                        detailoldMap.put(dataIndex,oldValue);
                                                        HashMap<String, Object> detailnewMap = new HashMap<String, Object>();
                                                        detailnewMap.put("operator",SystemEnv.getHtmlLabelName(63249,ElogUtils.currentLanguage(),"操作(新)"));
                                                        detailnewMap.put("dataid",detailContext.get("dataid"));
                                                        detailnewMap.put(dataIndex,newValue);
                                                        newDetails.add(detailoldMap);
                                                        newDetails.add(detailnewMap);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Appended after the walk over detailmap ends, so the for-each
                                // loop over it is not disturbed.
                                if(newDetails.size() > 0){
                                    detailmap.addAll(newDetails);
                                    newDetails.clear();//清空缓存
                                }
                                WeaTable column = (WeaTable)detail.get("column");
                                if(column == null){
                                    continue;
                                }

                                List columns = column.getColumns();
                                if(columns == null || columns.size() <= 0){
                                    continue;
                                }else{
                                    // flag is reset on each differing title and the loop breaks on
                                    // a match, so it ends true only when no examined column
                                    // carries this title.
                                    Boolean flag = true;
                                    for(Object object : columns){
                                        WeaTableColumn weaTableColumn = JSONObject.parseObject(JSON.toJSONString(object),WeaTableColumn.class);
                                        if(weaTableColumn == null){
                                            continue;
                                        }
                                        String title1 = weaTableColumn.getTitle();
                                        if(title.equals(title1)){
                                            flag = false;
                                            break;
                                        }else{
                                            flag = true;
                                        }
                                    }
                                    if(flag){
                                        column.getColumns().add(new WeaTableColumn(title, dataIndex, "5%"));
                                        detail.put("column",column);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 转换字段、转换数据
     */
    public static List getSwitchDatabaseData(List<Map> list){
        // For Oracle and SQL Server, each row is copied into a new HashMap with lower-cased keys
        // before the log fields are mapped. Example: "LOG_DATE" becomes "log_date" and is then
        // copied to "date". For any other database id, the caller's rows are changed in place and
        // the same list is returned.
        if("oracle".equalsIgnoreCase(DatabaseUtil.getDatabaseId())
                || "sqlserver".equalsIgnoreCase(DatabaseUtil.getDatabaseId()))
        {
            List<Map> arrayList = new ArrayList<>();
            for (Map map : list) {
                Set<Map.Entry> en = (Set<Map.Entry>) map.entrySet();
                Map<Object, Object> hashMap = new HashMap<>();
                for (Map.Entry entry : en) {
                    Object key = entry.getKey();
                    Object val = null;
                    // PARAMS and CUSTOMINFO, in any case, are converted with fastjson's
                    // JSONObject.toJSON, so these columns hold JSON structures rather than the
                    // driver's raw objects.
                    if("PARAMS".equalsIgnoreCase(key.toString())||"CUSTOMINFO".equalsIgnoreCase(key.toString())){
                        val = JSONObject.toJSON(entry.getValue());
                    }else{
                        val = entry.getValue();
                    }
                    hashMap.put(key.toString().toLowerCase(), val);
                }
                // Runs after the keys are lower-cased, because switchDatabaseField looks up
                // lower-case names only.
                switchDatabaseField(hashMap);
                arrayList.add(hashMap);
            }
            return arrayList;
        }
        // On other databases the keys are used as returned, so switchDatabaseField finds the log
        // columns only if they are already lower-case.
        for(Map map: list){
            switchDatabaseField(map);
        }
        return list;
    }

    /**
     * 获取数据库日志分析数据，并转为小写字段
     */
    public static List getSwitchDatabaseAnalysisData(List<Map> list, Map<String,String> keys){
        // MySQL rows are returned untouched. For every other database, each row is copied with
        // normalized keys. keys maps a lower-case column name to the exact spelling wanted, and it
        // must be non-null whenever this branch runs.
        if("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())){
            return list;
        }
        List<Map> arrayList = new ArrayList<>();
        for (Map map : list) {
            Set<Map.Entry> en = (Set<Map.Entry>) map.entrySet();
            Map<Object, Object> hashMap = new HashMap<>();
            for (Map.Entry entry : en) {
                Object key = entry.getKey();
                Object val = entry.getValue();
                    // A key whose lower-case form is in keys, and whose mapped name matches it
                    // ignoring case, takes that name. For example, keys {"usercount": "userCount"}
                    // turns "USERCOUNT" into "userCount". A key not in keys, such as "TOTAL",
                    // compares against null, fails, and becomes "total".
                    if(key.toString().equalsIgnoreCase(keys.get(key.toString().toLowerCase()))){
                        key = keys.get(key.toString().toLowerCase());
                    }else{
                        key = key.toString().toLowerCase();
                    }
                hashMap.put(key.toString(), val);
            }
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    /**
     * Batch form of getModuleName with the same two-step lookup, returning a map from each given
     * code to its display name. A null or empty list yields an empty map, and duplicate codes
     * collapse into one entry.
     */
    public static Map getModuleNames(List<String> modules){
        Map<String,Object> hashMap = new HashMap<>();

        if(modules == null || modules.size()==0){
            return hashMap;
        }
        for(String module : modules){

            String modulenum = ElogUtils.null2String(moduleMap.get(module), module);
            String modulename = ElogUtils.isLongValue(modulenum) ? SystemEnv.getHtmlLabelName(ElogUtils.getLongValue(modulenum), ElogUtils.currentLanguage(), modulenum) : modulenum;
            hashMap.put(module, modulename);
        }
        return hashMap;
    }

    /**
     * Makes a value printable for the change formats: null gives "", a String is returned as is,
     * and anything else becomes fastjson text. For example, Integer 5 gives "5" and a list gives
     * its JSON array text.
     */
    private static String obj2String(Object o) {
        if(o == null) {
            return "";
        }
        if(o instanceof String) {
            return (String) o;
        }
        return JSON.toJSONString(o);
    }
}
