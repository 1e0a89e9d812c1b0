package app.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.callback.DeleteImageCallback;
import app.callback.FileNameCallback;
import app.callback.ImageListCallback;
import app.core.BaseApplication;
import app.media.MediaItem;

import h2.a_2;
import h2.n_2;
import h2.o_2;
import h2.r_2;
import h2.t_2;

import i2.k_2;
import i2.l;

import java.util.ArrayList;
import java.util.Map;

import my.com.ne.jobdeskapps.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds media requests against the "ServerAddress" entry, read from the server config on every
 * call. Results reach the caller only through the callback passed to each method.
 */
public class MediaRequest
{
    private static MediaRequest instance;
    private n_2 requestQueue;
    private Context context;

    public MediaRequest(Context context)
    {
        this.context = context;
    }

    /**
     * Creates the shared instance on first use and stores the application context rather than the
     * caller's, so the static field never holds on to an activity. Later calls return the same
     * object whatever context they pass.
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
     * Only the exact body "True" counts as success. Any other body is passed back as the message
     * with false. Errors are matched by type in the order written, and anything unmatched gets the
     * unknown-server-error text.
     */
    public void deleteImage(final String filename, final DeleteImageCallback callback)
    {

        Map configs;
        final String serverAddress;

        configs = BaseApplication.getServerConfig();
        serverAddress = (String) configs.get("ServerAddress");

        String s_url = serverAddress + "MediaRequest.php?reqtype=delimg&" +
                "filename="+filename;


        k_2 ImageDeleteRequest = new k_2(1, s_url, new o_2.b_2<String>()
        {
            @Override
            public void a(String response)
            {
                Log.d("MediaRequest","Delete Image Result" + response);

                // equals is case-sensitive, so a body of "true" takes the failure branch.
                if(response.equals("True"))
                    callback.onResult("True",true);
                else
                {
                    callback.onResult(response, false);
                }

            }
        }, new o_2.a_2()
        {
            @Override
            public void a(t_2 error)
            {
                Log.d("MediaRequest","Delete Image Error Response");

                if(error instanceof a_2)

                    callback.onResult(context .getResources().getString(R.string.auth_error),false);

                else if(error instanceof h2.l)

                    callback.onResult(context .getResources().getString(R.string.no_connection_error),false);

                else if(error instanceof h2.j_2)

                    callback.onResult(context .getResources().getString(R.string.network_error),false);

                else if(error instanceof r_2)

                    callback.onResult(context .getResources().getString(R.string.server_error),false);

                else if(error instanceof h2.s_2)

                    callback.onResult(context .getResources().getString(R.string.timeout_error),false);
                else
                    callback.onResult(context .getResources().getString(R.string.unknown_server_error),false);

            }
        });

        ImageDeleteRequest.M("ImageDelete");

        enqueue(ImageDeleteRequest);
    }

    /**
     * The flag passed to the callback is true when the returned name contains the requested one.
     * If the request fails, the callback receives "0" and false.
     */
    public void checkImageName(final String name, final FileNameCallback callback)
    {

        Map configs;
        final String serverAddress;

        configs = BaseApplication.getServerConfig();
        serverAddress = (String) configs.get("ServerAddress");

        String s_url = serverAddress + "MediaRequest.php?name="+name+"&reqtype=imgname";


        k_2 ImageNameRequest = new k_2(0, s_url, new o_2.b_2<String>() {
            @Override
            public void a(String filename)
            {
                Log.d("MediaRequest",filename);

                boolean more_than_one;

                // For example, name "img" and response "img_2" give true; a response of "photo_1"
                // gives false.
                more_than_one = filename.contains(name);

                callback.onResult(filename, more_than_one);

            }
        }, new o_2.a_2()
        {
            @Override
            public void a(t_2 error)
            {
                Log.e("MediaRequest","error while trying to fetch the suggested photo name",error);
                callback.onResult("0",false);

            }
        });

        ImageNameRequest.M("MediaCheck");

        enqueue(ImageNameRequest);
    }

    /**
     * Every element must carry both "path" and "date". One missing key, or a body that is not a
     * JSON array, gives null and false rather than a partial list. An empty array gives an empty
     * list with true.
     */
    public void fetchImageList( String formno, ImageListCallback callback)
    {
        Map configs;
        final String serverAddress;

        Log.d("MediaRequest","form no: "+formno);

        configs = BaseApplication.getServerConfig();
        serverAddress = (String) configs.get("ServerAddress");

        String s_url = serverAddress + "MediaRequest.php?name1="+formno+"&reqtype=imglist";


        k_2 MediaListRequest = new k_2(0, s_url, new o_2.b_2<String>() {
            @Override
            public void a(String response)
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
        }, new o_2.a_2()
        {
            @Override
            public void a(t_2 error)
            {
                Log.e("MediaRequest","error occurs",error);
                callback.onResult(null,false);
            }
        });

        MediaListRequest.M("MediaList");

        enqueue(MediaListRequest);

    }

    private void enqueue(k_2 request)
    {

        // no caching; configured timeout with two retries and a backoff multiplier of 1
        request.L(false);
        request.J(new h2.e_2(BaseApplication.requestTimeout, 2, 1.0F));

        requestQueue = l.a(context);
        requestQueue.d().clear();
        requestQueue.a(request);

    }

}
