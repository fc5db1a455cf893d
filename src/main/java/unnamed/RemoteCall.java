/*
 * A server operation run by call(), which returns its typed result or throws IOException.
 */
package unnamed;

import java.io.IOException;

interface RemoteCall<T> {
    T call() throws IOException;
}
