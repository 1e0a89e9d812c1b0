/*
 * Holds one ranked list entry, set only through the constructor; only rank, label and detail have
 * getters, so the other five fields are readable only inside the package.
 */
package app.model;

public class ListItemRecord {
    Integer rank;
    String label;
    String headline;
    String detail;
    String linkUrl;
    String iconUrl;
    String creator;
    String note;

    /**
     * Each argument is stored as given, nulls included, with no checks.
     */
    public ListItemRecord(Integer rank, String label, String headline, String detail, String linkUrl, String iconUrl, String creator, String note) {
        this.rank = rank;
        this.label = label;
        this.headline = headline;
        this.detail = detail;
        this.linkUrl = linkUrl;
        this.iconUrl = iconUrl;
        this.creator = creator;
        this.note = note;
    }

    public Integer getRank() {
        return rank;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }
}
