/*
 * Abstract content provider that inherits authority registration from PrefsProviderBase.
 */
package unnamed;

public abstract class PrefsProvider extends PrefsProviderBase {
}
