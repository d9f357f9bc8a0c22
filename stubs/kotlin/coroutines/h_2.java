// Stand-in for a Kotlin coroutines interface that the app's classes implement; it asks for no
// methods.
package kotlin.coroutines;

public interface h_2 {
}
