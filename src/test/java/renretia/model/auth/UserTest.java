/*
 * Checks that a query with no user set reports an anonymous user whose id, name and roles ignore
 * every write. It also checks that setting a real user ends the anonymous state.
 */
package renretia.model.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import renretia.model.Query;

class UserTest {

    @Test
    void aQueryWithoutAUserHasAnAnonymousOneWithAFixedIdentity() {
        Query query = new Query();
        assertTrue(query.isUserAnonymous());
        assertFalse(query.hasUser());

        User anonymous = query.getUser();
        assertInstanceOf(AnonymousUser.class, anonymous);
        // These writes happen on purpose: the asserts below show the anonymous user still has the
        // id "anonymous", a null name and no roles afterwards.
        anonymous.setId("someone");
        anonymous.setName("Someone");
        anonymous.getRoles().add(new Role("admin"));
        assertEquals("anonymous", anonymous.getId());
        assertNull(anonymous.getName());
        assertTrue(anonymous.getRoles().isEmpty());

        query.setUser(new User("u1"));
        assertFalse(query.isUserAnonymous());
    }
}
