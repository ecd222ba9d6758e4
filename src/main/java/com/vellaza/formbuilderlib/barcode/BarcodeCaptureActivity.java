/*
 * Reads a barcode from the camera preview with play-services-vision and returns the first one
 * found: result code CommonStatusCodes.SUCCESS with the Barcode (Parcelable) under "Barcode".
 */
package com.vellaza.formbuilderlib.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.vellaza.formbuilderlib.R;

import java.io.IOException;

/**
 * Acts as its own surface callback and detector processor: the camera starts when the preview
 * surface exists and stops when it goes, while detection results arrive in receiveDetections.
 */
public class BarcodeCaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Detector.Processor<Barcode> {

    private CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_capture);
        // Built with no format filter, so every barcode format the detector supports is read.
        BarcodeDetector detector = new BarcodeDetector.Builder(this).build();
        detector.setProcessor(this);
        // Back camera with autofocus; frames flow from the camera to the detector and then to this
        // processor.
        cameraSource = new CameraSource.Builder(this, detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .build();
        ((SurfaceView) findViewById(R.id.barcode_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Started here rather than in onCreate, because the preview needs a live surface to
            // draw into.
            cameraSource.start(holder);
        } catch (IOException | SecurityException e) {
            // If the camera cannot start, through an IOException or missing camera permission, the
            // screen closes without setting a result, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview when the surface goes, for example when the screen moves to the
        // background; surfaceCreated starts it again.
        cameraSource.stop();
    }

    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        // Frames with nothing found are ignored; when a frame holds several barcodes, valueAt(0)
        // picks the first entry of the array.
        if (barcodes.size() > 0) {
            Intent data = new Intent();
            data.putExtra("Barcode", barcodes.valueAt(0));
            setResult(CommonStatusCodes.SUCCESS, data);
            finish();
        }
    }

    @Override
    public void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera and its detector; the stop in surfaceDestroyed does not release them.
        cameraSource.release();
    }
}
