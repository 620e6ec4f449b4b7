/*
 * Marker interface for commands: each one is a Callable that yields a result of type T.
 */
package renretia;

import java.util.concurrent.Callable;

public interface RenreTiaCommand<T> extends Callable<T> {

}
