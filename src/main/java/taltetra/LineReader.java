/*
 * Reads a text file line by line, opening it lazily on the first readLine and returning each line
 * trimmed. A failure to open is remembered, so later reads return null without retrying. After
 * close, readLine throws IllegalAccessException instead. End of file and read errors both come
 * back as null.
 */
package taltetra;

import java.io.BufferedReader;
import java.io.FileReader;

public class LineReader {
    private String path = null;
    private BufferedReader reader = null;
    private boolean closed = false;
    private boolean failed = false;

    public LineReader(String path) {
        this.path = path;
    }

    public String readLine() throws IllegalAccessException {
        if (closed) {
            throw new IllegalAccessException("Read a closed file");
        }

        if (failed) {
            return null;
        }

        // The file is opened only on the first call; later calls reuse the same reader and
        // continue from the next line.
        if (null == reader) {
            try {
                reader = new BufferedReader(new FileReader(path));
            } catch (Exception e) {
                failed = true;
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e1) {
                }
            }
        }

        try {
            if (reader != null) {
                String line = reader.readLine();
                if (null != line) {
                    return line.trim();
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public void close() {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
        }

        // The reader is marked closed even when close fails or the file was never opened, so any
        // later readLine throws.
        closed = true;
    }
}
