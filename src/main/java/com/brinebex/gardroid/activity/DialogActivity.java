/*
 * Abstract base for screens shown in dialog style. It closes when the background or the area
 * outside is touched, or when back is pressed. From Lollipop on, it sets up shared-element morph
 * transitions on the container. Each dismissal by background or back goes through dismiss, which
 * reports RESULT_CANCELED before finishing.
 */
package com.brinebex.gardroid.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.view.FabDialogMorphSetup;

/**
 * <h1>Activity that shows any {@link androidx.fragment.app.Fragment} in a dialog style</h1>
 */
public abstract class DialogActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        setFinishOnTouchOutside(true);

        FrameLayout frmBackground = findViewById(R.id.fml_dialog_background);
        frmBackground.setOnClickListener(v -> dismiss());

        ViewGroup container = findViewById(R.id.container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FabDialogMorphSetup.setupSharedElementTransitions(
                    this,
                    container,
                    getResources().getDimensionPixelSize(R.dimen.dialog_corners));
        }
    }

    private void dismiss(){
        // Callers can tell a dismissal apart from a result set by a subclass.
        setResult(RESULT_CANCELED);
        // finishAfterTransition runs the return transition, which does not exist before Lollipop,
        // so plain finish is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition();
        else
            finish();
    }

    @Override
    public void onBackPressed(){ dismiss(); }
}
