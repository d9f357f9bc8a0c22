// Stand-in for Google Play services' dynamic-module choice: local version a, remote version b and
// the choice c (-1 local, 0 none, 1 remote).
package o3;

public class c_2 {
    public int a;
    public int b;
    public int c;
}
