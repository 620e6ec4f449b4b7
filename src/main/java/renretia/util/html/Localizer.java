/*
 * Declares lookups that return a localized form of a value or string.
 */
package renretia.util.html;

import renretia.model.Value;

public interface Localizer {

    public Value getLocalized(Value value);

    public String getLocalized(String str);

}
