/*
 * Lets JAXB read and write a map of sorts as a flat XML list. SortMapAdapter writes the map's
 * values out as a SortList, and on reading rebuilds a map keyed by the field each sort applies to,
 * with each entry bound to a repeated sort element.
 */
package renretia.util.jaxb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import renretia.model.Sort;

public class SortList extends ArrayList<Sort> {

    public SortList() {
    }

    public SortList(Collection<Sort> sorts) {
        super(sorts);
    }

    @XmlElement(name = "sort")
    public List<Sort> getSorts() {
        return this;
    }


    public static class SortMapAdapter extends XmlAdapter<SortList, Map<String, Sort>> {

        @Override
        public Map<String, Sort> unmarshal(SortList sortList) throws Exception {

            Map<String, Sort> map = new LinkedHashMap<String, Sort>();

            for(Sort sort : sortList) {
                // Two sorts on the same field collapse into one entry: the later one wins but
                // keeps the earlier position in iteration order.
                map.put(sort.getField(), sort);
            }

            return map;

        }

        @Override
        public SortList marshal(Map<String, Sort> stringSortMap) throws Exception {
            return new SortList(stringSortMap.values());
        }

    }

}
