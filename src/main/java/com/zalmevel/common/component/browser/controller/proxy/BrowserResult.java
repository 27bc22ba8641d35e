/*
 * Carries a value produced by a BrowserProxy call together with the proxy itself, and applies
 * registered post-processing hooks lazily when the value is read through getResult.
 */
package com.zalmevel.common.component.browser.controller.proxy;

import cn.hutool.core.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.validation.constraints.NotNull;

public class BrowserResult<T> {
    T data;
    private BrowserProxy browserProxy;
    private List<Consumer<BrowserResult<T>>> afterHandlers;

    public static <T> BrowserResult<T> of(BrowserProxy browserProxy, T data) {
        BrowserResult<T> browserResult = new BrowserResult<>();
        browserResult.data = data;
        browserResult.browserProxy = browserProxy;
        return browserResult;
    }

    public BrowserResult() {
        this.afterHandlers = new ArrayList<>();
    }

    /**
     * get result后置钩子,后置处理器增加
     *
     * @param beforeHandler 后置处理器
     * @return
     */
    public BrowserResult<T> afterHandler(@NotNull Consumer<BrowserResult<T>> beforeHandler) {
        this.afterHandlers.add(beforeHandler);
        return this;
    }

    public BrowserProxy getBrowserProxy() {
        return browserProxy;
    }

    public T getData() {
        return data;
    }

    public T getResult() {
        // Hooks run on every call, in registration order, against this same object, so calling
        // getResult twice reapplies them; getData returns the value without running any.
        if (CollectionUtil.isNotEmpty(this.afterHandlers)) {
            for (Consumer<BrowserResult<T>> afterHandler : this.afterHandlers) {
                afterHandler.accept(this);
            }
        }
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public <U> BrowserResult<U> map(Function<BrowserResult<T>, ? extends U> function) {
        Objects.requireNonNull(function);
        U apply = function.apply(this);
        // The new result shares the proxy but starts with an empty hook list, so hooks registered
        // on this result are not carried over and run only if the function itself calls getResult.
        BrowserResult<U> browserResult = new BrowserResult<>();
        browserResult.browserProxy = browserProxy;
        browserResult.data = apply;
        return browserResult;
    }
}
