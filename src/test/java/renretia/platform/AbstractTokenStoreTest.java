/*
 * Checks AbstractTokenStore through a subclass whose fetch stores a token built from the platform
 * name. Tokens are keyed by user id, so a different User object with the same id finds them, and
 * remove drops them. A user with an empty or null id gets no token and a null user has none. A
 * store made with a zero duration keeps nothing.
 */
package renretia.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import renretia.model.auth.User;

class AbstractTokenStoreTest {

    /**
     * Plays a caller's part: fetching a token stores one named after the platform.
     */
    static class TokenStore extends AbstractTokenStore<String> {
        TokenStore() {
        }

        TokenStore(long duration, TimeUnit unit) {
            super(duration, unit);
        }

        @Override
        public void fetch(User user, Platform platform) {
            set(user, "token-for-" + platform.getName());
        }
    }

    @Test
    void tokensAreKeptPerUserIdUntilRemoved() {
        TokenStore store = new TokenStore();
        User user = new User("u1");
        // A null event bus is enough here, because the fetch above reads only the platform name.
        AbstractPlatform platform = new AbstractPlatform(null) { };
        platform.setName("engine");

        store.fetch(user, platform);
        assertTrue(store.has(new User("u1")));
        assertEquals("token-for-engine", store.get(new User("u1")));
        assertFalse(store.has(new User("u2")));

        store.remove(user);
        assertFalse(store.has(user));
        assertNull(store.get(user));
    }

    @Test
    void noTokenIsKeptForAnEmptyOrMissingIdOrAfterExpiry() {
        TokenStore store = new TokenStore();
        store.set(new User(""), "t");
        store.set(new User(null), "t");
        assertFalse(store.has(new User("")));
        assertFalse(store.has(null));
        assertNull(store.get(new User(null)));

        // A duration of zero seconds makes a token expire at once, so has is false right after
        // set.
        TokenStore expired = new TokenStore(0, TimeUnit.SECONDS);
        expired.set(new User("u1"), "t");
        assertFalse(expired.has(new User("u1")));
    }
}
