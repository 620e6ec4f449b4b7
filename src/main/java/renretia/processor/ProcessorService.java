package renretia.processor;

import java.util.List;

import renretia.model.Parameter;

/**
 * The two run overloads take their arguments in opposite order. A single processor comes after the
 * payload, and a Sequence comes before it.
 */
public interface ProcessorService {
    
    /**
     * Get a RenreTia Processor object matching the supplied name and parameters
     * @param name full package name of the impl to load, e.g. my.package.MyProcessor
     * @param parameters parameters to configure the processor
     * @return Processor
     */
    <T> Processor<T> getProcessor(String name, List<Parameter> parameters) throws Exception;
    
    /**
     * Run a single Processor object and return the result
     * @param payload the object to process
     * @param processor the object doing the processing
     * @return the object processed
     */
    <T> T run(T payload, Processor<T> processor);
    
    /**
     * Run all of the processors in a given sequence and return the result
     * @param payload the object to process
     * @param sequence the ordered list of processors
     * @return the object processed 
     */
    <T> T run(Sequence<T> sequence, T payload);
    
}
