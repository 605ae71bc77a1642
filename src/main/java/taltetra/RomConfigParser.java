/*
 * Reads a JSON asset and builds a map from "roms", "rules", "workflows", "intents" and "subflows"
 * to lists of parsed records. The sections are parsed in that order, and each list is put in the
 * map before its section is read. A failure partway therefore leaves the earlier lists complete,
 * the current list partly filled, and no later keys. Any exception ends parsing silently, and the
 * map built so far is returned.
 */
package taltetra;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RomConfigParser {
    /**
     * Returns an empty map when the asset cannot be opened or the top-level "version" integer is
     * missing, because that read comes before the first put.
     */
    public static HashMap<String, List> loadRomConfig(Context context, String assetName) {
        HashMap<String, List> resultMap = new HashMap<>();
        try {
            InputStream in = AssetFileOpener.open(context, assetName);
            String jStr = com.albeno.global.utils.StreamToString.read(in);
            JSONObject xObject = new JSONObject(jStr);
            int version = xObject.getInt("version");

            List xList = new ArrayList<RomInfo>();
            resultMap.put("roms", xList);
            JSONArray xJson = xObject.getJSONArray("roms");
            if (xJson != null) {
                for (int i = 0; i < xJson.length(); i++) {
                    JSONObject jObject = xJson.getJSONObject(i);
                    RomInfo info = new RomInfo();
                    // The single top-level version is copied into every RomInfo.
                    info.version = version;
                    // getLong throws when "rom_id" is absent, which aborts the whole load;
                    // optString gives "" for a missing name.
                    info.romId = jObject.getLong("rom_id");
                    info.romName = jObject.optString("rom_name");

                    // For example, if the second rom lacks "feature_items", the result holds
                    // "roms" with only the first rom and has no "rules" key.
                    JSONArray xFeatures = jObject.getJSONArray("feature_items");
                    if (xFeatures != null) {
                        info.featureItems = new ArrayList<>();
                        for (int j = 0; j < xFeatures.length(); j++) {
                            JSONObject fObject = xFeatures.getJSONObject(j);
                            RomInfo.FeatureItem featureInfo = new RomInfo.FeatureItem();
                            // All three feature fields are required strings, and a missing one
                            // stops the load.
                            featureInfo.key = fObject.getString("key");
                            featureInfo.value = fObject.getString("value");
                            featureInfo.condition = fObject.getString("condition");
                            info.featureItems.add(featureInfo);
                        }
                    }
                    xList.add(info);
                }
            }

            List rList = new ArrayList<RuleInfo>();
            resultMap.put("rules", rList);
            xJson = xObject.getJSONArray("rules");
            if (xJson != null) {
                for (int i = 0; i < xJson.length(); i++) {
                    JSONObject jObject = xJson.getJSONObject(i);
                    RuleInfo rInfo = new RuleInfo();
                    rInfo.processId = jObject.getLong("process_id");
                    rInfo.title = jObject.optString("title");
                    // The rule's rom reference is read from the key "rom", not "rom_id".
                    rInfo.romId = jObject.getLong("rom");
                    rList.add(rInfo);
                }
            }
            List wList = new ArrayList<WorkflowInfo>();
            resultMap.put("workflows", wList);
            xJson = xObject.getJSONArray("workflows");
            if (xJson != null) {
                for (int i = 0; i < xJson.length(); i++) {
                    JSONObject jObject = xJson.getJSONObject(i);
                    WorkflowInfo wInfo = new WorkflowInfo();
                    // optLong yields 0 when "intent_id" is absent, but "id" and "action_id" are
                    // required.
                    wInfo.intentId = jObject.optLong("intent_id");
                    wInfo.id = jObject.getLong("id");
                    wInfo.describe = jObject.optString("describe");

                    JSONArray rActionIds = jObject.getJSONArray("action_id");
                    if (rActionIds != null) {
                        wInfo.actionIds = new ArrayList<>();
                        for (int j = 0; j < rActionIds.length(); j++) {
                            // Every element must be readable as a long, or the load stops here.
                            long maskId = rActionIds.getLong(j);
                            wInfo.actionIds.add(maskId);
                        }
                    }

                    wList.add(wInfo);
                }
            }

            List iList = new ArrayList<IntentInfo>();
            resultMap.put("intents", iList);
            xJson = xObject.getJSONArray("intents");
            if (xJson != null) {
                for (int i = 0; i < xJson.length(); i++) {
                    JSONObject jObject = xJson.getJSONObject(i);
                    IntentInfo iInfo = new IntentInfo();
                    // Field extraction for intents, and below for subflows, is delegated to each
                    // record's own parse method.
                    iInfo.parse(jObject);
                    iList.add(iInfo);
                }
            }

            List sList = new ArrayList<SubflowInfo>();
            resultMap.put("subflows", sList);
            xJson = xObject.getJSONArray("subflows");
            if (xJson != null) {
                for (int i = 0; i < xJson.length(); i++) {
                    JSONObject jObject = xJson.getJSONObject(i);
                    SubflowInfo sInfo = new SubflowInfo();
                    sInfo.parse(jObject);
                    sList.add(sInfo);
                }
            }

            in.close();
        } catch (Exception e) {
        }
        return resultMap;
    }
}
