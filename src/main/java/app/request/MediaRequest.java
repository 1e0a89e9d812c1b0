/*
 * Sends image requests (delete, name check, list) to MediaRequest.php on the "ServerAddress"
 * server, telling them apart by the reqtype query value, and reports each outcome to a callback.
 * Every request passes through enqueue, which turns off caching, sets the retry policy and adds
 * the request to one static RequestQueue shared by all instances. getInstance keeps a single
 * instance built from the application context, though the public constructor can still make
 * others, and those share the same queue.
 */
package app.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import callback.FileNameCallback;
import callback.ImageListCallback;
import callback.ResultCallback;
import app.core.BaseApplication;
import app.media.MediaItem;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Map;

import my.com.ne.jobdeskapps.R;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaRequest
{
    private static MediaRequest instance;
    /**
     * Static and created lazily from the context of whichever instance first enqueues a request.
     */
    private static RequestQueue requestQueue;
    private Context context;

    public MediaRequest(Context context)
    {
        this.context = context;
    }

    /**
     * Stores the application context, which lives as long as the process, so the shared instance
     * does not hold on to the caller's Activity or other short-lived context.
     */
    public static synchronized MediaRequest getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new MediaRequest(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Success is only the exact body "True", reported as ("True",true); any other body is handed
     * back as the message with false. Volley errors are turned into localized messages from string
     * resources.
     */
    public void deleteImage(final String filename, final ResultCallback callback)
    {

        Map configs;
        final String serverAddress;

        configs = BaseApplication.getServerConfig();
        serverAddress = (String) configs.get("ServerAddress");

        String s_url = serverAddress + "MediaRequest.php?reqtype=delimg&" +
                "filename="+Uri.encode(filename);


        StringRequest imageDeleteRequest = new StringRequest(Request.Method.POST, s_url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d("MediaRequest","Delete Image Result" + response);

                if(response.equals("True"))
                    callback.onResult("True",true);
                else
                {
                    callback.onResult(response, false);
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d("MediaRequest","Delete Image Error Response");

                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // first or it would get the generic network message. Any error not matched gets
                // the unknown-error string.
                if(error instanceof AuthFailureError)

                    callback.onResult(context .getResources().getString(R.string.auth_error),false);

                else if(error instanceof NoConnectionError)

                    callback.onResult(context .getResources().getString(R.string.no_connection_error),false);

                else if(error instanceof NetworkError)

                    callback.onResult(context .getResources().getString(R.string.network_error),false);

                else if(error instanceof ServerError)

                    callback.onResult(context .getResources().getString(R.string.server_error),false);

                else if(error instanceof TimeoutError)

                    callback.onResult(context .getResources().getString(R.string.timeout_error),false);
                else
                    callback.onResult(context .getResources().getString(R.string.unknown_server_error),false);

            }
        });

        // The tag lets the queue cancel requests of this kind together through cancelAll.
        imageDeleteRequest.setTag("ImageDelete");

        enqueue(imageDeleteRequest);
    }

    /**
     * The server replies with a suggested file name as plain text. The flag is true when that text
     * contains the requested name, e.g. name "site" and reply "site_2.jpg" give
     * ("site_2.jpg",true). On a network error the result is ("0",false).
     */
    public void checkImageName(final String name, final FileNameCallback callback)
    {

        Map configs;
        final String serverAddress;

        configs = BaseApplication.getServerConfig();
        serverAddress = (String) configs.get("ServerAddress");

        String s_url = serverAddress + "MediaRequest.php?name="+Uri.encode(name)+"&reqtype=imgname";


        StringRequest imageNameRequest = new StringRequest(Request.Method.GET, s_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String filename)
            {
                Log.d("MediaRequest",filename);

                boolean more_than_one;

                more_than_one = filename.contains(name);

                callback.onResult(filename, more_than_one);

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("MediaRequest","error while trying to fetch the suggested photo name",error);
                callback.onResult("0",false);

            }
        });

        imageNameRequest.setTag("MediaCheck");

        enqueue(imageNameRequest);
    }

    /**
     * Expects a JSON array of objects each holding path and date, and returns them as MediaItems
     * in array order. A missing key or a body that is not an array throws JSONException and
     * reports (null,false), as does a network error.
     */
    public void fetchImageList( String formno, ImageListCallback callback)
    {
        Map configs;
        final String serverAddress;

        Log.d("MediaRequest","form no: "+formno);

        configs = BaseApplication.getServerConfig();
        serverAddress = (String) configs.get("ServerAddress");

        String s_url = serverAddress + "MediaRequest.php?name1="+Uri.encode(formno)+"&reqtype=imglist";


        StringRequest mediaListRequest = new StringRequest(Request.Method.GET, s_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                Log.d("MediaRequest",response);

                try
                {

                    ArrayList<MediaItem> aList = new ArrayList<>();
                    JSONArray list;
                    String path;
                    MediaItem item;
                    String date;

                    list = new JSONArray(response);

                    for(int i =0; i < list.length(); i++)
                    {

                        path = list.getJSONObject(i).get("path").toString();
                        date = list.getJSONObject(i).get("date").toString();
                        item = new MediaItem();
                        item.setUri(Uri.parse(path));
                        item.setDate(date);
                        Log.d("MediaRequest",path+" "+date);
                        aList.add(item);

                    }

                    callback.onResult(aList,true);

                }
                catch(JSONException e)
                {

                    e.printStackTrace();
                    Log.e("MediaRequest","error getting image list",e);
                    callback.onResult(null,false);
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.e("MediaRequest","error occurs",error);
                callback.onResult(null,false);
            }
        });

        mediaListRequest.setTag("MediaList");

        enqueue(mediaListRequest);

    }

    private void enqueue(StringRequest request)
    {

        // no caching; configured timeout with two retries and a backoff multiplier of 1
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(BaseApplication.requestTimeoutMillis, 2, 1.0F));

        // one queue, made on first use, serves every request
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        // The queue's cache is emptied before every add, on top of setShouldCache(false) above.
        requestQueue.getCache().clear();
        requestQueue.add(request);

    }

}
