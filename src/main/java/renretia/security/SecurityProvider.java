package renretia.security;

import renretia.model.auth.User;

/**
 * Security provider provides details of the authenticated
 * user (if there is one)
 */
public interface SecurityProvider {

    /**
     * Retrieve the authenticated user
     *
     * @return The authenticated user, null if not authenticated
     */
    User getUser();
}
