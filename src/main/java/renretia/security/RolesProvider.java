/*
 * Looks up the list of roles that belong to a given username.
 */
package renretia.security;

import java.util.List;

import renretia.model.auth.Role;

public interface RolesProvider {

    List<Role> getRoles(String username);
}
