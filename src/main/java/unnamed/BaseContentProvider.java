/*
 * Content provider base that runs the parent's setup in onCreate but reports false.
 */
package unnamed;

public abstract class BaseContentProvider extends BaseIpcProvider {
    @Override
    public boolean onCreate() {
        super.onCreate();
        return false;
    }
}
