/*
 * Holds a named list of processors for one payload type, kept in the order they were added.
 */
package renretia.processor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sequence<T> {
    
    private String id;
    private List<Processor<T>> processors = new ArrayList<Processor<T>>();
    
    public Sequence(String id) {
        this.id = id;
    }
    
    public Sequence(String id, Processor<T>... processors) {
        this.id = id;
        // Copies the varargs into this sequence's own ArrayList, so new Sequence("s", p1, p2)
        // followed by add(p3) gives [p1, p2, p3].
        this.processors.addAll(Arrays.asList(processors));
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Processor<T>> getProcessors() {
        return processors;
    }

    public void setProcessors(List<Processor<T>> processors) {
        // Keeps the caller's list itself, so later add calls write into that list.
        this.processors = processors;
    }
    
    public void add(Processor<T> processor) {
        this.processors.add(processor);
    }
    
}
