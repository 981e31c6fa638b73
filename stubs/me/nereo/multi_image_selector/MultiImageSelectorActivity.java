// Stand-in for multi-image-selector's MultiImageSelectorActivity: lists the pictures on the device, returns the picked paths under "select_result".
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_RESULT = "select_result";
	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Camera and single-mode extras that the library reads are ignored in this stub; only the
		// count limit and the preset list are used.
		final int max = getIntent().getIntExtra("max_select_count", 9);
		// Only files directly inside the public Pictures folder are listed here, unlike the
		// library, which queries images across the device through MediaStore.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null)
			for (File f : files)
				if (f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)"))
					paths.add(f.getAbsolutePath());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(this);
		done.setText("完成");
		root.addView(done);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		ArrayList<String> preset = getIntent().getStringArrayListExtra("default_list");
		if (preset != null)
			for (String p : preset)
				if (paths.contains(p))
					listView.setItemChecked(paths.indexOf(p), true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.getCheckedItemCount() > max)
					listView.setItemChecked(position, false);
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> result = new ArrayList<String>();
				for (int i = 0; i < paths.size(); i++)
					if (listView.isItemChecked(i))
						result.add(paths.get(i));
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
				finish();
			}
		});
	}
}
