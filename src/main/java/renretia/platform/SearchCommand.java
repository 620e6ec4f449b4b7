/*
 * Wraps one search as a RenreTiaCommand: Platform and Query are fixed at construction, and call()
 * runs the search and lets its exceptions propagate.
 */
package renretia.platform;

import renretia.RenreTiaCommand;
import renretia.model.Query;
import renretia.model.Response;

public class SearchCommand implements RenreTiaCommand<Response> {

	private Platform platform;
	private Query query;
	
	public SearchCommand(Platform platform, Query query) {
		this.platform = platform;
		this.query = query;
	}
	 
	@Override
	public Response call() throws Exception {
		return platform.search(query);
	}
	
}
