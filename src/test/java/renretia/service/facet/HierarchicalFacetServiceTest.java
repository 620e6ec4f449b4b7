/*
 * Checks that translateFacetName turns an alias back into the platform field behind it, using a
 * service whose child filters take their field name from it. The aliases parameter maps
 * category_path to the alias category, so children of the category facet come back on
 * category_path. A name with no alias is returned as given.
 */
package renretia.service.facet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.eventbus.EventBus;

import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.FacetFilter;
import renretia.model.Query;
import renretia.platform.AbstractPlatform;
import renretia.platform.Platform;

class HierarchicalFacetServiceTest {

    /**
     * Plays a caller's part: the children of a facet value are named after the platform's field.
     */
    static class FieldNamingService extends HierarchicalFacetService {
        final Platform platform;

        FieldNamingService(Platform platform) {
            this.platform = platform;
        }

        @Override
        public List<FacetFilter> children(Query query, String facetField, String value) {
            FacetFilter child = new FacetFilter();
            // The child's field goes through translateFacetName, so it carries the platform-side
            // name, not the alias.
            child.setField(translateFacetName(facetField, platform));
            return List.of(child);
        }
    }

    @Test
    void anAliasedFacetNameIsMappedBackToThePlatformsField() {
        AbstractPlatform platform = new AbstractPlatform(new EventBus()) { };
        platform.setParameterValue("aliases", "category_path=category");
        FieldNamingService service = new FieldNamingService(platform);

        assertEquals("category_path", service.children(new Query(), "category", "books").get(0).getField());
        assertEquals("other", service.translateFacetName("other", platform));
    }
}
