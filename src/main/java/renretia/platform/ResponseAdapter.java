/*
 * Fills a supplied Response from a Platform's native result T.
 */
package renretia.platform;

import renretia.model.Query;
import renretia.model.Response;

public interface ResponseAdapter<T> {
	
	void map(Platform platform, Query query, Response response, T nativeResponse) throws Exception;
	
}
