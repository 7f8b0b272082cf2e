package unnamed;

/**
 * The token that a task checks before it runs; its source says whether cancellation was asked.
 */
final class CancelToken {
    final Registry token;

    CancelToken(Registry token) {
        this.token = token;
    }
}
