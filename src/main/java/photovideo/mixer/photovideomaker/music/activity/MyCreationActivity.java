package photovideo.mixer.photovideomaker.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FileUtils;

import java.io.File;

import photovideo.mixer.photovideomaker.music.R;
import photovideo.mixer.photovideomaker.music.adapter.CreationAdapter;
import photovideo.mixer.photovideomaker.music.helper.VideoScanner;

/**
 * Lists the videos saved in the app folder, newest first; a tap plays one.
 */
public class MyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Lets the file:// URIs of play and share leave the app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // VideoScanner only adds, so the last visit's list is cleared first.
        VideoScanner.videoPaths.clear();
        VideoScanner.scanVideos(FileUtils.appFolder);
        RecyclerView rvVideos = (RecyclerView) findViewById(R.id.rvVideos);
        rvVideos.setLayoutManager(new LinearLayoutManager(this));
        rvVideos.setAdapter(new CreationAdapter(this, VideoScanner.videoPaths, new CreationAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(VideoScanner.videoPaths.get(position))), "video/*");
                startActivity(intent);
            }
        }));
        if (VideoScanner.videoPaths.isEmpty()) {
            Toast.makeText(this, "No Video Found..", Toast.LENGTH_LONG).show();
        }
    }
}
