/*
 * Screen shown while the CPU cooler runs: it plays a snow-fall animation and fades in a result
 * panel, kills the processes passed in the launching intent on a pool thread, then measures how
 * far the temperature fell. The measured drop is posted back through messageHandler to update the
 * title. The fade-in's end, the snow view's onShowResult callback, or the back button lead to
 * openResultPage, which starts the result activity with the drop and flags. Message 100 does this
 * after a delay and queues message 200 to close this screen. When the launch checks fail or
 * StateChecker reports a non-zero state, the activity is marked bypassed and builds no views.
 */
package com.albeno.security.pro.cpu.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.commonlib.anim.AnimatorHelper;
import com.apus.taskmanager.processclear.ProcessRunningInfo;
import com.fantasy.core.StateChecker;
import com.fantasy.manager.LaunchChecker;
import com.albeno.global.utils.CpuTemperatureStore;
import com.albeno.launcher.stats.log.StatsLogger;
import com.albeno.plus.process.ProcessBaseActivity;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonTransitionActivity;
import com.albeno.security.pro.util.ProcessCleaner;
import taltetra.TemperatureFormatter;
import com.sensor.cpu.temp.CpuTemperatureSensor;
import com.sensor.cpu.temp.SensorProvider;
import com.ultron.sdk.core.UltronManager;
import com.ultron.sdk.model.UltronInfo;

import org.interlaken.common.thread.ThreadPool;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CpuCoolDownProgressActivity extends ProcessBaseActivity implements Animator.AnimatorListener,
        View.OnClickListener, SnowFallView.Callback {
    private TextView titleView;
    /**
     * Kills the processes from the intent; created in onCreate with the tag "cpu_cool_down".
     */
    private ProcessCleaner coolDownCache;
    /**
     * True when onCreate returned before building the views; onDestroy then leaves them alone.
     */
    private boolean bypassed;
    private SnowFallView snowFallView = null;
    private ObjectAnimator resultAnimator = null;
    private TextView dropTitleView = null;
    private TextView dropTipsView = null;
    private View resultLayout = null;
    // 100: open the result page, 200: close this page
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 100:
                    if (!CpuCoolDownProgressActivity.this.isFinishing()) {
                        CpuCoolDownProgressActivity.this.openResultPage();
                        messageHandler.sendEmptyMessageDelayed(200, 200);
                    }
                    break;
                case 200:
                    if (!CpuCoolDownProgressActivity.this.isFinishing()) {
                        CpuCoolDownProgressActivity.this.finish();
                    }
                    break;
            }
        }
    };
    /**
     * Temperature from the "temp" extra; -1 means none was passed, and any value at or below 0
     * keeps the numeric drop title hidden.
     */
    private float temperature = -1.0f;
    private List<ProcessRunningInfo> processes = null;
    private boolean showTurboBoost = false;
    /**
     * Temperature sensor despite the name; stays null if SensorProvider.get throws, which sends
     * the pool thread's first reading into its outer catch.
     */
    private CpuTemperatureSensor processCleaner = null;
    Random random = new Random();
    private float startAlpha = 0.0f;
    /**
     * Set by the pool thread once a drop is worked out; stays -1 if that thread fails or has not
     * got that far when the result page opens.
     */
    private float droppedTemperature = -1.0f;
    private boolean ignoreCd = false;
    /**
     * Set by onSnowFallEnd; once true, the end of the fade no longer schedules the result page.
     */
    private boolean snowFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean freshLaunch = LaunchChecker.isFreshLaunch(getApplicationContext());
        // Both launch checks must pass to build the screen; otherwise control falls to the end,
        // where the activity is marked bypassed but not finished here.
        if (LaunchChecker.canLaunch(this, getIntent(), freshLaunch, getClass().getName()) && LaunchChecker.canShow(this, getIntent(), freshLaunch, getClass().getName())) {
            // A non-zero state closes the screen at once, after super.onCreate, which Android
            // requires every onCreate to call.
            if (StateChecker.getState(this) != 0) {
                this.bypassed = true;
                super.onCreate(savedInstanceState);
                super.finish();
                return;
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cpu_cool_progress_layout);
            applyBackgroundColor(getResources().getColor(R.color.color_main_bg_blue));
            this.coolDownCache = new ProcessCleaner(getApplicationContext(), "cpu_cool_down", null);
            readIntentExtras(getIntent());
            // A missing or empty list takes the short path: no snow, no process killing, a
            // one-second fade.
            boolean hasProcesses = this.processes != null && this.processes.size() > 0;
            this.titleView = (TextView) findViewById(R.id.tv_title);
            this.titleView.setText(R.string.cpu_cooler);
            this.snowFallView = (SnowFallView) findViewById(R.id.snow_scene);
            this.snowFallView.setCallback(this);
            findViewById(R.id.iv_back).setOnClickListener(this);
            this.dropTitleView = (TextView) findViewById(R.id.cpu_drop_title);
            this.dropTipsView = (TextView) findViewById(R.id.cpu_drop_tips);
            this.resultLayout = findViewById(R.id.cool_result_layout);
            // With processes the panel fades in from fully transparent; without them it starts at
            // 0.2 alpha, already partly visible.
            if (hasProcesses) {
                this.startAlpha = 0.0f;
            } else {
                this.startAlpha = 0.2f;
            }
            this.resultAnimator = AnimatorHelper.ofFloat(this.resultLayout, "alpha", new float[]{this.startAlpha, 1.0f});
            this.resultAnimator.addListener(this);
            // Any exception is swallowed, leaving processCleaner null.
            try {
                this.processCleaner = SensorProvider.get(getApplicationContext());
            } catch (Exception e) {
            }
            // A zero drop selects the "temperature is dropping" title until the measured drop
            // arrives.
            showTemperatureDrop(0.0f);
            if (hasProcesses) {
                this.snowFallView.startSnowFall();
                long animationDuration = this.snowFallView.getAnimationDuration();
                // The fade fills the last two thirds of the snow run: for 3000 ms of snow it waits
                // 1000 ms and lasts 2000 ms.
                this.resultAnimator.setStartDelay(animationDuration / 3);
                this.resultAnimator.setDuration((animationDuration * 2) / 3);
                this.resultAnimator.start();
                UltronInfo ultronInfo = UltronManager.getInfo(getApplicationContext());
                if (UltronManager.isEnabled(getApplicationContext(), ultronInfo)) {
                    CpuTemperatureStore.saveTemperature(getApplicationContext(), this.temperature);
                } else {
                    CpuTemperatureStore.saveTemperature(getApplicationContext(), this.temperature);
                }
                // Passed to the result page as "ignorecd"; set only on the path that kills
                // processes.
                this.ignoreCd = true;
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the thread pool; the result reaches the views only through
                        // messageHandler.post below.
                        CpuCoolDownProgressActivity.this.coolDownCache.killProcesses(CpuCoolDownProgressActivity.this.processes, 0);
                        float drop = 0.0f;
                        try {
                            // If this first read fails, for example with a null sensor, control
                            // jumps to the outer catch and drop stays 0.
                            CpuCoolDownProgressActivity.this.processCleaner.readTemperature();
                            float localTemperature = CpuCoolDownProgressActivity.this.temperature;
                            try {
                                localTemperature = CpuCoolDownProgressActivity.this.processCleaner.readTemperature();
                            } catch (Exception e) {
                            }
                            // Non-positive readings and readings above the start are replaced by
                            // the start value, so the measured drop is never negative: start 45.0,
                            // reading 47.0 gives 0.
                            if (localTemperature <= 0.0f) {
                                localTemperature = CpuCoolDownProgressActivity.this.temperature;
                            }
                            if (localTemperature > CpuCoolDownProgressActivity.this.temperature) {
                                localTemperature = CpuCoolDownProgressActivity.this.temperature;
                            }
                            drop = CpuCoolDownProgressActivity.this.temperature - localTemperature;
                            // Show a small random drop when no real drop was measured
                            if (drop <= 0.0f) {
                                // nextInt(10) gives 0 to 9, so the fallback drop is 1.0 to 1.9;
                                // for example 7 gives 0.7 + 1.0 = 1.7.
                                drop = ((float) CpuCoolDownProgressActivity.this.random.nextInt(10)) / 10.0f;
                                drop += 1.0f;
                            }
                            CpuCoolReporter.report(CpuCoolDownProgressActivity.this.getApplicationContext(), CpuCoolDownProgressActivity.this.temperature, localTemperature, drop);
                            CpuCoolDownProgressActivity.this.droppedTemperature = drop;
                            // Stores start minus drop on the sensor, for example 45.0 - 1.7 =
                            // 43.3.
                            CpuCoolDownProgressActivity.this.processCleaner.setTemperature(CpuCoolDownProgressActivity.this.temperature - drop);
                        } catch (Exception e2) {
                        }
                        if (!CpuCoolDownProgressActivity.this.isFinishing()) {
                            // The Runnable can only capture an effectively final local, hence the
                            // copy; post runs it on the main thread, where messageHandler was
                            // created.
                            final float finalDrop = drop;
                            CpuCoolDownProgressActivity.this.messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CpuCoolDownProgressActivity.this.showTemperatureDrop(finalDrop);
                                }
                            });
                        }
                    }
                });
            } else {
                // No processes: a fixed one-second fade with no start delay, whose end schedules
                // the result page.
                this.resultAnimator.setDuration(1000);
                this.resultAnimator.start();
            }
            StatsLogger.logEvent("CpuAnimationPage", "Activity", "CpuCoolerPage");
            return;
        }
        // Launch checks failed: super.onCreate runs without a layout, and onDestroy will skip view
        // cleanup.
        this.bypassed = true;
        super.onCreate(savedInstanceState);
    }

    private void showTemperatureDrop(float droppedTemp) {
        if (!isFinishing()) {
            // The numeric title needs a non-empty process list, a positive start temperature and a
            // positive drop; anything else shows the generic "dropping" text, and nothing changes
            // once finishing.
            if (this.processes == null || this.processes.size() == 0 || this.temperature <= 0.0f || droppedTemp <= 0.0f) {
                this.dropTitleView.setText(R.string.cpu_temperature_is_dropping);
            } else {
                // String.format uses Locale.US, so the surrounding format does not follow the
                // device locale; formatDrop receives the drop and 1 as its last argument.
                this.dropTitleView.setText(String.format(Locale.US, getString(R.string.cpu_temperature_dropped_title), new Object[]{TemperatureFormatter.formatDrop(getApplicationContext(), droppedTemp, 1)}));
            }
        }
    }

    private void readIntentExtras(Intent intent) {
        // Missing extras keep the defaults -1, null and false; a null intent leaves the fields
        // untouched.
        if (intent != null) {
            this.temperature = intent.getFloatExtra("temp", -1.0f);
            this.processes = intent.getParcelableArrayListExtra("pkgs");
            this.showTurboBoost = intent.getBooleanExtra("showTurboBoost", false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Leaving early still opens the result page with whatever drop is known so far.
            openResultPage();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        openResultPage();
        finish();
    }

    @Override
    protected boolean shouldApplyNavigationBar() {
        return false;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    @Override
    public void onSnowFallEnd() {
        this.snowFinished = true;
    }

    @Override
    public void onShowResult() {
        // hasMessages stops this callback and the fade's end from both queueing message 100, so
        // the handler opens the result page once.
        if (!this.messageHandler.hasMessages(100)) {
            this.messageHandler.sendEmptyMessageDelayed(100, 800);
        }
    }

    @Override
    protected void onDestroy() {
        // A bypassed activity never set up its views or animator, so only the superclass cleanup
        // runs.
        if (this.bypassed) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        this.snowFallView.stopSnowFall();
        // Cancelling a running fade triggers onAnimationCancel, which calls finish on an activity
        // that is already being destroyed.
        if (this.resultAnimator.isRunning()) {
            this.resultAnimator.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The result layout becomes visible when the fade begins.
        this.resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Schedules the result page 800 ms after the fade ends, unless the snow has already ended
        // or message 100 is already pending.
        if (!this.snowFinished && !this.messageHandler.hasMessages(100)) {
            this.messageHandler.sendEmptyMessageDelayed(100, 800);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled fade closes the screen without opening the result page.
        finish();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    private void openResultPage() {
        Intent intent = new Intent(this, CpuCoolResultNewActivity.class);
        intent.addFlags(536870912);
        // "dropped" is sent only with a positive start temperature; it is -1 if the pool thread
        // has not stored a drop yet.
        if (this.temperature > 0.0f) {
            intent.putExtra("dropped", this.droppedTemperature);
        }
        intent.putExtra("showTurboBoost", this.showTurboBoost);
        intent.putExtra("ignorecd", this.ignoreCd);
        intent.putExtra("key_statistic_constants_from_source", "Cpu Cooler");
        // Callers finish this activity themselves after this, directly or through message 200.
        CommonTransitionActivity.startWithTransition(this, intent);
    }
}
