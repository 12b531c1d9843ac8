package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads the objects of a view's state: a Column, or null.
 */
final class Serializer {
    static void write(Object value, DataOutputStream out) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            Column column = (Column) value;
            out.writeInt(column.width);
            out.writeBoolean(column.percent);
        }
    }

    static Object read(DataInputStream in) throws IOException {
        if (!in.readBoolean()) {
            return null;
        }
        return new Column(in.readInt(), in.readBoolean());
    }
}
