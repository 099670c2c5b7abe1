/*
 * Plain stand-in for the second ad SDK's list of earnings (names kept as the app calls them).
 */
package c.u.i.os;

import java.util.List;

public class Cqbf {
    private final List<Cqbe> items;

    Cqbf(List<Cqbe> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public Cqbe get(int index) {
        return items.get(index);
    }
}
