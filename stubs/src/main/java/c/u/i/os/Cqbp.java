/*
 * Plain stand-in for the second ad SDK's balance listener (names kept as the app calls them).
 */
package c.u.i.os;

public interface Cqbp {
    void cfc(int points);
}
