/*
 * Plain stand-in for the second ad SDK's offer wall (names kept as the app calls them): it shows
 * nothing and grants nothing.
 */
package c.u.i.os;

import android.content.Context;

public class Cqbk {
    private static Cqbk instance;

    public static synchronized Cqbk getInstance(Context context) {
        if (instance == null)
            instance = new Cqbk();
        return instance;
    }

    public void ceq() {
    }

    public void cep() {
    }

    public void cfv() {
    }
}
