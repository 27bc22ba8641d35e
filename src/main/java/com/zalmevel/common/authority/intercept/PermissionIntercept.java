/*
 * Spring MVC interceptor that lets a request reach its controller method only when the current
 * user holds the permission code mapped to that method. preHandle builds a "class.method" key from
 * the handler and looks up permission metadata in PermissionMappingCache, together with the
 * request URI and HTTP method. Public metadata passes at once. Otherwise the user's codes are
 * checked, optional menu rights are attached, and the metadata goes into PermissionContext until
 * afterCompletion clears it. When no metadata is found, a public flag in the path config can let
 * the request through; otherwise onFail decides.
 */
package com.zalmevel.common.authority.intercept;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalmevel.common.authority.annotation.WeaPermissionMetadata;
import com.zalmevel.common.authority.config.PermissionInterceptPathConfig;
import com.zalmevel.common.authority.context.PermissionContext;
import com.zalmevel.common.authority.handler.PermissionMappingCache;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.authority.service.MenuPermissionSetDTO;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ClassUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;

public class PermissionIntercept implements HandlerInterceptor {

  private final Logger logger = LoggerFactory.getLogger(this.getClass());

  @Autowired
  private AuthorityService authorityService;

  @Autowired
  private PermissionInterceptPathConfig permissionInterceptPathConfig;

  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
      throws Exception {
    // Start time feeds the elapsed milliseconds in each log line below.
    long start = System.currentTimeMillis();
    //拿到方法的codePath 就能找到唯一权限
    String fullPathCode = getFullPathCode(handler);
    WeaPermissionMetadata weaPermissionMetadata = null;
    if (StringUtils.isNotEmpty(fullPathCode)) {
      weaPermissionMetadata = PermissionMappingCache.getWeaPermission(fullPathCode, request.getRequestURI(), request.getMethod());
    }
    if (weaPermissionMetadata != null) {
      // A public permission returns before any user lookup, so PermissionContext is not set for
      // it.
      if(weaPermissionMetadata.isPublicPermission()){
    	  return true;
      }
      // Permission codes are loaded on every checked request for the current employee within the
      // current tenant.
      List<String> permissionList = authorityService.getPermissionCodeListByUserId(UserContext.getCurrentEmployeeId(), TenantContext.getCurrentTenantKey());
      if (permissionList.contains(weaPermissionMetadata.getPermissionCode())) {
        String menuCode = request.getParameter("menuCode");
        String menuRoute = request.getParameter("menuRoute");
        // Either parameter alone is enough to trigger the menu check, and both values are passed
        // on as received.
        if (StringUtils.isNotEmpty(menuCode) || StringUtils.isNotEmpty(menuRoute)) {
          // The mapping's metadata serves every request of the route; this request's menu rights go
          // on its own copy.
          WeaPermissionMetadata requestMetadata = new WeaPermissionMetadata();
          BeanUtils.copyProperties(weaPermissionMetadata, requestMetadata);
          weaPermissionMetadata = requestMetadata;
          //获取菜单权限集合 放入权限对象中
          List<MenuPermissionSetDTO> menuPermissionSetDTOS = authorityService.checkMenuPermissionSet(menuCode, menuRoute);
          weaPermissionMetadata.setMenuCode(menuCode);
          weaPermissionMetadata.setMenuPermissionSetDTOList(menuPermissionSetDTOS);
        }
        // Only requests that pass the code check reach this point, so later code sees metadata in
        // PermissionContext only for them.
        PermissionContext.setWeaPermissionMetadata(weaPermissionMetadata);
        logger.info("权限校验url:{}, method:{}, 耗时 {} ms 状态码:200", request.getRequestURI(), request.getMethod(), System.currentTimeMillis() - start);
        return true;
      }
    }else if(permissionInterceptPathConfig != null && permissionInterceptPathConfig.isPublicPermission()){
      return true;
    }
    // onFail returns true only for static resources, which are logged with 404; every other
    // failure is logged with 401.
    boolean isReturn = onFail(response, handler);
    if (isReturn) {
      logger.info("权限校验url:{}, method:{},  耗时 {} ms 状态码:404", request.getRequestURI(), request.getMethod(), System.currentTimeMillis() - start);
    } else {
      logger.info("权限校验url:{}, method:{},  耗时 {} ms 状态码:401", request.getRequestURI(), request.getMethod(), System.currentTimeMillis() - start);
    }
    return isReturn;
  }

  /**
   * Returns true to let static resource handlers continue. For any other handler it writes a 401
   * JSON failure body and returns false, so Spring stops the chain and that body is the response.
   */
  public boolean onFail(HttpServletResponse response, Object handler) throws IOException {
    if (handler instanceof ResourceHttpRequestHandler) {
      return true;
    }
    // Message comes from label 212091, with the given Chinese text as fallback.
    WeaResult<Object> fail = WeaResult.fail(HttpServletResponse.SC_UNAUTHORIZED, SystemEnv.getHtmlLabelName(212091L, "暂无权限！"));
    response.setCharacterEncoding("UTF-8");
    response.setContentType("application/json; charset=utf-8");
    PrintWriter out = null;
    ObjectMapper mapper = new ObjectMapper();
    out = response.getWriter();
    out.append(mapper.writeValueAsString(fail));
    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
    return false;
  }
  
  
  @Override
  public void afterCompletion(HttpServletRequest request, HttpServletResponse response,
                              Object handler, Exception ex) throws Exception {
    // Spring calls this only after preHandle returned true, including when the handler threw, so
    // stored metadata does not carry over past the request.
    PermissionContext.remove();
  }

  private String getFullPathCode(Object handler) {
    if (handler instanceof HandlerMethod) {
      HandlerMethod handlerMethod = (HandlerMethod) handler;
      Class clazz = handlerMethod.getBean().getClass();
      // A CGLIB proxy is a generated subclass, so its superclass gives the declared controller
      // name the cache keys use.
      if (ClassUtils.isCglibProxyClass(clazz)) {
        clazz = clazz.getSuperclass();
      }
      Method method = handlerMethod.getMethod();
      // Only the method name is used, so overloaded methods share one key.
      return clazz.getName() + "." + method.getName();
    } else {
      return null;
    }
  }
}
