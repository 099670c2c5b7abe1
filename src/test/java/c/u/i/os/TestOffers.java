/*
 * Lets tests grant points through Cqbq.grant for the given context.
 */
package c.u.i.os;

import android.content.Context;

/** The tests' own way to give the second ad stand-in's points. */
public class TestOffers {

    public static void grant(Context context, int amount) {
        Cqbq.grant(context, amount);
    }
}
