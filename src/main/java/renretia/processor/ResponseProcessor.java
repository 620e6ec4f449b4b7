/*
 * Base for processors whose payload is a Response; adds nothing itself.
 */
package renretia.processor;

import renretia.model.Response;

public abstract class ResponseProcessor extends AbstractProcessor<Response> {

}
