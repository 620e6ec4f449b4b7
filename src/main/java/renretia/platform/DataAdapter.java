/*
 * Contract for mapping source items, singly or in batches, to a target type.
 */
package renretia.platform;

import java.util.List;

public interface DataAdapter<S, T> {

    public List<T> mapBatch(Platform platform, S... items);

    public T map(Platform platform, S item);
}
