package unnamed;

/**
 * Two pairs are equal when their ids match; name and label play no part.
 */
public class IdNamePair {
    private String id;
    private String name;
    private String label;

    public IdNamePair() {
    }

    public IdNamePair(String Name, String Label) {
        // The id is the current time in milliseconds, so two pairs built in the same millisecond
        // share an id and compare equal.
        this(Long.toString(System.currentTimeMillis()), Name, Label);
    }

    public IdNamePair
            (String newId, String
                    Name, String Label) {
        this.id = newId;
        this.name = Name;
        this.label = Label;
    }

    public final String getId() {
        return id;
    }

    public final void setName(String Name) {
        this.name = Name;
    }

    public final String getName() {
        return name;
    }

    public final void setLabel(String Label) {
        this.label = Label;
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
     * Returns the label, which may be null.
     */
    public final String toString() {
        return label;
    }
}
