/*
 * Plain stand-in for the second ad SDK's earnings listener (names kept as the app calls them).
 */
package c.u.i.os;

import android.content.Context;

public interface Cqbo {
    void cfd(Context context, Cqbf list);
}
