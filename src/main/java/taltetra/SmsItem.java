/*
 * Holds one message sender's address and last body, plus contact fields filled in once the sender
 * is matched to a contact.
 */
package taltetra;

/**
 * One SMS sender with the last message body, and the contact it belongs to once known.
 */
public class SmsItem {
    private String body;
    private String address;
    private String name;
    private String sortKey;
    /**
     * A boxed Long, so it can be null when no photo is known.
     */
    private Long photoId;
    private String lookupKey;
    private String thumbUri;
    /**
     * Stays 0 until setContactId is called.
     */
    private int contactId;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The sender's number, which is the message address. */
    public String getNumber() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }

    /**
     * Returns the value set by setThumbUri; it is null until then.
     */
    public String getPhotoUri() {
        return thumbUri;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
}
