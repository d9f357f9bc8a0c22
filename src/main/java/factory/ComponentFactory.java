package factory;

import androidx.appcompat.widget.n4_2;

/**
 * Makes a component for the container it is registered in.
 */
public interface ComponentFactory {
    Object createComponent(n4_2 container);
}
