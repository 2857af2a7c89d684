/*
 * Supplies a Writer on demand, so callers need not hold one.
 */
package app.log;

import java.io.Writer;

public interface WriterSource {
    public Writer getWriter ();
}
