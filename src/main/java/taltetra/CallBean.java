/*
 * Holds one call-log entry for a recycler list. The constructor fills id, type, name, number and
 * duration, and the other public fields keep their defaults until a caller sets them.
 */
package taltetra;

import com.android.commonlib.recycler.RecyclerItem;

public class CallBean implements RecyclerItem,ChildItem{
    /**
     * Defaults to -1, but the constructor always overwrites it with the row id it is given.
     */
    public int id = -1;
    public String phoneNum;
    public String name;
    public String duration;
    public int type;

    /**
     * Defaults to 1. Like timeStamp and the contact fields, the constructor does not touch it.
     */
    public int numbers = 1;
    public long timeStamp;

    public String carrier;
    public Long photoId;
    public int contactId;
    public String thumbPhotoUri;
    public CallBack callBack;

    public CallBean(int id, int type, String name, String phoneNum, String duration) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.phoneNum = phoneNum;
        this.duration = duration;
    }


    @Override
    public String toString() {
        return "CallBean{" +
                "id=" + id +
                ", phoneNum='" + phoneNum + '\'' +
                ", name='" + name + '\'' +
                ", duration='" + duration + '\'' +
                ", type=" + type +
                ", numbers=" + numbers +
                ", timeStamp=" + timeStamp +
                ", carrier='" + carrier + '\'' +
                ", photoId=" + photoId +
                ", contactId=" + contactId +
                ", thumbPhotoUri='" + thumbPhotoUri + '\'' +
                ", callBack=" + callBack +
                '}';
    }

    /**
     * Returns 0 for every bean; the call's own type is kept in the type field instead.
     */
    @Override
    public int getType() {
        return 0;
    }

    public interface CallBack {
    }
}
