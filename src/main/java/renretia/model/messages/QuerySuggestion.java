/*
 * A suggested query, marshalled as a suggestion element with an auto-corrected attribute. In XML
 * the Query is written through JaxbAdapter as its Value and rebuilt from that Value when read.
 * getQueryParams derives a query string from the current query through a QueryFactoryImpl. It
 * appears in XML as query-params and in JSON as a read-only property.
 */
package renretia.model.messages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import renretia.model.Query;
import renretia.model.Value;
import renretia.search.QueryFactory;
import renretia.util.QueryFactoryImpl;

@XmlRootElement(name = "suggestion")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(value = { "query-params" }, allowGetters = true)
public class QuerySuggestion<T> extends Message<T> {

    @XmlJavaTypeAdapter(JaxbAdapter.class)
    private Query query;

    @XmlAttribute(name="auto-corrected")
    private boolean autoCorrected;

    // Transient, so the factory is not written into the XML.
    @XmlTransient
    QueryFactory qf = new QueryFactoryImpl();

    public QuerySuggestion() { }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public boolean isAutoCorrected() {
        return autoCorrected;
    }

    public void setAutoCorrected(boolean autoCorrected) {
        this.autoCorrected = autoCorrected;
    }

    @XmlElement(name = "query-params")
    public String getQueryParams() {
        // Recomputed on every read, passing true as the second argument to getQueryString.
        return qf.getQueryString(getQuery(), true);
    }

    public static class JaxbAdapter extends XmlAdapter<Value, Query> {

        @Override
        public Query unmarshal(Value value) throws Exception {
            // Only the Value is restored; any other Query state is not carried through XML.
            Query q = new Query();
            q.setValue(value);
            return q;
        }

        @Override
        public Value marshal(Query query) throws Exception {
            return query.getValue();
        }
    }
}
