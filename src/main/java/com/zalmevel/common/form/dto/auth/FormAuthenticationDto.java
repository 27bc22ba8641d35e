/*
 * Serializable holder of one nullable preview flag, filled either through its setter or through
 * the nested builder.
 */
package com.zalmevel.common.form.dto.auth;

import java.io.Serializable;

public class FormAuthenticationDto implements Serializable {


    private static final long serialVersionUID = -3343503478283284347L;
    private Boolean preview;

    public Boolean getPreview() {
        return preview;
    }

    public void setPreview(Boolean preview) {
        this.preview = preview;
    }

    /**
     * The private constructor leaves aFormAuthenticationDto() as the only way to get a builder.
     * Each call to build() makes a new dto and copies the preview value, which stays null if
     * preview() was never called.
     */
    public static final class FormAuthenticationDtoBuilder {
        private Boolean preview;

        private FormAuthenticationDtoBuilder() {
        }

        public static FormAuthenticationDtoBuilder aFormAuthenticationDto() {
            return new FormAuthenticationDtoBuilder();
        }

        public FormAuthenticationDtoBuilder preview(Boolean preview) {
            this.preview = preview;
            return this;
        }

        public FormAuthenticationDto build() {
            FormAuthenticationDto formAuthenticationDto = new FormAuthenticationDto();
            formAuthenticationDto.setPreview(preview);
            return formAuthenticationDto;
        }
    }
}
