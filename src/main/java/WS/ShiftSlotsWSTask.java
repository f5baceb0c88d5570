/*
 * Fetches the shift slots from the "SRShifts" endpoint on a background thread and hands them to a
 * delegate as ShiftSlot objects. onPreExecute lets the delegate gate a connectivity check through
 * SharedVerification, which sets CanDo. doInBackground skips the request when CanDo is false.
 * onPostExecute routes the outcome to goToUpdateApp or done and then calls postExecute. Each
 * failure inside doInBackground sets the list to null rather than leaving it partly filled, and
 * the ShiftID of each parsed slot is also written to the "SiteData" shared preferences.
 */
package WS;

import Models.ShiftSlot;
import Models.SlotTimeType;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiftSlotsWSTask extends SuperWS {

    /**
     * Result passed to delegate.done; it starts empty so parsed slots can be appended, and it
     * stays empty when the request is skipped.
     */
    List<ShiftSlot> slots = new ArrayList();
    /**
     * Must be set before execute, because onPreExecute and onPostExecute call it without a null
     * check.
     */
    public IAsyncResponse<List<ShiftSlot>> delegate = null;
    private Context context;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public ShiftSlotsWSTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // CanDo is normally set by SharedVerification in onPreExecute; when it is false, no
        // request is made and slots keeps its empty initial list.
        if (CanDo) {
            HttpResponse response = getHttpConnection(URI + "SRShifts", getParams(), getHeaders());

            // Preferences are opened through the application context in private mode to record the
            // ShiftID of the slots parsed below.
            pref = context.getApplicationContext().getSharedPreferences("SiteData", Context.MODE_PRIVATE);
            editor = pref.edit();

            if (response == null) {
                slots = null;
            } else {
                int statusCode = response.getStatusLine().getStatusCode();
                // A 505 status sets mustUpdateApp, so onPostExecute calls goToUpdateApp instead of
                // done.
                if(statusCode==505){
                    mustUpdateApp =true;
                    slots = null;
                }
                else if(statusCode == 200 ||statusCode==401) {
                    try {
                        String jsonSlots = EntityUtils.toString(response.getEntity());
                        if (jsonSlots != null) {
                            // The body must be a JSON array of slot objects; a JSON object or
                            // plain text throws JSONException, and slots becomes null.
                            JSONArray jArray = new JSONArray(jsonSlots);
                            JSONObject slotJson;

                            for (int i = 0; i < jArray.length(); i++) {
                                slotJson = jArray.getJSONObject(i);
                                if (slotJson != null) {

                                    ShiftSlot slot = new ShiftSlot();
                                    slot.SiteID = slotJson.getInt("SiteID");
                                    slot.SiteName = slotJson.getString("SiteName");
                                    // The ID is narrowed to a byte, so values outside -128..127
                                    // wrap; for example, 300 becomes 44.
                                    slot.SlotTypeID = (byte) slotJson.getInt("SlotTypeID");
                                    slot.SlotTypeName = slotJson.getString("SlotTypeName");
                                    slot.SlotTimeType = SlotTimeType.get(slotJson.getInt("SlotTimeType"));
                                    slot.ShiftSlotID = slotJson.getInt("ShiftSlotID");
                                    slot.ShiftID = slotJson.getInt("ShiftID");

                                    // The key is written and committed once per slot, so after the
                                    // loop it holds the ShiftID of the last slot in the array. The
                                    // commit runs synchronously on this background thread and is
                                    // kept even if a later slot fails and slots is nulled.
                                    editor.putString("ShiftID", slotJson.getString("ShiftID"));

                                    editor.commit();

                                    // SchedCallTime is required: a missing key or a parse failure
                                    // is caught by the handlers below and nulls the whole result.
                                    slot.SchedCallTime = DateFormater.format.parse(slotJson.getString("SchedCallTime"));
                                    // The three optional times use the Date(String) constructor.
                                    // Any failure, such as a missing key, a JSON null or text it
                                    // cannot read, leaves only that field null and keeps the slot.
                                    try {
                                        slot.ActualCallTime = new Date(slotJson.getString("ActualCallTime"));
                                    } catch (Exception e) {
                                        slot.ActualCallTime = null;
                                    }
                                    try {
                                        slot.ActualUpdateTime = new Date(slotJson.getString("ActualUpdateTime"));
                                    } catch (Exception e) {
                                        slot.ActualUpdateTime = null;
                                    }
                                    try {
                                        slot.UnitCallTime = new Date(slotJson.getString("UnitCallTime"));
                                    } catch (Exception e) {
                                        slot.UnitCallTime = null;
                                    }

                                    slots.add(slot);
                                }
                            }

                        } else {
                            slots = null;
                        }
                    } catch (JSONException e) {
                        slots = null;
                        e.printStackTrace();
                    } catch (IOException e) {
                        slots = null;
                        e.printStackTrace();
                    } catch (ParseException e) {
                        slots = null;
                        e.printStackTrace();
                    } catch (Exception e) {
                        slots = null;
                        e.printStackTrace();
                    }
                }
                else {
                    slots = null;
                }
            }
        }
        // onPostExecute ignores this value; the outcome travels through the slots and
        // mustUpdateApp fields.
        return "";
    }

    @Override
    protected void onPreExecute() {
        // When preExecute returns false, CanDo keeps its initial true and doInBackground still
        // sends the request. When the connectivity check fails, the delegate gets fail with the
        // message and later also done with the empty list.
        if (delegate.preExecute()) {
            SharedVerification(context);
            if (!CanDo) {
                delegate.fail(getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Exactly one of goToUpdateApp or done is called, and postExecute follows in both cases.
        if(mustUpdateApp) {
            delegate.goToUpdateApp();
        }
        else {
            delegate.done(slots);
        }
        delegate.postExecute();
    }
}
