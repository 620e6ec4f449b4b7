/*
 * An event that carries an alert message, and can also be seeded with context entries that the
 * Event base class copies into its own data.
 */
package renretia.event;

import java.util.Map;

public class ApplicationAlertEvent extends Event {

    protected final String message;

    public ApplicationAlertEvent(String message) {
        this.message = message;
    }

    public ApplicationAlertEvent(Map<String, Object> context, String message) {
        super(context);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
