/*
 * Copies annotated fragment fields into a Bundle and back, or, when built with a Context, holds a
 * SharedPreferences file. With the no-argument constructor, saveArguments fills the Bundle from
 * each BundleArgument field declared in the fragment's own class, and restoreArguments copies
 * matching keys into the fragment's arguments or, for an i_2, straight into its fields. The
 * Context constructor may wipe the preferences once, when a marker file is first created;
 * clearStorage works only on that form. Bundle methods cast storage to Bundle and clearStorage
 * casts it to SharedPreferences, so calling a method on the wrong form throws ClassCastException.
 */
package app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import org.codepond.wizardroid.i_2;

import content.NoBackupFiles;

public final class FragmentArgumentBinder implements UserSession {
    // Holds either the SharedPreferences opened in the constructor or a Bundle of step values.
    public Object storage;

    /** A wizard's context: step values kept in a Bundle. */
    public FragmentArgumentBinder() {
        storage = new Bundle();
    }

    public FragmentArgumentBinder(Context context) {
        // The preferences are opened before the marker check, so storage is set even when that
        // check fails.
        storage =
                context.getSharedPreferences(
                        "com.google.android.gms.appid", Context.MODE_PRIVATE);

        File prefsFile =
                new File(
                        NoBackupFiles.noBackupDir(context),
                        "com.google.android.gms.appid-no-backup");

        // Stored entries are cleared only when the marker is missing and this call creates it, so
        // existing data is discarded at most once per marker.
        if (!prefsFile.exists()) {
            try {
                // createNewFile returns false when the file already exists, and then nothing is
                // cleared.
                if (prefsFile.createNewFile()) {
                    boolean empty;
                    // The read takes this instance's lock, the same lock held by the synchronized
                    // clearStorage.
                    synchronized (this) {
                        empty = ((SharedPreferences) storage).getAll().isEmpty();
                    }
                    if (!empty) {
                        this.clearStorage();
                    }
                }
            } catch (IOException e) {
                // An IOException while creating the marker leaves the preferences as they are.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    e.getMessage();
                }
            }
        }
    }

    public final void saveArguments(Fragment target) {
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Values are keyed by field name in a Bundle shared across calls, so fields with the
            // same name in different fragments overwrite each other.
            if (field.getAnnotation(BundleArgument.class) != null) {
                field.setAccessible(true);
                try {
                    // Boxed number, Boolean and Character fields must be non-null, because the put
                    // calls unbox them and a null throws NullPointerException; String and
                    // Parcelable values may be null.
                    if (field.getType() == String.class) {
                        ((Bundle) storage).putString(field.getName(), (String) field.get(target));
                    } else if (field.getType() == Integer.class) {
                        ((Bundle) storage).putInt(field.getName(), (Integer) field.get(target));
                    } else if (field.getType() == Boolean.class) {
                        ((Bundle) storage).putBoolean(field.getName(), (Boolean) field.get(target));
                    } else if (field.getType() == Double.class) {
                        ((Bundle) storage).putDouble(field.getName(), (Double) field.get(target));
                    } else if (field.getType() == Float.class) {
                        ((Bundle) storage).putFloat(field.getName(), (Float) field.get(target));
                    } else if (field.getType() == Short.class) {
                        ((Bundle) storage).putShort(field.getName(), (Short) field.get(target));
                    } else if (field.getType() == Byte.class) {
                        ((Bundle) storage).putByte(field.getName(), (Byte) field.get(target));
                    } else if (field.getType() == Long.class) {
                        ((Bundle) storage).putLong(field.getName(), (Long) field.get(target));
                    } else if (field.getType() == Character.class) {
                        ((Bundle) storage).putChar(field.getName(), (Character) field.get(target));
                    } else if (Parcelable.class.isAssignableFrom(field.getType())) {
                        ((Bundle) storage).putParcelable(field.getName(), (Parcelable) field.get(target));
                    } else if (field.getType() == Date.class) {
                        // A Date is stored as its millisecond time, for example 1000 ms as 1000L;
                        // a null Date writes nothing, so any earlier value under that name stays.
                        Date fieldDateValue = (Date) field.get(target);
                        if (fieldDateValue != null) {
                            ((Bundle) storage).putLong(field.getName(), fieldDateValue.getTime());
                        }
                    } else if (field.getType() instanceof Serializable) {
                        ((Bundle) storage).putSerializable(field.getName(), (Serializable) field.get(target));
                    } else {
                        throw new RuntimeException(
                                String.format(
                                        "Unsuported type. Cannot pass value to variable %s of step %s. Variable type is unsuported.",
                                        field.getName(), target.getClass().getName()));
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is skipped after the trace is printed, and the
                    // remaining fields are still copied.
                    e.printStackTrace();
                }
            }
        }
    }

    public final void restoreArguments(Fragment target) {
        Field[] fields = target.getClass().getDeclaredFields();
        // When the fragment already has arguments, current is that same Bundle and is changed in
        // place; otherwise a new Bundle is used.
        Bundle current = target.getArguments() != null ? target.getArguments() : new Bundle();
        for (Field field : fields) {
            // Fields whose names are absent from storage keep whatever current already holds.
            if (field.getAnnotation(BundleArgument.class) != null
                    && ((Bundle) storage).containsKey(field.getName())) {
                field.setAccessible(true);
                if (field.getType() == String.class) {
                    current.putString(field.getName(), ((Bundle) storage).getString(field.getName()));
                } else if (field.getType() == Integer.class) {
                    current.putInt(field.getName(), ((Bundle) storage).getInt(field.getName()));
                } else if (field.getType() == Boolean.class) {
                    current.putBoolean(field.getName(), ((Bundle) storage).getBoolean(field.getName()));
                } else if (field.getType() == Double.class) {
                    current.putDouble(field.getName(), ((Bundle) storage).getDouble(field.getName()));
                } else if (field.getType() == Float.class) {
                    current.putFloat(field.getName(), ((Bundle) storage).getFloat(field.getName()));
                } else if (field.getType() == Short.class) {
                    current.putShort(field.getName(), ((Bundle) storage).getShort(field.getName()));
                } else if (field.getType() == Byte.class) {
                    current.putByte(field.getName(), ((Bundle) storage).getByte(field.getName()));
                } else if (field.getType() == Long.class
                        || field.getType() == Date.class) {
                    // Long and Date share this path because saveArguments stored each Date as a
                    // long; a Date saved at 1000 ms comes back as 1000L.
                    current.putLong(field.getName(), ((Bundle) storage).getLong(field.getName()));
                } else if (field.getType() == Character.class) {
                    current.putChar(field.getName(), ((Bundle) storage).getChar(field.getName()));
                } else if (Parcelable.class.isAssignableFrom(field.getType())) {
                    current.putParcelable(field.getName(), ((Bundle) storage).getParcelable(field.getName()));
                } else if (!(field.getType() instanceof Serializable)) {
                    throw new RuntimeException(
                            String.format(
                                    "Unsuported type. Cannot pass value to variable %s of step %s. Variable type is unsuported.",
                                    field.getName(), target.getClass().getName()));
                } else {
                    current.putSerializable(field.getName(), (Serializable) ((Bundle) storage).getSerializable(field.getName()));
                }
            }
        }
        // An i_2 step gets the values written into its fields and is not given a new arguments
        // Bundle; the loop reads current, so keys already in its own arguments are applied too.
        if (target instanceof i_2) {
            i_2 step = (i_2) target;
            Field[] stepFields = step.getClass().getDeclaredFields();
            for (Field field : stepFields) {
                if (field.getAnnotation(BundleArgument.class) != null
                        && current.containsKey(field.getName())) {
                    field.setAccessible(true);
                    try {
                        if (field.getType() == Date.class) {
                            // The Date is rebuilt from the long; a key holding no long makes
                            // getLong return 0, which gives the epoch.
                            field.set(step, new Date(current.getLong(field.getName())));
                        } else {
                            // current.get returns the stored object, so a value whose type does
                            // not fit the field makes field.set throw IllegalArgumentException,
                            // which is not caught here.
                            field.set(step, current.get(field.getName()));
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            target.setArguments(current);
        }
    }

    /**
     * commit writes synchronously, and its success result is not checked.
     */
    public final synchronized void clearStorage() {
        ((SharedPreferences) storage).edit().clear().commit();
    }
}
