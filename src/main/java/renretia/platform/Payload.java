/*
 * Carries one request: an Operation fixed at construction, plus an input and an output of
 * independent generic types. A caller can fill the input and a handler can write the result back
 * on the same object; omitted arguments start as null.
 */
package renretia.platform;

public class Payload<T, S> {

	public static enum Operation { SEARCH, STORE, DELETE };
	
	private Operation operation;
	private T input;
	private S output;
	
	public Payload(Operation operation) {
		this(operation, null, null);
	}
	
	public Payload(Operation operation, T input) {
		this(operation, input, null);
	}
	
	public Payload(Operation operation, T input, S output) {
		this.operation = operation;
		this.input = input;
		this.output = output;
	}
	
	public Operation getOperation() {
		return this.operation;
	}
	
	public T getInput() {
		return this.input;
	}
	
	public void setInput(T input) {
		this.input = input;
	}
	
	public S getOutput() {
		return this.output;
	}
	
	public void setOutput(S output) {
		this.output = output;
	}
	
}
