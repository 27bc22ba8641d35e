/*
 * Spring converter factory that, for any requested EnumAble subtype, returns a new StringToEumAble
 * built for that class; the raw cast fits it to the requested type T.
 */
package com.zalmevel.common.formula.spring.converter;

import com.zalmevel.esb.base.enums.EnumAble;
import com.zalmevel.esb.base.enums.StringToEumAble;

import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.converter.ConverterFactory;
import org.springframework.stereotype.Component;

@Component
public class EnumConvertFactory implements ConverterFactory<String, EnumAble> {
    @Override
    public <T extends EnumAble> Converter<String, T> getConverter(Class<T> aClass) {
        return (Converter) new StringToEumAble(aClass);
    }
}
