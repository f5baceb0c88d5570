/*
 * Uploads the given file as a multipart POST to "FileUploadIncident" under the base URI and
 * records the outcome in a FileUploadResult. Success is true only when executeMultiPartRequest
 * returns its exact success text. Both lifecycle callbacks are empty, so the delegate is never
 * called and the result stays in UploadResult.
 */
package WS;

import Models.FileUploadResult;

import android.content.Context;

import java.io.File;

public class UploadWSTask extends SuperWS {

    public IAsyncResult<FileUploadResult> delegate = null;
    private Context context;
    FileUploadResult UploadResult;
    public  File file;

    public UploadWSTask(Context context, File file) {
        this.context = context;
        UploadResult = new FileUploadResult();
        this.file = file;
    }

    @Override
    protected String doInBackground(String... strings) {
        if (CanDo) {
            String response;
            try {
                // With a null file, nothing is sent and UploadResult keeps its initial state.
                if(file != null) {
                    // The form fields get the fixed values "Name" and "Description".
                    response = executeMultiPartRequest( getURI()+"FileUploadIncident", file ,"Name","Description",getParams(),getHeaders());

                    // executeMultiPartRequest returns empty text, not null, when execution throws,
                    // so that case reaches the else branch with success false.
                    if (response==null) {
                        UploadResult.setMessage("No Response from the server");
                        UploadResult.setSuccess(false);
                    } else {
                        UploadResult.setMessage(response);
                        UploadResult.setSuccess(response.equals("Files Uploaded Successfully"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                UploadResult.setMessage(e.getMessage());
                UploadResult.setSuccess(false);
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
