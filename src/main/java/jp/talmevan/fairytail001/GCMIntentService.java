package jp.talmevan.fairytail001;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;

/**
 * GCM callbacks. The Unity target names are static fields that IkinaGCM.registGCM sets before
 * registering.
 */
public class GCMIntentService extends GCMBaseIntentService {

	
	public static final String m_Tag = "STUDIO_GCMIntentService";
	
	//Push관련 변수들 MsgEvt의 경우 어플리케이션 실행 중 푸시 받을경우
	//RegEvt의 경우 푸시 등록 단계에서 받을 경우
	//Requester - Evt 명령 받을 오브젝트
	public static String GetMsgEvtName;
	public static String GetRegIDEvtName;
	public static String Requester;
	
	//sendID는 GCM 등록에 쓰는 Google Project ID
	public static String sendID = "DYNAMIC";
	public static String pushSwitch = "FTPushSwitch";
	private static final String PushKey = "PUSHKEY";
	
	public static final long[] vibPattern = {1000, 1000, 1000};	
	
	@Override
	protected void onError(Context context, String errorId) {
		Log.e(m_Tag,"on_error. errorId : " + errorId);

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		SharedPreferences prf = getSharedPreferences(pushSwitch, Context.MODE_PRIVATE);		
		Log.e( "MSGNULL", String.valueOf(intent.getStringExtra("Message") == null));
		Log.e( "MSGEMPTY", String.valueOf("".equals(intent.getStringExtra("Message"))));
		
		Log.e( "CONTENT", String.valueOf(intent.getStringExtra("Message")));

		String msg = intent.getStringExtra("Message");
		// A null or empty message is dropped before any wake lock or notification work.
		if(msg == null || "".equals(msg) )
		{
			return;
		}

		// While the game runs, the full message also goes to the Unity method named by GetMsgEvtName.
		if (UnityPlayer.currentActivity != null)
		{
			IkinaGCM.RunAppNotification(context, msg);
		}
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wker = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "NOTIFICATION!");		
		
		
		String Title;
		ApplicationInfo Info = null;
		try
		{
			Info = getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e)
		{}
		
				
		//Get Message and Notification
		String[] PushMsgArr = msg.split("@@");
		if ( PushMsgArr != null
			&&   PushMsgArr.length > 0)
		{
			//푸시 ON OFF 설정 확인
			if (prf.getBoolean("PushSwitch", true))
			{
				if (PushMsgArr.length > 1 )
				{
					Title = PushMsgArr[0];
					msg = PushMsgArr[1];
				} else
				{				
					Title = (String) getPackageManager().getApplicationLabel(Info);					
					msg = PushMsgArr[0];
					Log.e(m_Tag, (String) getPackageManager().getApplicationLabel(Info));
				}
				
				Log.e(m_Tag, "Title : " + Title + "/Content : " + msg);
				
				// The wake lock is held only while the notification is built and posted.
				wker.acquire();
				IkinaGCM.GenerateNotification(context, intent, 0, msg, Title);
				wker.release();
				
			}
		}
	}
	
	/* GCM 서버로부터 등록 ID를 받으면 불러지는 함수 */
	@Override			
	protected void onRegistered(Context context, String regId) {
		SharedPreferences prf = getSharedPreferences(pushSwitch, Context.MODE_PRIVATE);
	
		//regKey Tag에 담긴 text가 없다면 등록하고 알림을 받게하고		
		if ( prf.getString(PushKey, null) == null)
		{
			prf.edit().putBoolean("PushSwitch",true).putString(PushKey, regId).commit();
		}
	
		prf.edit().putString(PushKey, regId).commit();
		
		Log.e(m_Tag + " : onRegistered", regId);	

		// Requester and GetRegIDEvtName must already be set by registGCM.
		UnityPlayer.UnitySendMessage(Requester, GetRegIDEvtName, regId);	

	}
	
	/* GCM 등록 해제가 되면 불러지는 함수 */
	@Override
	protected void onUnregistered(Context context, String regId) {			
		Log.e(m_Tag, "onUnregistered. regId : " + regId);
	}
}
