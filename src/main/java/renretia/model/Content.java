/*
 * A content result, bound to the JAXB "content" element. It is built either from an id and fields,
 * or by copying an existing Result's id, fields, platform, related items and score.
 */
package renretia.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "content")
@XmlAccessorType(XmlAccessType.FIELD)
public class Content extends Result {

    public Content() {
        this("");
    }

    /**
     * Passes a null Field array, not an empty one, to the fields constructor.
     */
    public Content(String id) {
        this(id, null);
    }

    public Content(String id, Field... fields) {
        super(id, fields);
    }

    public Content(Result result) {
        super(result.getId());
        setFields(result.getFields());
        setPlatform(result.getPlatform());
        setRelated(result.getRelated());
        setScore(result.getScore());
    }
}
