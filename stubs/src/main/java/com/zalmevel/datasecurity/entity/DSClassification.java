// Stands in for the data-security service's classification of a user: his secret level and the resource levels he may use.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

public class DSClassification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String secLevel;
    /** The resource secret levels open to the user, comma separated. */
    private String optionalResourceSecLevel;

    public String getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(String secLevel) {
        this.secLevel = secLevel;
    }

    public String getOptionalResourceSecLevel() {
        return optionalResourceSecLevel;
    }

    public void setOptionalResourceSecLevel(String optionalResourceSecLevel) {
        this.optionalResourceSecLevel = optionalResourceSecLevel;
    }
}
