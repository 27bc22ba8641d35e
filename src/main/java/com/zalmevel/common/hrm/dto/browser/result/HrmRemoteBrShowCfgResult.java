/*
 * Holds the cached content of a browser display configuration as one serializable string. A
 * chaining setter fills it, and equals, hashCode and toString depend on that string alone.
 */
package com.zalmevel.common.hrm.dto.browser.result;

import java.io.Serializable;

/**
 * 远程浏览按钮显示配置查询结果
 *
 */
public class HrmRemoteBrShowCfgResult implements Serializable {

    /**
     * 配置缓存内容
     */
    private String cacheContent;

    public String getCacheContent() {
        return cacheContent;
    }

    /**
     * Keeps the given reference and returns this. Passing null clears the content, which then
     * prints as "null" in toString.
     */
    public HrmRemoteBrShowCfgResult setCacheContent(final String cacheContent) {
        this.cacheContent = cacheContent;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmRemoteBrShowCfgResult)) return false;
        final HrmRemoteBrShowCfgResult other = (HrmRemoteBrShowCfgResult) o;
        if (!other.canEqual(this)) return false;
        final Object this$cacheContent = this.getCacheContent();
        final Object other$cacheContent = other.getCacheContent();
        // Equality follows String.equals on the content, so any difference in case or whitespace
        // makes two results unequal; null equals only null.
        if (this$cacheContent == null ? other$cacheContent != null : !this$cacheContent.equals(other$cacheContent))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmRemoteBrShowCfgResult;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cacheContent = this.getCacheContent();
        // A result with no content hashes to 1 * 59 + 43 = 102. A non-null string adds its own
        // hash to 59, wrapping on int overflow.
        result = result * PRIME + ($cacheContent == null ? 43 : $cacheContent.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "HrmRemoteBrShowCfgResult(cacheContent=" + this.getCacheContent() + ")";
    }

}
