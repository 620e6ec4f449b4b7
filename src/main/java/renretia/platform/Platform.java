/*
 * Declares the contract a search backend implements: searching and counting hits, storing,
 * updating, loading and deleting Content, and reporting its id, name, collection, fields and
 * capability flags. Every data method except the id-based delete declares PlatformException. That
 * exception is unchecked, so callers are not forced to catch it.
 */
package renretia.platform;

import java.util.Collection;

import renretia.model.Content;
import renretia.model.ParameterSupport;
import renretia.model.Query;
import renretia.model.Response;

public interface Platform extends ParameterSupport {

	/**
	 * Shared string names, usable as keys for the parameters inherited from ParameterSupport; the
	 * interface itself holds no values for them.
	 */
	public static final String HOST = "host";
	public static final String DEFAULT_QUERY = "defaultQuery";
	public static final String DEFAULT_FACETS = "defaultFacets";
	public static final String SPELL_CHECK = "spellCheck";
	public static final String EXPAND_QUERY = "expandQuery";
	public static final String AUTO_CORRECT = "autoCorrect";
	public static final String FILE_TYPE_FIELD = "fileTypeField";
	public static final String RESULT_ID_FIELD = "resultIDField";
	public static final String PAGE_LIMIT = "pageLimit";
	public static final String ALIASES = "aliases";
	public static final String READ_ONLY = "readOnly";
	public static final String WEB_SERVICE_ENABLED = "webservice-enabled";
	public static final String WEB_SERVICE_DELETE_ENABLED = "webservice-delete-enabled";
	
	public static final String FIELDS = "fields";
	
	public static final String COLLECTION = "collection";
	public static final String COLLECTIONS = "collections";
	
	Response search(Query query) throws PlatformException;

	void store(Content... contents) throws PlatformException;

    void update(Content... contents) throws PlatformException;

	Content load(String id) throws PlatformException;

	void delete(Query query) throws PlatformException;

	/**
	 * Unlike delete(Query), this overload declares no exception, though PlatformException can
	 * still escape because it is unchecked.
	 */
	void delete(String... ids);
	
	String getId();
	
	String getName();
	
	void setName(String name);
	
	String getCollection(Query query);
	
	void reload();
	
	Collection<String> getFields();
	
	boolean isReadOnly();
	
	boolean webServiceEnabled();
	
	boolean webServiceDeleteEnabled();
	
	long hits(Query query) throws PlatformException;

}
