/*
 * Wraps a list of parameters so JAXB writes each one as a repeated param element.
 * ParameterMapAdapter converts between a plain List and this wrapper without keying or reordering
 * anything.
 */
package renretia.util.jaxb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import renretia.model.Parameter;

public class ParameterList extends ArrayList<Parameter> {

    public static class ParameterMapAdapter extends XmlAdapter<ParameterList, List<Parameter>> {

        @Override
        public List<Parameter> unmarshal(ParameterList parameterList) throws Exception {
            // getParameters returns this, so the unmarshalled wrapper itself is handed back with
            // no copy, while marshal copies the list into a new wrapper.
            return parameterList.getParameters();
        }

        @Override
        public ParameterList marshal(List<Parameter> params) throws Exception {
            return new ParameterList(params);
        }
    }

    public ParameterList() {
    }

    public ParameterList(Collection<Parameter> params) {
        super(params);
    }

    @XmlElement(name = "param")
    public List<Parameter> getParameters() {
        return this;
    }

}
