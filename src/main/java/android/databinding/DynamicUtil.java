package android.databinding;

/**
 * Unboxing helper the binding classes call on nullable values; null gives the default value.
 */
public class DynamicUtil {
    public static long safeUnbox(java.lang.Long boxed) {
        return boxed == null ? 0L : (long) boxed;
    }
}
