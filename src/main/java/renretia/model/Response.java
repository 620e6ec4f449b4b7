/*
 * Holds the outcome of one search: the Query that produced it, the hit count, the page, the query
 * time, results, facets keyed by id, messages and facts. It maps to XML through JAXB and to JSON
 * through Jackson. Results live both in a list and in a transient id index; setResults and
 * addResult update both. readObject and afterUnmarshal rebuild the index after Java
 * deserialisation or XML reading. The platform is kept out of equals and hashCode but appears in
 * toString.
 */
package renretia.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import renretia.model.messages.Message;
import renretia.platform.Platform;
import renretia.util.jaxb.FacetList;

@XmlRootElement(name = "response")
@XmlAccessorType(XmlAccessType.FIELD)
public class Response implements Serializable {

    /**
     * Being transient, it is left out of Java serialisation and JAXB binding, and Jackson ignores
     * its getter, so a response read back has no platform until one is set.
     */
    private transient Platform platform;

    @XmlElement
    private Query query;

    @XmlElement
    private Value<Long> hits;

    @XmlAttribute
    private long page;

    @XmlAttribute(name = "time")
    private long queryTime;

    @XmlElementWrapper(name = "results")
    @XmlElements({
            @XmlElement(name = "result", type=Result.class)
    })
    private List<Result> results;

    /**
     * Lookup index kept alongside results, and rebuilt by setResults and addResult. It is neither
     * serialised nor bound to XML, so reading a response back rebuilds it from results. Null
     * results or results without an id stay in the list but are not indexed. With duplicate ids,
     * the later result wins.
     */
    private transient Map<String, Result> resultsById;

    @XmlElement(name = "facets")
    @XmlJavaTypeAdapter(FacetList.FacetMapAdapter.class)
    @JsonIgnore
    private Map<String, Facet> facets;

    @XmlElementWrapper(name = "messages")
    @XmlElement(name = "message")
    @JsonProperty("messages")
    private List<Message> messages;

    @XmlElement
    private Facts facts = new Facts();


    /**
     * Facets use a LinkedHashMap so iteration follows insertion order.
     */
    public Response() {
        super();
        this.results = new ArrayList<Result>();
        this.facets = new LinkedHashMap<String, Facet>();
        this.messages = new ArrayList<Message>();
        this.hits = new Value<Long>(0l);
        this.resultsById = new HashMap<String, Result>();
    }


    @JsonIgnore
    public Platform getPlatform() {
        return platform;
    }


    public void setPlatform(Platform platform) {
        this.platform = platform;
    }


    public List<Result> getResults() {
        return results;
    }


    /**
     * Looks up through the index. This returns null for an unknown id, and also for results added
     * straight into the list from getResults, which bypass the index.
     */
    public Result getResult(String id) {
        return resultsById.get(id);
    }


    /**
     * The given list is kept as is, not copied. The index is rebuilt from scratch, so ids from the
     * previous list disappear.
     */
    public void setResults(List<Result> results) {
        this.results = results;
        this.resultsById = new HashMap<String, Result>();

        for (Result result : results) {
            if( result != null && result.getId() != null) {
                resultsById.put(result.getId(),result);
            }
        }

    }


    /**
     * A null result or one without an id is still appended to the list, but only results with an
     * id reach the index.
     */
    public void addResult(Result result) {
        this.results.add(result);

        if( result != null && result.getId() != null) {
            resultsById.put(result.getId(),result);
        }
    }

    public Map<String, Result> getResultsById() {
        return resultsById;
    }

    /**
     * defaultReadObject restores every non-transient field, leaving the transient index null;
     * setResults then rebuilds it from the restored list.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        setResults(results);
    }

    // Called by JAXB once the fields are read from XML.
    void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
        setResults(results);
    }


    public Value<Long> getHits() {
        return hits;
    }


    @JsonSetter
    public void setHits(Value<Long> hits) {
        this.hits = hits;
    }


    public void setHits(long hits) {
        this.setHits(new Value<Long>(hits));
    }


    public long getPage() {
        return page;
    }


    public void setPage(long page) {
        this.page = page;
    }


    /**
     * Rounds up, and needs the query to be set. With 25 hits and rpp 10, 25 / 10 gives 2, and the
     * remainder 5 adds one page for 3. With rpp 0 or below, it returns 0.
     */
    @JsonIgnore
    public long getLastPage() {
        if (this.query.getResultsPerPage() > 0) {
            long lastPage = (long) this.getHits().getActual() / this.getQuery().getResultsPerPage();
            if (((long) this.getHits().getActual() % this.getQuery().getResultsPerPage()) > 0) {
                lastPage++;
            }
            return lastPage;
        }
        return 0;
    }


    public long getQueryTime() {
        return queryTime;
    }


    public void setQueryTime(long queryTimeInMilliseconds) {
        this.queryTime = queryTimeInMilliseconds;
    }


    /**
     * Null-safe, because setFacets may store null.
     */
    public Facet getFacet(String name) {
        return (facets != null ? facets.get(name) : null);
    }


    public boolean hasFacet(String name) {
        return (facets != null ? facets.containsKey(name) : false);
    }


    @JsonProperty
    public Map<String, Facet> getFacets() {
        return facets;
    }


    public void setFacets(Map<String, Facet> facets) {
        this.facets = facets;
    }


    /**
     * Keyed by facet id, so a facet with an existing id replaces the old one; with the default
     * LinkedHashMap it keeps the original position.
     */
    public void addFacet(Facet facet) {
        this.facets.put(facet.getId(), facet);
    }

    /**
     * Builds a new map on each call, keeping only facets whose field matches ignoring case, in the
     * original order and under their original keys.
     */
    public Map<String,Facet> getFacets( String field ) {

        LinkedHashMap<String,Facet> facetsByField = new LinkedHashMap<String,Facet>();

        for( Map.Entry<String,Facet> facet : facets.entrySet() ) {
            if( facet.getValue().getField().equalsIgnoreCase( field ) ) {
                facetsByField.put( facet.getKey(), facet.getValue() );
            }
        }

        return facetsByField;
    }

    public Query getQuery() {
        return query;
    }


    public void setQuery(Query query) {
        this.query = query;
    }


    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Type matching ignores case. An explicit null array returns the live list itself. A message
     * matching several given types is added once per match, so ("error", "ERROR") adds it twice.
     * With no messages, an empty new list comes back.
     */
    public List<Message> getMessages(String... type) {
        List<Message> m = new ArrayList<Message>();
        if (hasMessages()) {
            if (type == null)
                return messages;
            for (Message msg : messages) {
                for (String t : type)
                    if (msg.getType().equalsIgnoreCase(t))
                        m.add(msg);
            }
        }
        return m;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }


    public void addMessage(Message message) {
        this.messages.add(message);
    }


    public boolean hasMessages() {
        return (this.messages != null && this.messages.size() > 0);
    }

    /**
     * Unlike getMessages, this match is case-sensitive. A null type returns true whenever any
     * message exists.
     */
    public boolean hasMessages(String type) {
        if (hasMessages()) {
            if (type == null) return true;
            for (Message message : this.messages) {
                if (message.getType().equals(type))
                    return true;
            }
        }

        return false;
    }

    public Facts getFacts() {
        return facts;
    }

    public void setFacts(Facts facts) {
        this.facts = facts;
    }

    public void addFact(String name, Object value) {
        this.facts.addValue(name, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Response response = (Response) o;

        if (page != response.page) return false;
        if (queryTime != response.queryTime) return false;
        if (facets != null ? !facets.equals(response.facets) : response.facets != null) return false;
        if (hits != null ? !hits.equals(response.hits) : response.hits != null) return false;
        if (messages != null ? !messages.equals(response.messages) : response.messages != null) return false;
        if (query != null ? !query.equals(response.query) : response.query != null) return false;
        if (results != null ? !results.equals(response.results) : response.results != null) return false;
        if (facts != null ? !facts.equals(response.facts) : response.facts != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = query != null ? query.hashCode() : 0;
        result = 31 * result + (hits != null ? hits.hashCode() : 0);
        result = 31 * result + (int) (page ^ (page >>> 32));
        result = 31 * result + (int) (queryTime ^ (queryTime >>> 32));
        result = 31 * result + (results != null ? results.hashCode() : 0);
        result = 31 * result + (facets != null ? facets.hashCode() : 0);
        result = 31 * result + (messages != null ? messages.hashCode() : 0);
        result = 31 * result + (facts != null ? facts.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Response{" +
                "platform=" + platform +
                ", query=" + query +
                ", hits=" + hits +
                ", page=" + page +
                ", queryTime=" + queryTime +
                ", results=" + results +
                ", facets=" + facets +
                ", messages=" + messages +
                ", facts=" + facts +
                '}';
    }
}
