/*
 * Builds a new ObjectMapper on each call, with JacksonModule already registered.
 */
package renretia.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperFactory {

    public static ObjectMapper get() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JacksonModule());
        return objectMapper;
    }

}
