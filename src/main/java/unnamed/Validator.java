/*
 * Exposes an instance validity check, isValid, answering with a boolean.
 */
package unnamed;

public class Validator {

    public boolean isValid() {
        throw null;
    }
}
