/*
 * Applies root-based handling to package lists and keeps a fallback store of packages in an
 * AppStateChecker. The add-with-root methods fill in a BoostState when none is given, check
 * whether root is enabled, and treat a negative result from applyRootForList as failure. On
 * failure, addAllWithRoot stores the whole list instead, while addWithRoot only returns false.
 */
package taltetra;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RootPermissionManager {

	private AppStateChecker listStore = null;
	private Context context = null;

	public RootPermissionManager(Context context) {
		listStore = new AppStateChecker(context);
		this.context = context;
	}


	public boolean addAllWithRoot(List<String> packageList,
                                  BoostState state) {

		// Null or empty input returns false without touching the store.
		if (packageList == null
				|| packageList.isEmpty()) {
			return false;
		}

		if (state == null) {
			// A null state is replaced with the helper's current one, so callers may pass null.
			state = ProcessBoostHelper
					.getState(context);
		}

		boolean rootEnable = ProcessBoostHelper
				.isRootEnabled(context, state);
		if (!rootEnable) {
			// Without root the packages go into the fallback store, but the method still returns
			// false.
			addListToStore(packageList);
			return false;
		}

		// A copy is passed on, so applyRootForList never receives the caller's list.
		List<String> list2apply = new ArrayList<String>();
		for (String item : packageList) {
			list2apply.add(item);
		}

		int version;
		version = applyRootForList(list2apply, state);

        // A negative value means the root apply failed, and the list is stored instead.
        if (version < 0) {
			addListToStore(packageList);
			return false;
		}

		return true;
	}

	public boolean addWithRoot(String packageName,
			BoostState state) {
		if (TextUtils
				.isEmpty(packageName)) {
			return false;
		}

		if (state == null) {
			state = ProcessBoostHelper
					.getState(context);
		}

		boolean rootEnable = ProcessBoostHelper
				.isRootEnabled(context, state);
		if (!rootEnable) {
			return false;
		}

		List<String> packageList = new ArrayList<String>();
		packageList.add(packageName);

		int version;
		version = applyRootForList(packageList, state);

		if (version < 0) {
			return false;
		}

		return true;
	}

	public boolean addToStore(String packageName) {
		if (TextUtils
				.isEmpty(packageName)) {
			return false;
		}
		listStore.add(packageName);
		return true;
	}

	public boolean addListToStore(
			List<String> packageList) {
		if (packageList == null
				|| packageList.isEmpty()) {
			return false;
		}
		// Items are added one by one; this method does no duplicate check.
		for (String item : packageList) {
			listStore.add(item);
		}
		return true;
	}

	public int applyRootByTime(long interval, BoostState state) {
		if (state == null) {
			state = ProcessBoostHelper
					.getState(context);
		}

		ProcessBoostHelper.isRootEnabled(context, state);

		return -1;
	}

	private int applyRootForList(List<String> list,
                                 BoostState state) {
		// Empty input returns 0, which callers count as success because only negative values fail.
		if (list == null || list.isEmpty()) {
			return 0;
		}

		if (state == null) {
			state = ProcessBoostHelper
					.getState(context);
		}

		ProcessBoostHelper.isRootEnabled(context, state);
		
		return -1;
	}

	public static int applyRootStatic(Context context,
                                      List<String> list, BoostState state) {
		// Below API 23, returns -1 before any state is read.
		if (Build.VERSION.SDK_INT < 23) {
			return -1;
		}

		if (state == null) {
			state = ProcessBoostHelper
					.getState(context);
		}

		ProcessBoostHelper.isRootEnabled(context, state);

        return -1;
	}

}
