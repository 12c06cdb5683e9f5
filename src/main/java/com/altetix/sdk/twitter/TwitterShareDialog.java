/*
 * Compose dialog for a tweet. It has a top bar with a close X and a Tweet button, a three-line
 * text box prefilled with the given text, and the image read from the given file path. Tweet
 * passes the edited text and the unchanged image path to the listener's onComplete, then
 * dismisses. The X button, the back key and any other cancel report onError with code 2 through
 * the cancel listener. onCreate sizes the content to a share of the screen that depends on
 * orientation.
 */
package com.altetix.sdk.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileInputStream;

public class TwitterShareDialog extends Dialog 
{    
    static final int MARGIN = 4;
    /**
     * Pixel unit for paddings: the text and the image get 6 px on the left and 4 px on the other
     * sides.
     */
    static final int PADDING = 2;
    /**
     * Used for the Tweet button's container so it takes the rest of the bar's width, and its right
     * gravity pushes the button to the far edge.
     */
    static final FrameLayout.LayoutParams FILL =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
    
    private EditText mEdit;
    
    private LinearLayout mContent;
    
    private TwitterAppListener mListener;

    /**
     * Fires on every cancel() but not on dismiss(), so a submitted tweet never also reports the
     * cancel error; 2 is the user-canceled code in TwitterConsts.
     */
    private OnCancelListener mCancelListener = new OnCancelListener()
    {
        public void onCancel(DialogInterface dialog)
        {
            mListener.onError(2, "User canceled!");
        }
    };
    
    private String mImagePath;
    private String mText;
    
    public TwitterShareDialog(Context context, String text, String imagePath,
        TwitterAppListener listener)
    {
        super(context);
        mText = text;
        mImagePath = imagePath;
        mListener = listener;

        setOnCancelListener(mCancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContent = new LinearLayout(getContext());
        mContent.setOrientation(LinearLayout.VERTICAL);
        
        // The no-title feature has to be requested before any content is added to the window, so
        // it comes before addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The call order sets the vertical order: bar, text box, image.
        setUpButtons();
        setUpEditText();
        setUpImageView();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        double contentSize[] = new double[2];
        // A portrait 1080x1920 screen gives 939x1574 px and a landscape 1920x1080 screen gives
        // 1440x993 px, since the casts below truncate the fractions.
        if(screenWidth < screenHeight) {
        	contentSize[0] = 0.87 * screenWidth;
        	contentSize[1] = 0.82 * screenHeight;
        } else
        {
        	contentSize[0] = 0.75 * screenWidth;
        	contentSize[1] = 0.92 * screenHeight;
        }
        
        addContentView(mContent, new FrameLayout.LayoutParams((int)contentSize[0], (int)contentSize[1]));
    }
    
    //根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dpValue) {
    	final float scale = context.getResources().getDisplayMetrics().density;
    	// Adding 0.5 before truncating rounds to nearest: 38 dp at density 2.75 is 104.5, plus 0.5
    	// gives 105 px.
    	return (int) (dpValue * scale + 0.5f);
    }

    //根据手机的分辨率从 px(像素) 的单位 转成为 dp
    public static int px2dip(Context context, float pxValue) { 
    	final float scale = context.getResources().getDisplayMetrics().density;
    	// Same rounding in reverse: 105 px at density 2.75 is about 38.18 dp, giving 38.
    	return (int) (pxValue / scale + 0.5f); 
    }
    
    private void setUpButtons()
    {
    	LinearLayout buttonLayout = new LinearLayout(getContext());

    	buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        
    	// 38 dp, used as both width and height so the close button is square.
    	int height = dip2px(getContext(), 38);
    	
        LinearLayout closeLayout = new LinearLayout(getContext());
        closeLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button closeButton = new Button(getContext());
        closeButton.setText("X");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        closeButton.setGravity(Gravity.CENTER_HORIZONTAL);
        
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
            	cancel();
            }
        });
        
        closeLayout.addView(closeButton, new LinearLayout.LayoutParams(height, height));
        
        LinearLayout tweetButtonLayout = new LinearLayout(getContext());
        tweetButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        tweetButtonLayout.setGravity(Gravity.RIGHT);

        Button tweetButton = new Button(getContext());
        tweetButton.setText("Tweet");
        tweetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        tweetButton.setGravity(Gravity.CENTER_HORIZONTAL);
        tweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	submit();
            }
        });
        
        tweetButtonLayout.addView(tweetButton);
        
        buttonLayout.addView(closeLayout);
        buttonLayout.addView(tweetButtonLayout, FILL);
        
        buttonLayout.setBackgroundColor(Color.rgb(187, 215, 233));
        
        mContent.addView(buttonLayout);
    }
    
    private void setUpEditText()
    {
        mEdit = new EditText(getContext());
        mEdit.setPadding(PADDING * 3, PADDING * 2, PADDING * 2, PADDING * 2);
        mEdit.setGravity(Gravity.TOP);
        mEdit.setText(mText);
        // Keeps the box three lines tall whatever the length of the text.
        mEdit.setLines(3);
        mContent.addView(mEdit);
    }
    
    private void setUpImageView()
    {
        ImageView imageView = new ImageView(getContext());
        try
        {
            // If the path is null or cannot be opened, the exception is printed and the image view
            // is left out, so the dialog shows only the bar and the text box.
            FileInputStream fis = new FileInputStream(mImagePath);
            Bitmap image = BitmapFactory.decodeStream(fis);
            fis.close();
            imageView.setImageBitmap(image);
            imageView.setPadding(PADDING * 3, PADDING * 2, PADDING * 2, PADDING * 2);
            mContent.addView(imageView);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    private void submit()
    {
        // The listener gets the text as edited, not the original mText.
        mListener.onComplete(mEdit.getText().toString(), mImagePath);
        dismiss();
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // cancel() sends the back key through the cancel listener, which reports code 2 before the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            cancel();
        }
        return super.onKeyDown(keyCode, event);
    }
}
