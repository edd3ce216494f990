/*
 * Preference that opens a confirmation dialog for iptables initialization when clicked. OK hands
 * over to IptablesInitClickListener, and Cancel just closes the dialog.
 */
package cn.zalrerix.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import cn.zalrerix.R;

//初始化Iptables
public class TrafficInitIptables extends Preference {

	/**
	 * Constructor context, used to build the confirmation dialog.
	 */
	Context context;
	
	public TrafficInitIptables(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public TrafficInitIptables(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TrafficInitIptables(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void onClick() {
    	super.onClick();
    	// super.onClick runs first, then a new dialog is built and shown on every click.
    	new AlertDialog.Builder(context).setTitle(R.string.iptables_init_title)
    		.setMessage(R.string.iptables_init_msg)
    		.setPositiveButton(R.string.iptables_init_ok, new IptablesInitClickListener(this))
    		.setNegativeButton(R.string.iptables_init_cancel, null).show();
    }
}
