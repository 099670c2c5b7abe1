/*
 * Plain stand-in for the entry class of a second offer-wall ad SDK (its names are kept exactly as
 * the app calls them). It shows no ads and grants nothing.
 */
package c.u.i;

import android.content.Context;

public class Cqaf {
    private static Cqaf instance;

    public static synchronized Cqaf getInstance(Context context) {
        if (instance == null)
            instance = new Cqaf();
        return instance;
    }

    public void init(String appId, String appSecret, boolean flag) {
    }
}
