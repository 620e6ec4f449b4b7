/*
 * A message whose String value is the URL; getUrl and setUrl read and write that inherited value,
 * and the message maps to a url element.
 */
package renretia.model.messages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "url")
@XmlAccessorType(XmlAccessType.FIELD)
public class URLMessage extends Message<String> {

    public String getUrl() {
        return getValue();
    }

    public void setUrl(String url) {
        setValue(url);
    }

}
