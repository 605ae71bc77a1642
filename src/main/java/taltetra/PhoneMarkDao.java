package taltetra;

import com.torteren.block.db.entity.PhoneMark;

import java.util.List;

/**
 * Marks the user gave to numbers (phone_mark_num); getRetryPending lists the marks whose upload
 * still has retries left.
 */
public interface PhoneMarkDao {
    void insert(PhoneMark... phoneMarks);

    void delete(PhoneMark phoneMark);

    void update(PhoneMark phoneMark);

    List<PhoneMark> getAll();

    PhoneMark findByNum(String number);

    List<PhoneMark> getRetryPending();
}
