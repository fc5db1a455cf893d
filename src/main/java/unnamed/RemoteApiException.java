package unnamed;

import java.io.IOException;

/**
 * A server request that failed with an IOException other than the server's error answer
 * (GoogleJsonResponseException), such as a timeout; that IOException is its cause.
 */
final class RemoteApiException extends IOException {
    /**
     * The original IOException is kept as the cause so callers can inspect it.
     */
    RemoteApiException(IOException cause) {
        super(cause);
    }
}
