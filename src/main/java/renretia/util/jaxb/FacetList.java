/*
 * Lets JAXB read and write a map of facets as a flat XML list. FacetMapAdapter writes the map's
 * values out as a FacetList, and on reading rebuilds a map keyed by each facet's id, with every
 * entry bound to a repeated facet element.
 */
package renretia.util.jaxb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import renretia.model.Facet;

public class FacetList extends ArrayList<Facet> {

    public FacetList() {
    }

    public FacetList(Collection<Facet> facets) {
        super(facets);
    }

    /**
     * Returns the list itself, so JAXB reads and writes its entries directly as the repeated
     * elements.
     */
    @XmlElement(name = "facet")
    public List<Facet> getFacets() {
        return this;
    }


    public static class FacetMapAdapter extends XmlAdapter<FacetList, Map<String, Facet>> {

        @Override
        public Map<String, Facet> unmarshal(FacetList facetList) throws Exception {

            Map<String, Facet> map = new LinkedHashMap<String, Facet>();

            for(Facet facet : facetList) {
                // The LinkedHashMap keeps document order; a repeated id replaces the earlier
                // facet's value but keeps its first position.
                map.put(facet.getId(), facet);
            }

            return map;

        }

        @Override
        public FacetList marshal(Map<String, Facet> stringFacetMap) throws Exception {
            return new FacetList(stringFacetMap.values());
        }

    }

}
