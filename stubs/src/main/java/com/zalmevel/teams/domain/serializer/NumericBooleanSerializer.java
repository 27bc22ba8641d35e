// Stands in for the suite platform's JSON serializer of numeric flags: a number is written as a boolean
// (0: false, anything else: true); a boolean as itself.
package com.zalmevel.teams.domain.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class NumericBooleanSerializer extends JsonSerializer<Object> {

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        if (value instanceof Boolean) {
            gen.writeBoolean((Boolean) value);
        } else if (value instanceof Number) {
            gen.writeBoolean(((Number) value).intValue() != 0);
        } else {
            gen.writeNull();
        }
    }
}
