package unnamed;

import java.util.Hashtable;

/**
 * Int-keyed values that configure an item and its view. Keys: 1 layout flags, 4 columns,
 * 5 column widths, 309 equalize.
 */
final class Attributes {
    private final Hashtable values = new Hashtable();

    Attributes set(int key, Object value) {
        values.put(new Integer(key), value);
        return this;
    }

    Integer getInteger(int key) {
        return (Integer) values.get(new Integer(key));
    }

    String getString(int key) {
        return (String) values.get(new Integer(key));
    }

    Boolean getBoolean(int key) {
        return (Boolean) values.get(new Integer(key));
    }
}
