/*
 * Gives every Processor hook a default: setup and shutdown do nothing, and before, change and
 * after call the deprecated init, process and done. Subclasses that override only those older
 * hooks still run.
 */
package renretia.processor;

import renretia.model.Parameters;

public abstract class AbstractProcessor<T> extends Parameters implements Processor<T> {
    
    @Override
    public void setup() {
        /* nothing */
    }
    
    @Override
    @Deprecated
    public void init() {
        /* nothing */
    }

    @Override
    public boolean before(T payload) {
        this.init();
        return true;
    }

    @Override
    @Deprecated
    public void process(T payload) {
        /* nothing */
    }

    @Override
    public T change(T payload) {
        // The same payload object is returned, so process can only mutate it, not replace it.
        this.process(payload);
        return payload;
    }

    @Override
    @Deprecated
    public void done() {
        /* nothing */
    }

    @Override
    public void after(T payload) {
        this.done();
    }
    
    @Override
    public void shutdown() {
        /* nothing */
    }

}
