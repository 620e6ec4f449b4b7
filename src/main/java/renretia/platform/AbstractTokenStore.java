/*
 * Caches one token per user id in a Guava cache whose entries expire a fixed time after being
 * written, thirty minutes unless a duration is given. Subclasses implement fetch to obtain a token
 * from a platform, while has, get, set and remove read or change the cache by user id.
 */
package renretia.platform;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.auth.User;

public abstract class AbstractTokenStore<T> {

    private final static Logger logger = LoggerFactory.getLogger(AbstractTokenStore.class);

    private Cache<String, T> tokenStore;

    public AbstractTokenStore() {
        this(30l, TimeUnit.MINUTES);
    }

    public AbstractTokenStore(long duration, TimeUnit timeUnit) {
        init(duration, timeUnit);
    }

    /**
     * Calling init again replaces the cache and drops every stored token.
     */
    protected void init(long duration, TimeUnit timeUnit) {
        tokenStore = CacheBuilder.newBuilder()
                .expireAfterWrite(duration, timeUnit)
                .build();
    }

    public boolean has(User user) {

        // A null user or id reports no token instead of failing.
        return (user != null && user.getId() != null) && tokenStore.asMap().containsKey(user.getId());
    }

    public T get(User user) {

        // Trace which users currently hold a token; token values are not logged
        if (logger.isTraceEnabled()) {
            for (Map.Entry<String, T> entry : tokenStore.asMap().entrySet()) {
                logger.trace("{} -> [token]", entry.getKey());
            }
        }

        return (user != null && user.getId() != null) ? tokenStore.getIfPresent(user.getId()) : null;
    }

    public void set(User user, T token) {
        // Null or empty ids are ignored; putting again for the same id replaces the token and
        // restarts its expiry.
        if (user != null && user.getId() != null && user.getId().length() > 0) {
            tokenStore.put(user.getId(), token);
        }
    }

    public abstract void fetch(User user, Platform platform) throws PlatformException;

    public void remove(User user) {
        if (user != null && user.getId() != null) {
            tokenStore.invalidate(user.getId());
        }
    }
}
