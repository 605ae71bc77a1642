/*
 * A plain holder for one contact row, with getters and setters and no checks. Three getters are
 * aliases: getDisplayName returns the name, getId returns the contact id, and getPhotoUri returns
 * the thumbnail URI.
 */
package taltetra;

/**
 * One contact row as ContactQueryHandler reads it: name, number, sort key, photo id, lookup key,
 * contact id and photo thumbnail URI.
 */
public class ContactItem {
    private String name;
    private String number;
    private String sortKey;
    /**
     * A boxed Long, so it is null until set.
     */
    private Long photoId;
    private String lookupKey;
    /**
     * A primitive that reads 0 until setContactId is called.
     */
    private int contactId;
    private String photoThumbUri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The same value as getName; there is no separate display name field.
     */
    public String getDisplayName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public int getContactId() {
        return contactId;
    }

    /**
     * Returns the same field as getContactId.
     */
    public int getId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    /**
     * Returns the value set through setPhotoThumbUri.
     */
    public String getPhotoUri() {
        return photoThumbUri;
    }

    public void setPhotoThumbUri(String photoThumbUri) {
        this.photoThumbUri = photoThumbUri;
    }
}
