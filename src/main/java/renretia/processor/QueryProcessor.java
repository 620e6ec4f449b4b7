/*
 * Base for processors whose payload is a Query; adds nothing itself.
 */
package renretia.processor;

import renretia.model.Query;

public abstract class QueryProcessor extends AbstractProcessor<Query> {

}
