/*
 * Serializable carrier for one language row, used both for catalog entries from selectLanguageBase
 * and for an employee's setting from selectByUserid. langtype holds a code such as zh_CN and
 * langid its numeric id, and the controller builds one with only these two set. Primitive fields
 * read 0 until set, and the setters store values as given.
 */
package com.zalmevel.common.i18n.language.entity;

import java.io.Serializable;

public class Language implements Serializable {

    private String tenantKey;

    /**
     * Paired with langtype; the service and controller derive it with I18nLanguageUtil.langType2Id
     * from the type code.
     */
    private int langid;

    private String langtype;

    private int isdefault;

    private String langdescCn;

    private String langdesc;

    private long labelid;
    
    private long userid;

    private int orders;

    public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getLangid() {
        return langid;
    }

    public void setLangid(int langid) {
        this.langid = langid;
    }

    public String getLangtype() {
        return langtype;
    }

    public void setLangtype(String langtype) {
        this.langtype = langtype;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public String getLangdescCn() {
        return langdescCn;
    }

    public void setLangdescCn(String LangdescCn) {
        this.langdescCn = LangdescCn;
    }

    public String getLangdesc() {
        return langdesc;
    }

    public void setLangdesc(String langdesc) {
        this.langdesc = langdesc;
    }

    public long getLabelid() {
        return labelid;
    }

    public void setLabelid(long labelid) {
        this.labelid = labelid;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
