// Stands in for the ESB platform's converter of request strings to coded enums (the ESB is another program of the suite).
package com.zalmevel.esb.base.enums;

import org.springframework.core.convert.converter.Converter;

public class StringToEumAble<T extends EnumAble> implements Converter<String, T> {

    private final Class<T> enumType;

    public StringToEumAble(Class<T> enumType) {
        this.enumType = enumType;
    }

    @Override
    public T convert(String source) {
        return getIEnum(enumType, source);
    }

    /** The constant whose code, else whose name, is the text; null for blank or unknown text. */
    public static <T extends EnumAble> T getIEnum(Class<T> enumType, String value) {
        if (value == null || value.trim().isEmpty() || !enumType.isEnum()) {
            return null;
        }
        String text = value.trim();
        for (T constant : enumType.getEnumConstants()) {
            if (text.equals(constant.getValue())) {
                return constant;
            }
        }
        for (T constant : enumType.getEnumConstants()) {
            if (text.equals(((Enum<?>) constant).name())) {
                return constant;
            }
        }
        return null;
    }
}
