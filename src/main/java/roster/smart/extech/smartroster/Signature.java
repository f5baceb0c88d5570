/*
 * Collects a drawn signature and hands it back to the screen that started this one. The clear
 * button only wipes the pad. The save button is the only path that sets a result, and it finishes
 * the activity straight after.
 */
package roster.smart.extech.smartroster;

import Business.Painting.PaintView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad opened by the incident form (request code 4). Saving returns RESULT_OK with the
 * drawing as Base64 PNG in "SignatureBitmap", or without that extra when nothing was drawn.
 */
public class Signature extends AppCompatActivity {
    PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        paintView = findViewById(R.id.paintView);

        findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paintView.clear();
            }
        });

        findViewById(R.id.saveSignatureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // An untouched pad adds no extra at all, so the caller tells "nothing drawn" from
                // a missing key rather than from an empty image.
                if (paintView.isDrawn()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 does not change the bytes
                    // written.
                    paintView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    // Base64.DEFAULT wraps its output with line breaks, so the string placed in
                    // the extra carries newlines.
                    data.putExtra("SignatureBitmap", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
