/*
 * Collects the inputs for one browse request: the employee, module, source module, browser type,
 * language, selected ids, custom parameters and an avatar flag. As in the entity class, the ids
 * live both as Long ids and as String dataIds, and the setters copy one into the other when they
 * can. The nested Builder applies its values through the public setters in a fixed order. Because
 * of that order, its result depends on which of ids and dataIds were given.
 */
package com.zalmevel.common.component.browser.entity;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class BrowserParam implements Serializable {
    private static final long serialVersionUID = 8475385905296835796L;
    /** 用户信息 */
    SimpleEmployee user;
    /** 所属模块 */
    String module;
    /** 来源模块 */
    String fromModule;
    /** 浏览按钮类型，参考枚举类型BrowserType */
    String browserType;
    /** 语言id */
    String languageId;
    /** 数据id */
    @Deprecated
    @ApiModelProperty("请更换为dataIds")
    List<Long> ids;
    /** 浏览保框返回用户自定义参数 */
    Map<String, Object> customParam;
    /** 数据id */
    List<String> dataIds;

    /** 是否需要加载用户头像，默认为true */
    private Boolean loadAvatar = true;


    /**
     * ids must not be null, because it is streamed directly. Unlike setIds, null elements are not
     * filtered and become the text "null". loadAvatar keeps its initializer value of true.
     */
    public BrowserParam(SimpleEmployee user,
                        String module,
                        String fromModule,
                        String browserType,
                        List<Long> ids, Map<String, Object> customParam) {
        this.user = user;
        this.module = module;
        this.fromModule = fromModule;
        this.browserType = browserType;
        this.ids = ids;
        this.dataIds  = ids.stream().map(String::valueOf).collect(Collectors.toList());
        this.customParam = customParam;
    }

    /**
     * Leaves every field null except loadAvatar, which starts as true.
     */
    public BrowserParam() {
    }

    public SimpleEmployee getUser() {
        return user;
    }

    public void setUser(SimpleEmployee user) {
        this.user = user;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFromModule() {
        return fromModule;
    }

    public void setFromModule(String fromModule) {
        this.fromModule = fromModule;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    @Deprecated
    public List<Long> getIds() {
        return ids;
    }

    /**
     * @deprecated
     * 请使用 {@link #setDataIds}
     *
     * */
    @Deprecated
    public void setIds(List<Long> ids) {
        this.ids = ids;
        // Fills dataIds only when ids has elements and dataIds is still null or empty. With
        // dataIds ["a"], calling setIds([1, 2]) keeps ["a"] and changes only ids.
        if (CollectionUtils.isNotEmpty(ids) && CollectionUtils.isEmpty(this.dataIds)) {
            this.dataIds = ids.stream().filter(Objects::nonNull).map(String::valueOf).collect(Collectors.toList());
        }
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    /**
     * When dataIds is null, a new list is built from ids on each call. Editing that returned list
     * does not change this object.
     */
    public List<String> getDataIds() {
        if (dataIds != null) {
            return dataIds;
        } else if (ids != null) {
            return ids.stream().map(String::valueOf).collect(Collectors.toList());
        } else {
            return null;
        }
    }

    public void setDataIds(List<String> dataIds) {
        // All elements must parse. For ["7", "x"], "x" throws, and ids keeps its previous list. A
        // null list throws here as well and is ignored.
        try {
            this.ids = dataIds.stream().map(Long::parseLong).collect(Collectors.toList());
        } catch (Exception e) {
            // ignore
        }
        // Set even when parsing failed, so a null argument clears dataIds.
        this.dataIds = dataIds;
    }

    public Boolean getLoadAvatar() {
        return loadAvatar;
    }

    public void setLoadAvatar(Boolean loadAvatar) {
        this.loadAvatar = loadAvatar;
    }


    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private SimpleEmployee user;
        private String module;
        private String fromModule;
        private String browserType;
        private String languageId;
        private List<Long> ids;
        private Map<String, Object> customParam;
        private List<String> dataIds;
        /**
         * Defaults to false, unlike BrowserParam, whose own field defaults to true.
         */
        private Boolean loadAvatar = false;

        private Builder() {
        }

        public Builder user(SimpleEmployee user) {
            this.user = user;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder fromModule(String fromModule) {
            this.fromModule = fromModule;
            return this;
        }

        public Builder browserType(String browserType) {
            this.browserType = browserType;
            return this;
        }

        public Builder languageId(String languageId) {
            this.languageId = languageId;
            return this;
        }

        public Builder ids(List<Long> ids) {
            this.ids = ids;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder dataIds(List<String> dataIds) {
            this.dataIds = dataIds;
            return this;
        }

        public Builder loadAvatar(Boolean loadAvatar) {
            this.loadAvatar = loadAvatar;
            return this;
        }

        /**
         * setIds runs before setDataIds, so a later dataIds value overrides the dataIds list that
         * setIds may have derived.
         */
        public BrowserParam build() {
            BrowserParam browserParam = new BrowserParam();
            browserParam.setUser(user);
            browserParam.setModule(module);
            browserParam.setFromModule(fromModule);
            browserParam.setBrowserType(browserType);
            browserParam.setLanguageId(languageId);
            // With only ids([1, 2]) given, this fills dataIds with ["1", "2"]. The later
            // setDataIds(null) then resets dataIds to null and keeps ids, so getDataIds rebuilds
            // ["1", "2"] from ids.
            browserParam.setIds(ids);
            browserParam.setCustomParam(customParam);
            // With only dataIds(["5"]) given, setIds(null) set ids to null, and this call parses
            // ids back to [5].
            browserParam.setDataIds(dataIds);
            browserParam.setLoadAvatar(loadAvatar);
            return browserParam;
        }
    }
}
