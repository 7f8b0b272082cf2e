package unnamed;

/**
 * An ad placement kept by AdHolder. Cleanup only detaches it when it is a View, so it declares
 * nothing.
 */
public interface AdSlot {
}
