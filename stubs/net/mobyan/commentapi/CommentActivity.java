/*
 * Plain stand-in for the maker's comment screen, whose server is not here: it opens and shows
 * the extras it was given (the product id).
 */
package net.mobyan.commentapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CommentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		StringBuilder shown = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			for (String key : extras.keySet())
				shown.append(key).append(": ").append(extras.get(key)).append('\n');
		text.setText(shown);
		setContentView(text);
	}
}
