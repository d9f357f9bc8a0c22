// Stand-in for a library provider: supplies one value on request.
package f3;

public interface m_2 {
    Object get();
}
