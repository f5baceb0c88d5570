/*
 * Collects the last part of an incident report: up to four camera photos, a drawn signature, a
 * damage switch and a free-text declaration. The upload button saves the signature as a JPEG and
 * sends it and each photo file to the server, each in its own UploadTask. The save button reads
 * the "IncidentsData" preferences into the JSON object Jalarm, checks the required fields and
 * posts it with IncidentWSTask. On success it clears those preferences and restarts
 * IncidentActivity. Jalarm, imageName, signature and the photo slots are shared state between the
 * handlers, so a signature must come back from the Signature activity before either button does
 * any work.
 */
package roster.smart.extech.smartroster.Incidents;

import Business.ImageConfig.ImageUpload;

import DAL.Implementations.UserDAO;

import Models.FileUploadResult;
import Models.IncidentResult;
import Models.User;

import Presentation.AlertMessage.CustomToast;
import Presentation.Components.ProgBar;

import WS.GetIncidentWSTask;
import WS.IAsyncResponse;
import WS.IAsyncResult;
import WS.IncidentWSTask;
import WS.SuperWS;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import roster.smart.extech.smartroster.IncidentActivity;
import roster.smart.extech.smartroster.LoginActivity;
import roster.smart.extech.smartroster.R;
import roster.smart.extech.smartroster.Signature;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the callback for IncidentWSTask through onSuccess and onFailure and the other interface
 * methods, and hosts the UploadTask inner class for file uploads.
 */
public class Incident3  extends Fragment implements IAsyncResult <IncidentResult>, IAsyncResponse<IncidentResult>
{
    /**
     * Used when the storage permissions are requested at start-up, and matched in
     * onRequestPermissionsResult. The camera button asks with code 1 instead, and that code falls
     * through to the default case.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * getOutputMediaFile builds a file only for this type and returns null for any other value.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;
    private View view;
    private Button saveBtn;
    SuperWS Sws;
    UploadTask task;
    private UploadTask uploadTask;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    /**
     * These bitmaps are static, so they outlive the fragment instance. The empty flags are
     * instance fields, however, so onCreateView shows them again only when the same instance
     * re-inflates its view.
     */
    static Bitmap bitmap1;
    static Bitmap bitmap2;
    static Bitmap bitmap3;
    static Bitmap bitmap4;
    LinearLayout btn_picture = null;
    private Uri fileUri;
    /**
     * Each flag is true while its photo slot is free. onActivityResult fills the slots in order 1
     * to 4, and nbrePicture counts the flags that are false.
     */
    boolean empty1 = true;
    boolean empty2 = true;
    boolean empty3 = true;
    /**
     * Grows by "IMG_<stamp>.jpg*" for each captured photo and goes into the Signature value. A
     * literal "null" is cleared before use.
     */
    boolean empty4 = true;String imageName ="";
    private Button signatureBtn;
    private IncidentWSTask incidentWSTask;
    private GetIncidentWSTask getIncidentWSTask;

    /**
     * Holds the incident fields under the "IncidentsData" name. This fragment writes only Damage
     * and InfoGiven itself, and onSuccess clears the whole file.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * counter counts finished UploadTasks in the current batch, and result turns false when any of
     * them fails. UploadTask.onPostExecute resets both.
     */
    static int counter = 0;
    static boolean result = true;
    TextView info_upload;
    /**
     * The request body for IncidentWSTask. It is created once per view, so its keys, Signature
     * among them, stay in place across repeated save attempts.
     */
    JSONObject Jalarm ;

    /**
     * Files behind the captured photos, filled in the same slot order as the empty flags. Each
     * non-null one is uploaded by the upload button.
     */
    File imagePath1;
    File imagePath2;
    File imagePath3;
    File imagePath4;

    ObjectAnimator anim;
    LinearLayout mainLayout;
    ConstraintLayout pgLayout ;
    User user;
    Bitmap signature ;

    /**
     * Inflates the layout, restores the photos and wires all the listeners. It also starts the
     * fetch of the incident count when none is stored, because the save handler needs that count.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view= inflater.inflate(R.layout.activity_incident3,container,false);
        pgLayout = view.findViewById(R.id.pgBarLayout);
        mainLayout = view.findViewById(R.id.linearLayout);
        btn_picture = view.findViewById(R.id.btn_picture);
        ImageView iv_picture1 = view.findViewById(R.id.imageView1);
        ImageView iv_picture2 = view.findViewById(R.id.imageView2);
        ImageView iv_picture3 = view.findViewById(R.id.imageView3);
        ImageView iv_picture4 = view.findViewById(R.id.imageView4);

        if (!empty1) { iv_picture1.setImageBitmap(bitmap1); }
        if (!empty2) { iv_picture2.setImageBitmap(bitmap2); }
        if (!empty3) { iv_picture3.setImageBitmap(bitmap3); }
        if (!empty4) { iv_picture4.setImageBitmap(bitmap4); }

        // iv1 to iv4 follow the views of the latest inflation.
        iv1 = iv_picture1;
        iv2 = iv_picture2;
        iv3 = iv_picture3;
        iv4 = iv_picture4;

        // The progress bar stays hidden until an upload or a save shows it.
        ProgBar.hide(pgLayout,mainLayout);
        // The doInBackground of this SuperWS returns null, and the instance is never executed. It
        // only serves as a helper for headers, SharedVerification and executeMultiPartRequest, and
        // every UploadTask uses it.
        Sws=new SuperWS() {
            @Override
            protected String doInBackground(String... params) {
                return null;
            }
        };

         user=new UserDAO(getActivity()).GetCurrentUser();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Each new view starts without a signature, so both buttons refuse to work until the
        // Signature activity returns one.
        signature = null;

        pref = getActivity().getApplicationContext().getSharedPreferences("IncidentsData", Context.MODE_PRIVATE);
        editor = pref.edit();
        Jalarm = new JSONObject();

        Button btn_upload_picture = view.findViewById(R.id.btn_upload);
        btn_upload_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (signature != null) {
                    // The timestamp has one-second resolution, so two signature saves in the same
                    // second write to the same file name.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    File root = Environment.getExternalStorageDirectory();
                    String fname = "IMG_" + timeStamp + ".jpg";
                    try {
                        if(imageName.equals("null")){ imageName = "";}
                        // The Signature key is set only here; the save button runs this upload
                        // when the key is still missing. The value joins the
                        // signature file name and the photo list, as
                        // "IMG_<stamp>.jpg/IMG_<stamp>.jpg*...".
                        Jalarm.put("Signature", fname + "/" + imageName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgBar.hide(pgLayout, mainLayout);
                        return;
                    }
                    // The signature is written to the external storage root as a JPEG at quality
                    // 100, and that file is what gets uploaded.
                    File file = new File (root,fname);
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        signature.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        ProgBar.hide(pgLayout, mainLayout);
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ProgBar.hide(pgLayout, mainLayout);
                        return;
                    }

                    // The signature upload starts first. Its task takes part in the counter, so a
                    // batch with n photos finishes after n + 1 tasks; with 2 photos, for example,
                    // the third onPostExecute (counter 3 > 2) reports.
                    String userAuth = UserDAO.prepareUserToken(user);
                    List<NameValuePair> headers = new ArrayList<NameValuePair>();

                    headers.add(new BasicNameValuePair("Authorization", "Basic " + userAuth));
                    Sws.setHeaders(headers);
                    uploadTask = new UploadTask(file);
                    uploadTask.execute();

                    String userAuthF = UserDAO.prepareUserToken(user);
                    List<NameValuePair> headersF = new ArrayList<NameValuePair>();

                    headersF.add(new BasicNameValuePair("Authorization", "Basic " + userAuthF));
                    Sws.setHeaders(headersF);

                    // Every non-null photo file gets its own UploadTask. AsyncTask.execute runs
                    // them one after another on the default serial executor.
                    if (nbrePicture() > 0) {
                        if (imagePath1 != null)
                        {
                            headersF.add(new BasicNameValuePair("Authorization", "Basic " + userAuthF));
                            uploadTask = new UploadTask(imagePath1); uploadTask.execute();
                        }
                        if (imagePath2 != null)
                        {
                            headersF.add(new BasicNameValuePair("Authorization", "Basic " + userAuthF));
                            uploadTask = new UploadTask(imagePath2); uploadTask.execute();
                        }
                        if (imagePath3 != null)
                        {
                            headersF.add(new BasicNameValuePair("Authorization", "Basic " + userAuthF));
                            uploadTask = new UploadTask(imagePath3); uploadTask.execute();
                        }
                        if (imagePath4 != null)
                        {
                            headersF.add(new BasicNameValuePair("Authorization", "Basic " + userAuthF));
                            uploadTask = new UploadTask(imagePath4); uploadTask.execute();
                        }
                    } else {  Toast.makeText(getActivity (), "Take picture first!", Toast.LENGTH_SHORT).show();  ProgBar.hide(pgLayout,mainLayout); }
                } else {
                    CustomToast custom =  new  CustomToast( getContext (), "Signature is missing !", "Incident/Crime",Toast.LENGTH_SHORT, true );
                    custom.show();  ProgBar.hide(pgLayout,mainLayout);
                }
            }
        });

        // checkPermission is true only when both storage permissions are missing. In that case
        // requestPermissionAndContinue asks for them; otherwise openActivity runs.
        if (!checkPermission())  { openActivity(); }
        else
        {
            if (checkPermission()) { requestPermissionAndContinue(); }
            else { openActivity(); }
        }

        // The incident count is fetched only when no value is stored, because the save handler
        // parses it to build IncidentNumber.
        if (pref.getString("NumberOfIncident","").isEmpty()) {
            String userAuth=UserDAO.prepareUserToken(user);

            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Authorization", "Basic " + userAuth));

            getIncidentWSTask = new GetIncidentWSTask(getActivity());
            getIncidentWSTask.setHeaders(headers);
            getIncidentWSTask.execute();
        }

        Switch switch1 = view.findViewById(R.id.damageToProperty);

        final EditText infoGiven = view.findViewById(R.id.infoGiven);
        info_upload = view.findViewById(R.id.infoUpload);infoGiven.setHintTextColor(Color.RED);

        // Turning the switch off also commits the current declaration text, next to Damage =
        // false.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked)
                {
                    editor.putBoolean("Damage",true);editor.commit();
                }
                else
                {
                    editor.putString("InfoGiven",infoGiven.getText().toString());

                    editor.commit();
                    editor.putBoolean("Damage",false);editor.commit();

                }
            }
        });

        // Every edit is committed at once, so the declaration survives in preferences even if save
        // is never pressed.
        infoGiven.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { editor.putString("InfoGiven",s.toString());editor.commit(); }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        signatureBtn = view.findViewById(R.id.signatureBtn);
        signatureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 4 keeps the signature result apart from the photo results. Those
                // use codes 0 to 3, taken from nbrePicture.
                Intent i = new Intent(getActivity(), Signature.class);
                startActivityForResult(i, 4);
            }
        });

        saveBtn = view.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                // The progress bar is shown before validation, and every early return below hides
                // it again.
                ProgBar.show(pgLayout,mainLayout);
                if (signature != null) {

                    String missingInfo = "";
                    String stepNumber = "";
                    Boolean okay = true;
                    // The text box is committed and then read back, so the local infoGiven is the
                    // current text even if the watcher missed an update.
                    editor.putString("InfoGiven",infoGiven.getText().toString());
                    editor.commit();
                    String infoGiven = pref.getString("InfoGiven","");

                    try {

                        // Both formats use the default locale. dateTimeTo is the moment of saving,
                        // for example "2024-03-05 14:30:00".
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        DateFormat dateFormatChange = new SimpleDateFormat("yyyy-MM-dd");
                        Date now = new Date();
                        String dateTimeTo= dateFormat.format(now);

                        Jalarm.put("Classification", pref.getString("Classification", ""));

                        // The value sent is the stored From day ("dd-MM-yyyy") with the stored
                        // TimeFrom, as "yyyy-MM-dd" plus " 14:30".
                        if (pref.getString("From", "").isEmpty() || pref.getString("TimeFrom", "").isEmpty()) {
                            okay = false;
                            missingInfo = "Date Time From";
                            stepNumber = "Step 1 !";
                        }
                        else Jalarm.put("DateTimeFrom", dateFormatChange.format(new SimpleDateFormat("dd-MM-yyyy").parse(pref.getString("From", ""))) + " " + pref.getString("TimeFrom", ""));

                        // The Officer value is read from the "Office" key.
                        Jalarm.put("Officer", pref.getString("Office", ""));
                        Jalarm.put("DateTimeTo", dateTimeTo);

                        // A stored Site of 0, or no Site at all, counts as missing, so SiteID is
                        // sent only for non-zero ids.
                        if (pref.getInt("Site", 0) == 0) {
                            okay = false;
                            missingInfo = "Site";
                            stepNumber = "Step 1 !";
                        }
                        else Jalarm.put("SiteID", pref.getInt("Site", 0));


                        // With no stored address or post code the value sent is ", ".
                        Jalarm.put("Adress", pref.getString("Adress", "") + ", " + pref.getString("PostCode", ""));
                        Jalarm.put("AreaFloor", pref.getString("AreaFloor", ""));

                        // put replaces an existing key, so repeated puts keep the last value.
                        // ByWhomAction holds the "ByWhomAction" preference, and Declaration
                        // holds the committed InfoGiven text.
                        Jalarm.put("OnCall", pref.getBoolean("ReasonForCallOut", false));
                        Jalarm.put("ByWhomCall", pref.getString("Whom", ""));
                        Jalarm.put("TimeCall", pref.getString("Time", ""));
                        Jalarm.put("OnCall", pref.getBoolean("ReasonForCallOut", false));
                        Jalarm.put("ByWhomCall", pref.getString("Whom", ""));
                        Jalarm.put("TimeCall", pref.getString("Time", ""));

                        Jalarm.put("FireBrigade", pref.getBoolean("BrigadeCalled", false));
                        Jalarm.put("ByWhomAction", pref.getString("ByWhomAction", ""));
                        Jalarm.put("FurtherAction", pref.getBoolean("ActionRequired", false));
                        Jalarm.put("ByWhomAction", pref.getString("ByWhomAction", ""));


                        Jalarm.put("Ambulance", pref.getBoolean("AmbulanceCalled", false));
                        Jalarm.put("Police", pref.getBoolean("PoliceCalled", false));
                        Jalarm.put("PoliceStation", pref.getString("PoliceStation", ""));
                        Jalarm.put("PoliceContactedBy", pref.getString("PoliceContactBy", ""));
                        Jalarm.put("Police", pref.getBoolean("PoliceCalled", false));
                        Jalarm.put("ByWhomAction", pref.getString("ByWhomAction", ""));


                        Jalarm.put("Damage", pref.getBoolean("Damage", false));
                        Jalarm.put("Declaration", infoGiven);
                        Jalarm.put("Damage", pref.getBoolean("Damage", false));
                        Jalarm.put("Declaration", pref.getString("InfoGiven", ""));


                        // The next incident number is the stored count plus one, so "41" gives 42.
                        // Before the count has arrived, the NumberFormatException handler below
                        // stops the save.
                        Jalarm.put("IncidentNumber", Integer.parseInt(pref.getString("NumberOfIncident","")) + 1);

                        // When several checks fail, the last one sets the message. With both From
                        // and Site missing, the toast reads "Site is missing in Step 1 !".
                        if (!okay) {
                            CustomToast custom =  new  CustomToast( getContext (), missingInfo + " is missing in " + stepNumber, "Incident/Crime",Toast.LENGTH_SHORT, true );
                            custom.show();
                            ProgBar.hide(pgLayout, mainLayout);
                            return;
                        }
                            // After a valid form the signature can be drawn again, because
                            // onActivityResult disables this button once a signature is captured.
                            signatureBtn.setEnabled(true);

                    } catch (JSONException | NumberFormatException | java.text.ParseException e)
                    {
                        e.printStackTrace();
                        ProgBar.hide(pgLayout, mainLayout);
                        return;
                    }

                    // A signature not uploaded yet is uploaded now, with the photos, so the
                    // incident carries their names.
                    if (!Jalarm.has("Signature")) { btn_upload_picture.performClick(); }

                    // performClick runs the upload handler synchronously, so Signature is already
                    // in Jalarm before IncidentWSTask is built. The file uploads keep running in
                    // their own AsyncTasks.
                    String userAuth = UserDAO.prepareUserToken(user);
                    List<NameValuePair> headers = new ArrayList<NameValuePair>();
                    headers.add(new BasicNameValuePair("Authorization", "Basic " + userAuth));
                    incidentWSTask = new IncidentWSTask(getActivity(), Jalarm);
                    // Results come back to this fragment through onSuccess, onFailure and the
                    // other callbacks below.
                    incidentWSTask.delegate = Incident3.this;
                    incidentWSTask.setHeaders(headers);
                    incidentWSTask.execute();
                }
                else {
                    CustomToast custom =  new  CustomToast( getContext (), "Signature is missing !", "Incident/Crime",Toast.LENGTH_SHORT, true );
                    custom.show();
                    ProgBar.hide(pgLayout, mainLayout);
                }
            }
        });

        // A one-element array lets the anonymous listener write the flag. It is reset to true on
        // every click.
        final boolean[] allGranted = new boolean[1];
        btn_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allGranted[0] = true;

                    // If any of the three permissions is missing, the request uses code 1 and no
                    // camera starts on this click. The user must tap again after granting.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Permission is not granted
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        allGranted[0] = false;
                    }

                    if (allGranted[0]) {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Each click makes a new timestamped file Uri. Only the latest one is
                        // kept, and onActivityResult reads it back from this field.
                        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        // The request code equals the current photo count, 0 to 3, which keeps it
                        // off the signature code 4. A fifth capture is refused.
                        if (nbrePicture() != 4) { startActivityForResult(cameraIntent, nbrePicture()); } else {
                            Toast.makeText(getActivity(), "Just 4 pictures are allowed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 4) {
                if(resultCode == Activity.RESULT_OK) {
                    String signature_str = data.getStringExtra("SignatureBitmap");

                    if (signature_str != null ) {
                        // The extra is decoded from Base64 into a Bitmap and kept only in memory.
                        // The upload handler writes it to disk later.
                        byte[] byteArray = Base64.decode(signature_str.getBytes(), Base64.DEFAULT);
                        signature = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        info_upload.setText("Signature ready to upload !"); signatureBtn.setEnabled(false);
                    } else info_upload.setText("No Signature has been drawn !");
                }
            }

            else if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at 1/8 of the width and height, so a 4000x3000 photo becomes 500x375 and
                // takes 1/64 of the pixels.
                options.inSampleSize = 8;
                String path = fileUri.getPath();
                // The name is cut from "IMG" to the end of the path and added with a trailing "*",
                // so two photos give "IMG_a.jpg*IMG_b.jpg*".
                int start = path.indexOf("IMG"); int end = path.length(); imageName = imageName + path.substring(start, end) + "*";
                Bitmap b = BitmapFactory.decodeFile(fileUri.getPath(), options);

                // The photo goes to the first free slot. Both the slot's view in the current
                // layout and the iv field are updated, along with the static bitmap and the file
                // path.
                if (empty1) {
                    ImageView iv_picture = getView().findViewById(R.id.imageView1);
                    iv_picture.setImageBitmap(b); iv1.setImageBitmap(b); empty1 = false; bitmap1 = b; imagePath1 = new File(path);
                } else if (empty2) {
                    ImageView iv_picture = getView().findViewById(R.id.imageView2);
                    iv_picture.setImageBitmap(b); iv2.setImageBitmap(b); empty2 = false; bitmap2 = b; imagePath2 = new File(path);
                } else if (empty3) {
                    ImageView iv_picture = getView().findViewById(R.id.imageView3);
                    iv_picture.setImageBitmap(b); iv3.setImageBitmap(b); empty3 = false; bitmap3 = b; imagePath3 = new File(path);
                } else if (empty4) {
                    ImageView iv_picture = getView().findViewById(R.id.imageView4);
                    iv_picture.setImageBitmap(b); iv4.setImageBitmap(b); empty4 = false; bitmap4 = b; imagePath4 = new File(path);
                }
                // Show the picture count
                TextView tv_path_image = getView().findViewById(R.id.text_btn_camera);
                tv_path_image.setText("Take picture (" + nbrePicture() + " / 4)");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Cancelled image capture", Toast.LENGTH_SHORT).show();
            } else { Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show(); }
        }catch (Exception e) { Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show(); }
    }

    /**
     * Static and reassigned on every call to getOutputMediaFile.
     */
    static File mediaStorageDir;

    /**
     * True only when write and read storage are both not granted; a single granted permission
     * makes it false.
     */
    private boolean checkPermission() { return ( ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED
                                                        && ContextCompat.checkSelfPermission(getActivity(),READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED); }

    /**
     * Both branches make the same request with PERMISSION_REQUEST_CODE. If either permission is
     * already granted, it goes straight to openActivity.
     */
    private void requestPermissionAndContinue() {
        if ( ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE )!= PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE ) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),READ_EXTERNAL_STORAGE )) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE }, PERMISSION_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE }, PERMISSION_REQUEST_CODE);
            }
        } else { openActivity(); }
    }

    private void openActivity() { }

    /**
     * Only PERMISSION_REQUEST_CODE is handled here. Access counts as granted only if every entry
     * in grantResults is granted, and an empty result array is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean isGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) isGranted = false;
                    }
                    if (isGranted) { openActivity(); }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns 0 to 4. The same count serves as the camera request code, the four-photo limit and
     * the size of an upload batch.
     */
    private int nbrePicture()
    {
        int nb = 0;
        if (!empty1) nb++;
        if (!empty2) nb++;
        if (!empty3) nb++;
        if (!empty4) nb++;

        return nb;
    }

    public Uri getOutputMediaFileUri(int type) { return Uri.fromFile(getOutputMediaFile(type)); }

    /**
     * Files go into the public Pictures directory under ImageUpload.IMAGE_DIRECTORY_NAME. The
     * method returns null when that directory cannot be created or when the type is not
     * MEDIA_TYPE_IMAGE.
     */
    private static File getOutputMediaFile(int type) {
        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ImageUpload.IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists())
        { if (!mediaStorageDir.mkdirs()) { Log.d("ContentValues", "Oops! Failed create " + ImageUpload.IMAGE_DIRECTORY_NAME + " directory"); return null; } }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE){mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"); }
        else return null;
        return mediaFile;
    }

    /**
     * Uploads one file per instance. Completion is counted across all instances through the static
     * counter and result.
     */
    private class UploadTask extends AsyncTask<String, Void, String> {
        FileUploadResult UploadResult;
        protected Boolean mustUpdateApp = false;

        @Override
        protected void onPreExecute() {
            ProgBar.show(pgLayout,mainLayout);

            // SharedVerification sets the canDo flag and the message on the shared Sws. When it
            // refuses, doInBackground skips the request and returns "", which onPostExecute counts
            // as a failure.
            Sws.SharedVerification(getActivity());
            if (!Sws.getCanDo()) {Toast.makeText(getActivity(), Sws.getMessage(), Toast.LENGTH_SHORT).show();}
        }
        public UploadTask(File SavedFileDestination) {
            this.savedFileDestination = SavedFileDestination;
        }
        private File savedFileDestination;

        @Override
        protected String doInBackground(String... params) {

            String json = "";
            try {

                if (Sws.getCanDo()) {
                    // A multipart request to SuperWS.getURI() plus "FileUploadIncident", with
                    // fixed "Name" and "Description" fields and the params and headers last set on
                    // Sws.
                    json=Sws.executeMultiPartRequest((SuperWS.getURI() +"FileUploadIncident"),savedFileDestination, "Name", "Description",Sws.getParams(),Sws.getHeaders());

                }
            } catch (Exception e) {e.printStackTrace();}
            // Each task returns its own outcome, because every UploadTask shares Sws.
            return json;

        }

        @Override
        protected void onPostExecute(final String uploaded) {
            // Success is an exact match on this task's message. counter and result are static
            // and outlive this fragment. Completion is reported once counter reaches the picture
            // count plus the signature, and counter and result then restart.
            counter++; if (!uploaded.equals("Files Uploaded Successfully")) {  result = false; }

            if (counter > nbrePicture()) {

                ProgBar.hide(pgLayout,mainLayout);
                // The count shown covers photos only, not the signature. A failed batch then
                // overwrites this text with "Failed to Upload".
                if (nbrePicture() == 1) info_upload.setText("1 picture uploaded successfully");
                else info_upload.setText(nbrePicture() + " pictures uploaded successfully");
                counter = 0;

                if (!result) { result = true; info_upload.setTextColor(Color.RED); info_upload.setText("Failed to Upload"); Toast.makeText(getActivity (), "Failed to Upload", Toast.LENGTH_SHORT).show();  }
                else Toast.makeText(getActivity() ,"Success upload",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSuccess(IncidentResult s) {
        if (s == null) {
            CustomToast custom =  new  CustomToast (getContext (), "error","Error",Toast.LENGTH_SHORT, true );
            custom.show();
        }
        else if(s.getSuccess()) {
            CustomToast custom = new CustomToast(getContext(), "Successfully Added !", "Incident/Crime", Toast.LENGTH_SHORT, true);
            custom.show();

            pref.edit().clear().commit();
            ProgBar.hide(pgLayout,mainLayout);
            Intent i = new Intent(getActivity(), IncidentActivity.class);
            getActivity().startActivity(i);
            getActivity().finish();
        }
        else {
            CustomToast custom =  new  CustomToast (getContext (), s.getMessage(),"Info",Toast.LENGTH_SHORT, true );
            custom.show();
        }
    }

    @Override
    public void onFailure(IncidentResult result) {
        ProgBar.hide(pgLayout,mainLayout);
        CustomToast custom =  new  CustomToast (getContext (), result.getMessage(),"Info",Toast.LENGTH_SHORT, true );
        custom.show();
    }

    @Override
    public Boolean preExecute(IncidentResult object) {
        ProgBar.show(pgLayout,mainLayout);
        return true;
    }

    @Override
    public void postExecute(IncidentResult object) {
        ProgBar.hide(pgLayout,mainLayout);

    }

    @Override
    public void done(IncidentResult result) { }

    @Override
    public void fail(String error) {
        CustomToast custom = new CustomToast(getContext(), error, "Info", Toast.LENGTH_SHORT, true);
        custom.show();
    }

    @Override
    public Boolean preExecute() {
        ProgBar.show(pgLayout,mainLayout);
        return true;
    }

    @Override
    public void postExecute() {
        ProgBar.hide(pgLayout,mainLayout);
    }

    @Override
    public void goToUpdateApp() {
        LoginActivity.signOutToUpdate(getActivity());
    }
}
