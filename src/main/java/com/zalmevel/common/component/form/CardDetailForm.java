/*
 * Builds the settings for a card-detail relation dialog: five display groups, a map of named form
 * items that each configure a browser, plugin or upload control, a layout of entries that point at
 * those items by key, and an empty data map. Every constructor fills the same 38 items and the
 * same five default groups. The boolean constructor also builds a captioned default layout for
 * mobile or PC and merges in extra items and layout entries that the RPC service returns for the
 * current tenant. The static layout builders pick a label language from the user id, look up
 * captions through RelevanceLayout, and append an ebuilderform entry only when the RPC right check
 * returns true. Constructors and static methods reach the RPC client through TENANT_REST, which
 * init() fills once the container has injected the bean, so those RPC steps depend on that having
 * happened first.
 */
package com.zalmevel.common.component.form;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.ext.comp.RelevanceLayout;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.component.util.rest.WeaverComponentRpcService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 弹框公共字段
 */
@Component
public class CardDetailForm implements Serializable {

    /**
     * Shared by the constructors and the static builders; every RPC failure in this class is
     * written here with its stack trace and otherwise swallowed, so the caller still gets a result
     * built from defaults.
     */
    private static final Logger logger = LoggerFactory.getLogger(CardDetailForm.class);
    /**
     * Fixed version id for Java serialization of this class; it only needs to change when the
     * serialized fields change in an incompatible way.
     */
    private static final long serialVersionUID = 43596658525728292L;
    /**
     * 字段弹框展示类型 条件为有值的时候弹框优先显示，没值会显示占位提示
     */
    public static String SHOW_TYPE = "showType";
    /**
     * 字段弹框分组ID
     */
    public static String SHOW_GROUP_ID = "showGroupId";
    /**
     * 弹框
     */
    public static String ALWAYS_SHOW = "alwaysShow";
    /**
     * 合并
     */
    public static String COLLAPSIBLE = "collapsible";
    /**
     * 条件为有值的时候弹框优先显示，没值会显示占位提示
     */
    public static String NOT_EMPTY = "notEmpty";

    /**
     * Groups sent with the form. The ids alwaysShow and collapsible are the same strings as the
     * ALWAYS_SHOW and COLLAPSIBLE constants that items store under SHOW_GROUP_ID and SHOW_TYPE, so
     * renaming a group id breaks that link. Each constructor appends five defaults to this list,
     * and the list-taking constructor finally replaces the list with its argument.
     */
    private List<WeaFormGroup> groups = new ArrayList<>(4);

    /**
     * Filled by the framework through the RpcReference annotation on the container-managed bean;
     * no constructor or static method reads this field, they all go through TENANT_REST.
     */
    @RpcReference
    private WeaverComponentRpcService weaverComponentRpcService;

    /**
     * Process-wide copy of the injected RPC client, shared by every instance and by the static
     * builders. It stays null until init() runs; a call before then throws NullPointerException,
     * and since every use of it sits inside a try block, the result is only a log entry plus a
     * layout without the ebuilderform entry and without tenant extras.
     */
    private static WeaverComponentRpcService TENANT_REST;

    /**
     * Runs after injection and publishes the injected client to the static field. If the container
     * ever makes more than one instance, each init() overwrites TENANT_REST with that instance's
     * client, so the last one wins.
     */
    @PostConstruct
    public void init() {
        TENANT_REST = weaverComponentRpcService;
    }

    /**
     * Outer list of inner lists of layout entries. PC layouts hold a single inner list with every
     * entry, mobile layouts hold one single-entry inner list per entry. Only the boolean
     * constructor assigns a default; the other two constructors leave it empty.
     */
    private List<List<WeaFormLayout>> layout;
    /**
     * Form items keyed by name; layout entries refer to these keys in their String arrays. Each
     * constructor inserts 38 entries, and tenant items from getSingleMatter are merged on top,
     * replacing any default with the same key.
     */
    private Map<String, WeaFormItem> items;
    /**
     * Form values; every constructor starts it empty and nothing in this class writes to it, so
     * callers add entries through getData or replace it through setData.
     */
    private Map<String, Object> data;

    /**
     * Builds the five default groups and the 38 default items but leaves layout empty and never
     * calls the RPC service, so it does not depend on init() having run. Callers that need a
     * layout must set one with setLayout or use the boolean constructor.
     */
    public CardDetailForm() {
        // Groups are appended in the order of their last argument, 1 to 5, and each gets
        // Boolean.TRUE; the ids are plain strings that items and layout entries refer to.
        groups.add(new WeaFormGroup("normal", "常用", Boolean.TRUE, 1));
        groups.add(new WeaFormGroup("alwaysShow", "总是显示", Boolean.TRUE, 2));
        // collapsible is also the SHOW_TYPE value used by the my, common and upload items below.
        groups.add(new WeaFormGroup("collapsible", "合并", Boolean.TRUE, 3));
        // tags is the group id that every layout entry in the three builders passes as its third
        // argument.
        groups.add(new WeaFormGroup("tags", "标签", Boolean.TRUE, 4));
        groups.add(new WeaFormGroup("follow", "标签下方显示", Boolean.TRUE, 5));

        // Left empty here; only the boolean constructor fills a default layout.
        layout = new ArrayList<>();
        items = new HashMap<>();
        // Template for most items: a BROWSER item wrapping a browser bean built from a module
        // string and a type string, marked common, with SHOW_TYPE set to NOT_EMPTY and
        // SHOW_GROUP_ID set to ALWAYS_SHOW. The same four steps repeat for every plain browser
        // item below.
        WeaFormItem hr = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("hrm", "resource", true));
        // setCommon(true) is applied to all 38 items in this constructor; no item here is left
        // with a different value.
        hr.setCommon(true);
        hr.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        // SHOW_GROUP_ID holds the string alwaysShow, the id of the second default group, which
        // ties every browser item to that group.
        hr.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem mainline = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("project", "mainlineBrowser", true));
        mainline.setCommon(true);
        mainline.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        mainline.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem task = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("task", "taskBrowser", true));
        task.setCommon(true);
        task.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        task.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem document = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("doc", "document", true));
        document.setCommon(true);
        document.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        document.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem calendar = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("calendar", "calendarBrowser", true));
        calendar.setCommon(true);
        calendar.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        calendar.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        // The crm items from customer to marketactivity all share the module string crm and differ
        // only in their type string, such as contact versus clue.
        WeaFormItem customer = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "customer", true));
        customer.setCommon(true);
        customer.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        customer.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem contact = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "contact", true));
        contact.setCommon(true);
        contact.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        contact.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem clue = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "clue", true));
        clue.setCommon(true);
        clue.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        clue.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem orderform = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "orderform", true));
        orderform.setCommon(true);
        orderform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        orderform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem contract = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "contract", true));
        contract.setCommon(true);
        contract.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        contract.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem saleChance = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "saleChance", true));
        saleChance.setCommon(true);
        saleChance.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        saleChance.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem production = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "production", true));
        production.setCommon(true);
        production.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        production.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem capital = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "capital", true));
        capital.setCommon(true);
        capital.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        capital.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem price = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "price", true));
        price.setCommon(true);
        price.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        price.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem quote = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "quote", true));
        quote.setCommon(true);
        quote.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        quote.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem competitor = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "competitor", true));
        competitor.setCommon(true);
        competitor.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        competitor.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem marketactivity = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "marketactivity", true));
        marketactivity.setCommon(true);
        marketactivity.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        marketactivity.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem articleBrowser = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("market", "articleBrowser", true));
        articleBrowser.setCommon(true);
        articleBrowser.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        articleBrowser.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        // Unlike the browser items, the two tag items are PLUGIN items: the bean only sets a
        // quick-search name, while pluginParams carry a package name, a component name and a type
        // value, 1 here and 0 for common.
        WeaBrowserBean myBrowser = new WeaBrowserBean("my", "my", true);
        myBrowser.setQuickSearchName("content");
        WeaFormItem my = new WeaFormItem(WeaFormItemType.PLUGIN, myBrowser);
        my.getPluginParams().put("packageName", "@weapp/my");
        my.getPluginParams().put("compName", "PureEntityTag");
        my.getPluginParams().put("type", "1");
        my.setCommon(true);
        // Tag and upload items use COLLAPSIBLE as SHOW_TYPE and set no SHOW_GROUP_ID, unlike every
        // browser item; the add, delete and query URLs are identical for my and common.
        my.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        my.getOtherParams().put("addUrl", "/my/tag/common/addEntityTag");
        my.getOtherParams().put("deleteUrl", "/my/tag/common/removeEntityTag");
        my.getOtherParams().put("queryUrl", "/my/tag/common/queryEntityTag");
        WeaBrowserBean commonBrowser = new WeaBrowserBean("my", "common", true);
        commonBrowser.setQuickSearchName("content");
        // Same plugin package, component and URLs as my; only the type value 0 and the bean's type
        // string set it apart, so a change to the tag URLs has to be made in both items and in all
        // three constructors.
        WeaFormItem common = new WeaFormItem(WeaFormItemType.PLUGIN, commonBrowser);
        common.getPluginParams().put("packageName", "@weapp/my");
        common.getPluginParams().put("compName", "PureEntityTag");
        common.getPluginParams().put("type", "0");
        common.setCommon(true);
        common.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        common.getOtherParams().put("addUrl", "/my/tag/common/addEntityTag");
        common.getOtherParams().put("deleteUrl", "/my/tag/common/removeEntityTag");
        common.getOtherParams().put("queryUrl", "/my/tag/common/queryEntityTag");


        // The only UPLOAD item and the only item built without a browser bean; all its settings,
        // including the nested uploadParams map with source set to relation, live in otherParams.
        WeaFormItem upload = new WeaFormItem(WeaFormItemType.UPLOAD);
        upload.setCommon(true);
        upload.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        upload.getOtherParams().put("multiple", true);
        upload.getOtherParams().put("queryUrl", "/file/info");
        HashMap<String, Object> uploadParams = new HashMap<>();
        uploadParams.put("source", "relation");
        upload.getOtherParams().put("uploadParams", uploadParams);

        // blog is built after upload but that has no effect on its place anywhere: map order comes
        // from hashing and layout order from the builders.
        WeaFormItem blog = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("blog", "blogBrowser", true));
        blog.setCommon(true);
        blog.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        blog.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        // biaoge, formdatareport and frptreport all use the formdatareport module; biaoge uses
        // type frpt_form with queryCondition and isList, while the other two share frpt_report and
        // differ only in commonParams, queryType form plus source relevance versus queryType
        // report.
        WeaBrowserBean biaogeBrowserBean = new WeaBrowserBean("formdatareport", "frpt_form", true);
        Map<String, Object> biaogeCommonParams = new HashMap<>();
        // These settings go into commonParams on the bean, not into otherParams on the item, where
        // SHOW_TYPE and SHOW_GROUP_ID live.
        biaogeCommonParams.put("queryCondition", true);
        biaogeCommonParams.put("isList", true);
        biaogeBrowserBean.setCommonParams(biaogeCommonParams);
        WeaFormItem biaoge = new WeaFormItem(WeaFormItemType.BROWSER, biaogeBrowserBean);
        biaoge.setCommon(true);
        biaoge.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        biaoge.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean formdatareportBrowserBean = new WeaBrowserBean("formdatareport", "frpt_report", true);
        // hasLeftData is turned on for four beans in this constructor: both frpt_report beans and
        // both ebuilderMatter beans; no other bean sets it.
        formdatareportBrowserBean.setHasLeftData(true);
        Map<String, Object> formdatareportCommonParams = new HashMap<>();
        formdatareportCommonParams.put("source", "relevance");
        formdatareportCommonParams.put("queryType", "form");
        formdatareportCommonParams.put("isList", true);
        formdatareportBrowserBean.setCommonParams(formdatareportCommonParams);
        WeaFormItem formdatareport = new WeaFormItem(WeaFormItemType.BROWSER, formdatareportBrowserBean);
        formdatareport.setCommon(true);
        formdatareport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        formdatareport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        // A separate bean rather than a second use of formdatareportBrowserBean, because
        // setCommonParams on a shared bean would replace the first map and both items would end up
        // with queryType report. The PC builders list both items under the single formdatareport
        // entry.
        WeaBrowserBean frptreportBrowserBean = new WeaBrowserBean("formdatareport", "frpt_report", true);
        frptreportBrowserBean.setHasLeftData(true);
        Map<String, Object> frptreportCommonParams = new HashMap<>();
        frptreportCommonParams.put("queryType", "report");
        frptreportCommonParams.put("isList", true);
        frptreportBrowserBean.setCommonParams(frptreportCommonParams);
        WeaFormItem frptreport = new WeaFormItem(WeaFormItemType.BROWSER, frptreportBrowserBean);
        frptreport.setCommon(true);
        frptreport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        frptreport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        // Item keys do not follow module strings: workreport uses module plan with type
        // planBrowser, kpiFlow uses performance, so lookups and layout arrays must use the key put
        // into items, not the module name.
        WeaFormItem workreport = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("plan", "planBrowser", true));
        workreport.setCommon(true);
        workreport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        workreport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem kpiFlow = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("performance", "performanceBrowser", true));
        kpiFlow.setCommon(true);
        kpiFlow.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        kpiFlow.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        // Module strings may contain a slash, as in mail/base and workflow/core; they are handed
        // to the bean whole.
        WeaFormItem email = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("mail/base", "mailResource", true));
        email.setCommon(true);
        email.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        email.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem workflow = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("workflow/core", "wfcRequest", true));
        workflow.setCommon(true);
        workflow.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        workflow.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem goal = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("goal", "goalBrowser", true));
        goal.setCommon(true);
        goal.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        goal.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        // The folder bean uses the same doc module as the document item, but with type folder and
        // operateType relevance in commonParams.
        WeaBrowserBean docBrowserBean = new WeaBrowserBean("doc", "folder", true);
        Map<String, Object> docBrowserParam = new HashMap<>();
        docBrowserParam.put("operateType", "relevance");
        docBrowserBean.setCommonParams(docBrowserParam);
        WeaFormItem folder = new WeaFormItem(WeaFormItemType.BROWSER, docBrowserBean);
        folder.setCommon(true);
        folder.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        folder.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        // Two ebuilder items share the module and type strings: ebuilderform's bean asks for
        // queryType data and carries cardDetailDialogParams fromMatter 1, while ebuilderObjform's
        // bean asks for queryType obj. Both beans get the same ebBusinessId request header value,
        // and both items appear in a PC layout only when queryRight returns true.
        WeaBrowserBean ebuilderMatter = new WeaBrowserBean("ebuilder/form", "ebuilderMatter", true);
        Map<String, Object> ebuilderMatterCommonParams = new HashMap<>();
        ebuilderMatterCommonParams.put("queryType", "data");
        ebuilderMatter.setCommonParams(ebuilderMatterCommonParams);
        Map<String, Object> cardDetailDialogParams = new HashMap<>();
        cardDetailDialogParams.put("fromMatter", "1");
        ebuilderMatter.setCardDetailDialogParams(cardDetailDialogParams);
        ebuilderMatter.setHasLeftData(true);
        WeaFormItem ebuilderform = new WeaFormItem(WeaFormItemType.BROWSER, ebuilderMatter);
        ebuilderform.setCommon(true);
        ebuilderform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        ebuilderform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        Map<String, Object> ebuilderMatterParams = new HashMap<>();
        ebuilderMatterParams.put("ebBusinessId", "10000000000000000");
        ebuilderMatter.setRequestHeaderParams(ebuilderMatterParams);

        WeaBrowserBean ebuilderObj = new WeaBrowserBean("ebuilder/form", "ebuilderMatter", true);
        ebuilderObj.setHasLeftData(true);
        Map<String, Object> ebuilderObjCommonParams = new HashMap<>();
        ebuilderObjCommonParams.put("queryType", "obj");
        ebuilderObj.setCommonParams(ebuilderObjCommonParams);
        WeaFormItem ebuilderObjform = new WeaFormItem(WeaFormItemType.BROWSER, ebuilderObj);
        ebuilderObjform.setCommon(true);
        ebuilderObjform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        ebuilderObjform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        Map<String, Object> ebuilderObjParams = new HashMap<>();
        ebuilderObjParams.put("ebBusinessId", "10000000000000000");
        ebuilderObj.setRequestHeaderParams(ebuilderObjParams);

        // meeting and videoMeeting share the meeting module and differ only by type string, mt
        // versus mt_video.
        WeaFormItem meeting = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("meeting", "mt", true));
        meeting.setCommon(true);
        meeting.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        meeting.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem videoMeeting = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("meeting", "mt_video", true));
        videoMeeting.setCommon(true);
        videoMeeting.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        videoMeeting.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem cowork = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("cowork", "coworkItemsBrowser", true));
        cowork.setCommon(true);
        cowork.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        cowork.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem odoc = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("odoc", "odocRequest", true));
        odoc.setCommon(true);
        odoc.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        odoc.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        // odoc and fna are the last items built here and also the last entries in every default
        // layout list, ahead of the optional ebuilderform entry.
        WeaFormItem fna = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("fna", "relateApprove", true));
        fna.setCommon(true);
        fna.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        fna.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        // These keys are the names that layout entries refer to; renaming a key without changing
        // the matching String array in every builder leaves that entry naming a key that is not in
        // the map. The iteration order of this HashMap does not follow the order of these puts.
        items.put("hr", hr);
        items.put("mainline", mainline);
        items.put("task", task);
        items.put("document", document);
        items.put("calendar", calendar);
        items.put("customer", customer);
        items.put("contact", contact);
        items.put("clue", clue);
        items.put("orderform", orderform);
        items.put("contract", contract);
        items.put("saleChance", saleChance);
        items.put("production", production);
        items.put("capital", capital);
        items.put("price", price);
        items.put("quote", quote);
        items.put("competitor", competitor);
        items.put("marketactivity", marketactivity);
        items.put("articleBrowser", articleBrowser);
        items.put("my", my);
        items.put("common", common);
        items.put("upload", upload);
        items.put("biaoge", biaoge);
        items.put("formdatareport", formdatareport);
        items.put("frptreport", frptreport);
        items.put("workreport", workreport);
        items.put("blog", blog);
        items.put("kpiFlow", kpiFlow);
        items.put("email", email);
        items.put("workflow", workflow);
        items.put("goal", goal);
        items.put("folder", folder);
        items.put("ebuilderform", ebuilderform);
        items.put("ebuilderObjform", ebuilderObjform);
        items.put("meeting", meeting);
        items.put("videoMeeting", videoMeeting);
        items.put("cowork", cowork);
        items.put("odoc", odoc);
        items.put("fna", fna);
        data = new HashMap<>();
    }


    /**
     * Same groups and items as the no-arg constructor, then picks a default layout for mobile or
     * PC and merges in tenant-specific items and layout from getSingleMatter. The RPC steps need
     * init() to have run; without it they fail, are logged, and the defaults remain.
     */
    public CardDetailForm(boolean isMobile) {
        groups.add(new WeaFormGroup("normal", "常用", Boolean.TRUE, 1));
        groups.add(new WeaFormGroup("alwaysShow", "总是显示", Boolean.TRUE, 2));
        groups.add(new WeaFormGroup("collapsible", "合并", Boolean.TRUE, 3));
        groups.add(new WeaFormGroup("tags", "标签", Boolean.TRUE, 4));
        groups.add(new WeaFormGroup("follow", "标签下方显示", Boolean.TRUE, 5));

        layout = new ArrayList<>();
        items = new HashMap<>();
        // Item definitions from here to the puts below match the no-arg constructor key for key
        // and setting for setting; any item change needs to be copied into all three constructors
        // to keep them in step.
        WeaFormItem hr = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("hrm", "resource", true));
        hr.setCommon(true);
        hr.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        hr.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem mainline = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("project", "mainlineBrowser", true));
        mainline.setCommon(true);
        mainline.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        mainline.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem task = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("task", "taskBrowser", true));
        task.setCommon(true);
        task.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        task.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem document = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("doc", "document", true));
        document.setCommon(true);
        document.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        document.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem calendar = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("calendar", "calendarBrowser", true));
        calendar.setCommon(true);
        calendar.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        calendar.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem customer = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "customer", true));
        customer.setCommon(true);
        customer.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        customer.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem contact = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "contact", true));
        contact.setCommon(true);
        contact.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        contact.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem clue = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "clue", true));
        clue.setCommon(true);
        clue.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        clue.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem orderform = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "orderform", true));
        orderform.setCommon(true);
        orderform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        orderform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem contract = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "contract", true));
        contract.setCommon(true);
        contract.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        contract.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem saleChance = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "saleChance", true));
        saleChance.setCommon(true);
        saleChance.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        saleChance.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem production = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "production", true));
        production.setCommon(true);
        production.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        production.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem capital = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "capital", true));
        capital.setCommon(true);
        capital.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        capital.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem price = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "price", true));
        price.setCommon(true);
        price.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        price.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem quote = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "quote", true));
        quote.setCommon(true);
        quote.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        quote.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem competitor = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "competitor", true));
        competitor.setCommon(true);
        competitor.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        competitor.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem marketactivity = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "marketactivity", true));
        marketactivity.setCommon(true);
        marketactivity.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        marketactivity.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem articleBrowser = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("market", "articleBrowser", true));
        articleBrowser.setCommon(true);
        articleBrowser.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        articleBrowser.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean myBrowser = new WeaBrowserBean("my", "my", true);
        myBrowser.setQuickSearchName("content");
        WeaFormItem my = new WeaFormItem(WeaFormItemType.PLUGIN, myBrowser);
        my.getPluginParams().put("packageName", "@weapp/my");
        my.getPluginParams().put("compName", "PureEntityTag");
        my.getPluginParams().put("type", "1");
        my.setCommon(true);
        my.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        my.getOtherParams().put("addUrl", "/my/tag/common/addEntityTag");
        my.getOtherParams().put("deleteUrl", "/my/tag/common/removeEntityTag");
        my.getOtherParams().put("queryUrl", "/my/tag/common/queryEntityTag");
        WeaBrowserBean commonBrowser = new WeaBrowserBean("my", "common", true);
        commonBrowser.setQuickSearchName("content");
        WeaFormItem common = new WeaFormItem(WeaFormItemType.PLUGIN, commonBrowser);
        common.getPluginParams().put("packageName", "@weapp/my");
        common.getPluginParams().put("compName", "PureEntityTag");
        common.getPluginParams().put("type", "0");
        common.setCommon(true);
        common.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        common.getOtherParams().put("addUrl", "/my/tag/common/addEntityTag");
        common.getOtherParams().put("deleteUrl", "/my/tag/common/removeEntityTag");
        common.getOtherParams().put("queryUrl", "/my/tag/common/queryEntityTag");


        WeaFormItem upload = new WeaFormItem(WeaFormItemType.UPLOAD);
        upload.setCommon(true);
        upload.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        upload.getOtherParams().put("multiple", true);
        upload.getOtherParams().put("queryUrl", "/file/info");
        HashMap<String, Object> uploadParams = new HashMap<>();
        uploadParams.put("source", "relation");
        upload.getOtherParams().put("uploadParams", uploadParams);

        WeaFormItem blog = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("blog", "blogBrowser", true));
        blog.setCommon(true);
        blog.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        blog.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean biaogeBrowserBean = new WeaBrowserBean("formdatareport", "frpt_form", true);
        Map<String, Object> biaogeCommonParams = new HashMap<>();
        biaogeCommonParams.put("queryCondition", true);
        biaogeCommonParams.put("isList", true);
        biaogeBrowserBean.setCommonParams(biaogeCommonParams);
        WeaFormItem biaoge = new WeaFormItem(WeaFormItemType.BROWSER, biaogeBrowserBean);
        biaoge.setCommon(true);
        biaoge.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        biaoge.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean formdatareportBrowserBean = new WeaBrowserBean("formdatareport", "frpt_report", true);
        formdatareportBrowserBean.setHasLeftData(true);
        Map<String, Object> formdatareportCommonParams = new HashMap<>();
        formdatareportCommonParams.put("source", "relevance");
        formdatareportCommonParams.put("queryType", "form");
        formdatareportCommonParams.put("isList", true);
        formdatareportBrowserBean.setCommonParams(formdatareportCommonParams);
        WeaFormItem formdatareport = new WeaFormItem(WeaFormItemType.BROWSER, formdatareportBrowserBean);
        formdatareport.setCommon(true);
        formdatareport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        formdatareport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean frptreportBrowserBean = new WeaBrowserBean("formdatareport", "frpt_report", true);
        frptreportBrowserBean.setHasLeftData(true);
        Map<String, Object> frptreportCommonParams = new HashMap<>();
        frptreportCommonParams.put("queryType", "report");
        frptreportCommonParams.put("isList", true);
        frptreportBrowserBean.setCommonParams(frptreportCommonParams);
        WeaFormItem frptreport = new WeaFormItem(WeaFormItemType.BROWSER, frptreportBrowserBean);
        frptreport.setCommon(true);
        frptreport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        frptreport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem workreport = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("plan", "planBrowser", true));
        workreport.setCommon(true);
        workreport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        workreport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem kpiFlow = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("performance", "performanceBrowser", true));
        kpiFlow.setCommon(true);
        kpiFlow.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        kpiFlow.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem email = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("mail/base", "mailResource", true));
        email.setCommon(true);
        email.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        email.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem workflow = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("workflow/core", "wfcRequest", true));
        workflow.setCommon(true);
        workflow.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        workflow.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem goal = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("goal", "goalBrowser", true));
        goal.setCommon(true);
        goal.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        goal.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaBrowserBean docBrowserBean = new WeaBrowserBean("doc", "folder", true);
        Map<String, Object> docBrowserParam = new HashMap<>();
        docBrowserParam.put("operateType", "relevance");
        docBrowserBean.setCommonParams(docBrowserParam);
        WeaFormItem folder = new WeaFormItem(WeaFormItemType.BROWSER, docBrowserBean);
        folder.setCommon(true);
        folder.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        folder.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        // Same data and obj ebuilder pair as in the no-arg constructor; here ebBusinessId is again
        // the same literal on both beans, and it must be changed in every constructor at once.
        WeaBrowserBean ebuilderMatter = new WeaBrowserBean("ebuilder/form", "ebuilderMatter", true);
        Map<String, Object> ebuilderMatterCommonParams = new HashMap<>();
        ebuilderMatterCommonParams.put("queryType", "data");
        ebuilderMatter.setCommonParams(ebuilderMatterCommonParams);
        Map<String, Object> cardDetailDialogParams = new HashMap<>();
        cardDetailDialogParams.put("fromMatter", "1");
        ebuilderMatter.setCardDetailDialogParams(cardDetailDialogParams);
        ebuilderMatter.setHasLeftData(true);
        WeaFormItem ebuilderform = new WeaFormItem(WeaFormItemType.BROWSER, ebuilderMatter);
        ebuilderform.setCommon(true);
        ebuilderform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        ebuilderform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        Map<String, Object> ebuilderMatterParams = new HashMap<>();
        ebuilderMatterParams.put("ebBusinessId", "10000000000000000");
        ebuilderMatter.setRequestHeaderParams(ebuilderMatterParams);

        WeaBrowserBean ebuilderObj = new WeaBrowserBean("ebuilder/form", "ebuilderMatter", true);
        ebuilderObj.setHasLeftData(true);
        Map<String, Object> ebuilderObjCommonParams = new HashMap<>();
        ebuilderObjCommonParams.put("queryType", "obj");
        ebuilderObj.setCommonParams(ebuilderObjCommonParams);
        WeaFormItem ebuilderObjform = new WeaFormItem(WeaFormItemType.BROWSER, ebuilderObj);
        ebuilderObjform.setCommon(true);
        ebuilderObjform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        ebuilderObjform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        Map<String, Object> ebuilderObjParams = new HashMap<>();
        ebuilderObjParams.put("ebBusinessId", "10000000000000000");
        ebuilderObj.setRequestHeaderParams(ebuilderObjParams);

        WeaFormItem meeting = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("meeting", "mt", true));
        meeting.setCommon(true);
        meeting.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        meeting.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem videoMeeting = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("meeting", "mt_video", true));
        videoMeeting.setCommon(true);
        videoMeeting.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        videoMeeting.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem cowork = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("cowork", "coworkItemsBrowser", true));
        cowork.setCommon(true);
        cowork.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        cowork.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem odoc = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("odoc", "odocRequest", true));
        odoc.setCommon(true);
        odoc.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        odoc.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem fna = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("fna", "relateApprove", true));
        fna.setCommon(true);
        fna.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        fna.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        // These 38 puts run before the tenant merge further down, so tenant items with a matching
        // key replace these defaults rather than the other way round.
        items.put("hr", hr);
        items.put("mainline", mainline);
        items.put("task", task);
        items.put("document", document);
        items.put("calendar", calendar);
        items.put("customer", customer);
        items.put("contact", contact);
        items.put("clue", clue);
        items.put("orderform", orderform);
        items.put("contract", contract);
        items.put("saleChance", saleChance);
        items.put("production", production);
        items.put("capital", capital);
        items.put("price", price);
        items.put("quote", quote);
        items.put("competitor", competitor);
        items.put("marketactivity", marketactivity);
        items.put("articleBrowser", articleBrowser);
        items.put("my", my);
        items.put("common", common);
        items.put("upload", upload);
        items.put("biaoge", biaoge);
        items.put("formdatareport", formdatareport);
        items.put("frptreport", frptreport);
        items.put("workreport", workreport);
        items.put("blog", blog);
        items.put("kpiFlow", kpiFlow);
        items.put("email", email);
        items.put("workflow", workflow);
        items.put("goal", goal);
        items.put("folder", folder);
        items.put("ebuilderform", ebuilderform);
        items.put("ebuilderObjform", ebuilderObjform);
        items.put("meeting", meeting);
        items.put("videoMeeting", videoMeeting);
        items.put("cowork", cowork);
        items.put("odoc", odoc);
        items.put("fna", fna);
        data = new HashMap<>();
        // The flag only selects the builder: mobile yields one-entry inner lists, PC a single
        // inner list holding every entry; the tenant merge below depends on that shape.
        if (isMobile) {
            layout = getDefaultMobileWeaFormLayout();
        } else {
            // The builder call sits outside the try block below, so an exception thrown by its
            // label lookup reaches the caller of this constructor; only its right check is guarded
            // inside the builder itself.
            layout = getDefaultPcWeaFormLayout();
        }
        // 当前如果是接口单例模式时，获取单例字段
        try {
            // Asks the RPC service for the current tenant's extra matter. Any exception here,
            // including a null TENANT_REST before init() or a value of the wrong raw type, is
            // caught at the end and only logged, leaving the default items and layout in place.
            Map<String, Object> singleMatters = TENANT_REST.getSingleMatter(TenantContext.getCurrentTenantKey());
            // A null map, or a null items or layout value, skips the merge entirely; an items map
            // without a layout, or the reverse, is never applied in part.
            if (Objects.nonNull(singleMatters) && Objects.nonNull(singleMatters.get("items")) && Objects.nonNull(singleMatters.get("layout"))) {
                // These casts only check the raw Map and List types; the element types are not
                // checked by them, so a wrong element type only fails where an element is used.
                Map<String, WeaFormItem> singleItems = (Map<String, WeaFormItem>) singleMatters.get("items");
                List<WeaFormLayout> singleLayouts = (List<WeaFormLayout>) singleMatters.get("layout");
                // putAll overwrites defaults that share a key: a tenant item named hr replaces the
                // built-in hr item while the default hr layout entry keeps pointing at that key.
                items.putAll(singleItems);
                if (isMobile) {
                    // On mobile each tenant layout entry becomes its own one-element inner list
                    // appended after the defaults. Example: with 35 default lists, 36 when the
                    // ebuilderform list was added, and two tenant entries, the layout ends with 37
                    // or 38 lists.
                    singleLayouts.forEach(singleLayout -> {
                        // Arrays.asList returns a fixed-size list, so later code cannot add to
                        // these inner lists; it can only append new inner lists to layout.
                        List<WeaFormLayout> tempLayouts = Arrays.asList(singleLayout);
                        layout.add(tempLayouts);
                    });
                } else {
                    // On PC every tenant entry joins the end of the first inner list, after
                    // ebuilderform when it was added. This works because the PC builder always
                    // returns exactly one inner list and wraps it in a new ArrayList, which
                    // accepts additions.
                    layout.get(0).addAll(singleLayouts);
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the object is still built with defaults
            // and a failure shows up only in the log.
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Builds the same items as the no-arg constructor and leaves layout empty, then at the very
     * end replaces groups with the caller's list. The five defaults are dropped, the argument is
     * kept by reference, so later changes to that list show in this form, and a null argument
     * leaves groups null.
     */
    public CardDetailForm(List<WeaFormGroup> groups) {

        // These five appends go into the initial list that the last statement replaces; after
        // construction the instance holds exactly the list passed in.
        this.groups.add(new WeaFormGroup("normal", "常用", Boolean.TRUE, 1));
        this.groups.add(new WeaFormGroup("alwaysShow", "总是显示", Boolean.TRUE, 2));
        this.groups.add(new WeaFormGroup("collapsible", "合并", Boolean.TRUE, 3));
        this.groups.add(new WeaFormGroup("tags", "标签", Boolean.TRUE, 4));
        this.groups.add(new WeaFormGroup("follow", "标签下方显示", Boolean.TRUE, 5));

        // Left empty, as in the no-arg constructor; callers supply a layout with setLayout.
        this.layout = new ArrayList<>();
        items = new HashMap<>();
        WeaFormItem hr = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("hrm", "resource", true));
        hr.setCommon(true);
        hr.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        hr.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem mainline = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("project", "mainlineBrowser", true));
        mainline.setCommon(true);
        mainline.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        mainline.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem task = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("task", "taskBrowser", true));
        task.setCommon(true);
        task.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        task.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem document = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("doc", "document", true));
        document.setCommon(true);
        document.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        document.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem calendar = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("calendar", "calendarBrowser", true));
        calendar.setCommon(true);
        calendar.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        calendar.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem customer = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "customer", true));
        customer.setCommon(true);
        customer.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        customer.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem contact = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "contact", true));
        contact.setCommon(true);
        contact.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        contact.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem clue = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "clue", true));
        clue.setCommon(true);
        clue.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        clue.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem orderform = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "orderform", true));
        orderform.setCommon(true);
        orderform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        orderform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem contract = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "contract", true));
        contract.setCommon(true);
        contract.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        contract.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem saleChance = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "saleChance", true));
        saleChance.setCommon(true);
        saleChance.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        saleChance.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem production = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "production", true));
        production.setCommon(true);
        production.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        production.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem capital = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "capital", true));
        capital.setCommon(true);
        capital.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        capital.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem price = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "price", true));
        price.setCommon(true);
        price.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        price.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem quote = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "quote", true));
        quote.setCommon(true);
        quote.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        quote.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem competitor = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "competitor", true));
        competitor.setCommon(true);
        competitor.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        competitor.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem marketactivity = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("crm", "marketactivity", true));
        marketactivity.setCommon(true);
        marketactivity.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        marketactivity.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem articleBrowser = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("market", "articleBrowser", true));
        articleBrowser.setCommon(true);
        articleBrowser.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        articleBrowser.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean myBrowser = new WeaBrowserBean("my", "my", true);
        myBrowser.setQuickSearchName("content");
        WeaFormItem my = new WeaFormItem(WeaFormItemType.PLUGIN, myBrowser);
        my.getPluginParams().put("packageName", "@weapp/my");
        my.getPluginParams().put("compName", "PureEntityTag");
        my.getPluginParams().put("type", "1");
        my.setCommon(true);
        my.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        my.getOtherParams().put("addUrl", "/my/tag/common/addEntityTag");
        my.getOtherParams().put("deleteUrl", "/my/tag/common/removeEntityTag");
        my.getOtherParams().put("queryUrl", "/my/tag/common/queryEntityTag");
        WeaBrowserBean commonBrowser = new WeaBrowserBean("my", "common", true);
        commonBrowser.setQuickSearchName("content");
        WeaFormItem common = new WeaFormItem(WeaFormItemType.PLUGIN, commonBrowser);
        common.getPluginParams().put("packageName", "@weapp/my");
        common.getPluginParams().put("compName", "PureEntityTag");
        common.getPluginParams().put("type", "0");
        common.setCommon(true);
        common.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        common.getOtherParams().put("addUrl", "/my/tag/common/addEntityTag");
        common.getOtherParams().put("deleteUrl", "/my/tag/common/removeEntityTag");
        common.getOtherParams().put("queryUrl", "/my/tag/common/queryEntityTag");


        WeaFormItem upload = new WeaFormItem(WeaFormItemType.UPLOAD);
        upload.setCommon(true);
        upload.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
        upload.getOtherParams().put("multiple", true);
        upload.getOtherParams().put("queryUrl", "/file/info");
        HashMap<String, Object> uploadParams = new HashMap<>();
        uploadParams.put("source", "relation");
        upload.getOtherParams().put("uploadParams", uploadParams);

        WeaFormItem blog = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("blog", "blogBrowser", true));
        blog.setCommon(true);
        blog.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        blog.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean biaogeBrowserBean = new WeaBrowserBean("formdatareport", "frpt_form", true);
        Map<String, Object> biaogeCommonParams = new HashMap<>();
        biaogeCommonParams.put("queryCondition", true);
        biaogeCommonParams.put("isList", true);
        biaogeBrowserBean.setCommonParams(biaogeCommonParams);
        WeaFormItem biaoge = new WeaFormItem(WeaFormItemType.BROWSER, biaogeBrowserBean);
        biaoge.setCommon(true);
        biaoge.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        biaoge.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean formdatareportBrowserBean = new WeaBrowserBean("formdatareport", "frpt_report", true);
        formdatareportBrowserBean.setHasLeftData(true);
        Map<String, Object> formdatareportCommonParams = new HashMap<>();
        formdatareportCommonParams.put("source", "relevance");
        formdatareportCommonParams.put("queryType", "form");
        formdatareportCommonParams.put("isList", true);
        formdatareportBrowserBean.setCommonParams(formdatareportCommonParams);
        WeaFormItem formdatareport = new WeaFormItem(WeaFormItemType.BROWSER, formdatareportBrowserBean);
        formdatareport.setCommon(true);
        formdatareport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        formdatareport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaBrowserBean frptreportBrowserBean = new WeaBrowserBean("formdatareport", "frpt_report", true);
        frptreportBrowserBean.setHasLeftData(true);
        Map<String, Object> frptreportCommonParams = new HashMap<>();
        frptreportCommonParams.put("queryType", "report");
        frptreportCommonParams.put("isList", true);
        frptreportBrowserBean.setCommonParams(frptreportCommonParams);
        WeaFormItem frptreport = new WeaFormItem(WeaFormItemType.BROWSER, frptreportBrowserBean);
        frptreport.setCommon(true);
        frptreport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        frptreport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem workreport = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("plan", "planBrowser", true));
        workreport.setCommon(true);
        workreport.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        workreport.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem kpiFlow = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("performance", "performanceBrowser", true));
        kpiFlow.setCommon(true);
        kpiFlow.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        kpiFlow.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem email = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("mail/base", "mailResource", true));
        email.setCommon(true);
        email.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        email.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem workflow = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("workflow/core", "wfcRequest", true));
        workflow.setCommon(true);
        workflow.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        workflow.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        WeaFormItem goal = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("goal", "goalBrowser", true));
        goal.setCommon(true);
        goal.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        goal.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaBrowserBean docBrowserBean = new WeaBrowserBean("doc", "folder", true);
        Map<String, Object> docBrowserParam = new HashMap<>();
        docBrowserParam.put("operateType", "relevance");
        docBrowserBean.setCommonParams(docBrowserParam);
        WeaFormItem folder = new WeaFormItem(WeaFormItemType.BROWSER, docBrowserBean);
        folder.setCommon(true);
        folder.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        folder.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaBrowserBean ebuilderMatter = new WeaBrowserBean("ebuilder/form", "ebuilderMatter", true);
        Map<String, Object> ebuilderMatterCommonParams = new HashMap<>();
        ebuilderMatterCommonParams.put("queryType", "data");
        ebuilderMatter.setCommonParams(ebuilderMatterCommonParams);
        Map<String, Object> cardDetailDialogParams = new HashMap<>();
        cardDetailDialogParams.put("fromMatter", "1");
        ebuilderMatter.setCardDetailDialogParams(cardDetailDialogParams);
        ebuilderMatter.setHasLeftData(true);
        WeaFormItem ebuilderform = new WeaFormItem(WeaFormItemType.BROWSER, ebuilderMatter);
        ebuilderform.setCommon(true);
        ebuilderform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        ebuilderform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        Map<String, Object> ebuilderMatterParams = new HashMap<>();
        ebuilderMatterParams.put("ebBusinessId", "10000000000000000");
        ebuilderMatter.setRequestHeaderParams(ebuilderMatterParams);

        WeaBrowserBean ebuilderObj = new WeaBrowserBean("ebuilder/form", "ebuilderMatter", true);
        ebuilderObj.setHasLeftData(true);
        Map<String, Object> ebuilderObjCommonParams = new HashMap<>();
        ebuilderObjCommonParams.put("queryType", "obj");
        ebuilderObj.setCommonParams(ebuilderObjCommonParams);
        WeaFormItem ebuilderObjform = new WeaFormItem(WeaFormItemType.BROWSER, ebuilderObj);
        ebuilderObjform.setCommon(true);
        ebuilderObjform.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        ebuilderObjform.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
        Map<String, Object> ebuilderObjParams = new HashMap<>();
        ebuilderObjParams.put("ebBusinessId", "10000000000000000");
        ebuilderObj.setRequestHeaderParams(ebuilderObjParams);

        WeaFormItem meeting = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("meeting", "mt", true));
        meeting.setCommon(true);
        meeting.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        meeting.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem videoMeeting = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("meeting", "mt_video", true));
        videoMeeting.setCommon(true);
        videoMeeting.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        videoMeeting.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem cowork = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("cowork", "coworkItemsBrowser", true));
        cowork.setCommon(true);
        cowork.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        cowork.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem odoc = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("odoc", "odocRequest", true));
        odoc.setCommon(true);
        odoc.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        odoc.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        WeaFormItem fna = new WeaFormItem(WeaFormItemType.BROWSER, new WeaBrowserBean("fna", "relateApprove", true));
        fna.setCommon(true);
        fna.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
        fna.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

        // The same 38 keys as the other two constructors; a key added to one constructor and not
        // the others makes the items map differ by constructor.
        items.put("hr", hr);
        items.put("mainline", mainline);
        items.put("task", task);
        items.put("document", document);
        items.put("calendar", calendar);
        items.put("customer", customer);
        items.put("contact", contact);
        items.put("clue", clue);
        items.put("orderform", orderform);
        items.put("contract", contract);
        items.put("saleChance", saleChance);
        items.put("production", production);
        items.put("capital", capital);
        items.put("price", price);
        items.put("quote", quote);
        items.put("competitor", competitor);
        items.put("marketactivity", marketactivity);
        items.put("articleBrowser", articleBrowser);
        items.put("my", my);
        items.put("common", common);
        items.put("upload", upload);
        items.put("biaoge", biaoge);
        items.put("formdatareport", formdatareport);
        items.put("frptreport", frptreport);
        items.put("workreport", workreport);
        items.put("blog", blog);
        items.put("kpiFlow", kpiFlow);
        items.put("email", email);
        items.put("workflow", workflow);
        items.put("goal", goal);
        items.put("folder", folder);
        items.put("ebuilderform", ebuilderform);
        items.put("ebuilderObjform", ebuilderObjform);
        items.put("meeting", meeting);
        items.put("videoMeeting", videoMeeting);
        items.put("cowork", cowork);
        items.put("odoc", odoc);
        items.put("fna", fna);
        data = new HashMap<>();
        // Assigned last, so everything before this line still works on the initial default list.
        this.groups = groups;
    }

    /**
     * Returns the live list, not a copy; changes made through it change this form.
     */
    public List<WeaFormGroup> getGroups() {
        return groups;
    }

    /**
     * Stores the given list itself; afterwards the form and the caller share it.
     */
    public void setGroups(List<WeaFormGroup> groups) {
        this.groups = groups;
    }

    public List<List<WeaFormLayout>> getLayout() {
        return layout;
    }

    public void setLayout(List<List<WeaFormLayout>> layout) {
        this.layout = layout;
    }

    /**
     * Returns the live map, so callers can add entries to this form's data through it.
     */
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * Returns the live map; puts made by callers change this form's items, and layout entries can
     * then refer to the new keys.
     */
    public Map<String, WeaFormItem> getItems() {
        return items;
    }

    public void setItems(Map<String, WeaFormItem> items) {
        this.items = items;
    }

    /**
     * PC layout builder for an explicit user and tenant. It uses uid, or the employee id from the
     * RPC context when uid is null, to choose the label language, builds one inner list of 35
     * captioned entries in a fixed order, and appends the ebuilderform entry when queryRight for
     * tenantKey returns true. Unlike the no-arg variant it passes tenantKey to both the label
     * lookup and the right check, so it does not read TenantContext.
     */
    public static List<List<WeaFormLayout>> getDefaultPcWeaFormLayout(Long uid, String tenantKey) {

        if (uid == null) {
            // Falls back to the RPC context's employee id; if that is also null the language stays
            // at the preset value below.
            uid = TenantRpcContext.getEmployeeIdLong();
        }
        // Preset language id, kept whenever no user id is available.
        int languageid = 7;
        if (uid != null) {
            // The language id is looked up per user id, so two users of one tenant can get
            // differently captioned layouts.
            languageid = I18nLanguageUtil.getLangId(uid);
        }
        // Captions are read from this map by string keys; a key missing from the map gives that
        // entry a null caption rather than an error. This lookup sits outside the try block, so
        // its exceptions propagate to the caller.
        Map<String, String> htmlLabelNames = RelevanceLayout.getI18nLabelMap(languageid, tenantKey);

        // One outer list holding a single mutable inner list; every entry, including the optional
        // ebuilderform one, goes into index 0.
        List<List<WeaFormLayout>> pcLayout = new ArrayList<>();
        // Each entry takes a name matching an items key, a caption, the group id tags, an icon
        // string and the array of item keys it covers; for example this entry covers only the hr
        // item.
        WeaFormLayout hr = new WeaFormLayout("hr", htmlLabelNames.get("148827"), "tags", "Icon-my-o", new String[]{"hr"});
        WeaFormLayout mainline = new WeaFormLayout("mainline", htmlLabelNames.get("98257"), "tags", "Icon-project-management-o", new String[]{"mainline"});
        WeaFormLayout document = new WeaFormLayout("document", htmlLabelNames.get("98258"), "tags", "Icon-Knowledge-document-o", new String[]{"document"});
        WeaFormLayout common = new WeaFormLayout("common", htmlLabelNames.get("98259"), "tags", "Icon-Public-label", new String[]{"common"});
        WeaFormLayout my = new WeaFormLayout("my", htmlLabelNames.get("98260"), "tags", "Icon-My-label", new String[]{"my"});
        WeaFormLayout upload = new WeaFormLayout("upload", htmlLabelNames.get("98261"), "tags", "Icon-release", new String[]{"upload"});
        WeaFormLayout task = new WeaFormLayout("task", htmlLabelNames.get("98262"), "tags", "Icon-task-o", new String[]{"task"});
        WeaFormLayout customer = new WeaFormLayout("customer", htmlLabelNames.get("98263"), "tags", "Icon-customer-o", new String[]{"customer"});
        WeaFormLayout clue = new WeaFormLayout("clue", htmlLabelNames.get("98264"), "tags", "Icon-clue-o", new String[]{"clue"});
        WeaFormLayout saleChance = new WeaFormLayout("saleChance", htmlLabelNames.get("98265"), "tags", "Icon-business-opportunity-o", new String[]{"saleChance"});
        WeaFormLayout contract = new WeaFormLayout("contract", htmlLabelNames.get("98266"), "tags", "Icon-contract-o", new String[]{"contract"});
        WeaFormLayout production = new WeaFormLayout("production", htmlLabelNames.get("98267"), "tags", "Icon-product-o", new String[]{"production"});
        // capital reuses the production icon string, so the two entries differ only in name,
        // caption and covered key.
        WeaFormLayout capital = new WeaFormLayout("capital", htmlLabelNames.get("155123"), "tags", "Icon-product-o", new String[]{"capital"});
        WeaFormLayout competitor = new WeaFormLayout("competitor", htmlLabelNames.get("98268"), "tags", "Icon-competitor-o", new String[]{"competitor"});
        WeaFormLayout contact = new WeaFormLayout("contact", htmlLabelNames.get("98269"), "tags", "Icon-contacts-o", new String[]{"contact"});
        WeaFormLayout marketactivity = new WeaFormLayout("marketactivity", htmlLabelNames.get("98270"), "tags", "Icon-Marketing-activities-o", new String[]{"marketactivity"});
        WeaFormLayout articleBrowser = new WeaFormLayout("articleBrowser", htmlLabelNames.get("160607"), "tags", "Icon-N-Copywriting", new String[]{"articleBrowser"});
        WeaFormLayout calendar = new WeaFormLayout("calendar", htmlLabelNames.get("98271"), "tags", "Icon-schedule-o", new String[]{"calendar"});
        WeaFormLayout blog = new WeaFormLayout("blog", htmlLabelNames.get("98272"), "tags", "Icon-daily-o", new String[]{"blog"});
        WeaFormLayout workreport = new WeaFormLayout("workreport", htmlLabelNames.get("98273"), "tags", "Icon-report-o", new String[]{"workreport"});
        WeaFormLayout kpiFlow = new WeaFormLayout("kpiFlow", htmlLabelNames.get("98274"), "tags", "Icon-performance-appraisal-o", new String[]{"kpiFlow"});
        WeaFormLayout email = new WeaFormLayout("email", htmlLabelNames.get("98275"), "tags", "Icon-mail-o", new String[]{"email"});
        WeaFormLayout workflow = new WeaFormLayout("workflow", htmlLabelNames.get("98276"), "tags", "Icon-Approval-process-o", new String[]{"workflow"});
        // The only PC entry whose array names two items, formdatareport and frptreport; the mobile
        // builder lists only the first.
        WeaFormLayout formdatareport = new WeaFormLayout("formdatareport", htmlLabelNames.get("98277"), "tags", "Icon-report-form-o", new String[]{"formdatareport", "frptreport"});
        WeaFormLayout biaoge = new WeaFormLayout("biaoge", htmlLabelNames.get("98278"), "tags", "Icon-Table-layout-o", new String[]{"biaoge"});
        WeaFormLayout orderform = new WeaFormLayout("orderform", htmlLabelNames.get("98279"), "tags", "Icon-order-o", new String[]{"orderform"});
        WeaFormLayout price = new WeaFormLayout("price", htmlLabelNames.get("98280"), "tags", "Icon-Price-o", new String[]{"price"});
        WeaFormLayout quote = new WeaFormLayout("quote", htmlLabelNames.get("77560"), "tags", "Icon-quoted-price-o", new String[]{"quote"});
        WeaFormLayout goal = new WeaFormLayout("goal", htmlLabelNames.get("98281"), "tags", "Icon-Management-by-objectives-o", new String[]{"goal"});
        WeaFormLayout folder = new WeaFormLayout("folder", htmlLabelNames.get("98282"), "tags", "Icon-folder", new String[]{"folder"});
        WeaFormLayout meeting = new WeaFormLayout("meeting", htmlLabelNames.get("98283"), "tags", "Icon-Conference-Room", new String[]{"meeting"});
        WeaFormLayout videoMeeting = new WeaFormLayout("videoMeeting", htmlLabelNames.get("227668"), "tags", "Icon-N-Video-conferencing-settings", new String[]{"videoMeeting"});
        WeaFormLayout cowork = new WeaFormLayout("cowork", htmlLabelNames.get("98284"), "tags", "Icon-cooperation-o", new String[]{"cowork"});
        WeaFormLayout odoc = new WeaFormLayout("odoc", htmlLabelNames.get("98676"), "tags", "Icon-Official-document-o", new String[]{"odoc"});
        WeaFormLayout fna = new WeaFormLayout("fna", htmlLabelNames.get("262369"), "tags", "Icon-Cloud-reimbursement-o", new String[]{"fna"});
        // The list order here sets the entry order, matching the declaration order above; the 35
        // entries are copied into a new ArrayList so additions to index 0 work.
        pcLayout.add(new ArrayList<>(Arrays.asList(hr, mainline, document, common, my, upload, task, customer,
                clue, saleChance, contract, production, capital, competitor, contact, marketactivity,
                articleBrowser, calendar, blog, workreport, kpiFlow, email, workflow, formdatareport, biaoge, orderform, price, quote, goal, folder, meeting, videoMeeting, cowork,
                odoc, fna)));

        try {

            // Starts false, but the assignment below replaces it with whatever queryRight returns,
            // null included; a null then fails when unboxed in the if and is caught like any other
            // error, so no ebuilderform entry is added.
            Boolean hasEbuilderRight = false;
            // Any exception from the RPC call, or a null TENANT_REST before init(), lands in the
            // catch below and leaves the 35 entries unchanged.
            hasEbuilderRight = TENANT_REST.queryRight(tenantKey);

            logger.info("hasRight========================");
            // Concatenating with an empty string prints null for a null result, so this log line
            // still appears before the unboxing in the if fails.
            logger.info("" + hasEbuilderRight);
            if (hasEbuilderRight) {
                // The caption comes from SystemEnv with label id 98286 and literal Chinese text,
                // not from the htmlLabelNames map used for every other entry; the entry covers
                // both ebuilder items.
                WeaFormLayout ebuilderform = new WeaFormLayout("ebuilderform", SystemEnv.getHtmlLabelName(98286L, "关联e-Builder"),
                        "tags", "Icon-e-builder-o", new String[]{"ebuilderObjform", "ebuilderform"});
                // Appended at the end of the first inner list, so within this method it always
                // follows fna.
                List<WeaFormLayout> weaFormLayouts = pcLayout.get(0);
                weaFormLayouts.add(ebuilderform);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return pcLayout;
    }

    /**
     * Same 35-entry PC layout as the two-argument variant, but the user comes from UserContext,
     * the tenant from TenantContext, and labels from the one-argument getI18nLabelMap; the boolean
     * constructor calls this variant for PC. There is no RPC-context fallback for a null user id
     * here, so the preset language is used directly.
     */
    public static List<List<WeaFormLayout>> getDefaultPcWeaFormLayout() {
        Long uid = UserContext.getCurrentEmployeeId();
        int languageid = 7;
        if (uid != null) {
            languageid = I18nLanguageUtil.getLangId(uid);
        }
        // As in the two-argument variant, this lookup is outside the try block, so its exceptions
        // reach the caller while a failing right check only gets logged.
        Map<String, String> htmlLabelNames = RelevanceLayout.getI18nLabelMap(languageid);

        List<List<WeaFormLayout>> pcLayout = new ArrayList<>();
        WeaFormLayout hr = new WeaFormLayout("hr", htmlLabelNames.get("148827"), "tags", "Icon-my-o", new String[]{"hr"});
        WeaFormLayout mainline = new WeaFormLayout("mainline", htmlLabelNames.get("98257"), "tags", "Icon-project-management-o", new String[]{"mainline"});
        WeaFormLayout document = new WeaFormLayout("document", htmlLabelNames.get("98258"), "tags", "Icon-Knowledge-document-o", new String[]{"document"});
        WeaFormLayout common = new WeaFormLayout("common", htmlLabelNames.get("98259"), "tags", "Icon-Public-label", new String[]{"common"});
        WeaFormLayout my = new WeaFormLayout("my", htmlLabelNames.get("98260"), "tags", "Icon-My-label", new String[]{"my"});
        WeaFormLayout upload = new WeaFormLayout("upload", htmlLabelNames.get("98261"), "tags", "Icon-release", new String[]{"upload"});
        WeaFormLayout task = new WeaFormLayout("task", htmlLabelNames.get("98262"), "tags", "Icon-task-o", new String[]{"task"});
        WeaFormLayout customer = new WeaFormLayout("customer", htmlLabelNames.get("98263"), "tags", "Icon-customer-o", new String[]{"customer"});
        WeaFormLayout clue = new WeaFormLayout("clue", htmlLabelNames.get("98264"), "tags", "Icon-clue-o", new String[]{"clue"});
        WeaFormLayout saleChance = new WeaFormLayout("saleChance", htmlLabelNames.get("98265"), "tags", "Icon-business-opportunity-o", new String[]{"saleChance"});
        WeaFormLayout contract = new WeaFormLayout("contract", htmlLabelNames.get("98266"), "tags", "Icon-contract-o", new String[]{"contract"});
        WeaFormLayout production = new WeaFormLayout("production", htmlLabelNames.get("98267"), "tags", "Icon-product-o", new String[]{"production"});
        WeaFormLayout capital = new WeaFormLayout("capital", htmlLabelNames.get("155123"), "tags", "Icon-product-o", new String[]{"capital"});
        WeaFormLayout competitor = new WeaFormLayout("competitor", htmlLabelNames.get("98268"), "tags", "Icon-competitor-o", new String[]{"competitor"});
        WeaFormLayout contact = new WeaFormLayout("contact", htmlLabelNames.get("98269"), "tags", "Icon-contacts-o", new String[]{"contact"});
        WeaFormLayout marketactivity = new WeaFormLayout("marketactivity", htmlLabelNames.get("98270"), "tags", "Icon-Marketing-activities-o", new String[]{"marketactivity"});
        WeaFormLayout articleBrowser = new WeaFormLayout("articleBrowser", htmlLabelNames.get("160607"), "tags", "Icon-N-Copywriting", new String[]{"articleBrowser"});
        WeaFormLayout calendar = new WeaFormLayout("calendar", htmlLabelNames.get("98271"), "tags", "Icon-schedule-o", new String[]{"calendar"});
        WeaFormLayout blog = new WeaFormLayout("blog", htmlLabelNames.get("98272"), "tags", "Icon-daily-o", new String[]{"blog"});
        WeaFormLayout workreport = new WeaFormLayout("workreport", htmlLabelNames.get("98273"), "tags", "Icon-report-o", new String[]{"workreport"});
        WeaFormLayout kpiFlow = new WeaFormLayout("kpiFlow", htmlLabelNames.get("98274"), "tags", "Icon-performance-appraisal-o", new String[]{"kpiFlow"});
        WeaFormLayout email = new WeaFormLayout("email", htmlLabelNames.get("98275"), "tags", "Icon-mail-o", new String[]{"email"});
        WeaFormLayout workflow = new WeaFormLayout("workflow", htmlLabelNames.get("98276"), "tags", "Icon-Approval-process-o", new String[]{"workflow"});
        WeaFormLayout formdatareport = new WeaFormLayout("formdatareport", htmlLabelNames.get("98277"), "tags", "Icon-report-form-o", new String[]{"formdatareport", "frptreport"});
        WeaFormLayout biaoge = new WeaFormLayout("biaoge", htmlLabelNames.get("98278"), "tags", "Icon-Table-layout-o", new String[]{"biaoge"});
        WeaFormLayout orderform = new WeaFormLayout("orderform", htmlLabelNames.get("98279"), "tags", "Icon-order-o", new String[]{"orderform"});
        WeaFormLayout price = new WeaFormLayout("price", htmlLabelNames.get("98280"), "tags", "Icon-Price-o", new String[]{"price"});
        WeaFormLayout quote = new WeaFormLayout("quote", htmlLabelNames.get("77560"), "tags", "Icon-quoted-price-o", new String[]{"quote"});
        WeaFormLayout goal = new WeaFormLayout("goal", htmlLabelNames.get("98281"), "tags", "Icon-Management-by-objectives-o", new String[]{"goal"});
        WeaFormLayout folder = new WeaFormLayout("folder", htmlLabelNames.get("98282"), "tags", "Icon-folder", new String[]{"folder"});
        WeaFormLayout meeting = new WeaFormLayout("meeting", htmlLabelNames.get("98283"), "tags", "Icon-Conference-Room", new String[]{"meeting"});
        WeaFormLayout videoMeeting = new WeaFormLayout("videoMeeting", htmlLabelNames.get("227668"), "tags", "Icon-N-Video-conferencing-settings", new String[]{"videoMeeting"});
        WeaFormLayout cowork = new WeaFormLayout("cowork", htmlLabelNames.get("98284"), "tags", "Icon-cooperation-o", new String[]{"cowork"});
        WeaFormLayout odoc = new WeaFormLayout("odoc", htmlLabelNames.get("98676"), "tags", "Icon-Official-document-o", new String[]{"odoc"});
        WeaFormLayout fna = new WeaFormLayout("fna", htmlLabelNames.get("262369"), "tags", "Icon-Cloud-reimbursement-o", new String[]{"fna"});
        // Entry order matches the two-argument variant and the mobile builder; when adding an
        // entry, put it at the same position in all three lists so PC and mobile stay aligned.
        pcLayout.add(new ArrayList<>(Arrays.asList(hr, mainline, document, common, my, upload, task, customer,
                clue, saleChance, contract, production, capital, competitor, contact, marketactivity,
                articleBrowser, calendar, blog, workreport, kpiFlow, email, workflow, formdatareport, biaoge, orderform,
                price, quote, goal, folder, meeting, videoMeeting, cowork, odoc, fna)));

        try {
            Boolean hasEbuilderRight = false;
            // The tenant key is read from TenantContext at call time; a failure here, or a null
            // result unboxed in the if below, is logged and leaves out the ebuilderform entry, the
            // same as in the two-argument variant.
            hasEbuilderRight = TENANT_REST.queryRight(TenantContext.getCurrentTenantKey());

            logger.info("hasRight========================");
            logger.info("" + hasEbuilderRight);
            if (hasEbuilderRight) {
                WeaFormLayout ebuilderform = new WeaFormLayout("ebuilderform", SystemEnv.getHtmlLabelName(98286L, "关联e-Builder"),
                        "tags", "Icon-e-builder-o", new String[]{"ebuilderObjform", "ebuilderform"});
                // Index 0 always exists, because the single inner list was added just above.
                List<WeaFormLayout> weaFormLayouts = pcLayout.get(0);
                weaFormLayouts.add(ebuilderform);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return pcLayout;
    }

    /**
     * Mobile layout builder: same captions, icons and order as the PC builders, but each entry is
     * wrapped in its own one-element list, the formdatareport entry covers only the formdatareport
     * item, and the optional ebuilderform entry covers only ebuilderform. The outer list is
     * mutable so the boolean constructor can append tenant entries as further one-element lists.
     */
    public static List<List<WeaFormLayout>> getDefaultMobileWeaFormLayout() {
        Long uid = UserContext.getCurrentEmployeeId();
        int languageid = 7;
        if (uid != null) {
            languageid = I18nLanguageUtil.getLangId(uid);
        }

        // As on PC, this lookup runs outside any try block, so its exceptions reach the caller,
        // which for the boolean constructor means construction fails.
        Map<String, String> htmlLabelNames = RelevanceLayout.getI18nLabelMap(languageid);
        // Arrays.asList makes each inner list fixed-size: its entry can be replaced in place but
        // nothing can be added or removed, so additions go into the outer list as new inner lists.
        List<WeaFormLayout> hr = Arrays.asList(new WeaFormLayout("hr", htmlLabelNames.get("148827"), "tags", "Icon-my-o", new String[]{"hr"}));
        List<WeaFormLayout> mainline = Arrays.asList(new WeaFormLayout("mainline", htmlLabelNames.get("98257"), "tags", "Icon-project-management-o", new String[]{"mainline"}));
        List<WeaFormLayout> document = Arrays.asList(new WeaFormLayout("document", htmlLabelNames.get("98258"), "tags", "Icon-Knowledge-document-o", new String[]{"document"}));
        List<WeaFormLayout> common = Arrays.asList(new WeaFormLayout("common", htmlLabelNames.get("98259"), "tags", "Icon-Public-label", new String[]{"common"}));
        List<WeaFormLayout> my = Arrays.asList(new WeaFormLayout("my", htmlLabelNames.get("98260"), "tags", "Icon-My-label", new String[]{"my"}));
        List<WeaFormLayout> upload = Arrays.asList(new WeaFormLayout("upload", htmlLabelNames.get("98261"), "tags", "Icon-release", new String[]{"upload"}));
        List<WeaFormLayout> task = Arrays.asList(new WeaFormLayout("task", htmlLabelNames.get("98262"), "tags", "Icon-task-o", new String[]{"task"}));
        List<WeaFormLayout> customer = Arrays.asList(new WeaFormLayout("customer", htmlLabelNames.get("98263"), "tags", "Icon-customer-o", new String[]{"customer"}));
        List<WeaFormLayout> clue = Arrays.asList(new WeaFormLayout("clue", htmlLabelNames.get("98264"), "tags", "Icon-clue-o", new String[]{"clue"}));
        List<WeaFormLayout> saleChance = Arrays.asList(new WeaFormLayout("saleChance", htmlLabelNames.get("98265"), "tags", "Icon-business-opportunity-o", new String[]{"saleChance"}));
        List<WeaFormLayout> contract = Arrays.asList(new WeaFormLayout("contract", htmlLabelNames.get("98266"), "tags", "Icon-contract-o", new String[]{"contract"}));
        List<WeaFormLayout> production = Arrays.asList(new WeaFormLayout("production", htmlLabelNames.get("98267"), "tags", "Icon-product-o", new String[]{"production"}));
        List<WeaFormLayout> capital = Arrays.asList(new WeaFormLayout("capital", htmlLabelNames.get("155123"), "tags", "Icon-product-o", new String[]{"capital"}));
        List<WeaFormLayout> competitor = Arrays.asList(new WeaFormLayout("competitor", htmlLabelNames.get("98268"), "tags", "Icon-competitor-o", new String[]{"competitor"}));
        List<WeaFormLayout> contact = Arrays.asList(new WeaFormLayout("contact", htmlLabelNames.get("98269"), "tags", "Icon-contacts-o", new String[]{"contact"}));
        List<WeaFormLayout> marketactivity = Arrays.asList(new WeaFormLayout("marketactivity", htmlLabelNames.get("98270"), "tags", "Icon-Marketing-activities-o", new String[]{"marketactivity"}));
        List<WeaFormLayout> articleBrowser = Arrays.asList(new WeaFormLayout("articleBrowser", htmlLabelNames.get("160607"), "tags", "Icon-N-Copywriting", new String[]{"articleBrowser"}));
        List<WeaFormLayout> calendar = Arrays.asList(new WeaFormLayout("calendar", htmlLabelNames.get("98271"), "tags", "Icon-schedule-o", new String[]{"calendar"}));
        List<WeaFormLayout> blog = Arrays.asList(new WeaFormLayout("blog", htmlLabelNames.get("98272"), "tags", "Icon-daily-o", new String[]{"blog"}));
        List<WeaFormLayout> workreport = Arrays.asList(new WeaFormLayout("workreport", htmlLabelNames.get("98273"), "tags", "Icon-report-o", new String[]{"workreport"}));
        List<WeaFormLayout> kpiFlow = Arrays.asList(new WeaFormLayout("kpiFlow", htmlLabelNames.get("98274"), "tags", "Icon-performance-appraisal-o", new String[]{"kpiFlow"}));
        List<WeaFormLayout> email = Arrays.asList(new WeaFormLayout("email", htmlLabelNames.get("98275"), "tags", "Icon-mail-o", new String[]{"email"}));
        List<WeaFormLayout> workflow = Arrays.asList(new WeaFormLayout("workflow", htmlLabelNames.get("98276"), "tags", "Icon-Approval-process-o", new String[]{"workflow"}));
        // Unlike the PC entry, this array names only formdatareport, so the frptreport item exists
        // in items but is named by no mobile entry.
        List<WeaFormLayout> formdatareport = Arrays.asList(new WeaFormLayout("formdatareport", htmlLabelNames.get("98277"), "tags", "Icon-report-form-o", new String[]{"formdatareport"}));
        List<WeaFormLayout> biaoge = Arrays.asList(new WeaFormLayout("biaoge", htmlLabelNames.get("98278"), "tags", "Icon-Table-layout-o", new String[]{"biaoge"}));
        List<WeaFormLayout> orderform = Arrays.asList(new WeaFormLayout("orderform", htmlLabelNames.get("98279"), "tags", "Icon-order-o", new String[]{"orderform"}));
        List<WeaFormLayout> price = Arrays.asList(new WeaFormLayout("price", htmlLabelNames.get("98280"), "tags", "Icon-Price-o", new String[]{"price"}));
        List<WeaFormLayout> quote = Arrays.asList(new WeaFormLayout("quote", htmlLabelNames.get("77560"), "tags", "Icon-quoted-price-o", new String[]{"quote"}));
        List<WeaFormLayout> goal = Arrays.asList(new WeaFormLayout("goal", htmlLabelNames.get("98281"), "tags", "Icon-Management-by-objectives-o", new String[]{"goal"}));
        List<WeaFormLayout> folder = Arrays.asList(new WeaFormLayout("folder", htmlLabelNames.get("98282"), "tags", "Icon-folder", new String[]{"folder"}));
        List<WeaFormLayout> meeting = Arrays.asList(new WeaFormLayout("meeting", htmlLabelNames.get("98283"), "tags", "Icon-Conference-Room", new String[]{"meeting"}));
        List<WeaFormLayout> videoMeeting = Arrays.asList(new WeaFormLayout("videoMeeting", htmlLabelNames.get("227668"), "tags", "Icon-N-Video-conferencing-settings", new String[]{"videoMeeting"}));
        List<WeaFormLayout> cowork = Arrays.asList(new WeaFormLayout("cowork", htmlLabelNames.get("98284"), "tags", "Icon-cooperation-o", new String[]{"cowork"}));
        List<WeaFormLayout> odoc = Arrays.asList(new WeaFormLayout("odoc", htmlLabelNames.get("98676"), "tags", "Icon-Official-document-o", new String[]{"odoc"}));
        List<WeaFormLayout> fna = Arrays.asList(new WeaFormLayout("fna", htmlLabelNames.get("262369"), "tags", "Icon-Cloud-reimbursement-o", new String[]{"fna"}));
        // Wrapping the Arrays.asList result in a new ArrayList makes the outer list growable,
        // which both the ebuilderform add below and the constructor's tenant merge need; the 35
        // one-element lists keep the PC order.
        List<List<WeaFormLayout>> mobileLayout = new ArrayList<>(Arrays.asList(hr, mainline, document, common, my, upload, task, customer,
                clue, saleChance, contract, production, capital, competitor, contact, marketactivity,
                articleBrowser, calendar, blog, workreport, kpiFlow, email, workflow, formdatareport, biaoge, orderform,
                price, quote, goal, folder, meeting, videoMeeting, cowork, odoc, fna));
        try {
            // Holds false unless the inner call succeeds and returns a value.
            Boolean hasEbuilderRight = false;
            // This extra inner try, which the PC builders lack, catches RPC failures so
            // hasEbuilderRight stays false and the log lines below still run; the outer catch
            // still handles a null result failing to unbox in the if.
            try {

                hasEbuilderRight = TENANT_REST.queryRight(TenantContext.getCurrentTenantKey());

            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }

            logger.info("hasRight========================");
            logger.info("" + hasEbuilderRight);
            if (hasEbuilderRight) {
                // The mobile ebuilderform entry names only ebuilderform, so ebuilderObjform is in
                // items but in no mobile entry; when added it becomes the 36th inner list.
                List<WeaFormLayout> ebuilderform = Arrays.asList(new WeaFormLayout("ebuilderform", SystemEnv.getHtmlLabelName(98286L, "关联e-Builder"), "tags", "Icon-e-builder-o", new String[]{"ebuilderform"}));
                mobileLayout.add(ebuilderform);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return mobileLayout;
    }
}
