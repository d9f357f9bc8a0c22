// Stand-in for protobuf-lite's message base: here only the list of operations a generated message
// dispatches on.
package com.google.protobuf;

public abstract class GeneratedMessageLite {
    public enum MethodToInvoke {
        GET_MEMOIZED_IS_INITIALIZED,
        SET_MEMOIZED_IS_INITIALIZED,
        BUILD_MESSAGE_INFO,
        NEW_MUTABLE_INSTANCE,
        NEW_BUILDER,
        GET_DEFAULT_INSTANCE,
        GET_PARSER
    }
}
