package shared;

import java.util.Set;

/**
 * What a use case is told about the camera it is bound to: the camera's quirks, by class.
 */
public final class CameraDetails {
    public final Set<Class<?>> quirks;

    public CameraDetails(Set<Class<?>> quirks) {
        this.quirks = quirks;
    }
}
