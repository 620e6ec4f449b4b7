package renretia.model.values;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A path value, listed beside Range and TemporalTermMatch among Value's known types.
 */
@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
@JsonTypeName( "path" )
public class Path implements Serializable {

}
