package android.databinding;

/**
 * The component the data binding classes are given. Every binding adapter of the app is static,
 * so it has no getters: the plainest form of the generated interface.
 */
public interface DataBindingComponent {
}
