/*
 * A preference that opens a dialog showing the guide HTML in a WebView when tapped. Every
 * constructor reads the asset named by R.string.guide_file once, so each dialog shows the content
 * that was loaded at construction. The positive button hands off to AboutClickListener, and the
 * negative button only closes the dialog.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.webkit.WebView;

import cn.zalrerix.R;
import cn.zalrerix.util.FileUtil;

public class TrafficAbout extends Preference {
	Context context;
	private String guideHtml;
    public TrafficAbout(Context context) {
    	
        super(context);
        this.context = context;
        guideHtml = FileUtil.readAsset(context, context.getResources().getString(R.string.guide_file));
    }
    public TrafficAbout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	guideHtml = FileUtil.readAsset(context, context.getResources().getString(R.string.guide_file));
    }
    public TrafficAbout(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	this.context = context;
    	guideHtml = FileUtil.readAsset(context, context.getResources().getString(R.string.guide_file));
    }
    
    @Override
    protected void onClick() {
      	super.onClick();
	    // A new WebView is created on each click, so every dialog starts from a fresh page.
	    WebView webView = new WebView(context);
	    // Sets the dialog background color on the WebView, so the page area matches the dialog
	    // instead of the WebView's default white.
	    webView.setBackgroundColor(this.context.getResources().getColor(R.color.mz_dialog_background));
	    webView.getSettings().setDefaultTextEncodingName("UTF-8");
	    // Passing null rather than "base64" makes the WebView read the HTML as ordinary text. The
	    // charset comes from the MIME string.
	    webView.loadData(this.guideHtml,"text/html; charset=UTF-8",null);
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setView(webView);
	    builder.setPositiveButton(R.string.about_dialog_email,new AboutClickListener(this));
	    builder.setNegativeButton(R.string.about_dialog_ok,null);
    	builder.show();
	}
    

}
