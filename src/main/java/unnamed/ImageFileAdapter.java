package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import ro.vallanix.smscenterdeluxe.R;

/*
 * Custom adapter for populating list of details about each saved screen snapshot
 */
public class ImageFileAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> fileNames;

    public ImageFileAdapter(Context context, ArrayList<String> fileNames) {
        this.context = context;
        this.fileNames = fileNames;
    }

    // returns the number of elements in the list
    @Override
    public int getCount() {

        return fileNames.size();
    }

    // returns the item at the specified position
    @Override
    public Object getItem(int pos) {

        return fileNames.get(pos);
    }

    // returns the id of the item at the specified position
    @Override
    public long getItemId(int pos) {

        return pos;
    }

    // renders the list item at the specified position
    @Override
    public android.view.View getView(final int pos, android.view.View view, ViewGroup parent) {

        // get the data item for this position
        final String name = fileNames.get(pos);

        // get the layout for the list item
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.listitem_layout_screenshot, null);
        }

        // get each ui control from the layout
        final ImageView imgImage = view.findViewById(R.id.imgScreenshot);
        TextView lblDate = view.findViewById(R.id.lblScreenshotDate);

        // fill the ui with data
        StringBuilder date = new StringBuilder();
        lblDate.setText("");
        imgImage.setImageBitmap(null);

        if (!SmsCenterUtils.isNullOrBlank(name)) {

            // File names are expected as exactly two parts joined by one underscore, the second
            // being the date, so "a_b" gives ["a", "b"]. Any other count leaves the label and
            // image empty. Pattern.quote makes the separator literal.
            String parts[] = name.split(Pattern.quote("_"));

            if (parts.length == 2) {
                date.append(DateUtil.formatDotDate(parts[1]));
                lblDate.setText(date.toString());

                // The image is read from the screenshots folder under the same name. A missing
                // file sets no bitmap.
                File imgFile = new  File(SmsCenterUtils.getScreenshotsFolder(context) + "/" + name);
                if (imgFile.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imgImage.setImageBitmap(myBitmap);

                }
            }
        }

        // Tapping opens the file in an app that can view images. NEW_TASK is needed because the
        // context need not be an Activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + SmsCenterUtils.getScreenshotsFolder(context) + "/" + name), "image/*");
                context.startActivity(intent);

            }
        });

        return view;
    }

}
