/*
 * Sends driver and vehicle HTTP calls to the server address stored under "ServerAddressAlt" and
 * turns their JSON replies into callback results. Each public method builds a Volley
 * StringRequest, keeps it in a field and hands it to the inherited enqueue. The response listener
 * passes the body to a static parse method, and the error listener prints the error and reports
 * failure. Callbacks carry a success flag, an error flag and a payload, with -1 or null as the
 * payload when nothing usable came back. getDriver reads a driver record into a PromoListing and
 * updateDriver sends the same PromoListing getters back, so the two key-to-getter pairings must
 * change together.
 */
package app.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.core.BaseApplication;

import callback.VehicleListListener;

import app.model.DirectionPoint;
import app.model.ListItemRecord;
import app.model.PromoListing;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Driver and vehicle calls against "ServerAddressAlt". Each request's error listener prints the
 * error through onErrorResponse and reports a failure to the caller's callback.
 */
public class DriverRequest  extends BaseRequest implements Response.ErrorListener
{
    /**
     * Each field holds the last request built by its method and is replaced on every call.
     * driverPhotoRequest is shared by getDriverPhotosById and getDriverPhotosByCode, so it refers
     * to whichever of them ran last.
     */
    StringRequest vehicleRequest;
    StringRequest getDriverIdRequest;
    StringRequest addDriverRequest;
    StringRequest addDriverPhotoRequest;
    StringRequest getDriverRequest;
    StringRequest driverPhotoRequest;
    StringRequest updateDriverRequest;

    /**
     * Log tag for every log line of this class, including the raw response bodies the parse
     * methods print.
     */
    static String TAG = "VehicleDataRequest";

    /**
     * Receives the strings parsed from a reply's data array; the list is null whenever error is
     * true.
     */
    public interface StringListCallback
    {
        public void onResult(boolean success, boolean error, List<String> obj);
    }

    /**
     * On a parsed reply the PromoListing is non-null; on failure it is null. Each parse method
     * sets the two flags its own way, so read the method that feeds the callback.
     */
    public interface VehicleCallback
    {
        public void onResult(boolean success, boolean error, PromoListing obj);
    }

    /**
     * id is -1 whenever no id was read.
     */
    public interface DriverIdCallback
    {
        public void onResult(boolean success, boolean error, int id);
    }


    public DriverRequest(Context context)
    {
        super(context);
    }

    /**
     * Reads data.id from a reply shaped like {"data":{"id":7}}, reporting (true,false,7). A
     * missing data key, or a data value of JSON null (getString returns the text "null"), leaves
     * data null and reports (false,false,-1). Unparsable text, or a data object without id, throws
     * into the catch and reports (false,true,-1).
     */
    private static void parseDriverIdResponse(DriverIdCallback callback, String response)
    {
        JSONObject root;
        try
        {
            Log.d(TAG,response);
            JSONObject data = null;
            root =new JSONObject(response);
            if(root.has("data"))
            {
                if(!root.getString("data").equals("null")) {
                    data = root.getJSONObject("data");
                }
            }

            if(data != null)
                callback.onResult(true,false,data.getInt("id"));
            else
                callback.onResult(false,false,-1);


        }
        catch(Exception e)
        {
            Log.e(TAG,"error occured "+e.getMessage());
            callback.onResult(false,true,-1);
        }
    }

    /**
     * Any reply body counts as success. The body is only logged and no id is read, so the id
     * passed on is always -1.
     */
    private static void parseAddPhotoResponse(DriverIdCallback callback, String response)
    {
        try
        {
            Log.d(TAG,response);
            callback.onResult(true,false,-1);
        }
        catch(Exception e)
        {
            callback.onResult(false,true,-1);
        }
    }

    /**
     * Reads the id of the first element of data, e.g. {"status":"OK","data":[{"id":12}]} gives
     * (true,false,12). A status other than OK reports (false,false,-1) before data is touched. An
     * OK reply whose first element lacks id still reports success with -1. An empty array or a
     * missing data key throws into the catch, which reports (true,true,-1).
     */
    private static void parseDriverIdFromArray(DriverIdCallback callback, String response)
    {
        JSONObject root;
        JSONArray data;
        try
        {
            Log.d(TAG,response);
            int result;
            JSONObject obj;
            root =new JSONObject(response);

            if(!root.getString("status").equals("OK"))
            {
                callback.onResult(false,false,-1);
                return;
            }

            data = root.getJSONArray("data");
            obj = data.getJSONObject(0);
            result = -1;

            if(obj.has("id"))
            {
                result = obj.getInt("id");
            }

            callback.onResult(true,false,result);

        }

        catch(Exception e)
        {

            callback.onResult(true,true,-1);
        }
    }

    /**
     * Builds one PromoListing from the first element of data when status is OK. Any other status
     * reports (false,false,null), and any parse failure reports (false,true,null). Keys absent
     * from the object get empty strings or 0, while the lat/long pairs and direction lists are set
     * only when present and not JSON null.
     */
    private static void parseVehicleResponse(VehicleCallback callback, String response)
    {

        JSONArray data;
        JSONObject root;
        JSONObject obj;
        try
        {
            Log.d(TAG,response);
            PromoListing item;
            List<DirectionPoint> beginDirection;
            List<DirectionPoint> endDirection;
            root =new JSONObject(response);

            if(root.getString("status").equals("OK"))
            {
                data = null;

                // If data is missing it stays null, the getJSONObject call below then throws, and
                // the reply ends in the catch as an error.
                if(root.has("data"))
                {
                    data = root.getJSONArray("data");
                }
                obj = data.getJSONObject(0);
                item = new PromoListing();

                // Server keys land in PromoListing setters whose names do not match them.
                // updateDriver reads the travel, work and mileage values back through the matching
                // getters, so a change to a pairing here needs the same change there.
                item.setQuantity(obj.has("vehicle_id") ? obj.getInt("vehicle_id"):0);
                item.setAuthor(obj.has("name") ? obj.getString("name"):"");
                item.setBrand(obj.has("vehicle_brand")?obj.getString("vehicle_brand"):"");
                item.setSize(obj.has("vehicle_type")?obj.getString("vehicle_type"):"");
                item.setModel(obj.has("model")?obj.getString("model"):"");
                item.setHint(obj.has("engine_capacity")?obj.getString("engine_capacity"):"");
                item.setIcon(obj.has("manufacture_year")?obj.getString("manufacture_year"):"");
                item.setRank(obj.has("id")?obj.getInt("id"):0);
                item.setJournal(obj.has("usercode")?obj.getString("usercode"):"");
                item.setKeyword(obj.has("note") ? obj.getString("note") : "");
                item.setSku(obj.has("work_code") ?obj.getString("work_code") : "");
                item.setColor(obj.has("plate_no") ?obj.getString("plate_no") : "");

                if(obj.has("travel_start_latlong"))
                {
                    // getString on a JSON null returns the text "null", which is how a null
                    // location is told apart from an object. lat and long arrive as strings and
                    // are parsed to doubles, e.g. {"lat":"3.15","long":"101.7"} gives 3.15 and
                    // 101.7.
                    if(!obj.getString("travel_start_latlong").equals("null"))
                    {
                        JSONObject latlong = obj.getJSONObject("travel_start_latlong");
                        item.setWeight(Double.parseDouble(latlong.getString("lat")));
                        item.setVolume(Double.parseDouble(latlong.getString("long")));
                    }
                }

                item.setRegion(obj.has("travel_start_address") ? obj.getString("travel_start_address") : "");
                // A mileage key that is present but not numeric makes Float.parseFloat throw, and
                // the whole record is then reported as an error.
                item.setScale(obj.has("travel_start_mileage") ? Float.parseFloat(obj.getString("travel_start_mileage")) : 0);
                item.setWarranty(obj.has("travel_start_url") ? obj.getString("travel_start_url") : "");
                item.setOrigin(obj.has("travel_start_time") ? obj.getString("travel_start_time") : "");
                item.setCondition(obj.has("travel_start_note") ? obj.getString("travel_start_note") : "");

                if(obj.has("work_start_latlong"))
                {
                    if(!obj.getString("work_start_latlong").equals("null"))
                    {
                        JSONObject latlong = obj.getJSONObject("work_start_latlong");
                        item.setDiscount(Double.parseDouble(latlong.getString("lat")));
                        item.setShipping(Double.parseDouble(latlong.getString("long")));
                    }
                }

                item.setMaterial(obj.has("work_start_address") ? obj.getString("work_start_address") : "");
                item.setOpacity(obj.has("work_start_mileage") ? Float.parseFloat(obj.getString("work_start_mileage")) : 0);
                item.setFinish(obj.has("work_start_url") ? obj.getString("work_start_url") : "");
                item.setStyle(obj.has("work_start_time") ? obj.getString("work_start_time") : "");
                item.setPattern(obj.has("work_start_note") ? obj.getString("work_start_note") : "");
                item.setMinBid(obj.has("begin_distance") ? Double.parseDouble(obj.getString("begin_distance")) : 0);

                // Each direction entry needs lat, long and time; an entry missing any of them
                // throws and fails the whole parse. The points keep the array's order.
                if(obj.has("begin_direction"))
                {
                    if (!obj.getString("begin_direction").equals("null"))
                    {
                        JSONArray dir = obj.getJSONArray("begin_direction");
                        DirectionPoint point;
                        beginDirection = new ArrayList<>();

                        for (int i = 0; i < dir.length(); i++)
                        {

                            point = new DirectionPoint();
                            point.setLatitude(Float.parseFloat(dir.getJSONObject(i).getString("lat")));
                            point.setLongitude(Float.parseFloat(dir.getJSONObject(i).getString("long")));
                            point.setTime(dir.getJSONObject(i).getString("time"));
                            beginDirection.add(point);

                        }

                        item.setTags(beginDirection);
                    }
                }

                if(obj.has("work_stop_latlong"))
                {
                    if(!obj.getString("work_stop_latlong").equals("null"))
                    {
                        JSONObject latlong = obj.getJSONObject("work_stop_latlong");
                        // The work_stop location goes into setLatitude and setLongitude, which
                        // updateDriver reads back as work_stop_latlong.
                        item.setLatitude(Double.parseDouble(latlong.getString("lat")));
                        item.setLongitude(Double.parseDouble(latlong.getString("long")));
                    }
                }

                item.setTitle(obj.has("work_stop_address") ? obj.getString("work_stop_address") : "");
                item.setSpacing(obj.has("work_stop_mileage") ? Float.parseFloat(obj.getString("work_stop_mileage")) : 0);
                item.setSubtitle(obj.has("work_stop_url") ? obj.getString("work_stop_url") : "");
                item.setDescription(obj.has("work_stop_time") ? obj.getString("work_stop_time") : "");
                item.setSummary(obj.has("work_stop_note") ? obj.getString("work_stop_note") : "");

                if(obj.has("travel_stop_latlong"))
                {
                    if(!obj.getString("travel_stop_latlong").equals("null"))
                    {
                        JSONObject latlong = obj.getJSONObject("travel_stop_latlong");
                        // getDouble accepts either a number or a numeric string here, while the
                        // other pairs are read as strings and parsed.
                        item.setPriceMin(latlong.getDouble("lat"));
                        item.setPriceMax(latlong.getDouble("long"));
                    }
                }

                item.setCategory(obj.has("travel_stop_address") ? obj.getString("travel_stop_address") : "");
                item.setPadding(obj.has("travel_stop_mileage") ? Float.parseFloat(obj.getString("travel_stop_mileage")) : 0);
                item.setImageUrl(obj.has("travel_stop_url") ? obj.getString("travel_stop_url") : "");
                item.setLinkUrl(obj.has("travel_stop_time") ? obj.getString("travel_stop_time") : "");
                item.setBadge(obj.has("travel_stop_note") ? obj.getString("travel_stop_note") : "");
                item.setRating(obj.has("end_distance")? Double.parseDouble(obj.getString("end_distance")): 0);

                if(obj.has("end_direction"))
                {
                    if (!obj.getString("end_direction").equals("null"))
                    {

                        JSONArray dir = obj.getJSONArray("end_direction");
                        DirectionPoint point;

                        endDirection = new ArrayList<>();

                        for (int i = 0; i < dir.length(); i++)
                        {

                            point = new DirectionPoint();
                            point.setLatitude(Float.parseFloat(dir.getJSONObject(i).getString("lat")));
                            point.setLongitude(Float.parseFloat(dir.getJSONObject(i).getString("long")));
                            point.setTime(dir.getJSONObject(i).getString("time"));
                            endDirection.add(point);

                        }

                        item.setItems(endDirection);
                    }
                }

                callback.onResult(true,false,item);
            }
            else
            {
                Log.d(TAG,"Server said not OK");
                callback.onResult(false,false,null);
            }

        }

        catch(Exception ex)
        {
            Log.e(TAG,ex.getMessage()+" "+ex.getStackTrace());
            callback.onResult(false,true,null);
        }
    }

    /**
     * Turns the data array of strings into a List, e.g. {"data":["a.jpg","b.jpg"]} gives
     * (true,false,[a.jpg, b.jpg]), and an empty array gives an empty list with success. A missing
     * data key or non-JSON text reports (false,true,null). The status field is not read.
     */
    private static void parseStringList(StringListCallback callback, String response)
    {

        JSONArray data;
        JSONObject root;
        try
        {
            Log.d(TAG,response);
            String path;

            List<String> paths;


            root =new JSONObject(response);
            data = root.getJSONArray("data");
            paths = new ArrayList<>();

            for(int i=0; i< data.length(); i++)
            {
                path = data.getString(i);
                Log.d(TAG,path);
                paths.add(data.getString(i));
            }

            callback.onResult(true,false,paths);
        }

        catch(Exception ex)
        {
            callback.onResult(false,true,null);
        }
    }

    /**
     * Parses exactly as parseStringList does and is the handler for the photo lookup by code.
     */
    private static void parseStringListFromData(StringListCallback callback, String response)
    {

        JSONArray data;
        JSONObject root;
        try
        {
            Log.d(TAG,response);
            String path;

            List<String> paths;


            root =new JSONObject(response);
            data = root.getJSONArray("data");
            paths = new ArrayList<>();

            for(int i=0; i< data.length(); i++)
            {
                path = data.getString(i);
                Log.d(TAG,path);
                paths.add(data.getString(i));
            }

            callback.onResult(true,false,paths);
        }

        catch(Exception ex)
        {
            callback.onResult(false,true,null);
        }
    }

    /**
     * Turns every element of data into a ListItemRecord and reports (records,true); a reply
     * without data still succeeds with an empty list. Missing optional keys fall back to 0 for id,
     * empty strings for text, "0" for engine capacity and "1970" for the year. name is read
     * without a has check, so an element without name throws and the whole list is reported as
     * (null,false).
     */
    private static void parseVehicleList(VehicleListListener callback, String response)
    {
        try
        {
            Log.d(TAG,response);

            JSONArray data;
            JSONObject root;
            JSONObject ob;

            Integer id;
            String name;
            String model;
            String plateNo;
            String brand;
            String type;
            String engineCapacity;
            String manufacturerYear;

            root =new JSONObject(response);

            if(root.has("data"))
                data = root.getJSONArray("data");
            else
                data= null;

            List<ListItemRecord> records = new ArrayList<>();

            if(data!= null)
            {
                for(int i=0; i<data.length(); i++)
                {
                    ob = data.getJSONObject(i);

                    id =ob.has("id") ? ob.getInt("id") : 0;
                    name = ob.getString("name").isEmpty() ? "" : ob.getString("name");
                    plateNo = ob.has("plate_no") ? ob.getString("plate_no") : "";
                    brand = ob.has("vehicle_brand") ? ob.getString("vehicle_brand") : "";
                    model = ob.has("model") ? ob.getString("model") : "";
                    type = ob.has("vehicle_type") ? ob.getString("vehicle_type") : "";
                    engineCapacity = ob.has("engine_capacity") ? ob.getString("engine_capacity") : "0";
                    manufacturerYear = ob.has("manufacture_year") ? ob.getString("manufacture_year") : "1970";

                    records.add(new ListItemRecord(id,name,model,plateNo,brand,type,engineCapacity,manufacturerYear));
                }
            }

            callback.onVehicleList(records,true);

        }
        catch(Exception ex)
        {
            Log.e(TAG,"error occured "+ex.getMessage());
            callback.onVehicleList(null,false);
        }

    }

    /**
     * Only the status field is read. OK reports (true,false) with a new, empty PromoListing rather
     * than the server's data. Any other status reports (true,true,null), and a body that is not
     * JSON or lacks status reports (false,false,null).
     */
    private static void parseDriverCheckResponse(final VehicleCallback callback, String response)
    {

        try
        {
            Log.d(TAG,response);
            JSONObject object;

            object =new JSONObject(response);

            if(object.getString("status").equals("OK"))
            {
                callback.onResult(true,false,new PromoListing());
            }
            else
            {
                callback.onResult(true,true,null);
            }

        }
        catch (Exception ex)
        {
            callback.onResult(false,false,null);

        }

    }

    /**
     * Posts code, the photo fields and whichever PromoListing values are set, as form fields, to
     * /api/v/update/driver; the reply goes through parseDriverCheckResponse. The getters used are
     * the ones parseVehicleResponse fills, so a PromoListing fetched with getDriver can be edited
     * and sent back.
     */
    public void updateDriver(final String code,
                            final PromoListing item,
                            final String photo_string,
                            final String photo_status,
                            final VehicleCallback callback)
    {

        // The config value is cast to String, and each path is appended with its own leading
        // slash.
        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");

        updateDriverRequest = new StringRequest(

                Request.Method.POST,
                s_url+"/api/v/update/driver",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseDriverCheckResponse(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onResult(false, true, null); }
        )
        {
            // Builds the form body when Volley sends the request. sb only collects a log line of
            // code, note and the mileages, joined by " | ", e.g. "C01 | late start | 120.0 | "; it
            // is not sent.
            @Override
            protected Map getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                StringBuilder sb;

                sb = new StringBuilder();

                params.put("code",code);
                sb.append(code);
                sb.append(" | ");

                if(item.getKeyword() != null)
                {
                    params.put("note",item.getKeyword());
                    sb.append(item.getKeyword());
                    sb.append(" | ");
                }

                if(item.getRegion() != null)
                    params.put("travel_start_address",item.getRegion());
                // Mileages are sent when greater than -1, so 0 is sent as "0.0"; only a negative
                // value leaves the field out.
                if(item.getScale() > -1)
                {
                    params.put("travel_start_mileage",String.valueOf(item.getScale()));
                    sb.append(item.getScale());
                    sb.append(" | ");
                }

                // A location is sent only when both coordinates are non-zero, as a JSON object
                // string holding lat and long as strings; if either is 0 the field is omitted.
                if(item.getWeight() != 0 && item.getVolume() != 0)
                {
                    Map<String, String> obj = new HashMap<>();
                    obj.put("lat",String.valueOf(item.getWeight()));
                    obj.put("long",String.valueOf(item.getVolume()));
                    params.put("travel_start_latlong",new JSONObject(obj).toString());
                }

                if(item.getMaterial() != null)
                    params.put("work_start_address",item.getMaterial());
                if(item.getOpacity() > -1)
                {
                    params.put("work_start_mileage",String.valueOf(item.getOpacity()));
                    sb.append(item.getOpacity());
                    sb.append(" | ");
                }

                if(item.getDiscount() != 0 && item.getShipping() != 0)
                {
                    Map<String, String> obj = new HashMap<>();
                    obj.put("lat",String.valueOf(item.getDiscount()));
                    obj.put("long",String.valueOf(item.getShipping()));
                    params.put("work_start_latlong",new JSONObject(obj).toString());
                }
                if(item.getTitle() != null)
                    params.put("work_stop_address",item.getTitle());
                if(item.getSpacing() > -1)
                {
                    params.put("work_stop_mileage",String.valueOf(item.getSpacing()));
                    sb.append(item.getSpacing());
                    sb.append(" | ");
                }

                if(item.getLatitude() != 0 && item.getLongitude() != 0)
                {
                    Map<String, String> obj = new HashMap<>();
                    obj.put("lat",String.valueOf(item.getLatitude()));
                    obj.put("long",String.valueOf(item.getLongitude()));
                    params.put("work_stop_latlong",new JSONObject(obj).toString());
                }

                if(item.getCategory() != null)
                    params.put("travel_stop_address",item.getCategory());
                if(item.getPadding() > -1)
                {
                    params.put("travel_stop_mileage",String.valueOf(item.getPadding()));
                    sb.append(item.getPadding());
                    sb.append(" | ");
                }

                if(item.getPriceMin() != 0 && item.getPriceMax() != 0)
                {
                    Map<String, String> obj = new HashMap<>();
                    obj.put("lat",String.valueOf(item.getPriceMin()));
                    obj.put("long",String.valueOf(item.getPriceMax()));
                    params.put("travel_stop_latlong",new JSONObject(obj).toString());
                }


                // photo_string, ext and photo_status are put on every call regardless of the
                // PromoListing, and ext is fixed at jpeg.
                params.put("photo_string",photo_string);
                params.put("ext","jpeg");

                params.put("photo_status",photo_status);

                Log.d(TAG,sb.toString());

                return params;
            }
        };

        enqueue(updateDriverRequest);

    }

    /**
     * Prints a request's error; the request's own listener then reports the failure to its caller.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(error != null)
            error.printStackTrace();
    }

    /**
     * Posts usercode, vehicle_id and code, and expects the new driver's id under data.id, read by
     * parseDriverIdResponse.
     */
    public void addDriver(final String usercode, final String vehicle_id, final String code, final DriverIdCallback callback)
    {

        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");

        addDriverRequest = new StringRequest(

                Request.Method.POST,
                s_url+"/api/v/add/driver",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseDriverIdResponse(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onResult(false, true, -1); }
        )
        {
            @Override
            protected Map getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("usercode",usercode);
                params.put("vehicle_id",vehicle_id);
                params.put("code",code);
                return params;
            }
        };

        enqueue(addDriverRequest);

    }

    /**
     * Posts one photo for driver_id with ext fixed at jpg. parseAddPhotoResponse reports success
     * for any reply, so the callback's id is -1 either way.
     */
    public void addDriverPhoto(final String driver_id, final String photo_string,final DriverIdCallback callback)
    {

        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");

        addDriverPhotoRequest = new StringRequest(

                Request.Method.POST,
                s_url+"/api/v/add/driver/photo",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseAddPhotoResponse(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onResult(false, true, -1); }
        )
        {
            @Override
            protected Map getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("driver_id",driver_id);
                params.put("photo_string",photo_string);
                params.put("ext","jpg");
                return params;
            }
        };

        enqueue(addDriverPhotoRequest);

    }

    /**
     * Looks a driver up by code, URL-encoded before it joins the query string. It uses the same
     * endpoint as getDriver but reads only the first record's id.
     */
    public void getDriverId(final String code, final DriverIdCallback callback)
    {
        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");


        getDriverIdRequest = new StringRequest(

                Request.Method.GET,
                s_url+"/api/v/get/driver?code="+Uri.encode(code),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseDriverIdFromArray(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onResult(false, true, -1); }
        )
        {
        };

        enqueue(getDriverIdRequest);

    }

    /**
     * Fetches the same driver record as getDriverId and parses all of its fields into a
     * PromoListing.
     */
    public void getDriver(final String code, final DriverRequest.VehicleCallback callback)
    {
        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");


        getDriverRequest = new StringRequest(

                Request.Method.GET,
                s_url+"/api/v/get/driver?code="+Uri.encode(code),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseVehicleResponse(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onResult(false, true, null); }
        );

        enqueue(getDriverRequest);

    }

    /**
     * Requests the photo list for a numeric driver id; the reply's data array of strings goes to
     * parseStringList.
     */
    public void getDriverPhotosById( final Integer id, final DriverRequest.StringListCallback callback)
    {
        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");

        driverPhotoRequest = new StringRequest(

                Request.Method.GET,
                s_url+"/api/v/get/driver/photo?driver_id="+id,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseStringList(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onResult(false, true, null); }
        );

        enqueue(driverPhotoRequest);

    }

    /**
     * Requests the same photo list by driver code, URL-encoded. The reply goes to
     * parseStringListFromData.
     */
    public void getDriverPhotosByCode( final String code, final DriverRequest.StringListCallback callback)
    {
        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");

        driverPhotoRequest = new StringRequest(

                Request.Method.GET,
                s_url+"/api/v/get/driver/photo?code="+Uri.encode(code),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseStringListFromData(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onResult(false, true, null); }
        );

        enqueue(driverPhotoRequest);

    }

    /**
     * Filters are added to the parameter map, which getUrl appends, encoded, to the query string,
     * since a GET carries no body. Empty strings and a vehicle_id of 0 or less are left out. name,
     * query and vehicle_id must not be null, because the checks call isEmpty and unbox the Integer.
     */
    public void getVehicles(final String name, final String query,final Integer vehicle_id, final VehicleListListener callback)
    {
        String s_url = (String) BaseApplication.getServerConfig().get("ServerAddressAlt");

        vehicleRequest = new StringRequest(

                Request.Method.GET,
                s_url+"/api/v/get/vehicle?fordrivelog=1",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        parseVehicleList(callback,response);
                    }
                },
                error -> { onErrorResponse(error); callback.onVehicleList(null, false); }
        )
        {
            @Override
            protected Map getParams()
            {
                Map<String,String> params = new HashMap<>();
                if(!query.isEmpty())
                    params.put("query",query);
                if(vehicle_id > 0)
                    params.put("vehicle_id",String.valueOf(vehicle_id));
                if(!name.isEmpty())
                    params.put("name",name);

                return params;
            }

            @Override
            public String getUrl()
            {
                StringBuilder url = new StringBuilder(super.getUrl());
                // super.getUrl() already carries ?fordrivelog=1, so each filter is joined with
                // '&'. For example, query "abc" and vehicle_id 5 add &query=abc&vehicle_id=5, in
                // the HashMap's iteration order.
                for(Map.Entry<String,String> param : ((Map<String,String>) getParams()).entrySet())
                    url.append('&').append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
                return url.toString();
            }
        };

        enqueue(vehicleRequest);

    }



}
