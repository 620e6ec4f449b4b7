/*
 * A scored result record that JAXB and Jackson can serialize, holding an id, named fields kept in
 * insertion order, related results, facts and a score. Fields arriving under a name already
 * present are merged into the existing entry, both from the constructor and from later addField
 * calls. The platform reference is transient and its getter is JsonIgnore'd, so it is not carried
 * by Java serialization or JAXB field binding and must be set again with setPlatform. Equality and
 * hashing cover id, fields, related and score but not platform or facts.
 */
package renretia.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import renretia.platform.Platform;
import renretia.util.Scorable;
import renretia.util.jaxb.FieldList;

@XmlRootElement(name="result")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(Content.class)
public class Result implements Scorable, Serializable {

    @XmlAttribute
    private String id;
    /**
     * Null unless setPlatform is called; toString still prints it.
     */
    private transient Platform platform;

    @XmlElement(name = "fields")
    @XmlJavaTypeAdapter(FieldList.FieldMapAdapter.class)
    @JsonIgnore
    private Map<String, Field> fields;

    /**
     * Wrapped in one related element; each entry is written as result or content according to its
     * runtime class.
     */
    @XmlElementWrapper(name="related")
    @XmlElements({
            @XmlElement(name = "result", type = Result.class),
            @XmlElement(name = "content", type = Content.class)
    })
    private List<Result> related;

    @XmlElement
    private Facts facts;

    @XmlAttribute
    private float score;

    /**
     * Gives an empty id rather than null.
     */
    public Result() {
        this("");
    }

    public Result(String id) {
        // The null literal arrives as a null varargs array, which the guard in the next
        // constructor skips.
        this(id, null);
    }

    public Result(String id, Field ... fields) {
        this.id = id;
        this.fields = new LinkedHashMap<>();
        this.related = new ArrayList<>();
        this.facts = new Facts();

        if (fields != null) {
            for (Field field : fields) {
                addField(field);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty
    public Map<String, Field> getFields() {
        return fields;
    }

    public void setFields(Map<String, Field> fields) {
        this.fields = fields;
    }

    public void addField(Field field) {
        // Duplicate names merge: adding tag=[a] then tag=[b] leaves the first Field holding [a,
        // b], and the second Field object is not stored. The map must be non-null.
        if (this.fields.containsKey(field.getName())) {
            this.fields.get(field.getName()).getValues().addAll(field.getValues());
        } else {
            this.fields.put(field.getName(), field);
        }
    }

    public List<Result> getRelated() {
        return related;
    }

    public void setRelated(List<Result> related) {
        this.related = related;
    }

    public void addRelated(Result result) {
        this.related.add(result);
    }

    public float getScore() {
        return score;
    }
    public void setScore(float score) {
        this.score = score;
    }

    @JsonIgnore
    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public Facts getFacts() {
        return facts;
    }

    public void setFacts(Facts facts) {
        this.facts = facts;
    }

    /**
     * Exact class comparison, so a Content never equals a plain Result with the same data.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        Result result = (Result) o;

        if (Float.compare(result.score, score) != 0) return false;
        if (fields != null ? !fields.equals(result.fields) : result.fields != null) return false;
        if (id != null ? !id.equals(result.id) : result.id != null) return false;
        if (related != null ? !related.equals(result.related) : result.related != null) return false;

        return true;
    }

    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (fields != null ? fields.hashCode() : 0);
        result = 31 * result + (related != null ? related.hashCode() : 0);
        // Both signed zeros hash as 0. This stays consistent with equals, which only needs equal
        // objects to share a hash.
        result = 31 * result + (score != +0.0f ? Float.floatToIntBits(score) : 0);
        return result;
    }

    /**
     * Recurses into related results and prints platform, so deep trees give long strings.
     */
    public String toString() {
        return "Result{" +
                "id='" + id + '\'' +
                ", platform=" + platform +
                ", fields=" + fields +
                ", related=" + related +
                ", score=" + score +
                '}';
    }

}
