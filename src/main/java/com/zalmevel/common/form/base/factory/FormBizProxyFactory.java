/*
 * Dynamic proxy handler that sends each interface call to a registered implementation chosen at
 * call time. The first argument that is a FormBaseParam supplies a module prefix. invoke looks up
 * the module plus the interface's simple name in FormBizContext, falls back to the simple name
 * with a lowercased first letter, and calls the method with the same signature on the bean it
 * finds. Calls without such an argument are answered locally.
 */
package com.zalmevel.common.form.base.factory;

import com.zalmevel.common.form.base.FormBaseParam;
import com.zalmevel.common.form.base.context.FormBizContext;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.util.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

import org.apache.ibatis.binding.BindingException;
import org.apache.ibatis.reflection.ExceptionUtil;

public class FormBizProxyFactory<T> implements InvocationHandler {
    private String beanName;
    private Class<T> proxyInterface;

    public FormBizProxyFactory(Class<T> proxyInterface){
        this.proxyInterface = proxyInterface;
        // The interface's simple name, e.g. UserService, forms the lookup suffix.
        this.beanName = proxyInterface.getSimpleName();

    }


    public T getProxy(){
        return (T) Proxy.newProxyInstance(proxyInterface.getClassLoader(), new Class[]{proxyInterface},  this);
    }


    @Override
    public Object invoke(final Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // 通过代理方法传参获取module来选择不同实现
            FormBaseParam param = getBaseParamByArgs(args);
            if(Objects.nonNull(param)) {
                String beanName = this.beanName;
                String module = param.getModule();
                // With module crm this asks for crmUserService, which is the key FormBizContext
                // gives a class named CrmUserServiceImpl.
                Object instance = FormBizContext.getBean(module + beanName);

                if (Objects.isNull(instance)) {
                    // Fallback without the module: UserService becomes userService, the key of
                    // UserServiceImpl.
                    instance = FormBizContext.getBean(toFirstCharLowercase(beanName));
                }
                if (Objects.isNull(instance)) {
                    throw new BindingException("Type " + beanName + " is not known to the FormBizContext.");
                }

                // getMethod finds only public methods, matched by name and parameter types on the
                // bean's runtime class; a NoSuchMethodException goes to the catch below.
                Method newMethod = instance.getClass().getMethod(method.getName(), method.getParameterTypes());
                return newMethod.invoke(instance, args);
            }else{
                // Calls with no FormBaseParam argument reach no implementation. This includes
                // Object methods such as toString, which get this descriptive string instead.
                // hashCode and equals use the proxy's identity.
                if (method.getDeclaringClass() == Object.class && "hashCode".equals(method.getName())) {
                    return System.identityHashCode(proxy);
                }
                if (method.getDeclaringClass() == Object.class && "equals".equals(method.getName())) {
                    return proxy == args[0];
                }
                // Only void methods, or return types that can hold a String such as String, Object
                // or CharSequence, get the string below; a method returning int throws instead.
                if (method.getReturnType() != void.class && !method.getReturnType().isAssignableFrom(String.class)) {
                    throw new BindingException("Method " + method.getName() + " of " + beanName + " has no FormBaseParam argument.");
                }
                return this.proxyInterface.getName() + "&&" +proxy.getClass().getName();
            }
        } catch (Throwable t) {
            // Unwraps reflection wrappers such as InvocationTargetException, so callers see the
            // implementation's own exception.
            throw ExceptionUtil.unwrapThrowable(t);
        }
    }

    /**
     * 通过参数值获取继承FormBaseParam的对象子类
     * @param args 参数数组
     * @return
     */
    public FormBaseParam getBaseParamByArgs(Object[] args){
        if (null != args && args.length > 0) {
            for (Object arg : args) {
                // Only the first matching argument counts, and null arguments are skipped.
                if (arg != null && FormBaseParam.class.isAssignableFrom(arg.getClass())) {
                    // The module is then rewritten on the caller's own object, so the change is
                    // still visible after the call returns.
                    FormBaseParam param = (FormBaseParam) arg;
                    // biaoge按formdatareport处理
                    param.setModule(ModuleSource.biaoge.toString().equals(param.getModule())
                            ? ModuleSource.formdatareport.toString() : param.getModule());
                    return param;
                }
            }
        }
        return null;
    }

    /**
     * 首字母小写
     * @param text
     * @return
     */
    public String toFirstCharLowercase(String text){
        if(StringUtils.isNotEmpty(text)){
            text = text.substring(0,1).toLowerCase() + text.substring(1);
        }
        return text;
    }
}
