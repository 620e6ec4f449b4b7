/*
 * Abstract base for events, which keeps its context as DataObject entries copied in through
 * putAll.
 */
package renretia.event;

import java.util.Map;

import renretia.model.DataObject;

public abstract class Event extends DataObject {

    protected Event() {

    }

    protected Event(Map<String, Object> context) {
        putAll(context);
    }

}
