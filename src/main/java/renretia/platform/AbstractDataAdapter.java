/*
 * Maps each source item through the subclass's map in order, returning a list as long as the input
 * array.
 */
package renretia.platform;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataAdapter<S, T> implements DataAdapter<S, T> {

    @Override
    public List<T> mapBatch(Platform platform, S... items) {
        List<T> mappedItems = new ArrayList<>(items.length);
        for (S item : items)
            mappedItems.add(map(platform, item));

        return mappedItems;
    }
}
