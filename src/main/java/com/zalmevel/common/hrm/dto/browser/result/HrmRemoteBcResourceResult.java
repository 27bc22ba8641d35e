/*
 * Holds one cached content string as a serializable result. A chaining setter fills it, and
 * equals, hashCode and toString use only that string.
 */
package com.zalmevel.common.hrm.dto.browser.result;

import java.io.Serializable;

/**
 * 远程人员缓存查询结果
 *
 */
public class HrmRemoteBcResourceResult implements Serializable {
    /**
     * 缓存内容
     */
    private String cacheContent;

    public String getCacheContent() {
        return cacheContent;
    }

    /**
     * Returns this so that creation and filling fit in one expression, for example new
     * HrmRemoteBcResourceResult().setCacheContent(s).
     */
    public HrmRemoteBcResourceResult setCacheContent(final String cacheContent) {
        this.cacheContent = cacheContent;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof HrmRemoteBcResourceResult)) return false;
        final HrmRemoteBcResourceResult other = (HrmRemoteBcResourceResult) o;
        if (!other.canEqual(this)) return false;
        final Object this$cacheContent = this.getCacheContent();
        final Object other$cacheContent = other.getCacheContent();
        // Strings compare with String.equals, character for character and case-sensitive; a null
        // content matches only another null.
        if (this$cacheContent == null ? other$cacheContent != null : !this$cacheContent.equals(other$cacheContent))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof HrmRemoteBcResourceResult;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $cacheContent = this.getCacheContent();
        // A null content gives 1 * 59 + 43 = 102; otherwise the result is 59 plus the string's own
        // hash, wrapping silently on int overflow.
        result = result * PRIME + ($cacheContent == null ? 43 : $cacheContent.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The whole content goes into the text, so a long cached string makes this output just as
        // long.
        return "HrmRemoteBcResourceResult(cacheContent=" + this.getCacheContent() + ")";
    }
}
