/*
 * Maps a Query into a Platform's native request type T.
 */
package renretia.platform;

import renretia.model.Query;

public interface QueryAdapter<T> {
	
	T map(Platform platform, Query query);
	
}
