package com.zalmevel.common.form.constant;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;

/**
 * Writes a list of Long ids as a JSON array of strings, so that JavaScript readers keep every digit
 * of ids above 2^53.
 */
public class ListLongToStringArrayJsonSerializer extends JsonSerializer<List<Long>> {

    @Override
    public void serialize(List<Long> value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeStartArray();
        for (Long id : value) {
            if (id == null) {
                gen.writeNull();
            } else {
                gen.writeString(id.toString());
            }
        }
        gen.writeEndArray();
    }
}
