package ro.vallanix.smscenterdeluxe.Activitati;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import ro.vallanix.smscenterdeluxe.R;
import unnamed.ImageFileAdapter;
import unnamed.SmsCenterUtils;

/**
 * Lists the saved screenshots. A tap on a row opens the image (ImageFileAdapter does that).
 */
public class VizualizarePoze extends AppCompatActivity {

    ListView imagesList;

    private void loadImages() {

        ArrayList<String> fileNames = new ArrayList<>();
        String[] names = new File(SmsCenterUtils.getScreenshotsFolder(getApplicationContext())).list();

        for (String name : names) {
            fileNames.add(name);
        }

        ImageFileAdapter adapter = new ImageFileAdapter(getApplicationContext(), fileNames);
        imagesList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vizualizare_poze);

        imagesList = this.findViewById(R.id.lstPoze);
        loadImages();
    }
}
