/*
 * Compares the first signing certificate of the cn.zalrerix package with a value decrypted from a
 * bundled asset, and shuts the app down on a mismatch or on any error. verifyLicense builds a
 * DesCipher from a string resource, decrypts the hex text in license.cer, and compares it with the
 * char string of the signature returned by getSignature. killApp broadcasts a stop action,
 * disables the boot and pending receivers so they stop firing, and then kills its own process.
 */
package cn.zalrerix.license;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import java.util.List;

import cn.zalrerix.broadcastreceiver.BootReceiver;
import cn.zalrerix.broadcastreceiver.PendingReceiver;
import cn.zalrerix.util.FileUtil;
import cn.zalrerix.util.Logger;

public class LicenseChecker {
	private static void killApp(Context context)
	{
		context.sendBroadcast(new Intent("cn.zalrerix.action.STOP_MONITOR"));
		ComponentName bootReceiver = new ComponentName(context,BootReceiver.class);
		ComponentName pendingReceiver = new ComponentName(context,PendingReceiver.class);
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps these component changes from ending the process, which leaves the
		// explicit killProcess below as the exit.
		pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP	);
		pm.setComponentEnabledSetting(pendingReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP	);

		Process.killProcess(Process.myPid());
	}
	public static void verifyLicense(Context context,int pubKeyId)
	{
		try {	
			Logger.debug("Checking...");
			DesCipher cipher = new DesCipher(context.getResources().getString(pubKeyId));
			// getSignature returns null when no installed package matches. The call to
			// toCharsString then throws, and the catch below handles it.
			if(!(new LicenseChecker()).getSignature(context,"cn.zalrerix").toCharsString().equals(cipher.decryptHex(FileUtil.readAsset(context,"license.cer"))))
			{
				Logger.error("Process cn.zalrerix has died");
				killApp(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			killApp(context);
			
		}
		
		
	}
	public Signature getSignature(Context context,String signatureName)
	{
		PackageManager pm = context.getPackageManager();
		// Scans every installed package, with signatures, instead of looking up one package by
		// name. Only the first signature of the match is used.
		List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		
		for(PackageInfo app : appList)
		{
			if(app.packageName.equals(signatureName))
				return app.signatures[0];
		}
		return null;
		
	}
}
