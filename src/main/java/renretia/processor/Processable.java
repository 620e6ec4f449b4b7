/*
 * Exposes a readable and replaceable payload of type T.
 */
package renretia.processor;

public interface Processable<T> {
	
	T getPayload();
	
	void setPayload(T payload);
	
}
