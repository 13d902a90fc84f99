/*
 * Callback with one method that receives a single string.
 */
package unnamed;

public interface TextCallback {
    void onText(String text);
}
