/*
 * Picks the remote form service that serves a given source module, and looks up a module's
 * form-engine extension bean by name from the Spring context. Each remote service field is an RPC
 * proxy bound to the group named in its annotation. buildFreeFormService maps a module key, and
 * several alias keys, onto one of those proxies. Any key it does not know is logged and answered
 * with the report-group proxy. getFormEngineExtendService turns a failed bean lookup into a
 * RuntimeException whose message is built from localized labels.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FreeFormAssistServiceImpl implements FreeFormAssistService {
    protected static final Logger logger = LoggerFactory.getLogger(FreeFormAssistServiceImpl.class);

    @RpcReference(group = "crm")
    protected FreeFormService remoteCrmFreeFormService;
    @RpcReference(group = "hr")
    protected FreeFormService remoteHrFreeFormService;
    @RpcReference(group = "workflow")
    protected FreeFormService remoteFlowFreeFormService;
    @RpcReference(group = "ebuilderform")
    protected FreeFormService remoteEbuilderFreeFormService;
    @RpcReference(group = "ebuildercard")
    protected FreeFormService remoteEbuilderCardFreeFormService;
    @RpcReference(group = "formdatareport")
    protected FreeFormService remoteReportFreeFormService;
    @RpcReference(group = "doc")
    protected FreeFormService remoteDocFreeFormService;
    @RpcReference(group = "task")
    protected FreeFormService remoteTaskFreeFormService;
    /**
     * The group here is "project", but buildFreeFormService reaches this proxy through the key
     * "mainline", not "project".
     */
    @RpcReference(group = "project")
    protected FreeFormService remoteMainlineFreeFormService;
    @RpcReference(group = "blog")
    protected FreeFormService remoteBlogFreeFormService;
    /**
     * The group is "cloud" and buildFreeFormService reaches this field through the key "cloud",
     * even though the field is named "Web".
     */
    @RpcReference(group = "cloud")
    protected FreeFormService remoteWebFreeFormService;
    @RpcReference(group = "ebuilderworkflow")
    protected FreeFormService remoteEbuilderWorkflowFreeFormService;
    @RpcReference(group = "workreport")
    protected FreeFormService remoteWorkReportFreeFormService;
    @RpcReference( group = "odoc")
    protected FreeFormService remoteOdocFreeFormService;
    @RpcReference( group = "fna")
    protected FreeFormService remoteFnaFreeFormService;
    @RpcReference(group = "hrm")
    protected FreeFormService remoteHrmFreeFormService;
    @RpcReference(group = "intcenter")
    protected FreeFormService remoteIntcenterFreeFormService;
    @RpcReference(group = "goal")
    protected FreeFormService remoteGoalFreeFormService;
    @RpcReference(group = "customerService")
    protected FreeFormService remoteCustomerFreeFormService;
    @RpcReference(group = "meeting")
    protected FreeFormService remoteMeetingFreeFormService;
    @RpcReference(group = "inc")
    protected FreeFormService remoteIncFreeFormService;
    @RpcReference(group = "govern")
    protected FreeFormService remoteGovernFreeFormService;
    @RpcReference(group = "scrm")
    protected FreeFormService remoteScrmFreeFormService;
    @RpcReference(group = "calendar")
    protected FreeFormService remoteCalendarFreeFormService;
    @RpcReference(group = "hrmsalary")
    protected FreeFormService remoteHrmsalaryFreeFormService;

    /**
     * Resolves the proxy with one case-sensitive string switch. Keys that share a proxy fall
     * through to the same return, and no case reaches the code after the switch.
     */
    @Override
    public FreeFormService buildFreeFormService(String sourceModule)
    {
        // A switch on a String throws NullPointerException when sourceModule is null, so a null
        // key never reaches the fallback below.
        switch (sourceModule) {
            case "task":
                return remoteTaskFreeFormService;
            // Every CRM record kind listed here, from "customer" to "customerLink", is served by
            // the single crm-group proxy.
            case "crm":
            case "customer":
            case "contact":
            case "saleChance":
            case "production":
            case "orderform":
            case "price":
            case "competitor":
            case "marketactivity":
            case "clue":
            case "contract":
            case "receive":
            case "pay":
            case "invoice":
            case "capital":
            case "quote":
            case "customerLink":
                return remoteCrmFreeFormService;
            case "workflow":
                return remoteFlowFreeFormService;
            // This report-group proxy is also the fallback returned after the switch, so these
            // three keys and any unknown key get the same service.
            case "biaoge":
            case "form":
            case "formdatareport":
                return remoteReportFreeFormService;
            // The HR record keys go to the "hr" group. The separate "hrm" key further down goes to
            // a different proxy.
            case "employee":
            case "hruserinfo":
            case "hrcontract":
                return remoteHrFreeFormService;
            case "doc":
            case "document":
                return remoteDocFreeFormService;
            case "ebuilderform":
            case "ebuilder":
                return remoteEbuilderFreeFormService;
            case "ebuildercard":
                return remoteEbuilderCardFreeFormService;
            case "ebuilderworkflow":
                return remoteEbuilderWorkflowFreeFormService;
            case "mainline":
                return remoteMainlineFreeFormService;
            case "blog":
                return remoteBlogFreeFormService;
            case "cloud":
                return remoteWebFreeFormService;
            case "workreport":
                return remoteWorkReportFreeFormService;
            case "odoc":
                return remoteOdocFreeFormService;
            case "fna":
                return remoteFnaFreeFormService;
            case "hrm":
                return remoteHrmFreeFormService;
            case "intcenter":
                return remoteIntcenterFreeFormService;
            case "goal":
                return remoteGoalFreeFormService;
            case "customerService":
                return remoteCustomerFreeFormService;
            case "meeting":
                return remoteMeetingFreeFormService;
            case "inc":
                return remoteIncFreeFormService;
            case "govern":
                return remoteGovernFreeFormService;
            // "marketArticle" and "marketResource" are aliases that share the scrm proxy.
            case "scrm":
            case "marketArticle":
            case "marketResource":
                return remoteScrmFreeFormService;
            case "calendar": {
                return remoteCalendarFreeFormService;
            }
            case "hrmsalary": {
                return remoteHrmsalaryFreeFormService;
            }
        }
        // Reached only when no case matched. For example, "unknownModule" is logged at info level
        // and served by the report proxy instead of raising an error.
        logger.info("buildFreeFormService失败，sourceModule："+sourceModule);
        return remoteReportFreeFormService;
    }

    /**
     * Builds the bean name by appending the suffix to the module, so "crm" becomes
     * "crmFormEngineExtendService".
     */
    @Override
    public FormEngineExtendService getFormEngineExtendService(String module) {
        String serviceName = module+"FormEngineExtendService";
        try {
            // Both a failed lookup and a failed cast throw inside this try, so the catch wraps
            // either one.
            return (FormEngineExtendService) SpringContext.getBean(serviceName);
        } catch (Exception e) {
            // The message is put together from localized labels, each with a default text, around
            // the bean name and module.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299970,"未找到名为")+serviceName+SystemEnv.getHtmlLabelName(299971,"的实例对象, 请实现")+"FormEngineExtendService"+SystemEnv.getHtmlLabelName(299972,"接口并添加")+"@Service(\""+module+"_"+serviceName+"\")"+SystemEnv.getHtmlLabelName(299973,"注解"));
        }
    }

}
