/*
 * Lets JAXB read and write a map of roles as a flat XML list. RoleMapAdapter writes the map's
 * values out as a RoleList, and on reading rebuilds a map keyed by the actual value of each role's
 * name, with each entry bound to a repeated role element.
 */
package renretia.util.jaxb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import renretia.model.auth.Role;

public class RoleList extends ArrayList<Role> {

    public RoleList() {
    }

    public RoleList(Collection<Role> roles) {
        super(roles);
    }

    @XmlElement(name = "role")
    public List<Role> getRoles() {
        return this;
    }


    public static class RoleMapAdapter extends XmlAdapter<RoleList, Map<String, Role>> {

        @Override
        public Map<String, Role> unmarshal(RoleList roleList) throws Exception {

            Map<String, Role> map = new LinkedHashMap<String, Role>();

            for(Role role : roleList) {
                // The key is the role name's actual value. A duplicate replaces the earlier role's
                // value but keeps its original position in the LinkedHashMap.
                map.put(role.getName().getActual(), role);
            }

            return map;

        }

        @Override
        public RoleList marshal(Map<String, Role> stringRoleMap) throws Exception {
            return new RoleList(stringRoleMap.values());
        }

    }

}
