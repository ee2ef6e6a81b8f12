/*
 * Loads JSON text either from a bundled asset or from the server through Volley. getDataFromServer
 * builds the endpoint from stored parameters and queues a POST on the application's shared queue.
 * It hands the reply to a VolleyCallback, wrapped under the table name, or passes an error message
 * on failure.
 */
package ro.talsavia.coffeerepo.utils;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.InputStream;

import ro.talsavia.coffeerepo.MainApplication;
import ro.talsavia.coffeerepo.database.controllers.ParametriiController;

public class JSONManager {
    /**
     * Holds the last wrapped response; each reply handled on this instance overwrites it.
     */
    String jsonAsString;

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
     * null if opening or reading throws.
     */
    public String loadJSONFromAsset(String file) {
        String json = null;
        try {
            InputStream is = MainApplication.getContext().getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void getDataFromServer(final String tableName, VolleyCallback callback) {
        ParametriiController parametrii = new ParametriiController();
        String url = parametrii.getValoare("url");
        String client = parametrii.getValoare("cod_client");
        String sector = parametrii.getValoare("id_sector");
        // The endpoint becomes url/cod_client/id_sector/tableName/get, with each part taken from
        // the stored parameters.
        url += "/" + client + "/" + sector + "/" + tableName;
        url += "/get";
        Log.d("URL", url);

        // Request a string response from the provided URL.
        // request POST
        StringRequest stringRequest=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(MainApplication.getContext(), "Volley : " + response,Toast.LENGTH_LONG).show();
                // Wraps the body under the table name, so tableName t and reply [1] give
                // {"t":[1]}.
                jsonAsString = "{\"" + tableName + "\":" + response + "}";
                Log.d("VolleyResponse", jsonAsString);
                callback.onSuccess(jsonAsString);
            }
        },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("eroare preluare " + tableName);
                    error.printStackTrace();
                    Toast.makeText(MainApplication.getContext(), "Eroare preluare " + tableName, Toast.LENGTH_LONG).show();
                    Log.d("VolleyEroare", String.valueOf(error.getMessage()));
                    try {
                        // getMessage() may be null, which String.valueOf turns into the text null;
                        // any exception thrown by onError is caught here.
                        callback.onError(String.valueOf(error.getMessage()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        );

        // Sets a ten-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call goes through the application's one request queue.
        MainApplication.getRequestQueue().add(stringRequest);
    }
}
