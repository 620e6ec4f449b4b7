/*
 * An unchecked exception type with only the implicit no-argument constructor.
 */
package renretia.platform;

public class AdapterException extends RuntimeException {

}
