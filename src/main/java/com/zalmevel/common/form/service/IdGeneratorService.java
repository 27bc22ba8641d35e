/*
 * Wraps IdGenerator.generate() to hand out new ids as decimal strings, singly or as an array of
 * the requested size.
 */
package com.zalmevel.common.form.service;

import com.zalmevel.common.distribution.genid.IdGenerator;

import org.springframework.stereotype.Service;

@Service
public class IdGeneratorService {

    public String[] generatorIds(int size) {
        // Size 0 gives an empty array; a negative size throws NegativeArraySizeException.
        String[] generatorIds = new String[size];
        for (int i = 0; i < size; i++) {
            generatorIds[i] = IdGenerator.generate() + "";
        }
        return generatorIds;
    }

    public String generatorId() {
        return IdGenerator.generate() + "";
    }

}
