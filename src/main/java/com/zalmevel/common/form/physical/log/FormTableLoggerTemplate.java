/*
 * Spring bean exposing the inherited LoggerTemplate, adding nothing.
 */
package com.zalmevel.common.form.physical.log;

import com.zalmevel.common.elog.util.LoggerTemplate;

import org.springframework.stereotype.Component;

@Component
public class FormTableLoggerTemplate extends LoggerTemplate {

}
