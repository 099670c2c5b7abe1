/*
 * Plain stand-in for the second ad SDK's points manager (names kept as the app calls them). The
 * balance starts at 0; only a test's own call, through the package-private grant, adds points,
 * and then the registered listeners hear of it. cfz takes points off. One instance per application.
 */
package c.u.i.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cqbq {
    private static Cqbq instance;

    private final Context appContext;
    private final List<Cqbp> balanceListeners = new ArrayList<Cqbp>();
    private final List<Cqbo> earnListeners = new ArrayList<Cqbo>();
    private int points;

    private Cqbq(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized Cqbq getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new Cqbq(context.getApplicationContext());
        return instance;
    }

    static void grant(Context context, int amount) {
        Cqbq q = getInstance(context);
        q.points += amount;
        Cqbf earned = new Cqbf(Collections.singletonList(new Cqbe("+" + amount)));
        for (Cqbo l : new ArrayList<Cqbo>(q.earnListeners))
            l.cfd(context, earned);
        for (Cqbp l : new ArrayList<Cqbp>(q.balanceListeners))
            l.cfc(q.points);
    }

    public void cfi(Cqbp listener) {
        balanceListeners.add(listener);
    }

    public void cgc(Cqbp listener) {
        balanceListeners.remove(listener);
    }

    public void cfj(Cqbo listener) {
        earnListeners.add(listener);
    }

    public void cgd(Cqbo listener) {
        earnListeners.remove(listener);
    }

    public void cfz(int amount) {
        points -= amount;
    }
}
