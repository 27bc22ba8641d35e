/*
 * Holds URL templates for file previews, each with one %s slot that buildUrl fills with a file id.
 */
package com.zalmevel.common.hrm.util.contrant;

public enum HrmCommonFileConstancts {
    AWATAR_IMAGE("/api/file/preview?type=redirect&fileId=%s"),
    AWATAR_CHANNEL_IMAGE("/api/file/preview?type=imgs&fileId=%s");




    private String url;

    HrmCommonFileConstancts(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * String.format renders a null id as the text "null".
     */
    public String buildUrl(Long fileid) {
        return String.format(url, fileid);
    }

    public String buildUrl(String fileid) {
        return String.format(url, fileid);
    }
}
