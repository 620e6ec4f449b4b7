/*
 * Contract for mapping Content items, singly or in batches, to a platform type.
 */
package renretia.platform;

import java.util.List;

import renretia.model.Content;

public interface ContentAdapter<T> {

    public List<T> mapBatch(Platform platform, Content... contentItems);

    public T map(Platform platform, Content content);
}
