/*
 * Builds a stepper from a "-" button, a read-only number field and a "+" button, all bound to the
 * shared static play_show_aye.repeatCount. A tap calls increment or decrement, which move
 * repeatCount and the local value together within 1..3 and rewrite the field. A long press starts
 * a RepetetiveUpdater chain on a Handler that keeps stepping every 50 ms until the touch listener
 * sees the finger lift. setParam rescales the three children from a 320x480 reference to a given
 * width and height.
 */
package net.renraria.tartil.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.mobyan.logApi.logError;
import net.renraria.tartil.Activity.play_show_aye;
import net.renraria.tartil.R;

/**
 * Compound widget of a "-" button, a number field and a "+" button. The shown number is
 * play_show_aye.repeatCount, which the buttons keep within 1..3.
 */
public class NumberPicker extends LinearLayout{
	
	/**
	 * Milliseconds between auto-repeat steps while a button is held.
	 */
	private final long REPEAT_DELAY=50;
	/**
	 * Base child size in pixels at the 320x480 reference; CastWith and CastHeight scale it.
	 */
	private final int ELEMENT_HEIGHT=27;
	private final int ELEMENT_WIDTH=27;
	private final int MINIMUM=1;
	private final int MAXIMUM=3;
	private final int TEXT_SIZE=30;	
	
	public EditText valueText;
	private Handler repeatUpdateHandler = new Handler();
	Button increment,decrement;
		
	private boolean autoIncrement = false;
	private boolean autoDecrement = false;
	

    public Integer value;
    
	public NumberPicker(final Context context, AttributeSet attributeSet) {
		
	
		super(context, attributeSet);
		
		try {
			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));		
			LinearLayout.LayoutParams elementParams = 
					new LinearLayout.LayoutParams(ELEMENT_WIDTH,ELEMENT_HEIGHT);
			
			// All three children must exist before the addView calls below, and each init method
			// builds one of them.
			initDecrementButton(context);
		
			initValueEditText(context);
			
			initIncrementButton(context);
			
			// Orientation comes from the XML attributes passed to super. Vertical puts "+" on top
			// and "-" at the bottom, while horizontal puts "-" on the left.
			if (getOrientation()==LinearLayout.VERTICAL) {
				addView(increment,elementParams);
				addView(valueText,elementParams);
				addView(decrement,elementParams);
			}
			else{
				addView(decrement,elementParams);
				addView(valueText,elementParams);
				addView(increment,elementParams);
			}
			
		}catch (Exception ex) {
			logError.getInstance().LogError(ex);
		}	
	}

	
	

	/**
	 * Only valid after construction, since it replaces the params of the children built there. For
	 * example, w=640 and h=960 give each child 54x54.
	 */
	public void setParam(int w, int h) throws Exception {

		LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(
				CastWith(ELEMENT_WIDTH, w), CastHeight(ELEMENT_HEIGHT, h));

		if (getOrientation() == LinearLayout.VERTICAL) {
			increment.setLayoutParams(elementParams);
			valueText.setLayoutParams(elementParams);
			decrement.setLayoutParams(elementParams);
		} else {
			decrement.setLayoutParams(elementParams);
			valueText.setLayoutParams(elementParams);
			increment.setLayoutParams(elementParams);
		}
	}
	private void initIncrementButton(Context context)  throws Exception
	{
		increment = new Button(context);	
	    increment.setTextSize(TEXT_SIZE);
		increment.setText("+");
		increment.setTextColor(Color.BLACK);
		increment.setBackgroundColor(getResources().getColor(R.color.gray_light));
		increment.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					increment();
				} catch (Exception ex) {
					logError.getInstance().LogError(ex);
				}
			}
		});
		
		// Returning false leaves the long press unconsumed, so the click listener can still run
		// when the finger lifts. The flag stays set until the touch listener below clears it on
		// ACTION_UP or ACTION_CANCEL, which ends the updater chain.
		increment.setOnLongClickListener(new OnLongClickListener(){
			public boolean onLongClick(View arg0) {
				autoIncrement = true;
				repeatUpdateHandler.post( new RepetetiveUpdater() );
				return false;
			}
		});
		
		increment.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false so the button still handles the event itself, including its
				// pressed state and clicks.
				if((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && autoIncrement){
					autoIncrement = false;
				}
				return false;
			}
		});
	
	}
	
	public void setTextSize(int size) throws Exception {
		valueText.setTextSize(size);
		increment.setTextSize(size);
		decrement.setTextSize(size);
	}
	private void initValueEditText(Context context)  throws Exception
	{
		value=1;
		valueText = new EditText(context);
		// Not focusable, so the number changes through the buttons rather than by typing.
		valueText.setFocusable(false);
		valueText.setTextSize(TEXT_SIZE);
		valueText.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int arg1, KeyEvent event)  {
				// Syncs only the field "value" from the typed text, keeping the old value if it
				// isn't a number. play_show_aye.repeatCount, which getValue returns, is not touched
				// here.
				int backupValue = value;
				try{
					value = Integer.parseInt(((EditText)v).getText().toString());
				}
				catch(NumberFormatException nfe) {
					value = backupValue;
				}
				return false;
			}			
		});
		
	    valueText.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) ((EditText) v).selectAll();
				
			}		
		});
	    
	    Typeface typeface = Typeface.createFromAsset(context .getAssets(), "fonts/Entezar1_v2.0.1.ttf");
	  
	    valueText.setGravity(Gravity.CENTER);
		// Shows the shared play_show_aye.repeatCount, even though "value" starts at 1.
		valueText.setText(String.valueOf(play_show_aye.repeatCount));
		valueText.setTypeface(typeface);
		valueText.setTextColor(Color.BLACK);
		valueText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	
	
	public void setGravityTop() throws Exception {
		valueText.setGravity(Gravity.TOP);
		decrement.setGravity(Gravity.TOP);
		increment.setGravity(Gravity.TOP);
	}

	private void initDecrementButton(Context context) throws Exception {
		decrement = new Button(context);
		decrement.setTextSize(TEXT_SIZE);
		decrement.setText("-");
		decrement.setTextColor(Color.BLACK);
		decrement.setBackgroundColor(getResources().getColor(R.color.gray_light));
		decrement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					decrement();
				} catch (Exception ex) {
					logError.getInstance().LogError(ex);
				}
			}
		});

		decrement.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				autoDecrement = true;
				repeatUpdateHandler.post(new RepetetiveUpdater());
				return false;
			}
		});

		decrement.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& autoDecrement) {
					autoDecrement = false;
				}
				return false;
			}
		});
	}

	
	public void increment() throws Exception
	{
		// The bound applies to repeatCount, not to value. At repeatCount 3 a tap does nothing; at
		// 2 both go up by one and the field shows 3.
		if (play_show_aye.repeatCount<MAXIMUM) {
			value=value+1;
			play_show_aye.repeatCount=play_show_aye.repeatCount+1;
			valueText.setText(String.valueOf(play_show_aye.repeatCount));
		}
	}
	
	public void decrement() throws Exception
	{
		// Mirror of increment: at repeatCount 1 nothing changes, and at 2 both drop by one and the
		// field shows 1.
		if (play_show_aye.repeatCount>MINIMUM) {
			value=value-1;		
			play_show_aye.repeatCount=play_show_aye.repeatCount-1;
			valueText.setText(String.valueOf(play_show_aye.repeatCount));
		}		
	
	}
	
	/**
	 * Returns the static count, so every NumberPicker and play_show_aye read the same number.
	 */
	public int getValue() throws Exception
	{
		return play_show_aye.repeatCount;
	}
	
	public void setValue(int value) throws Exception
	{
		
		// The shown number comes from play_show_aye.repeatCount, capped at 3. If repeatCount is
		// negative, the field and "value" are left as they were.
		if (play_show_aye.repeatCount>MAXIMUM)
		{
			play_show_aye.repeatCount=MAXIMUM;
		}
		if (play_show_aye.repeatCount>=0) {
			this.value=play_show_aye.repeatCount;
			valueText.setText(String.valueOf(play_show_aye.repeatCount));
		}	

	}
		
	/**
	 * While a flag is set, each run steps once and schedules a fresh updater 50 ms later. The
	 * chain ends on the first run after ACTION_UP or ACTION_CANCEL clears the flag.
	 */
	class RepetetiveUpdater implements Runnable {
		public void run() {

			try {
				// autoIncrement is tested first, so if both flags were set, only incrementing
				// would repeat.
				if (autoIncrement) {
					increment();
					repeatUpdateHandler.postDelayed(new RepetetiveUpdater(),
							REPEAT_DELAY);
				} else if (autoDecrement) {
					decrement();
					repeatUpdateHandler.postDelayed(new RepetetiveUpdater(),
							REPEAT_DELAY);
				}
			} catch (Exception ex) {
				logError.getInstance().LogError(ex);
			}
		}
	}
	

	/**
	 * Scales a base width against a reference width of 320, truncating the result: 27 at width 480
	 * gives 12960/320 = 40.
	 */
	public int CastWith(int with, int gwith) {

		return (with * gwith) / 320;
	}

	/**
	 * Same scaling for height against 480: 27 at height 800 gives 21600/480 = 45.
	 */
	public int CastHeight(int height, int gheight) {

		return (height * gheight) / 480;
	}
	
}
