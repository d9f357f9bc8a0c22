package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Stand-in for Realm's marker of a field that must not hold null. */
@Target(ElementType.FIELD)
public @interface Required {
}
