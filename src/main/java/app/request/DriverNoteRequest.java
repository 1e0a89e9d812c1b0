/*
 * Sends driver notes to the server and reads them back, turning each note's JSON into a
 * CampaignStats object. addNote posts form fields and getNotes issues a GET with the code in the
 * query string. Both build the address from the ServerAddressAlt entry of BaseApplication's server
 * config and hand the request to BaseRequest.enqueue. Successful responses go to a static parser
 * that reports through the caller's callback, and network failures go to a lambda that reports
 * through the same callback.
 */
package app.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.model.CampaignStats;
import app.core.BaseApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverNoteRequest extends BaseRequest implements Response.ErrorListener {
    /**
     * Each field holds only the most recent request of its kind; a new call replaces it.
     */
    StringRequest addNoteRequest;
    StringRequest getNotesRequest;

    public DriverNoteRequest(Context context) {
        super(context);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    private static void parseAddNoteResponse(AddNoteCallback callback, String response) {

        try {
            Log.d("DriverNoteRequest", response);
            JSONObject responseObj = new JSONObject(response);
            // data counts as present only when the key exists and is not JSON null, whose string
            // form is "null". Anything else leaves dataObj null and takes the failure branch.
            JSONObject dataObj = responseObj.has("data") && !responseObj.getString("data").equals("null") ? responseObj.getJSONObject("data") : null;
            if (dataObj != null) {
                CampaignStats camp = new CampaignStats();
                // JSON fields go into the CampaignStats setters exactly as written, so driver_id
                // lands in views and updated_at in device. getNotes uses the same mapping and also
                // puts id into clicks.
                camp.setViews(dataObj.getInt("driver_id"));
                camp.setCampaignName(dataObj.getString("note"));
                camp.setCost(dataObj.getDouble("value"));
                camp.setRegion(dataObj.getString("record_type"));
                camp.setPlacement(dataObj.getString("unit"));
                camp.setCampaignId(dataObj.getString("image_url"));
                camp.setDevice(dataObj.getString("updated_at"));
                camp.setCurrency(dataObj.getString("created_at"));
                callback.onNoteResult(true, camp, responseObj.getString("message"));
            } else
                callback.onNoteResult(false, null, "Error occured while adding note");
        } catch (Exception e) {
            // A missing key or a wrong type throws a JSONException, which ends here and is
            // reported as a failed result carrying the exception's message.
            Log.e("DriverNoteRequest", "error occured " + e.getMessage());
            callback.onNoteResult(false, null, e.getMessage());
        }
    }


    private static void parseGetNotesResponse(NotesCallback callback, String response) {
        try {
            Log.d("DriverNoteRequest", response);
            JSONObject rootJSON = new JSONObject(response);
            // A status other than OK gives a null list. OK without data gives an empty list with
            // status false. OK with data gives the filled list and success, even when the array is
            // empty. A missing status key throws and is reported as "error unknown".
            if (rootJSON.getString("status").equals("OK")) {
                JSONArray data = rootJSON.has("data") ? rootJSON.getJSONArray("data") : null;
                List list = new ArrayList();
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject noteObj = data.getJSONObject(i);
                        CampaignStats camp = new CampaignStats();
                        camp.setClicks(noteObj.getInt("id"));
                        camp.setViews(noteObj.getInt("driver_id"));
                        camp.setCampaignName(noteObj.getString("note"));
                        camp.setCampaignId(noteObj.getString("image_url"));
                        camp.setCost(noteObj.getDouble("value"));
                        camp.setRegion(noteObj.getString("record_type"));
                        camp.setPlacement(noteObj.getString("unit"));
                        camp.setCurrency(noteObj.getString("created_at"));
                        camp.setDevice(noteObj.getString("updated_at"));
                        list.add(camp);
                    }
                    callback.onNotesResult(list, true, "success");
                } else
                    callback.onNotesResult(list, false, "data is empty");
            } else
                callback.onNotesResult(null, false, "fail or error");
        } catch (Exception e) {
            callback.onNotesResult(null, false, "error unknown");
        }

    }


    public void addNote(final String code, final String note, final Double value, final String recordType, final String photoString, final Double lat, final Double lng, final String photoExt, final AddNoteCallback callback) {


        // The error lambda calls onErrorResponse first, then reports failure with String.valueOf
        // of the error message, which yields the text "null" when Volley supplies no message.
        addNoteRequest = new StringRequest(StringRequest.Method.POST, BaseApplication.getServerConfig().get("ServerAddressAlt") + "/api/v/add/note", new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                parseAddNoteResponse(callback, response);
            }
        }, error -> { onErrorResponse(error); callback.onNoteResult(false, null, String.valueOf(error.getMessage())); }) {

            @Override
            protected Map getParams() {
                Map params = new HashMap();
                params.put("code", code);
                params.put("photo_string", photoString);
                params.put("photo_ext", photoExt);
                params.put("note", note);
                // String.valueOf turns a null Double into the text "null" instead of throwing; a
                // value of 2.5 is sent as "2.5".
                params.put("value", String.valueOf(value));
                params.put("record_type", recordType);
                // The coordinates travel as one JSON string field such as
                // {"lat":"3.1","long":"101.6"}. Both numbers are quoted because the map holds
                // strings.
                Map<String, String> location = new HashMap<String, String>();
                location.put("lat", String.valueOf(lat));
                location.put("long", String.valueOf(lng));
                JSONObject locationObj = new JSONObject(location);
                params.put("location", locationObj.toString());
                return params;
            }
        };
        enqueue(addNoteRequest);
    }

    public void getNotes(final String code, final NotesCallback callback) {

        // Uri.encode escapes the code so that characters such as spaces or ampersands cannot break
        // the query string.
        getNotesRequest = new StringRequest(StringRequest.Method.GET, BaseApplication.getServerConfig().get("ServerAddressAlt") + "/api/v/get/note?code=" + Uri.encode(code), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                parseGetNotesResponse(callback, response);
            }
        }, error -> { onErrorResponse(error); callback.onNotesResult(null, false, String.valueOf(error.getMessage())); }) {

            @Override
            protected Map getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        enqueue(getNotesRequest);
    }

    public static interface NotesCallback {
        public void onNotesResult(List notes, boolean status, String message);
    }

    public static interface AddNoteCallback {
        public void onNoteResult(boolean status, CampaignStats note, String message);
    }


}
