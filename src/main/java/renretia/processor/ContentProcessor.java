/*
 * Specializes Processor for Content lists, adding a per-item changeEach hook.
 */
package renretia.processor;

import java.util.List;

import renretia.model.Content;

public interface ContentProcessor extends Processor<List<Content>> {
    
    @Override
    List<Content> change(List<Content> payload);
    
    Content changeEach(Content payload);
    
}
