/*
 * Rewrites field names in a search request and response in place, using an alias table read from
 * the platform's "aliases" parameter. The constructor builds the table once, either as read or
 * with each pair swapped, so one class maps names into or out of aliased form. The Response
 * overload walks the query, results, messages and facets and hands off to the finer overloads. All
 * of them end in map(String), a table lookup that returns unknown names unchanged. Objects are
 * changed through their setters and the same instances are returned.
 */
package renretia.util.alias;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Field;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Sort;
import renretia.model.messages.Group;
import renretia.model.messages.Message;
import renretia.model.messages.QuerySuggestion;
import renretia.platform.Platform;
import renretia.platform.WrapperPlatform;

public class AliasParameterMapper implements AliasMapper {

    /**
     * TO_ALIASED keeps the parameter's pairs as given; FROM_ALIASED swaps each pair so lookups run
     * from value back to key.
     */
    public enum Direction {
        TO_ALIASED, FROM_ALIASED
    }

    /**
     * Never null after construction: an empty read-only map when the parameter is absent.
     */
    private Map<String,String> aliases;

    public AliasParameterMapper(Platform platform, Direction direction) {
        Platform actualPlatform = platform;
        // A wrapper is unwrapped one level only, so the parameter is read from the platform it
        // wraps.
        if (platform instanceof WrapperPlatform) {
            actualPlatform = ((WrapperPlatform) platform).getPlatform();
        }
        if (actualPlatform.hasParameter("aliases")) {
            if (direction == Direction.TO_ALIASED) {
                aliases = actualPlatform.getParameterAsKeyValuePairs("aliases", ",", "=");
            } else {
                Map<String,String> reverse = actualPlatform.getParameterAsKeyValuePairs("aliases", ",", "=");
                aliases = new HashMap<>(reverse.size());
                for (Map.Entry<String,String> entry : reverse.entrySet()) {
                    // If two keys share a value, the key seen last while iterating wins.
                    aliases.put(entry.getValue(), entry.getKey());
                }
            }
        } else {
            aliases = Collections.emptyMap();
        }
    }

    @Override
    public Response map(Response response) {
        map(response.getQuery());
        for (Result result : response.getResults()) {
            map(result);
        }
        for (Message message : response.getMessages()) {
            map(message);
        }
        // The old facets are kept in this collection while the response gets a fresh empty map.
        // Each facet is then re-added through addFacet after its id and field are renamed.
        Collection<Facet> facets = response.getFacets().values();
        Map<String,Facet> emptyMap = new LinkedHashMap(facets.size());
        response.setFacets(emptyMap);
        for (Facet facet : facets) {
            for (FacetFilter filter : facet.getFilters()) {
                map(filter);
            }
            response.addFacet(map(facet));
        }
        return response;
    }
    
    @Override
    public Query map(Query query) {
        query.getValue().setActual(expr(query.getValue().getActualAsString()));
        // Facets and fields are comma-joined name lists, mapped name by name.
        query.setFacets(map(query.getFacets(), ","));
        query.setFields(map(query.getFields(), ","));
        for (Filter filter : query.getFilters()) {
            map(filter);
        }
        for (Sort sort : query.getSorts()) {
            sort.setField(map(sort.getField()));
        }
        return query;
    }

    @Override
    public String expr(String query) {
        // Matches an identifier starting with a letter or underscore, then letters, digits,
        // underscores or dots, only when a colon follows; the lookahead leaves the colon in place.
        // With title→t, "title:foo AND x.y:1" becomes "t:foo AND x.y:1".
        Matcher matcher = Pattern.compile("([A-Za-z_][A-Za-z_0-9\\.]*)(?=:)").matcher(query);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement stops a '$' or '\' in an alias from being read as a group
            // reference.
            matcher.appendReplacement(out, Matcher.quoteReplacement(map(matcher.group(1))));
        }
        return matcher.appendTail(out).toString();
    }

    @Override
    public Facet map(Facet facet) {
        facet.setId(map(facet.getId()));
        facet.setField(map(facet.getField()));
        facet.setDisplayName(map(facet.getDisplayName()));
        return facet;
    }

    @Override
    public Filter map(Filter filter) {
        filter.setField(map(filter.getField()));
        if (filter instanceof FacetFilter) {
            // Related filters are mapped recursively, so nested facet filters are renamed at every
            // depth.
            FacetFilter<Serializable> f = (FacetFilter)filter;
            for (FacetFilter<Serializable> rel : f.getRelatedFilters()) {
                map(rel);
            }
        }
        return filter;
    }

    @Override
    public Message map(Message message) {
        // Only groups, by recursing into their Message values, and query suggestions are changed;
        // other message types pass through.
        if (message instanceof Group) {
            Group group = (Group)message;
            for (Object value : group.getValues()) {
                if (value instanceof Message) {
                    map((Message)value);
                }
            }
        } else if (message instanceof QuerySuggestion) {
            QuerySuggestion suggestion = (QuerySuggestion)message;
            map(suggestion.getQuery());
        }
        return message;
    }

    @Override
    public Result map(Result result) {
        // Fields are copied out and the map cleared first, so each renamed field is re-added
        // through addField rather than left under its old key.
        Map<String,Field> fields = new LinkedHashMap(result.getFields());
        result.getFields().clear();
        for (Field field : fields.values()) {
            result.addField(map(field));
        }
        for (Result related : result.getRelated()) {
            map(related);
        }
        return result;
    }

    @Override
    public Field map(Field field) {
        field.setName(map(field.getName()));
        return field;
    }

    @Override
    public String map(String value, String separator) {
        if (value == null) return null;
        if (value.length() == 0) return value;
        // The separator is used as a regular expression and trailing empty parts are dropped. For
        // example "a,,b," splits into a, "", b and is rejoined as "a,,b".
        String[] split = value.split(separator);
        StringBuilder sb = new StringBuilder();
        if (split.length > 0) {
            sb.append(map(split[0]));
        }
        for (int i=1; i < split.length; ++i) {
            sb.append(separator).append(map(split[i]));
        }
        return sb.toString();
    }

    @Override
    public String map(String name) {
        if (aliases.containsKey(name)) {
            return aliases.get(name);
        }
        return name;
    }
    
}
