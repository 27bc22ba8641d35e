/*
 * Rule that rejects a request when its normalized URI contains blocked extensions, server admin or
 * doc paths, a version-control folder, a backslash, "./" or a NUL, or ends with ".sql". Because it
 * uses ParentRule.path, encoded and upper-case forms are caught too. On rejection it writes a log
 * line through sc, puts the rule's code, level and message into the caller's loginfo, and returns
 * false. The init and initConfig methods do nothing, so the rule takes no configuration.
 */
package com.zalmevel.common.security.dynamic.rules.ruleImp;

import com.zalmevel.common.security.dynamic.core.SecurityCoreInterface;
import com.zalmevel.common.security.dynamic.rules.BaseRule;
import com.zalmevel.common.security.dynamic.rules.ParentRule;
import com.zalmevel.common.security.dynamic.rules.StaticResourceBaseRule;
import com.zalmevel.common.security.dynamic.user.SecurityUser;
import com.zalmevel.common.security.dynamic.user.impl.SecurityUserImpl;
import com.zalmevel.common.security.json.JSONInterface;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.springframework.stereotype.Component;

/**
 * 非法资源扩展名规则
 */
@Component
public class SecurityRuleInvalidExt extends ParentRule implements BaseRule, StaticResourceBaseRule {


    public SecurityRuleInvalidExt(){

    }



    @Override
    public void initConfig(Document document, String current_ver_num) {

    }

    @Override
    public void init(Document document, String current_ver_num) {

    }

    @Override
    public Boolean validate(Map request, SecurityCoreInterface sc,
            HttpServletRequest httpServletRequest, HttpServletResponse response, JSONInterface loginfo, String ip, Map requestParamsMap) {
        // Normalizing first means "/A.PHP" and "/a%2Ephp" both become "/a.php" and are caught.
        String path = super.path(httpServletRequest.getRequestURI());
        // Except for ".sql", which must be the suffix, each test matches anywhere in the path, so
        // "/files/a.php/x" is rejected. The NUL check catches a decoded "%00", which the
        // whitespace step does not remove.
        if(path.indexOf(".php")==-1 && path.indexOf(".jsf")==-1 && path.indexOf(".jspx")==-1
                && path.indexOf(".jspf")==-1 && path.indexOf("/resin-admin")==-1 && path.indexOf("/resin-doc")==-1
                && path.indexOf("/.svn/")==-1 && path.indexOf(".scc")==-1&& path.indexOf(".bak")==-1
                &&path.indexOf(".jspa")==-1&&path.indexOf("\\")==-1 && path.indexOf("./")==-1 
                && !path.endsWith(".sql") && !path.contains("\0")){
            return true;
        }else{
        	// The name comes from the current user context and is empty when no user is set.
        	SecurityUser user = new SecurityUserImpl();
			// The log shows the raw URI, not the normalized one used for matching.
			sc.writeLog(">>>>Xss(Validate failed[invalidate resouce extend name]) validateClass=weaver.security.rules.SecurityRuleInvalidExt  path="+httpServletRequest.getRequestURI() + " security validate failed!  user:"+user.getUserName()+"  source ip:"+ip);
            // The return value is not used; only the entries put into loginfo matter.
            logJson(loginfo);
            return false ;
        }

    }


    private JSONInterface logJson(JSONInterface logJson){
        logJson.put("securityNo","E_INVALID_RESOURCE");
        logJson.put("securityLevel","MEDIUM");
        logJson.put("securityName","INVALID_RESOURCE");
        logJson.put("securityMemo","SecurityRuleInvalidExt: Invalid resouce extend name.");
        logJson.put("msg","SecurityRuleInvalidExt:invalidate resouce extend name.");
        logJson.put("handleWay",1);
        return logJson;
    }


}
