/*
 * Shows the customer-service page, built entirely in code: a title, a description and a button
 * stacked in a centered vertical column. A tap on the button opens the feedback form through
 * FeedbackActivity.start. The activity is its own click listener, and other screens open it
 * through start.
 */
package com.albeno.security.pro.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeno.security.pro.feedback.FeedbackActivity;
import com.android.commonlib.CommonBaseActivity;
import com.apus.security.R;

/**
 * The customer-service page: how to reach support, and a button to the feedback form.
 */
public class CustomerServiceActivity extends CommonBaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        // Starting an activity from a context that is not an Activity, such as an application or
        // service context, needs FLAG_ACTIVITY_NEW_TASK. From an Activity, the page joins the
        // caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 24dp to pixels: at density 3.0 this is 72px, used on all four sides of the
        // column. The description gets half of it, 36px, above and below.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.customer_service);
        title.setTextSize(20);
        root.addView(title);
        TextView desc = new TextView(this);
        desc.setText(R.string.customer_service_desc);
        desc.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(desc);
        Button contact = new Button(this);
        contact.setText(R.string.feedback_title);
        contact.setOnClickListener(this);
        root.addView(contact);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        FeedbackActivity.start(this);
    }
}
