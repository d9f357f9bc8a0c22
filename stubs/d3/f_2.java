// Stand-in for Google Play services' version constant: the services version the app was built for.
package d3;

public final class f_2 {
    public static final int a = 12451000;

    private f_2() {
    }
}
