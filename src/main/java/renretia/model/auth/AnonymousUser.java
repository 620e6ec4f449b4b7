/*
 * Built by passing "anonymous" to the User constructor; its id, domain and name setters ignore
 * their argument, and getRoles returns a new empty list on each call.
 */
package renretia.model.auth;

import java.util.ArrayList;
import java.util.Collection;

public class AnonymousUser extends User {

    public AnonymousUser() {
        super("anonymous");
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public void setDomain(String domain) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public Collection<Role> getRoles() {
        return new ArrayList<>();
    }
}
