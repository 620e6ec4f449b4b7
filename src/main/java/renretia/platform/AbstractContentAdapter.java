/*
 * Maps an array of Content items to a list by calling the subclass's map once per item, keeping
 * input order; an empty array yields an empty list.
 */
package renretia.platform;

import java.util.ArrayList;
import java.util.List;

import renretia.model.Content;

public abstract class AbstractContentAdapter<T> implements ContentAdapter<T> {

    @Override
    public List<T> mapBatch(Platform platform, Content... contentItems) {
        List<T> mappedItems = new ArrayList<>(contentItems.length);
        for (Content content : contentItems)
            mappedItems.add(map(platform, content));

        return mappedItems;
    }

    @Override
    abstract public T map(Platform platform, Content content);
}
