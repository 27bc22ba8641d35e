/*
 * Spring MVC configuration that plugs the injected EnumConvertFactory into the formatter registry,
 * so request strings bound to EnumAble types are converted through it.
 */
package com.zalmevel.common.formula.spring.boot.autoconfigure;

import com.zalmevel.common.formula.spring.converter.EnumConvertFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class FormulaAutoconfigure implements WebMvcConfigurer {
    private EnumConvertFactory enumConvertFactory;

    @Autowired
    public void setEnumConvertFactory(EnumConvertFactory enumConvertFactory) {
        this.enumConvertFactory = enumConvertFactory;
    }

    @Override
    public void addFormatters(FormatterRegistry registry) {
        // A converter factory serves every target type assignable to EnumAble, rather than one
        // enum class per registration.
        registry.addConverterFactory(enumConvertFactory);
    }
}
