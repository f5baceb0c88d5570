/*
 * Base class for the web service tasks: an AsyncTask whose subclasses make one HTTP call in
 * doInBackground and report through their own delegate. It holds per-task state, namely the CanDo
 * flag set by SharedVerification, the error message, the query parameters and headers, and
 * mustUpdateApp, plus static base addresses shared by all tasks. The static GET and JSON POST
 * helpers append params to the query string and headers to the request, then return the raw
 * HttpResponse. They return null on an I/O failure. executeMultiPartRequest uploads one file and
 * reduces the reply to a status text.
 */
package WS;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class SuperWS extends AsyncTask<String, Void, String> {

    /**
     * Stays true until SharedVerification finds no usable network; subclasses test it in
     * doInBackground to skip the request.
     */
    protected Boolean CanDo = true;
    protected String message;
    /**
     * Either may be null, in which case the helpers add no query parameters or headers.
     */
    protected List<NameValuePair> params, headers;
    /**
     * Set by subclasses on HTTP 505, so that onPostExecute can call goToUpdateApp.
     */
    protected Boolean mustUpdateApp = false;
    protected JSONObject jsonData;
    /**
     * Static, so the base addresses are shared by every task. The system properties
     * smartroster.api and smartroster.notifapi replace them, e.g. to reach a local test server.
     */
    protected static String URI = System.getProperty("smartroster.api", "https://api.example/api/");
    protected static String URIOnline = System.getProperty("smartroster.notifapi", "https://notify.example/NotifAPI/api/");

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getCanDo() {
        return CanDo;
    }

    public void setCanDo(Boolean canDo) {
        CanDo = canDo;
    }

    public static String getURI() {
        return URI;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public void setHeaders(List<NameValuePair> headers) {
        this.headers = headers;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    //Get
    public static HttpResponse getHttpConnection(String url, List<NameValuePair> params, List<NameValuePair> headers) {
        // Returns null only when execute throws an IOException; the other two handlers catch
        // subclasses of it. A response with any status, including an error, is returned unchanged
        // for the caller to check.
        try {

            HttpClient client = new DefaultHttpClient();

            if (params != null) {
                // Uri.Builder percent-encodes names and values; for example, ("day", "1 May") is
                // appended as day=1%20May.
                Uri.Builder uri = Uri.parse(url).buildUpon();
                for (NameValuePair parameter :
                        params) {
                    uri.appendQueryParameter(parameter.getName(), parameter.getValue());
                }
                url = uri.build().toString();
            }

            HttpGet request = new HttpGet(url);

            if (headers != null) {
                for (NameValuePair header :
                        headers) {
                    // addHeader appends, so a name listed twice is sent twice.
                    request.addHeader(header.getName(), header.getValue());
                }
            }

            return client.execute(request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Handles the URL and headers the same way as getHttpConnection, adds a JSON body and returns
     * null only on an IOException.
     */
    public static HttpResponse postHttpConnection(String url, JSONObject data, List<NameValuePair> params, List<NameValuePair> headers) {
        try {

            HttpClient client = new DefaultHttpClient();

            if (params != null) {
                Uri.Builder uri = Uri.parse(url).buildUpon();
                for (NameValuePair parameter :
                        params) {
                    uri.appendQueryParameter(parameter.getName(), parameter.getValue());
                }
                url = uri.build().toString();
            }

            HttpPost request = new HttpPost(url);

            if (headers != null) {
                for (NameValuePair header :
                        headers) {
                    request.addHeader(header.getName(), header.getValue());
                }
            }
            // Added after the caller's headers, so a caller-supplied Content-Type is sent
            // alongside this one rather than replaced.
            request.addHeader("Content-Type", "application/json");

            // With null data, the POST has no body but still declares JSON.
            if (data != null) {
                String content = data.toString();
                // The JSON text is sent as UTF-8, the encoding JSON is read in.
                StringEntity entity = new StringEntity(content, "UTF-8");
                request.setEntity(entity);
            }

            return client.execute(request);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns "Files Uploaded Successfully" for status 200 and "Failed to Upload" for any other
     * status; it stays empty when execute throws. UploadWSTask compares the reply with the success
     * text, so the two must change together.
     */
    private static String executeRequest(HttpRequestBase request) {
        String result = "";
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(request);
            if (response != null) {
                int statuscode = response.getStatusLine().getStatusCode();

                // The body is read and discarded, so the entity is consumed before the connection
                // manager is shut down.
                EntityUtils.toString(response.getEntity());

                if(statuscode == 200) {
                    result = "Files Uploaded Successfully";
                } else {
                    Log.d("Test : ", String.valueOf(statuscode));
                    result = "Failed to Upload";
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after each caught exception as well, so the client created for this call is always
        // released.
        client.getConnectionManager().shutdown();
        return result;
    }

    public String executeMultiPartRequest(String urlString, File file, String fileName, String fileDescription, List<NameValuePair> params, List<NameValuePair> headers) {
        // The request URI comes from urlString and is replaced only when params add a query
        // string.
        HttpPost postRequest = new HttpPost(urlString);
        try {
            if (params != null) {
                Uri.Builder uri = Uri.parse(urlString).buildUpon();
                for (NameValuePair parameter :
                        params) {
                    uri.appendQueryParameter(parameter.getName(), parameter.getValue());
                }
                urlString = uri.build().toString();
                postRequest.setURI(java.net.URI.create(urlString));
            }

            if (headers != null) {
                for (NameValuePair header :
                        headers) {
                    postRequest.addHeader(header.getName(), header.getValue());
                }
            }
            MultipartEntity input = new MultipartEntity();
            // A null description is sent as empty text and a null fileName falls back to the
            // file's own name. The file itself goes in the "attachment" part as
            // application/octet-stream.
            input.addPart("fileDescription", new StringBody(fileDescription == null ? "" : fileDescription));
            input.addPart("fileName", new StringBody(fileName ==null? file.getName() : fileName));
            FileBody fb = new FileBody(file, "application/octet-stream");
            input.addPart("attachment", fb);
            postRequest.setEntity(input);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The request is executed even when building a part threw and only a trace was printed.
        return executeRequest(postRequest);
    }

    /**
     * Sets CanDo and message from the active network. A missing ConnectivityManager or no active
     * network gives false. Otherwise the isConnectedOrConnecting test decides, so a network that
     * is still connecting ends with CanDo true even though the state check just set it false. In
     * that case message keeps "No Internet Connection", because it is never cleared.
     */
    public void SharedVerification(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state != NetworkInfo.State.CONNECTED) {
                    CanDo = false;
                    setMessage("No Internet Connection");
                }
                if (!networkInfo.isConnectedOrConnecting()) {
                    CanDo = false;
                    setMessage("No Internet Connection");
                } else
                    CanDo = true;
            } else {
                CanDo = false;
                setMessage("No Internet Connection");
            }
        } else {
            CanDo = false;
            setMessage("No Internet Connection");
        }
    }
}
