/*
 * Tags the base provider's default behaviour with module "bcw" and type "example", adding nothing
 * else.
 */
package com.zalmevel.common.component.carddetailform.api;

import com.zalmevel.common.component.carddetailform.register.annotation.WeaCardDetailForm;

@WeaCardDetailForm(module = "bcw",type = "example")
public class ExampleAbstractCardDetailFormProvider extends AbstractCardDetailFormProvider {
}
