// Stand-in for a protobuf-lite internal interface that the app's classes implement; it asks for
// no methods.
package com.google.protobuf;

public interface e0_2 {
}
