/*
 * Stand-in for this build: the Icepick runtime, class icepick.Icepick (not served by any
 * registry). A small working replacement written from the app's callers: it finds the checked-in
 * helper class Target$$Icicle by name (for the target's class and each of its superclasses) and
 * calls its static saveInstanceState / restoreInstanceState; wrap / unwrap box field values into a
 * Parcelable (String, Boolean, numbers, Character, enums, Lists, Parcelables; other values, such
 * as @Parcel types, go through org.parceler.Parcels).
 */
package icepick;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Saves and restores the fields of an activity, fragment or view through its $$Icicle helpers.
 */
public final class Icepick {

    private static final String HELPER_SUFFIX = "$$Icicle";
    private static final String SAVE = "saveInstanceState";
    private static final String RESTORE = "restoreInstanceState";

    /**
     * Helper methods found per target class, method name, state type and order; a hierarchy
     * without helpers maps to an empty list.
     */
    private static final Map<String, List<Method>> HELPERS = new ConcurrentHashMap<String, List<Method>>();

    private Icepick() {
    }

    /**
     * Writes the fields of target into state through every helper found for target's class and
     * its superclasses. A null target or state does nothing.
     */
    public static void saveInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        for (Method helper : helpers(target.getClass(), SAVE, Bundle.class, true)) {
            invoke(helper, target, state);
        }
    }

    /**
     * Reads the fields of target back from state. A null state (first creation) does nothing.
     */
    public static void restoreInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        for (Method helper : helpers(target.getClass(), RESTORE, Bundle.class, false)) {
            invoke(helper, target, state);
        }
    }

    /**
     * View form: returns the state to hand on, which is the given (super) state unless a helper
     * for the view's class wraps it.
     */
    public static Parcelable saveInstanceState(View target, Parcelable state) {
        if (target == null) {
            return state;
        }
        Parcelable result = state;
        for (Method helper : helpers(target.getClass(), SAVE, Parcelable.class, true)) {
            result = (Parcelable) invoke(helper, target, result);
        }
        return result;
    }

    /**
     * View form: returns the (super) state that the view's superclass should restore, which is
     * the given state unless a helper for the view's class unwraps it.
     */
    public static Parcelable restoreInstanceState(View target, Parcelable state) {
        if (target == null) {
            return state;
        }
        Parcelable result = state;
        for (Method helper : helpers(target.getClass(), RESTORE, Parcelable.class, false)) {
            result = (Parcelable) invoke(helper, target, result);
        }
        return result;
    }

    /**
     * Boxes value into a Parcelable that unwrap turns back into an equal value. null, String,
     * Boolean, Integer, Long, Float, Double, Short, Byte, Character, enums and Lists of those
     * (or of anything else wrap accepts) are boxed here; a Parcelable is returned as is; any
     * other value (an @Parcel type, a Map, a Set) is handed to Parcels.wrap.
     */
    public static Parcelable wrap(Object value) {
        if (value == null) {
            return new Boxed(Boxed.NULL, null);
        }
        if (value instanceof Parcelable) {
            return (Parcelable) value;
        }
        int kind = Boxed.kindOf(value);
        if (kind != Boxed.NONE) {
            return new Boxed(kind, value);
        }
        return Parcels.wrap(value);
    }

    /**
     * The value boxed by wrap; null for a null Parcelable. A Parcelable that is no box is
     * returned as is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        if (parcelable instanceof ParcelWrapper) {
            return ((ParcelWrapper<T>) parcelable).getParcel();
        }
        return (T) parcelable;
    }

    /**
     * Static helper methods called name with (target, stateType) parameters, one per class in the
     * hierarchy that has a Target$$Icicle. Base class first when baseFirst, else most derived first.
     */
    private static List<Method> helpers(Class<?> targetClass, String name, Class<?> stateType,
                                        boolean baseFirst) {
        String key = targetClass.getName() + '#' + name + '#' + stateType.getName() + '#' + baseFirst;
        List<Method> found = HELPERS.get(key);
        if (found != null) {
            return found;
        }
        List<Method> methods = new ArrayList<Method>();
        for (Class<?> cls = targetClass; cls != null && !isPlatformClass(cls.getName());
             cls = cls.getSuperclass()) {
            Method method = findHelperMethod(cls, name, stateType);
            if (method != null) {
                methods.add(method);
            }
        }
        if (baseFirst) {
            Collections.reverse(methods);
        }
        found = Collections.unmodifiableList(methods);
        HELPERS.put(key, found);
        return found;
    }

    private static Method findHelperMethod(Class<?> cls, String name, Class<?> stateType) {
        Class<?> helper;
        try {
            helper = Class.forName(cls.getName() + HELPER_SUFFIX, true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (Method method : helper.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.getName().equals(name)
                    && Modifier.isStatic(method.getModifiers())
                    && params.length == 2
                    && params[0].isAssignableFrom(cls)
                    && params[1] == stateType) {
                return method;
            }
        }
        return null;
    }

    private static boolean isPlatformClass(String name) {
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static Object invoke(Method helper, Object target, Object state) {
        try {
            return helper.invoke(null, target, state);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to call " + helper, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unable to call " + helper, cause);
        }
    }

    /**
     * The box made by wrap. In memory it holds the value itself; written to a Parcel it writes a
     * kind tag and the value, list elements each as a wrapped Parcelable.
     */
    public static final class Boxed implements Parcelable, ParcelWrapper<Object> {

        static final int NONE = -1;
        static final int NULL = 0;
        static final int STRING = 1;
        static final int BOOLEAN = 2;
        static final int INTEGER = 3;
        static final int LONG = 4;
        static final int FLOAT = 5;
        static final int DOUBLE = 6;
        static final int SHORT = 7;
        static final int BYTE = 8;
        static final int CHARACTER = 9;
        static final int ENUM = 10;
        static final int LIST = 11;

        private final int kind;
        private final Object value;

        Boxed(int kind, Object value) {
            this.kind = kind;
            this.value = value;
        }

        static int kindOf(Object value) {
            if (value instanceof String) return STRING;
            if (value instanceof Boolean) return BOOLEAN;
            if (value instanceof Integer) return INTEGER;
            if (value instanceof Long) return LONG;
            if (value instanceof Float) return FLOAT;
            if (value instanceof Double) return DOUBLE;
            if (value instanceof Short) return SHORT;
            if (value instanceof Byte) return BYTE;
            if (value instanceof Character) return CHARACTER;
            if (value instanceof Enum) return ENUM;
            if (value instanceof List) return LIST;
            return NONE;
        }

        @Override
        public Object getParcel() {
            return value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(kind);
            switch (kind) {
                case NULL:
                    break;
                case STRING:
                    out.writeString((String) value);
                    break;
                case BOOLEAN:
                    out.writeInt(((Boolean) value) ? 1 : 0);
                    break;
                case INTEGER:
                    out.writeInt((Integer) value);
                    break;
                case LONG:
                    out.writeLong((Long) value);
                    break;
                case FLOAT:
                    out.writeFloat((Float) value);
                    break;
                case DOUBLE:
                    out.writeDouble((Double) value);
                    break;
                case SHORT:
                    out.writeInt((Short) value);
                    break;
                case BYTE:
                    out.writeByte((Byte) value);
                    break;
                case CHARACTER:
                    out.writeInt((Character) value);
                    break;
                case ENUM:
                    out.writeString(((Enum<?>) value).getDeclaringClass().getName());
                    out.writeString(((Enum<?>) value).name());
                    break;
                case LIST:
                    List<?> list = (List<?>) value;
                    out.writeInt(list.size());
                    for (Object element : list) {
                        out.writeParcelable(wrap(element), flags);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown box kind " + kind);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        static Boxed read(Parcel in) {
            int kind = in.readInt();
            ClassLoader loader = Icepick.class.getClassLoader();
            switch (kind) {
                case NULL:
                    return new Boxed(NULL, null);
                case STRING:
                    return new Boxed(kind, in.readString());
                case BOOLEAN:
                    return new Boxed(kind, in.readInt() != 0);
                case INTEGER:
                    return new Boxed(kind, in.readInt());
                case LONG:
                    return new Boxed(kind, in.readLong());
                case FLOAT:
                    return new Boxed(kind, in.readFloat());
                case DOUBLE:
                    return new Boxed(kind, in.readDouble());
                case SHORT:
                    return new Boxed(kind, (short) in.readInt());
                case BYTE:
                    return new Boxed(kind, in.readByte());
                case CHARACTER:
                    return new Boxed(kind, (char) in.readInt());
                case ENUM:
                    String className = in.readString();
                    String name = in.readString();
                    try {
                        Class enumClass = Class.forName(className, true, loader);
                        return new Boxed(kind, Enum.valueOf(enumClass, name));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException("Unknown enum class " + className, e);
                    }
                case LIST:
                    int size = in.readInt();
                    List<Object> list = new ArrayList<Object>(size);
                    for (int i = 0; i < size; i++) {
                        list.add(unwrap(in.readParcelable(loader)));
                    }
                    return new Boxed(kind, list);
                default:
                    throw new IllegalStateException("Unknown box kind " + kind);
            }
        }

        public static final Creator<Boxed> CREATOR = new Creator<Boxed>() {
            @Override
            public Boxed createFromParcel(Parcel in) {
                return read(in);
            }

            @Override
            public Boxed[] newArray(int size) {
                return new Boxed[size];
            }
        };
    }
}
