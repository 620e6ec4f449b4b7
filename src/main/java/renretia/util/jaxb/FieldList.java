/*
 * Lets JAXB read and write a map of fields as a flat XML list. FieldMapAdapter writes the map's
 * values out as a FieldList, and on reading rebuilds a map keyed by each field's name, with each
 * entry bound to a repeated fld element.
 */
package renretia.util.jaxb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import renretia.model.Field;

public class FieldList extends ArrayList<Field> {

    public FieldList() {
    }

    public FieldList(Collection<Field> fields) {
        super(fields);
    }

    @XmlElement(name = "fld")
    public List<Field> getFields() {
        return this;
    }


    public static class FieldMapAdapter extends XmlAdapter<FieldList, Map<String, Field>> {

        @Override
        public Map<String, Field> unmarshal(FieldList fieldList) throws Exception {

            Map<String, Field> f = new LinkedHashMap<String, Field>();

            for(Field field : fieldList) {
                // Insertion order follows the document; a second field with the same name
                // overwrites the first's value but stays in the first's slot.
                f.put(field.getName(), field);
            }

            return f;

        }

        @Override
        public FieldList marshal(Map<String, Field> stringFieldMap) throws Exception {
            return new FieldList(stringFieldMap.values());
        }
    }

}
