/*
 * Serializable type with no fields or methods, so every instance carries no data.
 */
package com.zalmevel.common.form.formmanage.permission;

import java.io.Serializable;

public class FormItemFieldPermissionConfig implements Serializable {


}
