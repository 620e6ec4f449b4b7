/*
 * Runs changeEach over every item of a Content list in place; by default each item comes back
 * unchanged.
 */
package renretia.processor;

import java.util.List;
import java.util.ListIterator;

import renretia.model.Content;

public class AbstractContentProcessor extends AbstractProcessor<List<Content>> implements ContentProcessor {
    
    @Override
    public List<Content> change(List<Content> payload) {
        ListIterator<Content> iterator = payload.listIterator();
        while (iterator.hasNext()) {
            // set replaces the element that next just returned, so [a, b] becomes [changeEach(a),
            // changeEach(b)] in the same list object.
            iterator.set(this.changeEach(iterator.next()));
        }
        return payload;
    }
    
    @Override
    public Content changeEach(Content payload) {
        return payload;
    }

}
