package nl.mpi.util;

/**
 * One entry of a controlled vocabulary, or one value found at a metadata path with its count.
 */
public class MetadataCVEntry {

    private String value;
    private String displayName;
    private String followUp;
    private String description;
    // -1 while the number of occurrences is unknown
    private int numberOfOccurrences = -1;

    public MetadataCVEntry() {
    }

    public MetadataCVEntry(String value, String description) {
        this(value, null, null, description);
    }

    public MetadataCVEntry(String value, String displayName, String followUp, String description) {
        this.value = value;
        this.displayName = displayName;
        this.followUp = followUp;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getNumberOfOccurrences() {
        return numberOfOccurrences;
    }

    public void setNumberOfOccurrences(int numberOfOccurrences) {
        this.numberOfOccurrences = numberOfOccurrences;
    }

    /** The link to the vocabulary that depends on this entry. */
    public String getFollowUp() {
        return followUp;
    }

    public void setFollowup(String followUp) {
        this.followUp = followUp;
    }

    /** The value, so that an editable combo box shows it. */
    public String toString() {
        return value;
    }
}
