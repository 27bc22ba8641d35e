/*
 * Returns the RequestAttributes bound to the current thread. When none is bound, Spring's
 * currentRequestAttributes throws IllegalStateException, and this method returns an empty
 * NonWebRequestAttributes instead. Callers can therefore read attributes the same way in web
 * requests and in background threads, without a null check.
 */
package com.zalmevel.common.elog.util;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 封装RequestContextHolder静态方法，安全获取RequestAttributes
 */
public class WeaverRequestContextHolder {
    /**
     * Return the current RequestAttributes instance, or a non-web
     * placeholder in case of no RequestAttributes bound
     *
     * @return the RequestAttributes
     */
    public static RequestAttributes getRequestAttributesSafely() {
        RequestAttributes requestAttributes = null;
        try {
            requestAttributes = RequestContextHolder.currentRequestAttributes();
        } catch (IllegalStateException e) {//如果不存在当前请求
            // A new instance is created on each call without a request; it is not bound to the
            // thread.
            requestAttributes = new NonWebRequestAttributes();
        }
        return requestAttributes;
    }

    /**
     * current is not web request
     */
    static class NonWebRequestAttributes implements RequestAttributes {
        /**
         * Reads return null, writes, removals and destruction callbacks do nothing, and the name
         * list is empty, so a value set here can never be read back.
         */
        @Override
        public Object getAttribute(String key, int scope) {
            return null;
        }

        @Override
        public void setAttribute(String key, Object value, int scope) {
        }

        @Override
        public void removeAttribute(String key, int scope) {
        }

        @Override
        public String[] getAttributeNames(int scope) {
            return new String[0];
        }

        @Override
        public void registerDestructionCallback(String key, Runnable callback, int scope) {
        }

        @Override
        public Object resolveReference(String key) {
            return null;
        }

        @Override
        public String getSessionId() {
            // There is no session, so both the session id and the mutex are null.
            return null;
        }

        @Override
        public Object getSessionMutex() {
            return null;
        }
    }
}
