/*
 * Holds an id, a name and a label. The id alone decides equality and hash code, while toString
 * shows only the label. The two-argument constructor uses the current time in milliseconds, as a
 * decimal string, for the id.
 */
package unnamed;

public class IdNamePair {
    private String id;
    private String name;
    private String label;

    public IdNamePair() {
    }

    public IdNamePair(String name, String label) {
        // Two pairs made within the same millisecond get the same id and so compare equal, even
        // when their names and labels differ.
        this(Long.toString(System.currentTimeMillis()), name, label);
    }

    public IdNamePair
            (String newId, String
                    name, String label) {
        this.id = newId;
        this.name = name;
        this.label = label;
    }

    public final String getId() {
        return id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Throws NullPointerException when this pair's id is null, as with the no-argument
     * constructor; so does hashCode.
     */
    public final boolean equals(Object pair) {
        if (pair == null || !(pair instanceof IdNamePair)) {
            return false;
        }
        return this.id.equals(((IdNamePair) pair).id);
    }

    public final int hashCode() {
        return id.hashCode();
    }

    /**
     * Returns the label, which is null when the no-argument constructor was used and no label has
     * been set.
     */
    public final String toString() {
        return label;
    }
}
