package renretia.service.facet;

import java.util.List;

import renretia.model.FacetFilter;
import renretia.model.Parameters;
import renretia.model.Query;
import renretia.platform.Platform;
import renretia.service.RenreTiaService;
import renretia.util.alias.AliasParameterMapper;

public abstract class HierarchicalFacetService extends Parameters implements RenreTiaService {

    /**
     * This service return children of a hierarchical facet
     *
     * @param query      the query
     * @param facetField the facet field
     * @param value      the value
     * @return the child facet filters
     */
    public abstract List<FacetFilter> children(Query query, String facetField, String value);

    /**
     * Maps a facet name from its aliased form back to the platform's own field name, using the
     * given platform's alias settings. A new mapper is built on each call.
     */
    protected String translateFacetName(String facetName, Platform platform) {
        AliasParameterMapper aliasMapper = new AliasParameterMapper(platform, AliasParameterMapper.Direction.FROM_ALIASED);
        return aliasMapper.map(facetName);
    }
}
