/*
 * An example caller of the library: a tiny in-memory search engine, a subclass of AbstractPlatform,
 * searched with a query URL. It is not part of the library; see the README for the command.
 */

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import renretia.model.Content;
import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Field;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Value;
import renretia.platform.AbstractPlatform;
import renretia.util.ObjectMapperFactory;
import renretia.util.QueryFactoryImpl;
import renretia.util.alias.AliasParameterMapper;

public class SearchExample {

    /**
     * Search takes the title match and the filters over 36 generated items, then pages the hits,
     * counts a facet over the type values and hands a spelling suggestion to validate.
     */
    static class MemoryPlatform extends AbstractPlatform {

        /**
         * Indexed by i % 3, so item 1 is "doc", item 2 is "html" and each multiple of 3 is "pdf".
         */
        private static final String[] TYPES = {"pdf", "doc", "html"};
        private final List<Content> items = new ArrayList<>();

        MemoryPlatform() {
            super(new EventBus());
            // Results and facets show the field "type" as "format"; queries may use either name.
            setParameterValue("aliases", "type=format");
            // Even numbers get "Annual report" titles and odd numbers get "Meeting notes" titles,
            // which makes item 6 "Annual report 6" of type "pdf".
            for (int i = 1; i <= 36; i++) {
                String title = (i % 2 == 0 ? "Annual report " : "Meeting notes ") + i;
                items.add(new Content(String.valueOf(i), new Field<>("title", title), new Field<>("type", TYPES[i % 3])));
            }
        }

        @Override
        public Response search(Query query) {
            // Runs before the filters are read, so a filter written with the alias "format" can
            // still match the items' "type" field.
            new AliasParameterMapper(this, AliasParameterMapper.Direction.FROM_ALIASED).map(query);
            String text = query.getValue().getActualAsString().toLowerCase();
            // An empty query text matches every title, since contains("") is true; f.matches(item)
            // != f.isExclude() keeps non-matching items for an exclude filter.
            List<Result> hits = items.stream()
                    .filter(item -> item.getFields().get("title").toString().toLowerCase().contains(text))
                    .filter(item -> query.getFilters().stream().allMatch(f -> f.matches(item) != f.isExclude()))
                    .collect(Collectors.toList());

            Response response = new Response();
            response.setQuery(query);
            response.setHits(hits.size());
            // The default URL gives items 6, 12, 18, 24, 30 and 36, so hits is 6; page 3 skips 20
            // of them at ten per page, which leaves that page with no results.
            response.setPage(query.getPage());
            // Each Response gets its own copies, since validate renames their fields to the aliases.
            hits.stream().skip(query.getOffset()).limit(query.getResultsPerPage()).forEach(hit -> response.addResult(
                    new Content(hit.getId(), new Field<>("title", hit.getFields().get("title").toString()),
                            new Field<>("type", hit.getFields().get("type").toString()))));

            Facet facet = new Facet();
            facet.setId("type");
            facet.setField("type");
            // The counts cover all hits, not just the current page, and the TreeMap adds the facet
            // filters in alphabetical order of type.
            Map<String, Long> counts = hits.stream().collect(Collectors.groupingBy(
                    hit -> hit.getFields().get("type").getValue().getActualAsString(), TreeMap::new, Collectors.counting()));
            counts.forEach((type, count) -> {
                FacetFilter filter = new FacetFilter();
                filter.setField("type");
                filter.setValue(new Value<>(type));
                filter.setCount(count);
                facet.addFilter(filter);
            });
            response.addFacet(facet);

            // With no hits, suggest the first title word that shares the query's first three letters.
            String suggestion = !hits.isEmpty() || text.length() < 3 ? null : items.stream()
                    .flatMap(item -> List.of(item.getFields().get("title").toString().toLowerCase().split(" ")).stream())
                    .filter(word -> word.startsWith(text.substring(0, 3)))
                    .findFirst().orElse(null);
            return validate(query, response, suggestion);
        }
    }

    public static void main(String[] args) throws Exception {
        // With no argument, this searches "report" in pdf items and asks for page 3.
        String url = args.length > 0 ? args[0] : "/search?q=report&f=type[\"pdf\"]&p=3";
        QueryFactoryImpl factory = new QueryFactoryImpl();

        Response response = new MemoryPlatform().search(factory.fromUrl(url));
        System.out.println(ObjectMapperFactory.get().writerWithDefaultPrettyPrinter().writeValueAsString(response));

        // The clone lets the page number change without altering the query that the response
        // already holds.
        Query next = factory.clone(response.getQuery());
        next.setPage(next.getPage() + 1);
        System.out.println("Next page: " + factory.getQueryURL(next));
    }
}
