/*
 * Lets the user crop the bitmap held in the static EditorActivity.cropBitmap and hands the result
 * back through that same field. onCreate wires the save and back controls. setupCropView then
 * configures the CropImageView and loads the bitmap, and setupAdapter fills a horizontal strip of
 * ratio entries from CollageData.getCropItems. Tapping an entry records its index in
 * selectedPosition, redraws the strip and either frees or fixes the crop aspect ratio. Save starts
 * an asynchronous crop whose result arrives in onCropImageComplete.
 */
package destiny.photocollagemaker.activity.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;

import destiny.photocollagemaker.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import androidx.core.content.ContextCompat;
import unnamed.CollageData;
import unnamed.CropItem;
import unnamed.AdLoader;

public class CropImageActivity extends BaseActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    /**
     * Kept as the Context for the error dialog and the failure toast.
     */
    public Activity activity = this;

    public TextView saveText;
    public ImageView backButton;
    public TextView titleText;
    public RecyclerView recyclerView;
    public CropAdapter adapter;
    public LinearLayoutManager layoutManager;
    public CropImageView cropImageView;

    public ArrayList<CropItem> items = new ArrayList<>();

    /**
     * These are color resource ids, resolved to actual colors on each bind through ContextCompat.
     */
    public int toolbarColor = R.color.toolbar_color;

    public int gridColor = R.color.Grid_Normal_Color;

    /**
     * The selected strip index is kept as a string; "" means no entry is highlighted. The start
     * value "0" highlights the free-form entry, matching the unfixed ratio set in setupCropView.
     */
    public String selectedPosition = "0";

    /**
     * Acts only when loading failed; a successful load needs no handling here.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setMessage(getResources().getString(R.string.sdcard_error));
            builder.setPositiveButton("Ok", new FinishDialogListener());

            // The dialog cannot be dismissed by back or an outside tap, so its button, which
            // closes the screen, is the only way out.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() == null) {
            // An oval crop still comes back as a rectangular bitmap, so it is passed through
            // BitmapUtils.toOvalBitmap before being stored.
            if (this.cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
                EditorActivity.cropBitmap = BitmapUtils.toOvalBitmap(result.getBitmap());
            } else {
                EditorActivity.cropBitmap = result.getBitmap();
            }
            // The cropped image does not travel in an Intent; the caller reads it from the static
            // EditorActivity.cropBitmap set just above.
            setResult(RESULT_OK);
            finish();
            return;
        }
        // cropBitmap is left unchanged and the screen stays open so the user can retry.
        Toast.makeText(this.activity, "Image crop failed.", Toast.LENGTH_LONG).show();
    }

    /**
     * Leaves EditorActivity.cropBitmap untouched and sets no result, so the caller sees the
     * default cancelled result.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        saveText = (TextView) findViewById(R.id.txtSave);
        backButton = (ImageView) findViewById(R.id.back);

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs in the background; the result comes back to onCropImageComplete because
                // setupCropView registered this activity as the listener.
                cropImageView.getCroppedImageAsync();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText = (TextView) findViewById(R.id.txtToolbarTitle);
        titleText.setText("Crop Image");

        // Must run before setupAdapter, which uses the recyclerView found here, and before any
        // strip tap, since the tap handlers use cropImageView.
        setupCropView();

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.google_native_banner);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.app_small_ad);
        AdLoader.loadAd(this, frameLayout, linearLayout);

        setupAdapter();

    }

    /**
     * Closes the activity whichever dialog button was pressed.
     */
    public class FinishDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            CropImageActivity.this.finish();
        }
    }

    public final void setupCropView() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView_crop);
        // A sideways-scrolling strip of ratio choices.
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        this.cropImageView.setFixedAspectRatio(false);
        this.cropImageView.setShowCropOverlay(true);
        this.cropImageView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
        this.cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        this.cropImageView.setOnSetImageUriCompleteListener(this);
        this.cropImageView.setOnCropImageCompleteListener(this);
        // The crop view starts from the bitmap that EditorActivity left in its static field.
        this.cropImageView.setImageBitmap(EditorActivity.cropBitmap);
    }

    public final void setupAdapter() {
        // The old list is emptied, and then the field points at the list CollageData returns. The
        // adapter below shares that list rather than copying it.
        this.items.clear();
        this.items = CollageData.getCropItems();
        this.adapter = new CropAdapter(getApplicationContext(), this.items);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Draws one row per CropItem, showing its icon and title, and turns a tap on a row into a
     * crop-ratio change on cropImageView.
     */
    public class CropAdapter extends RecyclerView.Adapter<CropAdapter.CropViewHolder> {

        public Context context;
        public ArrayList<CropItem> items;

        public class CropViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public LinearLayout borderLayout;
            public TextView textView;

            public CropViewHolder(View item) {
                super(item);
                this.imageView = (ImageView) item.findViewById(R.id.cropImage);
                this.textView = (TextView) item.findViewById(R.id.cropText);
                this.borderLayout = (LinearLayout) item.findViewById(R.id.border);
            }
        }

        public CropAdapter(Context context, ArrayList<CropItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(final CropViewHolder holder, final int position) {
            // The selected entry is tinted with the grid color, the others with the toolbar color
            if (selectedPosition.equals("") || position != Integer.parseInt(selectedPosition)) {
                holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), toolbarColor));
                holder.textView.setTextColor(ContextCompat.getColor(getApplicationContext(), toolbarColor));
            } else {
                holder.imageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), gridColor));
                holder.textView.setTextColor(ContextCompat.getColor(getApplicationContext(), gridColor));
            }
            holder.imageView.setImageResource(this.items.get(position).getImageRes());
            holder.textView.setText(this.items.get(position).getTitle());
            holder.borderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound. notifyDataSetChanged
                    // rebinds every row, so the previous highlight is cleared and the new one is
                    // drawn.
                    selectedPosition = String.valueOf(position);
                    notifyDataSetChanged();
                    // The first entry is the free-form crop
                    if (position == 0) {
                        cropImageView.setFixedAspectRatio(false);
                        return;
                    }
                    // Any entry other than the first locks the box to that entry's ratio. For
                    // example, aspectX 4 and aspectY 3 hold the crop at 4:3 while the user resizes
                    // it.
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(items.get(position).getAspectX(), items.get(position).getAspectY());
                }
            });
        }

        @Override
        public CropAdapter.CropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against the parent but not attached to it. This way the
            // RecyclerView adds the row itself, and the row's layout params still fit the list.
            return new CropAdapter.CropViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_crop, parent, false));
        }
    }
}
