/*
 * A checked application exception with a severity flag. Its four constructors mirror Exception's,
 * and severe stays false until setSevere or a direct write to the public field changes it.
 */
package renretia.exceptions;

public class RenreTiaException extends Exception {

    public boolean severe;

    public RenreTiaException() {

    }

    public RenreTiaException(String message) {
        super(message);
    }

    public RenreTiaException(String message, Throwable cause) {
        super(message, cause);
    }

    public RenreTiaException(Throwable cause) {
        super(cause);
    }

    public boolean isSevere() {
        return severe;
    }

    public void setSevere(boolean severe) {
        this.severe = severe;
    }

}
