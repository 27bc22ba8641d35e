/*
 * Minimal invoice value made of a card id and an encryption code, with equality and hashing that
 * ignore letter case in the card id only.
 */
package com.zalmevel.common.form.data.invoice;

import java.io.Serializable;

/**
 * 精简发票
 **/
public class SimpleInvoice implements Serializable {

    private static final long serialVersionUID = -3986939492674400597L;
    private String card_id;
    private String encrypt_code;


    public SimpleInvoice() {
    }

    public SimpleInvoice(String card_id, String encrypt_code) {
        this.card_id = card_id;
        this.encrypt_code = encrypt_code;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getEncrypt_code() {
        return encrypt_code;
    }

    public void setEncrypt_code(String encrypt_code) {
        this.encrypt_code = encrypt_code;
    }

    /**
     * Matches when card_id agrees ignoring case and encrypt_code agrees exactly. If this object's
     * card_id or encrypt_code is null the result is false, and an argument that is not a
     * SimpleInvoice falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SimpleInvoice) {
            SimpleInvoice invoice = (SimpleInvoice) obj;
            if (this.card_id == null || this.encrypt_code == null) {
                return false;
            }
            return this.card_id.equalsIgnoreCase(invoice.getCard_id()) && this.encrypt_code.equals(invoice.getEncrypt_code());
        } else {
            return super.equals(obj);
        }

    }

    /**
     * Hashes the concatenation with card_id case-folded, e.g. "A1" and "b" hash as "a1b". With a
     * null field it uses identity hash, like equals.
     */
    @Override
    public int hashCode() {
        if (this.card_id != null && this.encrypt_code != null) {
            return (foldCase(this.card_id) + this.encrypt_code).hashCode();
        }
        return super.hashCode();
    }

    /**
     * Upper-cases then lower-cases each code point, stepping by Character.charCount so surrogate
     * pairs stay whole. This matches the case folding of equalsIgnoreCase, so "AbC" becomes "abc"
     * and card ids that are equal ignoring case hash alike.
     */
    private static String foldCase(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            sb.appendCodePoint(Character.toLowerCase(Character.toUpperCase(cp)));
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
