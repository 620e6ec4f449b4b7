/*
 * Declares lifecycle hooks around a payload of type T, keeping deprecated init, process and done
 * beside before, change and after.
 */
package renretia.processor;

import renretia.model.ParameterSupport;

public interface Processor<T> extends ParameterSupport {
    
	void setup();
	
	@Deprecated
    void init();
    
    boolean before(T payload);
    
    @Deprecated
    void process(T payload);
    
    T change(T payload);
    
    void after(T payload);
    
    @Deprecated
    void done();
    
    void shutdown();
    
}
