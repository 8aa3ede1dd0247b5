/*
 * Connects Unity game code with GCM push delivery. registGCM stores the Unity receiver object and
 * method names in GCMIntentService's static fields and then registers the sender ID.
 * GCMIntentService later uses those names to pass registration IDs, and messages that arrive while
 * the game runs (via RunAppNotification), back to Unity. GenerateNotification builds the
 * status-bar notification that opens the Unity activity. ChangePushSwitch, DelHandHeldLimit and
 * GenerateNotification share the private preferences file named by GCMIntentService.pushSwitch: a
 * PushSwitch boolean that GCMIntentService checks before notifying, and a handHeldLimit timestamp
 * that limits how often sound or vibration is added.
 */
package jp.talmevan.fairytail001;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import dalvik.system.PathClassLoader;

public class IkinaGCM {
    
	private static final String m_Tag = "Studio_ProjectFT_GCM";

    
	//외부에서 GCM 서비스를 등록하게 하기 위한 함수
	public static void registGCM(Activity CurrentActivity, String EvtObj, String regIDFunc, String MsgFunc, String SendID){
		// The receiver fields must be set before registering, because onRegistered uses them to
		// send the new ID to Unity. The device and manifest checks run first, on the activity
		// passed in.
		Log.e("PushSwitch", "START!!!");
		GCMIntentService.Requester = EvtObj;
		GCMIntentService.GetMsgEvtName = MsgFunc;
		GCMIntentService.GetRegIDEvtName = regIDFunc;
		Log.e("PUSH ACTIVITY", CurrentActivity.toString());
		GCMRegistrar.checkDevice(CurrentActivity);
		GCMRegistrar.checkManifest(CurrentActivity);
		GCMIntentService.sendID = SendID;
		GCMRegistrar.register(CurrentActivity, SendID);
		GCMRegistrar.register(CurrentActivity, SendID);
		Log.e("TEST", "REGISTER");
	}	
	
	
	//외부에서 GCM 서비스를 등록 해제하게 하기 위한 함수
	public static void unRegistGCM(Activity CurrentActivity, int StoreType){
	  // Only unregisters; the stored registration ID and the PushSwitch value stay in preferences.
	  GCMRegistrar.unregister(CurrentActivity);
	}
	
	//PushSwitch를 변경 할 수 있게 해주는 함수
	public static void ChangePushSwitch(boolean PushSwitchFlag){
		Log.e(m_Tag, "PushSwitch : " + PushSwitchFlag);
		// Reads through UnityPlayer.currentActivity, so a running Unity activity is required.
		// GCMIntentService.onMessage reads this key with a default of true.
		SharedPreferences prf = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(GCMIntentService.pushSwitch, Context.MODE_PRIVATE);
		prf.edit().putBoolean("PushSwitch",PushSwitchFlag).commit();		
	}	
	
	
	//HandHeldLimit Time을 해제 할 수 있게 해주는 함수
	public static void DelHandHeldLimit(){
		SharedPreferences prf = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(GCMIntentService.pushSwitch, Context.MODE_PRIVATE);
		// With the key gone, the next notification reads 0, which is below any current time, so
		// that notification gets sound or vibration again.
		prf.edit().remove("handHeldLimit").commit();
	}

	
	/* Push를 받았을때 Notification을 생성하는 함수 */
	public static void GenerateNotification(Context context
			, Intent intent,  int MessageType, String Message, String HeadLine) {		
		SharedPreferences prf = context.getSharedPreferences(GCMIntentService.pushSwitch, Context.MODE_PRIVATE);
		
		Log.e(m_Tag, "GenerateNotification");			
		
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Log.e(m_Tag, "ManagerCreate");
		
		Class<?> c = null;
		String packageName = context.getPackageName();
		String apkName = "";
		try
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);			
			apkName = appInfo.sourceDir;
			new PathClassLoader(apkName, ClassLoader.getSystemClassLoader());
			// Prefers UnityPlayerActivity as the tap target. If that class is missing, the catch
			// tries UnityPlayerNativeActivity; if the package lookup fails, it goes straight to
			// UnityPlayerNativeActivity.
			c = Class.forName("com.unity3d.player.UnityPlayerActivity");	
		}
		catch ( PackageManager.NameNotFoundException e)
		{
			try
			{					
				c = Class.forName("com.unity3d.player.UnityPlayerNativeActivity");					    				    				    		
			}
			catch ( ClassNotFoundException e1)
			{
				e.printStackTrace();		
			}
		}
		catch ( ClassNotFoundException e)
		{
			try
			{	
				c = Class.forName("com.unity3d.player.UnityPlayerNativeActivity");					    				    				    		
			
			}
			catch ( ClassNotFoundException e1)
			{
				e1.printStackTrace();					
			}
		}
		Log.e(m_Tag, "packageName : " + packageName);			
		Log.e(m_Tag, "apkName : " + apkName);
		Log.e(m_Tag, "mainClass : " + c.getName());
		
		Intent notifyIntent = new Intent(context, c);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context such
		// as the push service.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notifyIntent, 0);
		
		int LargeIconID;
		int SmallIconID;	
		
		
		if (HeadLine == null)
		{ 
			// A null headline falls back to a fixed game title.
			HeadLine = "FairyTail";
		}
		
		Log.e(m_Tag, context.getPackageName());
		
		
		Log.e(m_Tag, String.valueOf(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName())));
		// getIdentifier returns 0 when no drawable with that name exists in the package.
		LargeIconID = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
		SmallIconID = context.getResources().getIdentifier("ico_topbar", "drawable", context.getPackageName());
		
		Log.e(m_Tag, "LARGEICONID : " + LargeIconID);
		Log.e(m_Tag, "SMALLICONID : " + SmallIconID);
		
		NotificationCompat.Builder notificationbuild
			= new  NotificationCompat.Builder(context)
		 	.setSmallIcon(SmallIconID)
		 	.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), LargeIconID))
		 	.setContentText(Message)
		 	.setContentTitle(HeadLine).setContentIntent(pIntent)
		 	.setWhen(when);
		
		Log.e(m_Tag, "Notification Builder");				
		
		
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		// Sound or vibration is added at most once per 300,000 ms (five minutes). Example: with a
		// stored limit of 1,000,000, a push at 1,200,000 alerts and moves the limit to 1,500,000,
		// while a push at 1,400,000 is shown without sound or vibration.
		if (prf.getLong("handHeldLimit", 0) < System.currentTimeMillis())
		{
			prf.edit().putLong("handHeldLimit", System.currentTimeMillis() + 60000 * 5).commit();
			
			// Silent and vibrate both get the vibration pattern.
			switch (audio.getRingerMode())
			{
			case AudioManager.RINGER_MODE_VIBRATE: //진동 설정
			case AudioManager.RINGER_MODE_SILENT: //무음 설정
			{			
				notificationbuild.setVibrate(GCMIntentService.vibPattern);
				break;
			}
			
			// Normal mode plays the default notification sound without vibration; any other ringer
			// value adds neither.
			case AudioManager.RINGER_MODE_NORMAL: //노멀 설정
			{				
				notificationbuild.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				break;
			}
			}
		}
		
		
		Log.e(m_Tag, "Audio Set");				
		
		

		Notification notification;			
		
		notification = notificationbuild.build();
			
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;	
		
		
		Log.e(m_Tag, "BUILD");				
		
										
		//두번째 파라메터의 고유 ID값이 만약 시간차를 두고 난수형태로 두게되면
		//다른 Notification을 하나 더 생성하게 되므로 고정값을 갖도록 함
		notificationManager.notify("SS", 0, notification);			
		
		Log.e(m_Tag, "GenerateNotification Complete");		
	}
	
	/**
	 * Sends the full message, before any split on "@@", to the Unity method set in registGCM.
	 * GCMIntentService calls this only while UnityPlayer.currentActivity is non-null.
	 */
	public static void RunAppNotification(Context context, String FullMsg)
	{
		Log.e(m_Tag, "This App Run!!! -> " + FullMsg);
		
		UnityPlayer.UnitySendMessage(GCMIntentService.Requester, GCMIntentService.GetMsgEvtName, FullMsg);	
	  
	  
		
	}
}
