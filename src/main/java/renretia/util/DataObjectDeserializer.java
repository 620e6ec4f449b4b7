/*
 * Lets Jackson read a JSON object into a DataObject. The parser's codec reads the object as a
 * tree, converts it to a plain Map, and copies every entry into a new DataObject.
 */
package renretia.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

import renretia.model.DataObject;

public class DataObjectDeserializer extends StdDeserializer<DataObject> {

    public DataObjectDeserializer() {
        super(DataObject.class);
    }

    @Override
    public DataObject deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

        ObjectMapper mapper = (ObjectMapper)jp.getCodec();
        // The cast expects an object at this point in the JSON, so an array or scalar here fails
        // with a ClassCastException.
        ObjectNode obj = (ObjectNode)mapper.readTree(jp);

        DataObject dataObject = new DataObject();
        dataObject.putAll(mapper.convertValue(obj, Map.class));
        return dataObject;
    }
}
