/*
 * Home card that opens the notification security screen. The whole card and its button share one
 * click handler. Each time the card becomes visible, it dispatches an action and increases a
 * stored show counter.
 */
package taltetra;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apus.security.R;
import com.albeno.global.utils.SharedPrefUtils;
import com.albeno.security.pro.app.ResultPageConstants;
import com.bumptech.glide.Glide;
import com.lib.notification.NotificationSecurity;

public class HomeNotificationFragment extends MenuFragment implements View.OnClickListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_ns_fragment, null);
        View rootView = view.findViewById(R.id.home_ns_fragment_root);
        // The root and the button share onClick, so a tap anywhere on the card opens the same
        // screen.
        rootView.setOnClickListener(this);

        View button = view.findViewById(R.id.id_home_ns_fragment_btn);
        button.setOnClickListener(this);

        ImageView iconImgView = (ImageView) view.findViewById(R.id.home_ns_fragment_img);
        Glide.with(getContext()).load(R.drawable.home_ns_logo).into(iconImgView);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the fragment is attached, so without an activity
        // nothing is dispatched or counted.
        if (isVisibleToUser && getActivity() != null) {
            ActionDispatcher.dispatchAction(getActivity(), 10568, 1);

            // 记录展示次数
            final int showTime = SharedPrefUtils.getInt(getActivity(), "home_ns_fragment_show_time", 0) + 1;
            SharedPrefUtils.putInt(getActivity(), "home_ns_fragment_show_time", showTime);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is logged even when the fragment is detached; the screen only opens when an
        // activity is available.
        EventTracker.logClick("Homepage", "Message Security", null);
        if (getActivity() != null) {
            ResultPageConstants.homePageName = "HomePage";
            NotificationSecurity.setEntrance(getActivity(),
                    "HomePage");
            NotificationSecurity.start(getActivity());
        }
    }
}
