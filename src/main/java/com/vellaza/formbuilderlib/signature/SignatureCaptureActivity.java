/*
 * A pad to sign on: it records the strokes drawn on it and, on Done, returns them drawn on a
 * white bitmap as PNG bytes under "signature_bytes" (RESULT_OK). Clear wipes the strokes.
 */
package com.vellaza.formbuilderlib.signature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.vellaza.formbuilderlib.R;

import java.io.ByteArrayOutputStream;

/**
 * The button handlers read the pad's path and paint directly, so the exported bitmap uses the same
 * strokes and style as the screen.
 */
public class SignatureCaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_capture);
        final PadView pad = findViewById(R.id.signature_pad);
        findViewById(R.id.btnSignatureClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset empties the path, so a following Done sees isEmpty() and cancels;
                // invalidate redraws the blank pad.
                pad.path.reset();
                pad.invalidate();
            }
        });
        findViewById(R.id.btnSignatureDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pad.path.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    // The bitmap matches the pad's current size; max with 1 keeps createBitmap
                    // from receiving a zero size if the view was never laid out.
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(pad.getWidth(), 1), Math.max(pad.getHeight(), 1), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A new ARGB_8888 bitmap is transparent, so it is filled with white first to
                    // give the black strokes a background in the PNG.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawPath(pad.path, pad.paint);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    setResult(RESULT_OK, new Intent().putExtra("signature_bytes", bytes.toByteArray()));
                }
                finish();
            }
        });
    }

    /** The drawing surface: each touch gesture adds a stroke to path. */
    public static class PadView extends View {
        /**
         * Every stroke lives in one path; each ACTION_DOWN starts a new sub-path with moveTo, so
         * separate strokes are not joined.
         */
        final Path path = new Path();
        /**
         * Black, 6px, anti-aliased stroke, used both by onDraw and by the exported bitmap.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public PadView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The action is compared unmasked, so multi-touch pointer actions match neither
            // branch; ACTION_UP adds no point but still triggers a redraw.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, which is what lets the view receive the MOVE
            // events that follow a DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
