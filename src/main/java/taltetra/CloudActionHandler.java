/*
 * Reacts to cloud configuration callbacks from CloudConfig and the result callback. onResult
 * configures and starts the push component. onFileUpdated routes each updated cloud file by its
 * name: call-show files feed applyCallAssistantState, block files feed restoreForcedCallBlock, the
 * global and task-manager configs reload on BackgroundExecutor, and any other file goes to
 * ConfigReader. Both of these callbacks return at once while AppEnv is not ready.
 */
package taltetra;

import android.text.TextUtils;

import com.apus.taskmanager.TaskManagerConfig;
import com.albeno.global.utils.GlobalConfigLoader;
import com.albeno.security.pro.app.BoosterApplication;
import com.torteren.block.CallBlockManager;
import com.torteren.block.service.CallAssService;
import com.ui.lib.R;

import java.util.Map;

import org.adoto.xrg.ResultCallback;
import org.cloud.library.CloudConfig;

public class CloudActionHandler implements ResultCallback, CloudConfig.FileUpdateListener, CloudConfig.FileInfoListener {
    @Override
    public void onResult(boolean bSuc) {
        if (!AppEnv.isReady()) {
            return;
        }
        // A non-empty id stored in ClientStore wins; a null or empty one falls back to the
        // environment's id.
        String notiTip = TextUtils.isEmpty(ClientStore.getClientId()) ? AppEnv.getClientId() : ClientStore.getClientId();
        // The whole builder chain is set before start is called. The config provider lets the push
        // component read long values from CloudConfig with its own default, and bSuc is passed to
        // start unchanged.
        PushSdk.getInstance().setProductId(22731).setChannel(AppEnv.getChannel()).setClientId(notiTip).setIcon(R.drawable.ic_launcher).setConfigProvider(new ConfigProvider() {
            @Override
            public long getLong(String s, long def) {
                return CloudConfig.getLong(s, def);
            }
        }).start(BoosterApplication.sContext, bSuc);
    }

    @Override
    public void onFileInfo(String fname, Map<String, String> headers) {

    }

    @Override
    public void onFileUpdated(String fname) {

        if (!AppEnv.isReady()) {
            return;
        }

        // If the controller reports fname as running, it is stopped before any of the reloads
        // below.
        if (BackgroundServiceController.getInstance(BoosterApplication.sContext).isRunning(fname)) {
            BackgroundServiceController.getInstance(BoosterApplication.sContext).stop();
        }

        // The checks run in order and only the first match acts, so a name passing both the
        // call-show and the block test is handled as call-show only.
        if (BlockPrefs2.isBlockCallShowFile(fname)) {
            // Loading comes first so that the state step below runs after the new file has been
            // read.
            ConfigReader.load(BoosterApplication.sContext, fname);
            applyCallAssistantState();
        } else if (BlockPrefs2.isBlockFile(fname)) {
            ConfigReader.load(BoosterApplication.sContext, fname);
            restoreForcedCallBlock();
        } else if (GlobalConfigLoader.isConfigFile(fname)) {
            // These two configs reload on the background executor, so this callback returns before
            // the load has finished.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GlobalConfigLoader.load(BoosterApplication.sContext);
                }
            });
        } else if (TaskManagerConfig.isConfigFile(fname)) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TaskManagerConfig.load(BoosterApplication.sContext);
                }
            });
        } else {
            // A file name that matches none of the tests above still goes through the generic
            // loader.
            ConfigReader.load(BoosterApplication.sContext, fname);
        }
    }

    /**
     * Turns call blocking on only when the stored force flag is 1, phone permissions are held and
     * blocking is currently off. In every other case nothing changes, and this method never turns
     * blocking off.
     */
    private void restoreForcedCallBlock() {
        if (BlockPrefs.getInt(BoosterApplication.sContext, "block_force_open") == 1) {
            if (PermissionHelper.hasPhonePermissions(BoosterApplication.sContext) && !CallBlockManager.isEnabled(BoosterApplication.sContext)) {
                CallBlockManager.enable(BoosterApplication.sContext);
            }
        }
    }

    /**
     * Sets the call-reminder switch from the force value: 0 follows the cloud show value, 1 forces
     * it on, 2 forces it off, and any other value leaves it as it is. Example: force 0, show 1,
     * last applied -1 and no user setting; the 1 is stored, the reminder turns on and an open
     * event is logged. The consent check can still turn it off, and the service starts only if the
     * switch ends up on.
     */
    private void applyCallAssistantState() {
        int forceEnable = BlockCallShowPrefs.getInt(BoosterApplication.sContext, "block.remind.call_forceenable");
        if (forceEnable == 0) {
            int udpateEnable = BlockCallShowPrefs.getInt(BoosterApplication.sContext, "block.remind.call_showenable");
            // Reads -1 when nothing has been recorded yet, so the first cloud value of 0 or 1
            // always counts as a change.
            int configEnable = BlockCallPrefs.getInt(BoosterApplication.sContext, "key_block_call_remind_cloud_ischange", -1);
            if (udpateEnable != configEnable) {
                // A reminder setting already made by the user blocks the cloud change. The value
                // is then not recorded, so the comparison differs again on the next update.
                if (!BlockPrefs2.isBlockCallRemindSetting(BoosterApplication.sContext)) {
                    BlockCallPrefs.setInt(BoosterApplication.sContext, "key_block_call_remind_cloud_ischange", udpateEnable);
                    if (udpateEnable == 1) {
                        BlockPrefs2.setBlockCallRemind(BoosterApplication.sContext, true);
                        EventTracker.logEvent("CallAssistant", "CallAssistantOpen", "Activity", "", "CloudControl");
                    } else {
                        BlockPrefs2.setBlockCallRemind(BoosterApplication.sContext, false);
                    }
                }
            }
        } else if (forceEnable == 1) {
            BlockPrefs2.setBlockCallRemind(BoosterApplication.sContext, true);
        } else if (forceEnable == 2) {
            BlockPrefs2.setBlockCallRemind(BoosterApplication.sContext, false);
        }
        // Runs after every branch above, so when consent is required but not given, the reminder
        // ends up off even under force 1.
        if (GdprUtils.isRequired(BoosterApplication.sContext) && !GdprUtils.isAccepted(BoosterApplication.sContext)) {
            BlockPrefs2.setBlockCallRemind(BoosterApplication.sContext, false);
        }
        if (BlockPrefs2.isBlockCallRemind(BoosterApplication.sContext)) {
            CallAssService.startCallAss(BoosterApplication.sContext);
        }
    }
}
