/*
 * Plain stand-in for one entry of the second ad SDK's earnings (names kept as the app calls them).
 */
package c.u.i.os;

public class Cqbe {
    private final String message;

    Cqbe(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
