/*
 * Rewrites the current month's used traffic so that one category reads as the megabyte amount the
 * user typed. When the dialog button is pressed, onClick validates the text and maps the spinner
 * position to a category: 0 mobile, 1 WiFi, 2 leisure. It then calls adjustUsed, which rewrites
 * the month's upload and download rows, stores both and refreshes the service notification.
 * adjustUsed does nothing unless a MonitorService instance exists.
 */
package cn.zalrerix.preference;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.zalrerix.R;
import cn.zalrerix.database.TrafficDataStore;
import cn.zalrerix.model.TrafficItem;
import cn.zalrerix.model.TrafficSummary;
import cn.zalrerix.service.MonitorService;
import cn.zalrerix.service.TrafficStatsTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Listener for "Adjust used traffic data" button.
 */
class AdjustUsedClickListener implements DialogInterface.OnClickListener {
    
    final TrafficAdjustUsed owner;
    final AutoCompleteTextView input;
    final Spinner spinner;
    
    AdjustUsedClickListener(TrafficAdjustUsed owner, AutoCompleteTextView input, Spinner spinner) {
        this.owner = owner;
        this.input = input;
        this.spinner = spinner;
    }
    
    /**
     * The whole adjusted amount is booked on the download row, and the upload row's share of the
     * category is cleared. Totals keep their parts that belong to other categories, so summing
     * both rows gives the entered value for the chosen category.
     */
    private void adjustUsed(double adjusted, int type) {
        if (MonitorService.getInstance() != null) {
            TrafficStatsTask task = TrafficStatsTask.getInstance();
            // Megabytes become bytes, and any fraction of a byte is truncated. For example, 1.5
            // becomes 1572864.
            long adjustedBytes = (long) (adjusted * 1024 * 1024); //MB to bytes
            // Runs before the summary is read, so the values adjusted below are taken after the
            // task's save.
            task.saveAndFlush();
            TrafficSummary record = MonitorService.getInstance().getTrafficStats();
            TrafficItem uploadItem, downloadItem;
            // In the record, entries 0 and 1 are the month's upload and download rows.
            uploadItem = record.getEntries()[0];
            downloadItem = record.getEntries()[1];
            
            long uploadMobile = uploadItem.getMobileBytes();
            long uploadTotal = uploadItem.getTotalBytes();
            long downloadMobile = downloadItem.getMobileBytes();
            long downloadTotal = downloadItem.getTotalBytes();
            
            long uploadLeisure = uploadItem.getLeisureBytes();
            long downloadLeisure = downloadItem.getLeisureBytes();
            // A type outside 0..2 matches no case, so both rows are written back unchanged.
            switch (type) {
            // Example: upload total 500 with mobile 200 becomes 300. Download total 800 with
            // mobile 400 and adjusted 1000 becomes 1400, so the month's mobile sum is 1000.
            case 0: //Mobile used
                uploadItem.setMobileBytes(0);
                downloadItem.setMobileBytes(adjustedBytes);
                uploadItem.setTotalBytes(uploadTotal - uploadMobile); 
                downloadItem.setTotalBytes(adjustedBytes + downloadTotal - downloadMobile);
                break;
            // WiFi has no field of its own; it is whatever the total holds beyond mobile and
            // leisure. Example: upload mobile 100 and leisure 50 give total 150. Download mobile
            // 200, leisure 30 and adjusted 1000 give 1230, which leaves exactly 1000 for WiFi.
            case 1: //WiFi used
                uploadItem.setTotalBytes(uploadMobile + uploadLeisure);
                downloadItem.setTotalBytes(adjustedBytes + downloadMobile + downloadLeisure);
                break;
            // Same scheme as mobile, applied to the leisure field. Example: download total 800
            // with leisure 100 and adjusted 300 becomes 1000.
            case 2: //Leisure used                
                uploadItem.setLeisureBytes(0);
                downloadItem.setLeisureBytes(adjustedBytes);
                uploadItem.setTotalBytes(uploadTotal - uploadLeisure); 
                downloadItem.setTotalBytes(adjustedBytes + downloadTotal - downloadLeisure); 
                break;
            }
            // Both rows are saved under the month resource string as key, and the store is closed
            // once both are written.
            TrafficDataStore trafficDS = new TrafficDataStore(owner.context);
            trafficDS.updateRecord(uploadItem, owner.context.getResources().getString(R.string.month)); 
            trafficDS.updateRecord(downloadItem, owner.context.getResources().getString(R.string.month));  
            trafficDS.close();
            
            if (MonitorService.getInstance() != null) { //Refresh
                MonitorService.getInstance().refreshNotification();
            }
        }
    }
    
    private boolean isValidNumber(String input) {
        // Accepts digits with at most one dot and at least one digit after it. "12", "1.5" and
        // ".5" pass; "", "5.", "1.2.3" and "-1" fail. Any passing text can therefore be parsed by
        // Double.parseDouble.
        Pattern p = Pattern.compile("^[\\d]*(\\.|)[\\d][\\d]*$");
        Matcher m = p.matcher(input);
        return m.matches();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isValidNumber(input.getText().toString())) {
            // Positions other than 0..2 change nothing and show no message.
            switch(spinner.getSelectedItemPosition()) {
            case 0: //移动
                adjustUsed(Double.parseDouble(input.getText().toString()), 0);            
                Toast toast1 = Toast.makeText(owner.context, owner.context.getResources().getString(R.string.preference_adjust_used_mobile, 
                        input.getText().toString()), Toast.LENGTH_LONG);
                toast1.show();
                break;
            case 1: //WiFi
                adjustUsed(Double.parseDouble(input.getText().toString()), 1);

                Toast toast2 = Toast.makeText(owner.context, owner.context.getResources().getString(R.string.preference_adjust_used_wifi, 
                        input.getText().toString()), Toast.LENGTH_LONG);
                toast2.show();
                break;
            case 2: //闲时
                adjustUsed(Double.parseDouble(input.getText().toString()), 2);

                Toast toast3 = Toast.makeText(owner.context, owner.context.getResources().getString(R.string.preference_adjust_used_leisure, 
                        input.getText().toString()), Toast.LENGTH_LONG);
                toast3.show();
                break;
            default:
                break;
            }
        } else {
            // Invalid text only shows an error toast; no traffic data is touched.
            Toast toast_invalid = Toast.makeText(owner.context, R.string.preference_input_invalid, Toast.LENGTH_LONG);
            toast_invalid.show();
        }
    }
}
